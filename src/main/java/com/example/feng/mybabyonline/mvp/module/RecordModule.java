/*
 * Builds the record timeline's objects on first request and reuses them, so RecordFragment, its
 * adapter and its presenter share one refresh manager. The fragment's refresh layout is set at
 * construction; the providers read fragment.getActivity(), so they must first run after
 * attachment. The image picker comes from ImagePicker.getInstance() and is not stored in a field.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.RecordPresenter;
import com.example.feng.mybabyonline.support.adapter.RecordAdapter;
import com.example.feng.mybabyonline.ui.record.RecordFragment;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.lzy.imagepicker.ImagePicker;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter and one refresh manager for RecordFragment. The manager shows
 * that adapter in the fragment's FRefreshLayout, and pulling or scrolling to the end asks that
 * presenter for the first or the next page.
 */
@Module
public class RecordModule {
    private RecordFragment fragment;
    private FRefreshLayout frefreshLayout;
    private RecordAdapter adapter;
    private RecordPresenter presenter;
    private FRefreshManager fRefreshManager;

    public RecordModule(RecordFragment fragment, FRefreshLayout frefreshLayout) {
        this.fragment = fragment;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    RecordAdapter provideRecordAdapter() {
        // A null from getActivity() on a detached fragment would be cached and used as the
        // adapter's context.
        if (adapter == null) {
            adapter = new RecordAdapter(fragment.getActivity());
        }
        return adapter;
    }

    @Provides
    RecordPresenter provideRecordPresenter() {
        // The fragment acts as the view; the cache keeps this presenter shared with the listeners
        // below.
        if (presenter == null) {
            presenter = new RecordPresenter(fragment);
        }
        return presenter;
    }

    @Provides
    FRefreshManager provideFRefreshManager(RecordAdapter adapter, final RecordPresenter presenter) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(fragment.getActivity(), adapter, frefreshLayout)
                    .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull reloads from the first page.
                            presenter.getData(true);
                        }
                    })
                    .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Reaching the end asks for the following page.
                            presenter.getData(false);
                        }
                    })
                    .build();
        }
        return fRefreshManager;
    }

    @Provides
    ImagePicker provideImagePicker() {
        return ImagePicker.getInstance();
    }
}
