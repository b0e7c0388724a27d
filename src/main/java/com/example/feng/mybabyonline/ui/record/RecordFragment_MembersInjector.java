/*
 * Fills the four injected fields of a RecordFragment (adapter, presenter, refresh manager and
 * image picker) from Dagger providers. A caller builds the injector through create, passing one
 * provider per field, and then calls injectMembers on a fragment, which asks every provider for a
 * value with get. Whether two injections share instances therefore depends on how each provider is
 * scoped. The static inject methods set one field from a given provider without building an
 * injector at all.
 */
package com.example.feng.mybabyonline.ui.record;

import com.example.feng.mybabyonline.mvp.presenter.RecordPresenter;
import com.example.feng.mybabyonline.support.adapter.RecordAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.lzy.imagepicker.ImagePicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordFragment_MembersInjector implements MembersInjector<RecordFragment> {
  private final Provider<RecordAdapter> adapterProvider;

  private final Provider<RecordPresenter> presenterProvider;

  private final Provider<FRefreshManager> fRefreshManagerProvider;

  private final Provider<ImagePicker> imagePickerProvider;

  public RecordFragment_MembersInjector(Provider<RecordAdapter> adapterProvider, Provider<RecordPresenter> presenterProvider, Provider<FRefreshManager> fRefreshManagerProvider, Provider<ImagePicker> imagePickerProvider) {  
    // These asserts only check for null when the JVM runs with assertions enabled; otherwise a
    // null provider is stored and fails later, at the first get.
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
    assert imagePickerProvider != null;
    this.imagePickerProvider = imagePickerProvider;
  }

  public static MembersInjector<RecordFragment> create(Provider<RecordAdapter> adapterProvider, Provider<RecordPresenter> presenterProvider, Provider<FRefreshManager> fRefreshManagerProvider, Provider<ImagePicker> imagePickerProvider) {  
      return new RecordFragment_MembersInjector(adapterProvider, presenterProvider, fRefreshManagerProvider, imagePickerProvider);
  }

  @Override
  public void injectMembers(RecordFragment instance) {  
    // A null fragment is rejected up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These direct writes need the fragment's fields to be non-private, and they sit in the same
    // package for that reason; get is called once per field on every injection.
    instance.adapter = adapterProvider.get();
    instance.presenter = presenterProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
    instance.imagePicker = imagePickerProvider.get();
  }

  /**
   * Sets only the adapter, calling get on the given provider rather than on a stored one; the
   * three methods below do the same for their single field.
   */
  public static void injectAdapter(RecordFragment instance, Provider<RecordAdapter> adapterProvider) {  
    instance.adapter = adapterProvider.get();
  }

  public static void injectPresenter(RecordFragment instance, Provider<RecordPresenter> presenterProvider) {  
    instance.presenter = presenterProvider.get();
  }

  public static void injectFRefreshManager(RecordFragment instance, Provider<FRefreshManager> fRefreshManagerProvider) {  
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  public static void injectImagePicker(RecordFragment instance, Provider<ImagePicker> imagePickerProvider) {  
    instance.imagePicker = imagePickerProvider.get();
  }
}
