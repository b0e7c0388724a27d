/*
 * Dagger component that fills LoginActivity's injected members from LoginModule; the activity has
 * to build it and call inject first.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.LoginModule;
import com.example.feng.mybabyonline.ui.init.LoginActivity;

import dagger.Component;

/**
 * Injects LoginActivity with what LoginModule builds.
 */
@Component(modules = LoginModule.class)
public interface LoginComponent {

    void inject(LoginActivity loginActivity);
}
