package com.example.frecyclerviewlibrary;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.frecyclerviewlibrary.contract.OnBaseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of a list of T with header views, footer views and a load-more footer.
 * <p>
 * Rows are, in order: the header views, the data items, the footer views, then the load-more
 * footer, which is only there once one of its states has been set. Data positions, as passed to
 * {@link BaseViewHolder#setData}, {@link #getItemType} and {@link #remove}, do not count the
 * headers.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private static final int TYPE_LOAD_MORE = 300000;

    static final int LOAD_MORE_HIDDEN = 0;
    static final int LOAD_MORE_LOADING = 1;
    static final int LOAD_MORE_NONE = 2;
    static final int LOAD_MORE_FAILED = 3;

    private final List<T> data = new ArrayList<>();
    private final List<View> headerViews = new ArrayList<>();
    private final List<View> footerViews = new ArrayList<>();
    private int loadMoreState = LOAD_MORE_HIDDEN;
    private OnBaseListener.OnLoadMoreListener onLoadMoreClick;

    public BaseAdapter() {
    }

    /**
     * Creates the holder of a data row of the given type (see {@link #getItemType}).
     */
    public abstract BaseViewHolder<T> initViewHolder(ViewGroup parent, int viewType);

    /**
     * View type of the data item at the given data position; 0 unless a subclass says otherwise.
     */
    public int getItemType(int position) {
        return 0;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Replaces the data by a copy of the given list (null means none) and hides the load-more
     * footer.
     */
    public void setNewData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        loadMoreState = LOAD_MORE_HIDDEN;
        notifyDataSetChanged();
    }

    /**
     * Appends the items of the list; null or an empty list adds nothing.
     */
    public void addData(List<T> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    /**
     * Removes the item at the given data position; a position outside the data does nothing.
     * Every row is bound again, so the positions that rows hold stay right.
     */
    public void remove(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        notifyDataSetChanged();
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footerViews.add(view);
        notifyDataSetChanged();
    }

    /**
     * Shows the load-more footer in its loading state.
     */
    public void showLoadMoreLoding() {
        setLoadMoreState(LOAD_MORE_LOADING);
    }

    /**
     * Shows the load-more footer in its "no more" state; tapping it asks for more again.
     */
    public void showLoadMoreNone() {
        setLoadMoreState(LOAD_MORE_NONE);
    }

    /**
     * Shows the load-more footer in its failed state; tapping it asks for more again.
     */
    public void showLoadMoreFaild() {
        setLoadMoreState(LOAD_MORE_FAILED);
    }

    public boolean isLoadMoreLoading() {
        return loadMoreState == LOAD_MORE_LOADING;
    }

    int getLoadMoreState() {
        return loadMoreState;
    }

    /**
     * Set by FRefreshManager: what a tap on the "no more" or failed footer does.
     */
    void setOnLoadMoreClick(OnBaseListener.OnLoadMoreListener listener) {
        this.onLoadMoreClick = listener;
    }

    private void setLoadMoreState(int state) {
        if (state == loadMoreState) {
            return;
        }
        boolean wasShown = loadMoreState != LOAD_MORE_HIDDEN;
        loadMoreState = state;
        int position = getItemCount() - 1;
        if (wasShown) {
            notifyItemChanged(position);
        } else {
            notifyItemInserted(position);
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + data.size() + footerViews.size()
                + (loadMoreState == LOAD_MORE_HIDDEN ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        int headers = headerViews.size();
        if (position < headers) {
            return TYPE_HEADER + position;
        }
        int dataPosition = position - headers;
        if (dataPosition < data.size()) {
            return getItemType(dataPosition);
        }
        int footerPosition = dataPosition - data.size();
        if (footerPosition < footerViews.size()) {
            return TYPE_FOOTER + footerPosition;
        }
        return TYPE_LOAD_MORE;
    }

    /**
     * Whether the row at this adapter position is a header, footer or the load-more footer.
     */
    boolean isFixedView(int position) {
        int headers = headerViews.size();
        return position < headers || position >= headers + data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE) {
            return new LoadMoreHolder(parent.getContext(), this);
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            return new FixedHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new FixedHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        return initViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreHolder) {
            ((LoadMoreHolder) holder).bind(loadMoreState);
        } else if (holder instanceof BaseViewHolder) {
            int dataPosition = position - headerViews.size();
            ((BaseViewHolder<T>) holder).setData(data.get(dataPosition), dataPosition);
        }
    }

    /**
     * Holder of a header or footer view given by the app.
     */
    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(detach(view));
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private static View detach(View view) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
    }

    /**
     * The load-more footer: a spinner and a line of text.
     */
    private static class LoadMoreHolder extends RecyclerView.ViewHolder {
        private final ProgressBar progressBar;
        private final TextView textView;

        LoadMoreHolder(Context context, final BaseAdapter<?> adapter) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    context.getResources().getDisplayMetrics());
            layout.setPadding(padding, padding, padding, padding);

            progressBar = new ProgressBar(context);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(size, size);
            barParams.rightMargin = padding / 2;
            layout.addView(progressBar, barParams);

            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(0xFF999999);
            layout.addView(textView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.loadMoreState != LOAD_MORE_LOADING && adapter.onLoadMoreClick != null) {
                        adapter.onLoadMoreClick.onLoadMore();
                    }
                }
            });
        }

        void bind(int state) {
            progressBar.setVisibility(state == LOAD_MORE_LOADING ? View.VISIBLE : View.GONE);
            switch (state) {
                case LOAD_MORE_LOADING:
                    textView.setText("正在加载...");
                    break;
                case LOAD_MORE_FAILED:
                    textView.setText("加载失败，点击重试");
                    break;
                default:
                    textView.setText("没有更多了");
                    break;
            }
        }
    }
}
