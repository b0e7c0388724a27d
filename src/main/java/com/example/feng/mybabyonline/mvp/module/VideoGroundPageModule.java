/*
 * Dagger module that builds the presenter around the fragment passed to its constructor. The first
 * call creates the presenter and later calls on the same module return that same instance.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.VideoGroundPagePresenter;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundPageFragment;

import dagger.Module;
import dagger.Provides;

/**
 * Builds the presenter of VideoGroundPageFragment.
 */
@Module
public class VideoGroundPageModule {
    private VideoGroundPageFragment fragment;
    private VideoGroundPagePresenter presenter;

    public VideoGroundPageModule(VideoGroundPageFragment fragment) {
        this.fragment = fragment;
    }

    @Provides
    VideoGroundPagePresenter provideVideoGroundPagePresenter() {
        // Cached, so every call on this module returns one presenter tied to the same fragment
        // instead of building a new one each time.
        if (presenter == null) {
            presenter = new VideoGroundPagePresenter(fragment);
        }
        return presenter;
    }
}
