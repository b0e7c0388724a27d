/*
 * Caches each object in a field on its first request, so every injection into ClassNewsFragment
 * gets the same instances and the adapter the fragment holds is the one its refresh manager draws.
 * The module needs the fragment's layout at construction, and the fragment must be attached before
 * the first request.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.ClassNewsPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassNewsAdapter;
import com.example.feng.mybabyonline.ui.classes.ClassNewsFragment;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter and one refresh manager for ClassNewsFragment. The manager
 * shows that adapter in the fragment's FRefreshLayout, and pulling or scrolling to the end asks
 * that presenter for the first or the next page.
 */
@Module
public class ClassNewsModule {
    private ClassNewsFragment fragment;
    private FRefreshLayout frefreshLayout;
    private ClassNewsAdapter adapter;
    private ClassNewsPresenter presenter;
    private FRefreshManager fRefreshManager;

    public ClassNewsModule(ClassNewsFragment fragment, FRefreshLayout frefreshLayout) {
        this.fragment = fragment;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    ClassNewsAdapter provideClassNewsAdapter() {
        if (adapter == null) {
            adapter = new ClassNewsAdapter(fragment.getActivity());
        }
        return adapter;
    }

    @Provides
    ClassNewsPresenter provideClassNewsPresenter() {
        if (presenter == null) {
            presenter = new ClassNewsPresenter(fragment);
        }
        return presenter;
    }

    @Provides
    FRefreshManager provideFRefreshManager(ClassNewsAdapter adapter, final ClassNewsPresenter presenter) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(fragment.getActivity(), adapter, frefreshLayout)
                    .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // true marks a reload; the load-more listener below passes false for
                            // the next page.
                            presenter.getData(true);
                        }
                    })
                    .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            presenter.getData(false);
                        }
                    })
                    .build();
        }
        return fRefreshManager;
    }
}
