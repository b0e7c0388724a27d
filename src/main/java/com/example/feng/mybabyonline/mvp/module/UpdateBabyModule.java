/*
 * Hands UpdateBabyActivity's Dagger graph a presenter bound to that activity, plus the image
 * picker.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.UpdateBabyPresenter;
import com.example.feng.mybabyonline.ui.user.UpdateBabyActivity;
import com.lzy.imagepicker.ImagePicker;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the presenter of UpdateBabyActivity; the image picker is the shared one.
 */
@Module
public class UpdateBabyModule {
    private UpdateBabyActivity activity;
    private UpdateBabyPresenter presenter;

    public UpdateBabyModule(UpdateBabyActivity activity) {
        this.activity = activity;
    }

    @Provides
    UpdateBabyPresenter provideUpdateBabyPresenter() {
        if (presenter == null) {
            presenter = new UpdateBabyPresenter(activity);
        }
        return presenter;
    }

    @Provides
    ImagePicker provideImagePicker() {
        return ImagePicker.getInstance();
    }
}
