/*
 * Contract for the registration flow: requesting a verification code, registering, clearing prior
 * user data and uploading.
 */
package com.lantevia.android.functions.user.presenterInterface;

public interface UserRegisterPresenter {
    /**
     * 获取验证码
     */
    void getCode();

    /**
     * 确认注册
     */
    void register();

    void cleanLastUser();

    /**
     * 数据填充
     */
    void pushToCloud();

}
