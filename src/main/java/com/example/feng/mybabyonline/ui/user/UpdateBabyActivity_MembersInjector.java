/*
 * Sets the two injected fields of UpdateBabyActivity, the presenter and the image picker, by
 * calling get() on the matching Provider. injectMembers sets both at once, while the static
 * helpers each set one. The constructor's non-null checks on the providers run only when Java
 * assertions are enabled.
 */
package com.example.feng.mybabyonline.ui.user;

import com.example.feng.mybabyonline.mvp.presenter.UpdateBabyPresenter;
import com.lzy.imagepicker.ImagePicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpdateBabyActivity_MembersInjector implements MembersInjector<UpdateBabyActivity> {
  private final Provider<UpdateBabyPresenter> presenterProvider;

  private final Provider<ImagePicker> imagePickerProvider;

  public UpdateBabyActivity_MembersInjector(
      Provider<UpdateBabyPresenter> presenterProvider, Provider<ImagePicker> imagePickerProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imagePickerProvider != null;
    this.imagePickerProvider = imagePickerProvider;
  }

  public static MembersInjector<UpdateBabyActivity> create(
      Provider<UpdateBabyPresenter> presenterProvider, Provider<ImagePicker> imagePickerProvider) {
    return new UpdateBabyActivity_MembersInjector(presenterProvider, imagePickerProvider);
  }

  @Override
  public void injectMembers(UpdateBabyActivity instance) {
    // A null activity fails with NullPointerException before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.imagePicker = imagePickerProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do no null check, so a null instance throws on the field
   * write.
   */
  public static void injectPresenter(
      UpdateBabyActivity instance, Provider<UpdateBabyPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectImagePicker(
      UpdateBabyActivity instance, Provider<ImagePicker> imagePickerProvider) {
    instance.imagePicker = imagePickerProvider.get();
  }
}
