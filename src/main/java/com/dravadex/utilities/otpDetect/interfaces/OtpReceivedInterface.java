/*
 * Callback contract reporting either an extracted one-time code or that waiting timed out.
 */
package com.dravadex.utilities.otpDetect.interfaces;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);
    void onOtpTimeout();
}
