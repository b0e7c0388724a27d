package com.example.feng.mybabyonline.ui.user;

import com.example.feng.mybabyonline.mvp.presenter.MessageShowPresenter;
import com.example.feng.mybabyonline.support.adapter.MessageShowAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageShowActivity_MembersInjector implements MembersInjector<MessageShowActivity> {
  private final Provider<MessageShowPresenter> presenterProvider;

  private final Provider<MessageShowAdapter> adapterProvider;

  private final Provider<FRefreshManager> fRefreshManagerProvider;

  public MessageShowActivity_MembersInjector(
      Provider<MessageShowPresenter> presenterProvider,
      Provider<MessageShowAdapter> adapterProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // at get().
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
  }

  public static MembersInjector<MessageShowActivity> create(
      Provider<MessageShowPresenter> presenterProvider,
      Provider<MessageShowAdapter> adapterProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    return new MessageShowActivity_MembersInjector(
        presenterProvider, adapterProvider, fRefreshManagerProvider);
  }

  @Override
  public void injectMembers(MessageShowActivity instance) {
    // A null target fails fast instead of failing on the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again. Whether that yields a new object or a shared one depends
    // on the provider's scope.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  /**
   * These static helpers set one field at a time, using the same provider rules as injectMembers.
   */
  public static void injectPresenter(
      MessageShowActivity instance, Provider<MessageShowPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAdapter(
      MessageShowActivity instance, Provider<MessageShowAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectFRefreshManager(
      MessageShowActivity instance, Provider<FRefreshManager> fRefreshManagerProvider) {
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }
}
