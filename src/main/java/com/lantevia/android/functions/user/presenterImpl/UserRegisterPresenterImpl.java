/*
 * Implements the registration presenter around the view passed to its constructor. None of its
 * four operations reads or changes that view or any other state.
 */
package com.lantevia.android.functions.user.presenterImpl;

import com.lantevia.android.functions.user.presenterInterface.UserRegisterPresenter;
import com.lantevia.android.functions.user.viewsInterface.UserRegisterView;

public class UserRegisterPresenterImpl implements UserRegisterPresenter {
    UserRegisterView userRegisterView;

    public UserRegisterPresenterImpl(UserRegisterView userRegisterView) {
        this.userRegisterView = userRegisterView;
    }

    @Override
    public void register() {

    }

    @Override
    public void getCode() {

    }

    @Override
    public void cleanLastUser() {

    }

    @Override
    public void pushToCloud() {

    }
}
