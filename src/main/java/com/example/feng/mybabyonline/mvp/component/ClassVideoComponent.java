/*
 * Dagger component that fills ClassVideoFragment's injected members from ClassVideoModule; the
 * fragment has to call inject before using them.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.ClassVideoModule;
import com.example.feng.mybabyonline.ui.classes.ClassVideoFragment;

import dagger.Component;

/**
 * Injects ClassVideoFragment with what ClassVideoModule builds.
 */
@Component(modules = ClassVideoModule.class)
public interface ClassVideoComponent {

    void inject(ClassVideoFragment classVideoFragment);
}
