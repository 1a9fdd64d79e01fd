/*
 * Callbacks a registration screen implements for timer ticks, navigation and error display.
 */
package com.lantevia.android.functions.user.viewsInterface;

public interface UserRegisterView {

    void tickTime();

    void navigationToUser();

    void showError(String errorMsg);

    void hideError(String errorId);
}
