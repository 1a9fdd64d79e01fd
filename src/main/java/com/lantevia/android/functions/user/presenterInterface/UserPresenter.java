package com.lantevia.android.functions.user.presenterInterface;

import com.lantevia.android.functions.user.dataHandler.UserInfoDataHandler;
import com.lantevia.android.greendao.MineApp;

import java.util.List;

/**
 * Presenter for the account screen; the view calls it on user actions and it reports back through
 * the view's progress, error and navigation callbacks.
 */
public interface UserPresenter {
    /**
     * Returns the handler that holds the locally stored user state.
     */
    UserInfoDataHandler getUserInfoDataHandler();

    /**
     * 用户登录
     *
     * @param userPhone userPhone
     * @param userPwd   userPwd
     */
    void userLogin(String userPhone, String userPwd);

    /**
     * 用户退出登录
     */
    void userLogoOut();

    /**
     * 忘记密码
     */
    void forgetPwd();

    /**
     * 更改用户密码
     */
    void changeUserPwd();

    /**
     * 更改用户手机号
     */
    void changeUserPhone();

    /**
     * 更改用户邮箱
     */
    void changeUserMail();

    /**
     * 用户绑定邮箱
     *
     * @param  mail mail
     */
    void userBindMail(String mail);

    /**
     * 用户已绑定的应用显示
     */
    void userInfoShow(List<MineApp> mineApps);

    /**
     * save user mail status
     *
     * @param isVerifiedMail isVerifiedMail
     */
    void saveUserMailVerified(boolean isVerifiedMail);

    /**
     * get user mail status
     */
    boolean getUserMailVerified();

}
