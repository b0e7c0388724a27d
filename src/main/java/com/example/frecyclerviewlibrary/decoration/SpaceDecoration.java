package com.example.frecyclerviewlibrary.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.frecyclerviewlibrary.utils.DensityUtil;

/**
 * Leaves a gap of the given number of dp between neighbouring items, in lists and grids alike:
 * each item gets half of it on every side.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int px = DensityUtil.dp2px(parent.getContext(), space);
        int half = px / 2;
        outRect.set(half, half, px - half, px - half);
    }
}
