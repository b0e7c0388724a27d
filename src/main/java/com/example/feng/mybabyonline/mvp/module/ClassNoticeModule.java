/*
 * Builds the notice list's objects once per module instance and hands the same ones to every
 * injection, so the fragment, its adapter and its presenter stay paired with one refresh manager.
 * Construction takes the fragment's refresh layout; the providers call fragment.getActivity(), so
 * they must first run once the fragment is attached.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.ClassNoticePresenter;
import com.example.feng.mybabyonline.support.adapter.NoticeAdapter;
import com.example.feng.mybabyonline.ui.classes.ClassNoticeFragment;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter and one refresh manager for ClassNoticeFragment. The manager
 * shows that adapter in the fragment's FRefreshLayout, and pulling or scrolling to the end asks
 * that presenter for the first or the next page.
 */
@Module
public class ClassNoticeModule {
    private ClassNoticeFragment fragment;
    private FRefreshLayout frefreshLayout;
    private NoticeAdapter adapter;
    private ClassNoticePresenter presenter;
    private FRefreshManager fRefreshManager;

    public ClassNoticeModule(ClassNoticeFragment fragment, FRefreshLayout frefreshLayout) {
        this.fragment = fragment;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    NoticeAdapter provideNoticeAdapter() {
        if (adapter == null) {
            adapter = new NoticeAdapter(fragment.getActivity());
        }
        return adapter;
    }

    @Provides
    ClassNoticePresenter provideClassNoticePresenter() {
        if (presenter == null) {
            presenter = new ClassNoticePresenter(fragment);
        }
        return presenter;
    }

    @Provides
    FRefreshManager provideFRefreshManager(NoticeAdapter adapter, final ClassNoticePresenter presenter) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(fragment.getActivity(), adapter, frefreshLayout)
                    .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // A pull asks for the list from its start.
                            presenter.getData(true);
                        }
                    })
                    .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            // Reaching the end asks for the next page, false telling the presenter
                            // not to reload.
                            presenter.getData(false);
                        }
                    })
                    .build();
        }
        return fRefreshManager;
    }
}
