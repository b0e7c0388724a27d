/*
 * Dagger component that fills VideoGroundPageFragment's injected members from
 * VideoGroundPageModule; the fragment has to call inject before using those members.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.VideoGroundPageModule;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundPageFragment;

import dagger.Component;

/**
 * Injects VideoGroundPageFragment with what VideoGroundPageModule builds.
 */
@Component(modules = VideoGroundPageModule.class)
public interface VideoGroundPageComponent {

    void inject(VideoGroundPageFragment videoGroundPageFragment);
}
