/*
 * Dagger members injector that sets ClassVideoFragment's presenter, adapter, myGridLayoutManager
 * and fRefreshManager from four providers given to the constructor or to the static create
 * factory. injectMembers fails fast on a null fragment and then reads every provider once, in the
 * order presenter, adapter, grid manager, refresh manager. The static per-field helpers do the
 * same assignment for one field from a provider passed in, so a caller can inject fields
 * separately. It assigns the fragment's @Inject fields directly, so those fields must not become
 * private and this class must stay in the fragment's package.
 */
package com.example.feng.mybabyonline.ui.classes;

import com.example.feng.mybabyonline.mvp.presenter.ClassVideoPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassVideoAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClassVideoFragment_MembersInjector implements MembersInjector<ClassVideoFragment> {
    private final Provider<ClassVideoPresenter> presenterProvider;

    private final Provider<ClassVideoAdapter> adapterProvider;

    private final Provider<MyGridLayoutManager> myGridLayoutManagerProvider;

    private final Provider<FRefreshManager> fRefreshManagerProvider;

    public ClassVideoFragment_MembersInjector(
        Provider<ClassVideoPresenter> presenterProvider,
        Provider<ClassVideoAdapter> adapterProvider,
        Provider<MyGridLayoutManager> myGridLayoutManagerProvider,
        Provider<FRefreshManager> fRefreshManagerProvider) {
    // Assertions run only when enabled in the JVM; without them, a null provider passes through
    // and throws when its get() is called during injection.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert myGridLayoutManagerProvider != null;
    this.myGridLayoutManagerProvider = myGridLayoutManagerProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
  }

  public static MembersInjector<ClassVideoFragment> create(
      Provider<ClassVideoPresenter> presenterProvider,
      Provider<ClassVideoAdapter> adapterProvider,
      Provider<MyGridLayoutManager> myGridLayoutManagerProvider,
      Provider<FRefreshManager> fRefreshManagerProvider) {
    return new ClassVideoFragment_MembersInjector(
        presenterProvider, adapterProvider, myGridLayoutManagerProvider, fRefreshManagerProvider);
  }

  @Override
  public void injectMembers(ClassVideoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field gets the value of a single get() call; if a provider throws, injection stops and
    // the fields after it keep their earlier values.
    instance.presenter = presenterProvider.get();
    instance.adapter = adapterProvider.get();
    instance.myGridLayoutManager = myGridLayoutManagerProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  /**
   * These helpers do not null-check instance or the provider, so either one being null throws a
   * NullPointerException at this line.
   */
  public static void injectPresenter(ClassVideoFragment instance, Provider<ClassVideoPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAdapter(ClassVideoFragment instance, Provider<ClassVideoAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectMyGridLayoutManager(ClassVideoFragment instance, Provider<MyGridLayoutManager> myGridLayoutManagerProvider) {
    instance.myGridLayoutManager = myGridLayoutManagerProvider.get();
  }

  public static void injectFRefreshManager(ClassVideoFragment instance, Provider<FRefreshManager> fRefreshManagerProvider) {
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }
}
