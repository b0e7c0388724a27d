package com.example.uilibrary.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom tab bar: a LinearLayout whose {@link AlphaView} children, in layout order, are the tabs
 * of the pages 0, 1, 2... of a ViewPager. {@link AlphaViewCopy} children are not tabs. Tapping a
 * tab shows its page; swiping fades the icons of the two tabs between the pages, and selecting a
 * page selects its tab.
 */
public class AlphaIndicator extends LinearLayout {

    private final List<AlphaView> alphaViews = new ArrayList<>();
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public AlphaIndicator(Context context) {
        super(context);
    }

    public AlphaIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Follows the pager: tab taps switch its page, and its page changes select the tabs.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        alphaViews.clear();
        collectTabs(this);
        for (int i = 0; i < alphaViews.size(); i++) {
            final int page = i;
            alphaViews.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getAdapter() != null && page < viewPager.getAdapter().getCount()) {
                        viewPager.setCurrentItem(page, false);
                        selectTab(page);
                    }
                }
            });
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset > 0 && position + 1 < alphaViews.size()) {
                    alphaViews.get(position).setIconAlpha(1 - positionOffset);
                    alphaViews.get(position + 1).setIconAlpha(positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    selectTab(viewPager.getCurrentItem());
                }
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);
        selectTab(viewPager.getCurrentItem());
    }

    /**
     * Shows every tab in its normal look.
     */
    public void resetState() {
        for (AlphaView view : alphaViews) {
            view.setIconAlpha(0);
        }
    }

    /**
     * The tabs, in page order.
     */
    public List<AlphaView> getAlphaViews() {
        return alphaViews;
    }

    private void selectTab(int position) {
        resetState();
        if (position >= 0 && position < alphaViews.size()) {
            alphaViews.get(position).setIconAlpha(1);
        }
    }

    private void collectTabs(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof AlphaViewCopy) {
                continue;
            }
            if (child instanceof AlphaView) {
                alphaViews.add((AlphaView) child);
            } else if (child instanceof ViewGroup) {
                collectTabs((ViewGroup) child);
            }
        }
    }
}
