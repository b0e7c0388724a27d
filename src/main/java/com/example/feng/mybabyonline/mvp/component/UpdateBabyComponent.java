/*
 * Dagger component that fills UpdateBabyActivity's injected members from UpdateBabyModule; the
 * activity has to call inject before using them.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.UpdateBabyModule;
import com.example.feng.mybabyonline.ui.user.UpdateBabyActivity;

import dagger.Component;

/**
 * Injects UpdateBabyActivity with what UpdateBabyModule builds.
 */
@Component(modules = UpdateBabyModule.class)
public interface UpdateBabyComponent {

    void inject(UpdateBabyActivity updateBabyActivity);
}
