package com.example.frecyclerviewlibrary;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Holder of one data row of a {@link BaseAdapter}: inflates the row's layout into the list.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * Shows the item at the given data position (headers not counted).
     */
    public void setData(T data, int position) {
    }
}
