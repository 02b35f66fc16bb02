/*
 * Robolectric tests that register SmsBroadcastReceiver on the application context, send it SMS
 * Retriever broadcasts carrying a Status and a message, and check what reaches the
 * OtpReceivedInterface listener. JUnit builds fresh fields for each test and runs register()
 * before it, and send() drains the main looper so the receiver has run before any assertion.
 */
package com.dravadex.utilities.otpDetect.receiver;

import static com.google.android.gms.common.api.CommonStatusCodes.*;
import static org.junit.Assert.assertEquals;

import android.content.*;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.dravadex.utilities.otpDetect.interfaces.OtpReceivedInterface;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SmsBroadcastReceiverTest {
    static class Listener implements OtpReceivedInterface {
        /**
         * Each call appends a piece ending in ';', so "4821;7305;" records two OTP calls in that
         * order.
         */
        String calls = "";
        public void onOtpReceived(String otp) { calls += otp + ";"; }
        public void onOtpTimeout() { calls += "timeout;"; }
    }

    Context context = RuntimeEnvironment.getApplication();
    SmsBroadcastReceiver receiver = new SmsBroadcastReceiver();
    Listener listener = new Listener();
    String action = SmsRetriever.SMS_RETRIEVED_ACTION;

    @Before
    public void register() {
        receiver.setOnOtpListeners(listener);
        context.registerReceiver(receiver, new IntentFilter(action));
    }

    void send(int statusCode, String message) {
        context.sendBroadcast(new Intent(action)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message));
        // Broadcasts are queued on the main looper, so without idling the assertions would run
        // before onReceive.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void deliversTheOtp() {
        // Only the four digits are expected, so the receiver must pull the code out of the message
        // text.
        send(SUCCESS, "<#> Your one Time Password (OTP) for registration/transaction is 4821 FA+9qCX9VSu");
        send(SUCCESS, "7305 is your code");
        assertEquals("4821;7305;", listener.calls);
    }

    @Test
    public void deliversTheTimeout() {
        send(TIMEOUT, null);
        assertEquals("timeout;", listener.calls);
    }

    @Test
    public void ignoresOtherResultsAndFollowsTheListener() {
        send(ERROR, "1234");
        // With no listener set, the success and timeout below must pass without a crash, and
        // neither is replayed to the listener set later.
        receiver.setOnOtpListeners(null);
        send(SUCCESS, "1234");
        send(TIMEOUT, null);
        Listener later = new Listener();
        receiver.setOnOtpListeners(later);
        send(TIMEOUT, null);
        // register() also restores the first listener and adds this action, so the empty result
        // shows the receiver skips intents with other actions.
        action = "other.ACTION";
        register();
        send(SUCCESS, "1234");
        assertEquals("", listener.calls);
        assertEquals("timeout;", later.calls);
    }
}
