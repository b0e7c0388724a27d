/*
 * Keeps the adapter, presenter and refresh manager in fields, built on first request, so every
 * injection into MessageShowActivity gets the same instances. The activity is the context
 * throughout, so unlike the fragment modules nothing waits on attachment.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.MessageShowPresenter;
import com.example.feng.mybabyonline.support.adapter.MessageShowAdapter;
import com.example.feng.mybabyonline.ui.user.MessageShowActivity;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter and one refresh manager for MessageShowActivity. The mail is
 * handed over by the caller, so nothing reloads on a pull.
 */
@Module
public class MessageShowModule {
    private MessageShowActivity activity;
    private FRefreshLayout frefreshLayout;
    private MessageShowAdapter adapter;
    private MessageShowPresenter presenter;
    private FRefreshManager fRefreshManager;

    public MessageShowModule(MessageShowActivity activity, FRefreshLayout frefreshLayout) {
        this.activity = activity;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    MessageShowPresenter provideMessageShowPresenter() {
        if (presenter == null) {
            presenter = new MessageShowPresenter(activity);
        }
        return presenter;
    }

    @Provides
    MessageShowAdapter provideMessageShowAdapter() {
        if (adapter == null) {
            adapter = new MessageShowAdapter(activity);
        }
        return adapter;
    }

    @Provides
    FRefreshManager provideFRefreshManager(MessageShowAdapter adapter) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(activity, adapter, frefreshLayout).build();
        }
        return fRefreshManager;
    }
}
