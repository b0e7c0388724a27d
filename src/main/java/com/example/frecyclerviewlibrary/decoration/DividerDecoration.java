package com.example.frecyclerviewlibrary.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.frecyclerviewlibrary.utils.DensityUtil;

/**
 * Draws a line of one colour under every item of a vertical list.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final float height;
    private final int paddingLeft;
    private final int paddingRight;

    /**
     * @param color        colour of the line
     * @param height       height of the line in dp
     * @param paddingLeft  gap in dp between the list's left edge and the line
     * @param paddingRight gap in dp between the line and the list's right edge
     */
    public DividerDecoration(int color, float height, int paddingLeft, int paddingRight) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        this.height = height;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
    }

    private int heightPx(RecyclerView parent) {
        return Math.max(1, DensityUtil.dp2px(parent.getContext(), height));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, heightPx(parent));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int lineHeight = heightPx(parent);
        int left = parent.getPaddingLeft() + DensityUtil.dp2px(parent.getContext(), paddingLeft);
        int right = parent.getWidth() - parent.getPaddingRight() - DensityUtil.dp2px(parent.getContext(), paddingRight);
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + lineHeight, paint);
        }
    }
}
