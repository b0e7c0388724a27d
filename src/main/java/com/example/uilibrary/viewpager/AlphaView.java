package com.example.uilibrary.viewpager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A tab of an {@link AlphaIndicator}: a TextView with its icon as the top compound drawable
 * (android:drawableTop) and its label as text.
 * <p>
 * {@link #setIconAlpha(float)} fades between the normal look (0) and the selected look (1). In
 * the normal look the icon is drawn in the normal text colour; in the selected look the icon shows
 * its own colours and the text takes the selected colour. The two colours come from
 * android:textColor: its enabled colour is the normal one and its colour for state_selected the
 * selected one (a colour state list); a single colour gets {@link #DEFAULT_SELECTED_COLOR}.
 */
public class AlphaView extends TextView {

    public static final int DEFAULT_SELECTED_COLOR = 0xFFFF8C00;

    private int normalColor;
    private int selectedColor;
    private Drawable normalIcon;
    private Drawable selectedIcon;
    private float iconAlpha = -1;

    public AlphaView(Context context) {
        this(context, null);
    }

    public AlphaView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AlphaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ColorStateList colors = getTextColors();
        normalColor = colors.getColorForState(new int[]{android.R.attr.state_enabled}, colors.getDefaultColor());
        selectedColor = colors.getColorForState(
                new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, normalColor);
        if (selectedColor == normalColor) {
            selectedColor = DEFAULT_SELECTED_COLOR;
        }
        Drawable[] drawables = getCompoundDrawables();
        Drawable icon = drawables[1];
        if (icon != null && icon.getConstantState() != null) {
            normalIcon = icon.getConstantState().newDrawable(getResources()).mutate();
            normalIcon.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
            selectedIcon = icon.getConstantState().newDrawable(getResources()).mutate();
            LayerDrawable layers = new LayerDrawable(new Drawable[]{normalIcon, selectedIcon});
            layers.setBounds(icon.getBounds());
            setCompoundDrawables(drawables[0], layers, drawables[2], drawables[3]);
        }
        setIconAlpha(0);
    }

    /**
     * 0 shows the normal look, 1 the selected look, values between blend them.
     */
    public void setIconAlpha(float alpha) {
        alpha = Math.max(0f, Math.min(1f, alpha));
        if (alpha == iconAlpha) {
            return;
        }
        iconAlpha = alpha;
        if (normalIcon != null) {
            normalIcon.setAlpha(Math.round(255 * (1 - alpha)));
            selectedIcon.setAlpha(Math.round(255 * alpha));
        }
        setTextColor(blend(normalColor, selectedColor, alpha));
        invalidate();
    }

    private static int blend(int from, int to, float fraction) {
        int a = blendChannel(from >>> 24, to >>> 24, fraction);
        int r = blendChannel((from >> 16) & 0xFF, (to >> 16) & 0xFF, fraction);
        int g = blendChannel((from >> 8) & 0xFF, (to >> 8) & 0xFF, fraction);
        int b = blendChannel(from & 0xFF, to & 0xFF, fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blendChannel(int from, int to, float fraction) {
        return Math.round(from + (to - from) * fraction);
    }
}
