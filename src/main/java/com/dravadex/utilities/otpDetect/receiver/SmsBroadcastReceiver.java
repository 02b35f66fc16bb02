/*
 * Turns SMS Retriever broadcasts into listener callbacks: a successful retrieval has its message
 * text cut down to a four-character code passed to onOtpReceived, and a timeout status triggers
 * onOtpTimeout. A listener must be set with setOnOtpListeners first, or results are dropped.
 */
package com.dravadex.utilities.otpDetect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.dravadex.utilities.otpDetect.interfaces.OtpReceivedInterface;

public class SmsBroadcastReceiver extends BroadcastReceiver {
    /**
     * Null until a listener is set; both result paths check it before calling back.
     */
    OtpReceivedInterface otpReceiveInterface = null ;

    public void setOnOtpListeners(OtpReceivedInterface receiveInterface) {
        this.otpReceiveInterface = receiveInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            String message;
            // The status extra picks the path; status codes other than success and timeout do
            // nothing.
            Status status =(Status) extras.get(SmsRetriever.EXTRA_STATUS);
            switch (status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    if (otpReceiveInterface != null) {
                        // The OTP is the first four characters after the fixed message prefix
                        String otp = message.replaceFirst("(?s).*?Your one Time Password \\(OTP\\) for registration/transaction is ", "");
                        // With a message like "...transaction is 4821 valid", replaceFirst leaves
                        // "4821 valid" and this substring yields "4821".
                        otp = otp.substring(0, 4);
                        otpReceiveInterface.onOtpReceived(otp);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    if (otpReceiveInterface!=null){
                        otpReceiveInterface.onOtpTimeout();
                        break;
                    }
            }
        }
    }
}
