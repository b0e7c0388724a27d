/*
 * Binds each string into a simple_list_item_1 TextView. Rows whose text starts with wide report
 * item type 1 and all others 0, so the tests can tell view types apart.
 */
package com.example.frecyclerviewlibrary;

import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter of strings for the tests, one framework list item per row.
 */
class TextAdapter extends BaseAdapter<String> {

    @Override
    public BaseViewHolder<String> initViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder<String>(parent, android.R.layout.simple_list_item_1) {
            @Override
            public void setData(String data, int position) {
                ((TextView) itemView).setText(data);
            }
        };
    }

    @Override
    public int getItemType(int position) {
        return getData().get(position).startsWith("wide") ? 1 : 0;
    }
}
