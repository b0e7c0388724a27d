/*
 * Assigns the three @Inject fields of VideoGroundFragment from Dagger Providers. A component keeps
 * one instance and calls injectMembers on each fragment. The static inject methods set one field
 * at a time from a given provider. Each injection calls get() again, so whether objects are shared
 * follows the providers' scoping.
 */
package com.example.feng.mybabyonline.ui.videoground;

import com.example.feng.mybabyonline.mvp.presenter.VideoGroundPresenter;
import com.example.feng.mybabyonline.support.adapter.VideoGroundAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoGroundFragment_MembersInjector implements MembersInjector<VideoGroundFragment> {
  /**
   * Providers are kept rather than values, so every injectMembers call fetches fresh results from
   * them.
   */
  private final Provider<VideoGroundPresenter> presenterProvider;
  private final Provider<VideoGroundAdapter> adapterProvider;
  private final Provider<FRefreshManager> fRefreshManagerProvider;

  public VideoGroundFragment_MembersInjector(
      Provider<VideoGroundPresenter> presenterProvider,
      Provider<VideoGroundAdapter> adapterProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    // These asserts only run when JVM assertions are enabled. Otherwise a null provider is stored
    // and fails later at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
  }

  public static MembersInjector<VideoGroundFragment> create(
      Provider<VideoGroundPresenter> presenterProvider,
      Provider<VideoGroundAdapter> adapterProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    return new VideoGroundFragment_MembersInjector(
        presenterProvider, adapterProvider, fRefreshManagerProvider);
  }

  /**
   * Writes the fields by direct assignment, which needs them to be non-private and in the same
   * package as this class.
   */
  @Override
  public void injectMembers(VideoGroundFragment instance) {
    // Rejects a null target with an explicit message before any provider is queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  /**
   * Sets only the presenter, without the null check on instance that injectMembers makes.
   */
  public static void injectPresenter(
      VideoGroundFragment instance, Provider<VideoGroundPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAdapter(
      VideoGroundFragment instance, Provider<VideoGroundAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectFRefreshManager(
      VideoGroundFragment instance, Provider<FRefreshManager> fRefreshManagerProvider) {
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }
}
