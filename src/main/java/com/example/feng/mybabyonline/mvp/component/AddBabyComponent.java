/*
 * Dagger component that fills AddBabyActivity's injected members from AddBabyModule; the activity
 * has to build it and call inject first.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.AddBabyModule;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;

import dagger.Component;

/**
 * Injects AddBabyActivity with what AddBabyModule builds.
 */
@Component(modules = AddBabyModule.class)
public interface AddBabyComponent {

    void inject(AddBabyActivity addBabyActivity);
}
