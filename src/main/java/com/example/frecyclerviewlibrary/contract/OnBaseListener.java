package com.example.frecyclerviewlibrary.contract;

/**
 * Listeners of a list driven by {@link com.example.frecyclerviewlibrary.FRefreshManager}.
 */
public interface OnBaseListener {

    /**
     * Called when the user pulls the list down, or taps the empty view, to reload it.
     */
    interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Called when the end of the list comes into view, or the load-more footer is tapped after
     * "no more" or a failure. The adapter's footer already shows its loading state.
     */
    interface OnLoadMoreListener {
        void onLoadMore();
    }
}
