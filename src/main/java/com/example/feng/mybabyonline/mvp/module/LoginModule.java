/*
 * Gives LoginActivity's Dagger graph a presenter bound to that activity.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.LoginPresenter;
import com.example.feng.mybabyonline.ui.init.LoginActivity;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the presenter of LoginActivity.
 */
@Module
public class LoginModule {
    private LoginActivity activity;
    private LoginPresenter presenter;

    public LoginModule(LoginActivity activity) {
        this.activity = activity;
    }

    @Provides
    LoginPresenter provideLoginPresenter() {
        if (presenter == null) {
            presenter = new LoginPresenter(activity);
        }
        return presenter;
    }
}
