/*
 * Dagger component that fills MessageShowActivity's injected members from MessageShowModule; the
 * activity has to call inject before using them.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.MessageShowModule;
import com.example.feng.mybabyonline.ui.user.MessageShowActivity;

import dagger.Component;

/**
 * Injects MessageShowActivity with what MessageShowModule builds.
 */
@Component(modules = MessageShowModule.class)
public interface MessageShowComponent {

    void inject(MessageShowActivity messageShowActivity);
}
