/*
 * Dagger component that fills VideoGroundFragment's injected members from VideoGroundModule; the
 * fragment has to call inject before using those members.
 */
package com.example.feng.mybabyonline.mvp.component;

import com.example.feng.mybabyonline.mvp.module.VideoGroundModule;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundFragment;

import dagger.Component;

/**
 * Injects VideoGroundFragment with what VideoGroundModule builds.
 */
@Component(modules = VideoGroundModule.class)
public interface VideoGroundComponent {

    void inject(VideoGroundFragment videoGroundFragment);
}
