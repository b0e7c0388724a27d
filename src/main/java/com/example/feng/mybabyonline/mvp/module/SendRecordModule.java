/*
 * Builds the image-picking post screen's adapter, presenter and manager once per module and reuses
 * them, so SendRecordActivity and its manager share the same adapter. The activity is used
 * directly as context, so no attachment order applies.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.SendRecordPresenter;
import com.example.feng.mybabyonline.support.adapter.SendRecordAdapter;
import com.example.feng.mybabyonline.ui.record.SendRecordActivity;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.lzy.imagepicker.ImagePicker;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter and one refresh manager for SendRecordActivity. The manager
 * shows the picked images in a four-column grid inside the activity's FRefreshLayout; there is
 * nothing to reload.
 */
@Module
public class SendRecordModule {
    private SendRecordActivity activity;
    private FRefreshLayout frefreshLayout;
    private SendRecordAdapter adapter;
    private SendRecordPresenter presenter;
    private FRefreshManager fRefreshManager;

    public SendRecordModule(SendRecordActivity activity, FRefreshLayout frefreshLayout) {
        this.activity = activity;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    SendRecordAdapter provideSendRecordAdapter() {
        // The cached adapter is the one the manager shows, so images the activity adds appear in
        // its grid.
        if (adapter == null) {
            adapter = new SendRecordAdapter(activity);
        }
        return adapter;
    }

    @Provides
    SendRecordPresenter provideSendRecordPresenter() {
        // The activity is the view; every injection gets this same presenter.
        if (presenter == null) {
            presenter = new SendRecordPresenter(activity);
        }
        return presenter;
    }

    @Provides
    FRefreshManager provideFRefreshManager(SendRecordAdapter adapter) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(activity, adapter, frefreshLayout)
                    .setLayoutManager(new MyGridLayoutManager(activity, 4))
                    .build();
        }
        return fRefreshManager;
    }

    @Provides
    ImagePicker provideImagePicker() {
        return ImagePicker.getInstance();
    }
}
