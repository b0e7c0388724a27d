/*
 * Keeps one instance of each object per module, built on first request and reused after, so every
 * injection into ClassVideoFragment shares the same adapter, presenter, grid and refresh manager.
 * The fragment's refresh layout is fixed at construction, and the providers need the fragment
 * attached, since each reads fragment.getActivity(). The grid is provided on its own so Dagger can
 * hand it to the manager and to any other requester.
 */
package com.example.feng.mybabyonline.mvp.module;

import com.example.feng.mybabyonline.mvp.presenter.ClassVideoPresenter;
import com.example.feng.mybabyonline.support.adapter.ClassVideoAdapter;
import com.example.feng.mybabyonline.ui.classes.ClassVideoFragment;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import dagger.Module;
import dagger.Provides;

/**
 * Builds one adapter, one presenter, one two-column grid and one refresh manager for
 * ClassVideoFragment. The manager lays that adapter out in the grid inside the fragment's
 * FRefreshLayout, and pulling reloads the channel list through that presenter.
 */
@Module
public class ClassVideoModule {
    private ClassVideoFragment fragment;
    private FRefreshLayout frefreshLayout;
    private ClassVideoAdapter adapter;
    private ClassVideoPresenter presenter;
    private MyGridLayoutManager myGridLayoutManager;
    private FRefreshManager fRefreshManager;

    public ClassVideoModule(ClassVideoFragment fragment, FRefreshLayout frefreshLayout) {
        this.fragment = fragment;
        this.frefreshLayout = frefreshLayout;
    }

    @Provides
    ClassVideoAdapter provideClassVideoAdapter() {
        // Built on the fragment's activity, which is null until the fragment is attached; a null
        // here would stay cached.
        if (adapter == null) {
            adapter = new ClassVideoAdapter(fragment.getActivity());
        }
        return adapter;
    }

    @Provides
    ClassVideoPresenter provideClassVideoPresenter() {
        // The fragment serves as the view this presenter reports to.
        if (presenter == null) {
            presenter = new ClassVideoPresenter(fragment);
        }
        return presenter;
    }

    @Provides
    MyGridLayoutManager provideMyGridLayoutManager() {
        if (myGridLayoutManager == null) {
            // The grid is made once and reused, so the manager and any other injected user share
            // one layout.
            myGridLayoutManager = new MyGridLayoutManager(fragment.getActivity(), 2);
        }
        return myGridLayoutManager;
    }

    @Provides
    FRefreshManager provideFRefreshManager(ClassVideoAdapter adapter, final ClassVideoPresenter presenter,
                                           MyGridLayoutManager myGridLayoutManager) {
        if (fRefreshManager == null) {
            fRefreshManager = new FRefreshManager(fragment.getActivity(), adapter, frefreshLayout)
                    .setLayoutManager(myGridLayoutManager)
                    .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // No page flag: each pull fetches the whole channel list.
                            presenter.getData();
                        }
                    })
                    .build();
        }
        return fRefreshManager;
    }
}
