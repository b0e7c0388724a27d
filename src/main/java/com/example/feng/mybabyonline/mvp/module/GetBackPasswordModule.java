/*
 * Hands GetBackPasswordActivity's Dagger graph a presenter bound to that activity.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.GetBackPasswordPresenter;
import com.example.feng.mybabyonline.ui.init.GetBackPasswordActivity;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the presenter of GetBackPasswordActivity.
 */
@Module
public class GetBackPasswordModule {
    private GetBackPasswordActivity activity;
    private GetBackPasswordPresenter presenter;

    public GetBackPasswordModule(GetBackPasswordActivity activity) {
        this.activity = activity;
    }

    @Provides
    GetBackPasswordPresenter provideGetBackPasswordPresenter() {
        if (presenter == null) {
            presenter = new GetBackPasswordPresenter(activity);
        }
        return presenter;
    }
}
