package com.example.uilibrary.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab that looks like an {@link AlphaView} but belongs to no page: an {@link AlphaIndicator}
 * leaves it out of its tabs (even when it sits among them) and the screen selects it by hand.
 */
public class AlphaViewCopy extends AlphaView {

    public AlphaViewCopy(Context context) {
        super(context);
    }

    public AlphaViewCopy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaViewCopy(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
