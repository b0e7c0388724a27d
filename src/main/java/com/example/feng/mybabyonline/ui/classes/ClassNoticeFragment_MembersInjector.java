/*
 * Dagger members injector for ClassNoticeFragment: it keeps providers for a NoticeAdapter, a
 * ClassNoticePresenter and an FRefreshManager, and copies one value from each into the fragment's
 * matching field. injectMembers rejects a null fragment before any provider is read, then assigns
 * adapter, presenter and refresh manager in that order. The static create factory and the static
 * per-field helpers give the same assignments without holding state between calls. Field writes
 * are direct, so the fragment's fields need package-level access.
 */
package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.mvp.presenter.ClassNoticePresenter;
import com.example.feng.mybabyonline.support.adapter.NoticeAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassNoticeFragment_MembersInjector implements MembersInjector<ClassNoticeFragment> {
    private final Provider<NoticeAdapter> adapterProvider;

    private final Provider<ClassNoticePresenter> presenterProvider;

    private final Provider<FRefreshManager> fRefreshManagerProvider;

    public ClassNoticeFragment_MembersInjector(
        Provider<NoticeAdapter> adapterProvider,
        Provider<ClassNoticePresenter> presenterProvider,
        Provider<FRefreshManager> fRefreshManagerProvider) {
    // Null providers are only caught here when assertions are enabled; otherwise the error appears
    // later, at the provider's get() call.
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
  }

  public static MembersInjector<ClassNoticeFragment> create(
      Provider<NoticeAdapter> adapterProvider,
      Provider<ClassNoticePresenter> presenterProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    return new ClassNoticeFragment_MembersInjector(
        adapterProvider, presenterProvider, fRefreshManagerProvider);
  }

  @Override
  public void injectMembers(ClassNoticeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Whether each get() returns a fresh or shared object depends on the provider's binding scope,
    // not on this class.
    instance.adapter = adapterProvider.get();
    instance.presenter = presenterProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  public static void injectAdapter(ClassNoticeFragment instance, Provider<NoticeAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectPresenter(ClassNoticeFragment instance, Provider<ClassNoticePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectFRefreshManager(ClassNoticeFragment instance, Provider<FRefreshManager> fRefreshManagerProvider) {
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }
}
