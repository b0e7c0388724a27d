/*
 * Dagger component that fills SendRecordActivity's injected members from SendRecordModule; the
 * activity has to call inject before using them.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.SendRecordModule;
import com.example.feng.mybabyonline.ui.record.SendRecordActivity;

import dagger.Component;

/**
 * Injects SendRecordActivity with what SendRecordModule builds.
 */
@Component(modules = SendRecordModule.class)
public interface SendRecordComponent {

    void inject(SendRecordActivity sendRecordActivity);
}
