/*
 * Dagger component that fills ClassNewsFragment's injected members from ClassNewsModule; the
 * fragment has to call inject before using them.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.ClassNewsModule;
import com.example.feng.mybabyonline.ui.classes.ClassNewsFragment;

import dagger.Component;

/**
 * Injects ClassNewsFragment with what ClassNewsModule builds.
 */
@Component(modules = ClassNewsModule.class)
public interface ClassNewsComponent {

    void inject(ClassNewsFragment classNewsFragment);
}
