/*
 * Dagger component that fills ClassNoticeFragment's injected members from ClassNoticeModule; the
 * fragment has to call inject before using them.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.ClassNoticeModule;
import com.example.feng.mybabyonline.ui.classes.ClassNoticeFragment;

import dagger.Component;

/**
 * Injects ClassNoticeFragment with what ClassNoticeModule builds.
 */
@Component(modules = ClassNoticeModule.class)
public interface ClassNoticeComponent {

    void inject(ClassNoticeFragment classNoticeFragment);
}
