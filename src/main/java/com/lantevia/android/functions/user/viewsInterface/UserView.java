/*
 * Callbacks a user screen implements for navigation, list display, the code-request countdown
 * text, general and mail error messages, and a progress bar.
 */
package com.lantevia.android.functions.user.viewsInterface;

public interface UserView {
    void navigationToRegister();

    void navigationToUserInfo();

    void initListView();

    void setGetCodeTextOnTick(long last);

    void setGetCodeTextOnFinish();

    void updateListView();

    void setUserInfoShowAll(String email);

    void hideError();

    void showError(String errorMsg);

    void hideMailError();

    void showMailError(String errorMsg);

    void showProgressBar();

    void hideProgressBar();
}
