/*
 * Dagger members injector that fills ClassNewsFragment's adapter, presenter and fRefreshManager
 * fields from three Providers held since construction. The static create factory only wraps the
 * constructor. injectMembers reads each provider once, in the order adapter, presenter, refresh
 * manager. The static single-field helpers set one field from a provider passed in, with no
 * injector instance needed. All of them write the fields directly, so those fragment fields must
 * stay non-private and this class must stay in the fragment's package.
 */
package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.mvp.presenter.ClassNewsPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassNewsAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassNewsFragment_MembersInjector implements MembersInjector<ClassNewsFragment> {
    private final Provider<ClassNewsAdapter> adapterProvider;

    private final Provider<ClassNewsPresenter> presenterProvider;

    private final Provider<FRefreshManager> fRefreshManagerProvider;

    public ClassNewsFragment_MembersInjector(
        Provider<ClassNewsAdapter> adapterProvider,
        Provider<ClassNewsPresenter> presenterProvider,
        Provider<FRefreshManager> fRefreshManagerProvider) {
    // These asserts only check when the JVM runs with assertions enabled; otherwise a null
    // provider is stored and fails with a NullPointerException at its first get().
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
  }

  public static MembersInjector<ClassNewsFragment> create(
      Provider<ClassNewsAdapter> adapterProvider,
      Provider<ClassNewsPresenter> presenterProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    return new ClassNewsFragment_MembersInjector(
        adapterProvider, presenterProvider, fRefreshManagerProvider);
  }

  @Override
  public void injectMembers(ClassNewsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.adapter = adapterProvider.get();
    instance.presenter = presenterProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  /**
   * Unlike injectMembers, the single-field helpers do not check instance, so a null fragment fails
   * at the field write instead.
   */
  public static void injectAdapter(ClassNewsFragment instance, Provider<ClassNewsAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectPresenter(ClassNewsFragment instance, Provider<ClassNewsPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectFRefreshManager(ClassNewsFragment instance, Provider<FRefreshManager> fRefreshManagerProvider) {
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }
}
