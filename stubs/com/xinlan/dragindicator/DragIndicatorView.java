// Stand-in for DragIndicatorView (com.xinlan.dragindicator): an unread-count badge, here a plain
// TextView in a red circle.
package com.xinlan.dragindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class DragIndicatorView extends TextView {

    public DragIndicatorView(Context context) {
        this(context, null);
    }

    public DragIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library view, which can be dragged off to dismiss it, this one has no touch
     * handling.
     */
    public DragIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            GradientDrawable badge = new GradientDrawable();
            badge.setShape(GradientDrawable.OVAL);
            badge.setColor(Color.RED);
            setBackground(badge);
            setTextColor(Color.WHITE);
        }
    }
}
