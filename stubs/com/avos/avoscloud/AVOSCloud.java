/*
 * Stand-in for the cloud backend's entry point (com.avos.avoscloud, not served): initialize() names the app whose
 * files dir holds the local store; SMS codes are made and checked by the local store (the code is written to the
 * log instead of being texted).
 */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {

    public static void initialize(Context context, String applicationId, String clientKey) {
        // applicationId and clientKey are ignored; the SDK's initialize keeps them for its server
        // requests.
        LocalCloud.init(context);
    }

    public static void requestSMSCodeInBackgroud(String phone, RequestMobileCodeCallback callback) {
        AVException error = null;
        try {
            LocalCloud.get().requestSmsCode(phone);
        } catch (AVException e) {
            error = e;
        }
        LocalCloud.post(callback, null, error);
    }

    public static void verifySMSCodeInBackground(String code, String phone, AVMobilePhoneVerifyCallback callback) {
        LocalCloud.post(callback, null, LocalCloud.get().checkSmsCode(phone, code)
                ? null : new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code."));
    }
}
