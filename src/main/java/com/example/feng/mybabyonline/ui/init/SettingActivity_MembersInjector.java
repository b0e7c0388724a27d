/*
 * Fills SettingActivity's presenter and imagePicker fields from providers: injectMembers sets both
 * in one call, and the two static helpers set one field each. Every assignment calls its
 * provider's get() again.
 */
package com.example.feng.mybabyonline.ui.init;

import com.example.feng.mybabyonline.mvp.presenter.SettingPresenter;
import com.lzy.imagepicker.ImagePicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingActivity_MembersInjector implements MembersInjector<SettingActivity> {
  private final Provider<SettingPresenter> presenterProvider;
  private final Provider<ImagePicker> imagePickerProvider;

  public SettingActivity_MembersInjector(
      Provider<SettingPresenter> presenterProvider, Provider<ImagePicker> imagePickerProvider) {
    // These asserts only run when assertions are enabled; injectMembers itself rejects a null
    // activity with a NullPointerException.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imagePickerProvider != null;
    this.imagePickerProvider = imagePickerProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<SettingPresenter> presenterProvider, Provider<ImagePicker> imagePickerProvider) {
    return new SettingActivity_MembersInjector(presenterProvider, imagePickerProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.imagePicker = imagePickerProvider.get();
  }

  public static void injectPresenter(
      SettingActivity instance, Provider<SettingPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectImagePicker(
      SettingActivity instance, Provider<ImagePicker> imagePickerProvider) {
    instance.imagePicker = imagePickerProvider.get();
  }
}
