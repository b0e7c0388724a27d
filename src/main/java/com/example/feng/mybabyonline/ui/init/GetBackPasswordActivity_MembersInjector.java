/*
 * Writes the getBackPasswordPresenter field of a GetBackPasswordActivity from a Dagger provider,
 * calling get() on each injection. create wraps the constructor, and the static helper does the
 * same assignment for a provider passed in.
 */
package com.example.feng.mybabyonline.ui.init;

import com.example.feng.mybabyonline.mvp.presenter.GetBackPasswordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetBackPasswordActivity_MembersInjector
    implements MembersInjector<GetBackPasswordActivity> {
  private final Provider<GetBackPasswordPresenter> getBackPasswordPresenterProvider;

  public GetBackPasswordActivity_MembersInjector(
      Provider<GetBackPasswordPresenter> getBackPasswordPresenterProvider) {
    // This assert runs only when Java assertions are enabled; otherwise a null provider fails with
    // a NullPointerException on the first injection.
    assert getBackPasswordPresenterProvider != null;
    this.getBackPasswordPresenterProvider = getBackPasswordPresenterProvider;
  }

  public static MembersInjector<GetBackPasswordActivity> create(
      Provider<GetBackPasswordPresenter> getBackPasswordPresenterProvider) {
    return new GetBackPasswordActivity_MembersInjector(getBackPasswordPresenterProvider);
  }

  @Override
  public void injectMembers(GetBackPasswordActivity instance) {
    // A null activity is rejected before the field is written.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.getBackPasswordPresenter = getBackPasswordPresenterProvider.get();
  }

  public static void injectGetBackPasswordPresenter(
      GetBackPasswordActivity instance,
      Provider<GetBackPasswordPresenter> getBackPasswordPresenterProvider) {
    instance.getBackPasswordPresenter = getBackPasswordPresenterProvider.get();
  }
}
