// Stand-in for the P2P SDK's table of error tips: the text shown for a negative error code.
package com.tutk.IOTC;

public class ErrorCodeRegisterControl {
    /** The tip for a negative SDK error code, or null for a code that is no error. */
    public static String getErrorTipByErrorCode(int errorCode) {
        if (errorCode >= 0) {
            return null;
        }
        return "Device error " + errorCode;
    }
}
