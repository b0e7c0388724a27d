/*
 * Hands SettingActivity's Dagger graph a presenter bound to that activity, plus the image picker.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.SettingPresenter;
import com.example.feng.mybabyonline.ui.init.SettingActivity;
import com.lzy.imagepicker.ImagePicker;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the presenter of SettingActivity; the image picker is the shared one.
 */
@Module
public class SettingModule {
    private SettingActivity activity;
    private SettingPresenter presenter;

    public SettingModule(SettingActivity activity) {
        this.activity = activity;
    }

    @Provides
    SettingPresenter provideSettingPresenter() {
        if (presenter == null) {
            presenter = new SettingPresenter(activity);
        }
        return presenter;
    }

    @Provides
    ImagePicker provideImagePicker() {
        return ImagePicker.getInstance();
    }
}
