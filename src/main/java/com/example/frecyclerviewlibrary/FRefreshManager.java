package com.example.frecyclerviewlibrary;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.decoration.DividerDecoration;
import com.example.frecyclerviewlibrary.decoration.SpaceDecoration;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

/**
 * Puts an adapter on the list of an {@link FRefreshLayout} and wires refresh and load-more.
 * <p>
 * Configure with the builder methods, then call {@link #build()}. Pulling the list down calls the
 * refresh listener. Load-more: when the user scrolls down to the last row (or taps the "no more"
 * or failed footer) while no load-more is running, no refresh is running and the list has data,
 * the adapter's footer turns to loading and the load-more listener is called; the app then
 * shows "no more" or failed on the adapter. Scrolling to the end again asks again, so the app
 * decides whether another page exists.
 */
public class FRefreshManager {

    private final Context context;
    private final BaseAdapter<?> adapter;
    private final FRefreshLayout refreshLayout;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    private OnBaseListener.OnRefreshListener onRefreshListener;
    private OnBaseListener.OnLoadMoreListener onLoadMoreListener;

    public FRefreshManager(Context context, BaseAdapter<?> adapter, FRefreshLayout refreshLayout) {
        this.context = context;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Layout manager of the list; a vertical LinearLayoutManager when none is set.
     */
    public FRefreshManager setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /**
     * A gap of the given dp between items (see {@link SpaceDecoration}).
     */
    public FRefreshManager spaceDecoration(int space) {
        this.itemDecoration = new SpaceDecoration(space);
        return this;
    }

    /**
     * A line under every item (see {@link DividerDecoration}): colour, height in dp, left and
     * right gaps in dp.
     */
    public FRefreshManager dividerDecoration(int color, float height, int paddingLeft, int paddingRight) {
        this.itemDecoration = new DividerDecoration(color, height, paddingLeft, paddingRight);
        return this;
    }

    public FRefreshManager setOnRefreshListener(OnBaseListener.OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
        return this;
    }

    public FRefreshManager setOnLoadMoreListener(OnBaseListener.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
        return this;
    }

    public FRefreshManager build() {
        final RecyclerView recyclerView = refreshLayout.getRecyclerView();
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        }
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            if (grid.getSpanSizeLookup() instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                // Headers and footers take a whole row until the app sets its own lookup.
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return adapter.isFixedView(position) ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
        recyclerView.setLayoutManager(layoutManager);
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(onRefreshListener);
        // Data arriving after the empty view was shown brings the list back.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (!adapter.getData().isEmpty()) {
                    refreshLayout.showContentView();
                }
            }
        });
        if (onLoadMoreListener != null) {
            adapter.setOnLoadMoreClick(new OnBaseListener.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMore();
                }
            });
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    if ((dy > 0 || dx > 0) && isLastRowVisible(rv)) {
                        // Not from inside the scroll callback: the adapter changes its footer.
                        rv.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        });
                    }
                }
            });
        }
        return this;
    }

    private boolean isLastRowVisible(RecyclerView rv) {
        RecyclerView.LayoutManager manager = rv.getLayoutManager();
        int count = adapter.getItemCount();
        if (manager instanceof LinearLayoutManager) {
            return count > 0 && ((LinearLayoutManager) manager).findLastVisibleItemPosition() >= count - 1;
        }
        return !rv.canScrollVertically(1);
    }

    private void loadMore() {
        if (onLoadMoreListener == null || adapter.isLoadMoreLoading()
                || refreshLayout.isRefreshing() || adapter.getData().isEmpty()) {
            return;
        }
        adapter.showLoadMoreLoding();
        onLoadMoreListener.onLoadMore();
    }

    /**
     * Ends the refresh indicator and hides the progress view.
     */
    public void refreshComplete() {
        refreshLayout.refreshComplete();
    }
}
