/*
 * Hands AddBabyActivity's Dagger graph a presenter bound to that activity, plus the image picker.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.AddBabyPresenter;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.lzy.imagepicker.ImagePicker;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the presenter of AddBabyActivity; the image picker is the shared one.
 */
@Module
public class AddBabyModule {
    private AddBabyActivity activity;
    private AddBabyPresenter presenter;

    public AddBabyModule(AddBabyActivity activity) {
        this.activity = activity;
    }

    @Provides
    AddBabyPresenter provideAddBabyPresenter() {
        if (presenter == null) {
            presenter = new AddBabyPresenter(activity);
        }
        return presenter;
    }

    @Provides
    ImagePicker provideImagePicker() {
        return ImagePicker.getInstance();
    }
}
