/*
 * Keeps one adapter, one presenter and one refresh manager per module, built on first request, so
 * every injection into VideoGroundFragment gets the same objects and the fragment's list is the
 * one the manager refreshes. The fragment's refresh layout is fixed at construction; since the
 * providers read fragment.getActivity(), the first request must come after attachment.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.VideoGroundPresenter;
import com.example.feng.mybabyonline.support.adapter.VideoGroundAdapter;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundFragment;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter and one refresh manager for VideoGroundFragment. The manager
 * shows that adapter in the fragment's FRefreshLayout, and pulling or scrolling to the end asks
 * that presenter for the first or the next page.
 */
@Module
public class VideoGroundModule {
    private VideoGroundFragment fragment;
    private FRefreshLayout frefreshLayout;
    private VideoGroundAdapter adapter;
    private VideoGroundPresenter presenter;
    private FRefreshManager fRefreshManager;

    public VideoGroundModule(VideoGroundFragment fragment, FRefreshLayout frefreshLayout) {
        this.fragment = fragment;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    VideoGroundAdapter provideVideoGroundAdapter() {
        // getActivity() is null before the fragment is attached; the field would then keep an
        // adapter built without a context.
        if (adapter == null) {
            adapter = new VideoGroundAdapter(fragment.getActivity());
        }
        return adapter;
    }

    @Provides
    VideoGroundPresenter provideVideoGroundPresenter() {
        // The fragment is the view; the cache keeps it the one presenter the listeners and the
        // fragment share.
        if (presenter == null) {
            presenter = new VideoGroundPresenter(fragment);
        }
        return presenter;
    }

    @Provides
    FRefreshManager provideFRefreshManager(VideoGroundAdapter adapter, final VideoGroundPresenter presenter) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(fragment.getActivity(), adapter, frefreshLayout)
                    .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // true marks a reload from the first page.
                            presenter.getData(true);
                        }
                    })
                    .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // false asks for the next page to append.
                            presenter.getData(false);
                        }
                    })
                    .build();
        }
        return fRefreshManager;
    }
}
