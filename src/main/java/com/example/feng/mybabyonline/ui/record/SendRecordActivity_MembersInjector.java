/*
 * Fills the adapter, presenter, refresh manager and image picker fields of a SendRecordActivity
 * from Dagger providers. create wraps one provider per field in a new injector. injectMembers then
 * calls get on each provider and assigns the results in turn. The static inject methods do the
 * same for a single field with a provider the caller passes in, without needing an injector
 * instance.
 */
package com.example.feng.mybabyonline.ui.record;

import com.example.feng.mybabyonline.mvp.presenter.SendRecordPresenter;
import com.example.feng.mybabyonline.support.adapter.SendRecordAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.lzy.imagepicker.ImagePicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SendRecordActivity_MembersInjector implements MembersInjector<SendRecordActivity> {
  private final Provider<SendRecordAdapter> adapterProvider;

  private final Provider<SendRecordPresenter> presenterProvider;

  private final Provider<FRefreshManager> fRefreshManagerProvider;

  private final Provider<ImagePicker> imagePickerProvider;

  public SendRecordActivity_MembersInjector(Provider<SendRecordAdapter> adapterProvider, Provider<SendRecordPresenter> presenterProvider, Provider<FRefreshManager> fRefreshManagerProvider, Provider<ImagePicker> imagePickerProvider) {  
    // The null checks here run only with assertions enabled; without them a null provider is kept
    // and fails at its first get.
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert fRefreshManagerProvider != null;
    this.fRefreshManagerProvider = fRefreshManagerProvider;
    assert imagePickerProvider != null;
    this.imagePickerProvider = imagePickerProvider;
  }

  public static MembersInjector<SendRecordActivity> create(Provider<SendRecordAdapter> adapterProvider, Provider<SendRecordPresenter> presenterProvider, Provider<FRefreshManager> fRefreshManagerProvider, Provider<ImagePicker> imagePickerProvider) {  
      return new SendRecordActivity_MembersInjector(adapterProvider, presenterProvider, fRefreshManagerProvider, imagePickerProvider);
  }

  @Override
  public void injectMembers(SendRecordActivity instance) {  
    // A null activity is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called again on every injection, so injecting the same activity twice can assign
    // different instances unless a provider hands back a shared one.
    instance.adapter = adapterProvider.get();
    instance.presenter = presenterProvider.get();
    instance.fRefreshManager = fRefreshManagerProvider.get();
    instance.imagePicker = imagePickerProvider.get();
  }

  /**
   * Assigns just the adapter from the supplied provider; the other static methods below each cover
   * one field the same way.
   */
  public static void injectAdapter(SendRecordActivity instance, Provider<SendRecordAdapter> adapterProvider) {  
    instance.adapter = adapterProvider.get();
  }

  public static void injectPresenter(SendRecordActivity instance, Provider<SendRecordPresenter> presenterProvider) {  
    instance.presenter = presenterProvider.get();
  }

  public static void injectFRefreshManager(SendRecordActivity instance, Provider<FRefreshManager> fRefreshManagerProvider) {  
    instance.fRefreshManager = fRefreshManagerProvider.get();
  }

  public static void injectImagePicker(SendRecordActivity instance, Provider<ImagePicker> imagePickerProvider) {  
    instance.imagePicker = imagePickerProvider.get();
  }
}
