/*
 * Assigns VideoGroundPageFragment's only @Inject field, the presenter, from a Dagger Provider.
 * injectMembers rejects a null target, while the static injectPresenter sets the field without
 * that check.
 */
package com.example.feng.mybabyonline.ui.videoground;

import com.example.feng.mybabyonline.mvp.presenter.VideoGroundPagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoGroundPageFragment_MembersInjector implements MembersInjector<VideoGroundPageFragment> {
  private final Provider<VideoGroundPagePresenter> presenterProvider;

  public VideoGroundPageFragment_MembersInjector(
      Provider<VideoGroundPagePresenter> presenterProvider) {
    // Active only when JVM assertions are enabled. Otherwise a null provider is accepted here and
    // fails at the first injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VideoGroundPageFragment> create(
      Provider<VideoGroundPagePresenter> presenterProvider) {
    return new VideoGroundPageFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VideoGroundPageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      VideoGroundPageFragment instance, Provider<VideoGroundPagePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
