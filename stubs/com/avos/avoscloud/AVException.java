/*
 * Stand-in for the cloud backend's error type (com.avos.avoscloud, not served): an error code and message that the
 * local stand-in store reports to the callbacks.
 */
package com.avos.avoscloud;

public class AVException extends Exception {

    public static final int CONNECTION_FAILED = 100;
    /**
     * Package-private here, so only the stub package can name these codes; the SDK declares them
     * public.
     */
    static final int OBJECT_NOT_FOUND = 101;
    static final int INVALID_PHONE_NUMBER = 127;
    static final int USERNAME_MISSING = 200;
    static final int PASSWORD_MISSING = 201;
    static final int USERNAME_TAKEN = 202;
    static final int EMAIL_TAKEN = 203;
    static final int USERNAME_PASSWORD_MISMATCH = 210;
    static final int USER_DOESNOT_EXIST = 211;
    static final int USER_WITH_MOBILEPHONE_NOT_FOUND = 213;
    static final int USER_MOBILE_PHONENUMBER_TAKEN = 214;
    static final int INVALID_SMS_CODE = 603;
    static final int FORBIDDEN = 403;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
