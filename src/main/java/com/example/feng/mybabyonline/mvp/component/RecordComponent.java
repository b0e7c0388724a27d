/*
 * Dagger component that fills RecordFragment's injected members from RecordModule; the fragment
 * has to build it and call inject first.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.RecordModule;
import com.example.feng.mybabyonline.ui.record.RecordFragment;

import dagger.Component;

/**
 * Injects RecordFragment with what RecordModule builds.
 */
@Component(modules = RecordModule.class)
public interface RecordComponent {

    void inject(RecordFragment recordFragment);
}
