/*
 * Dagger component that fills SettingActivity's injected members from SettingModule; the activity
 * has to build it and call inject first.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.SettingModule;
import com.example.feng.mybabyonline.ui.init.SettingActivity;

import dagger.Component;

/**
 * Injects SettingActivity with what SettingModule builds.
 */
@Component(modules = SettingModule.class)
public interface SettingComponent {

    void inject(SettingActivity settingActivity);
}
