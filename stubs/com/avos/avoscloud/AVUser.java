/*
 * Stand-in for the cloud backend's user (com.avos.avoscloud, not served): a plain local sign-in. Users are rows of
 * the class "_User" in the local store (LocalCloud); the current user is kept in SharedPreferences across restarts.
 */
package com.avos.avoscloud;

public class AVUser extends AVObject {

    String password;

    public AVUser() {
        super(LocalCloud.USER_CLASS);
    }

    public static AVUser getCurrentUser() {
        return LocalCloud.get().getCurrentUser();
    }

    public static void logOut() {
        LocalCloud.get().setCurrentUser(null);
    }

    public static void logInInBackground(String username, String password, LogInCallback<AVUser> callback) {
        logIn("username", username, password, AVException.USER_DOESNOT_EXIST, callback);
    }

    public static void loginByMobilePhoneNumberInBackground(String phone, String password,
                                                            LogInCallback<AVUser> callback) {
        logIn("mobilePhoneNumber", phone, password, AVException.USER_WITH_MOBILEPHONE_NOT_FOUND, callback);
    }

    private static void logIn(String key, String value, String password, int notFound, LogInCallback<AVUser> callback) {
        AVUser user = null;
        AVException error = null;
        try {
            // Runs on the calling thread, so getCurrentUser returns the new user as soon as this
            // returns; the SDK signs in over the network first.
            user = LocalCloud.get().logIn(key, value, password, notFound);
        } catch (AVException e) {
            error = e;
        }
        LocalCloud.post(callback, user, error);
    }

    public void signUpInBackground(SignUpCallback callback) {
        AVException error = null;
        try {
            // Sign-up likewise finishes, and makes this the current user, before the method
            // returns.
            LocalCloud.get().signUp(this);
        } catch (AVException e) {
            error = e;
        }
        LocalCloud.post(callback, null, error);
    }

    public void updatePasswordInBackground(String oldPassword, String newPassword, UpdatePasswordCallback callback) {
        AVException error = null;
        try {
            LocalCloud.get().updatePassword(this, oldPassword, newPassword);
        } catch (AVException e) {
            error = e;
        }
        LocalCloud.post(callback, null, error);
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public String getEmail() {
        return getString("email");
    }

    public void setEmail(String email) {
        put("email", email);
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String phone) {
        put("mobilePhoneNumber", phone);
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
