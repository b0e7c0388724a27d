/*
 * Fills the presenter and imagePicker fields of an AddBabyActivity from two Dagger providers,
 * calling get() on each provider at every injection. The constructor and create keep the
 * providers, injectMembers assigns both fields, and the static helpers each assign one field from
 * a provider passed in.
 */
package com.example.feng.mybabyonline.ui.init;

import com.example.feng.mybabyonline.mvp.presenter.AddBabyPresenter;
import com.lzy.imagepicker.ImagePicker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddBabyActivity_MembersInjector implements MembersInjector<AddBabyActivity> {
  private final Provider<AddBabyPresenter> presenterProvider;
  private final Provider<ImagePicker> imagePickerProvider;

  public AddBabyActivity_MembersInjector(
      Provider<AddBabyPresenter> presenterProvider, Provider<ImagePicker> imagePickerProvider) {
    // These asserts run only when Java assertions are enabled.
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert imagePickerProvider != null;
    this.imagePickerProvider = imagePickerProvider;
  }

  public static MembersInjector<AddBabyActivity> create(
      Provider<AddBabyPresenter> presenterProvider, Provider<ImagePicker> imagePickerProvider) {
    return new AddBabyActivity_MembersInjector(presenterProvider, imagePickerProvider);
  }

  @Override
  public void injectMembers(AddBabyActivity instance) {
    // A null activity is rejected with a NullPointerException before any field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
    instance.imagePicker = imagePickerProvider.get();
  }

  public static void injectPresenter(
      AddBabyActivity instance, Provider<AddBabyPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectImagePicker(
      AddBabyActivity instance, Provider<ImagePicker> imagePickerProvider) {
    instance.imagePicker = imagePickerProvider.get();
  }
}
