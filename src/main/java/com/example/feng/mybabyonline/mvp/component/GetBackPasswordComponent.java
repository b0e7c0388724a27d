/*
 * Dagger component that fills GetBackPasswordActivity's injected members from
 * GetBackPasswordModule; the activity has to call inject before using those members.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.GetBackPasswordModule;
import com.example.feng.mybabyonline.ui.init.GetBackPasswordActivity;

import dagger.Component;

/**
 * Injects GetBackPasswordActivity with what GetBackPasswordModule builds.
 */
@Component(modules = GetBackPasswordModule.class)
public interface GetBackPasswordComponent {

    void inject(GetBackPasswordActivity getBackPasswordActivity);
}
