package com.example.frecyclerviewlibrary.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.frecyclerviewlibrary.contract.OnBaseListener;

/**
 * A pull-to-refresh list: a SwipeRefreshLayout holding a RecyclerView, with a progress view shown
 * over the list before the first load and an empty view shown in its place.
 * <p>
 * A RecyclerView that a layout file puts inside this view becomes its list (keeping its id), so
 * the screen and {@link #getRecyclerView()} share one RecyclerView. Other children written inside
 * it stay on top of the list.
 */
public class FRefreshLayout extends FrameLayout {

    private final SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private final View progressView;
    private final TextView emptyView;
    private OnBaseListener.OnRefreshListener onRefreshListener;

    public FRefreshLayout(Context context) {
        this(context, null);
    }

    public FRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setVisibility(GONE);
        progressView = progressBar;
        addView(progressView, new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        emptyView = new TextView(context);
        emptyView.setText("暂无数据，点击重新加载");
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyView.setTextColor(0xFF999999);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(GONE);
        emptyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    showProgressView();
                    onRefreshListener.onRefresh();
                }
            }
        });
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView && child != recyclerView) {
                removeViewAt(i);
                swipeRefreshLayout.removeView(recyclerView);
                recyclerView = (RecyclerView) child;
                swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
            }
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Pull-to-refresh, and a tap on the empty view, call this listener; null turns pulling off.
     */
    public void setOnRefreshListener(final OnBaseListener.OnRefreshListener listener) {
        this.onRefreshListener = listener;
        swipeRefreshLayout.setEnabled(listener != null);
        swipeRefreshLayout.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public boolean isRefreshing() {
        return swipeRefreshLayout.isRefreshing();
    }

    /**
     * Shows the progress view over the list (hiding the empty view), until {@link #refreshComplete()}.
     */
    public void showProgressView() {
        emptyView.setVisibility(GONE);
        swipeRefreshLayout.setVisibility(VISIBLE);
        progressView.setVisibility(VISIBLE);
    }

    /**
     * Shows the empty view in place of the list; tapping it refreshes.
     */
    public void showEmptyView() {
        progressView.setVisibility(GONE);
        swipeRefreshLayout.setVisibility(INVISIBLE);
        emptyView.setVisibility(VISIBLE);
    }

    /**
     * Shows the list, hiding the progress and empty views.
     */
    public void showContentView() {
        progressView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        swipeRefreshLayout.setVisibility(VISIBLE);
    }

    /**
     * Ends the refresh indicator and hides the progress view; an empty view stays.
     */
    public void refreshComplete() {
        swipeRefreshLayout.setRefreshing(false);
        progressView.setVisibility(GONE);
    }
}
