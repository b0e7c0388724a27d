/*
 * Builds a resumed Activity with a four-page MyViewPager above an AlphaIndicator, then binds the
 * indicator to the pager. The indicator's children are four AlphaView tabs plus one AlphaViewCopy
 * placed after the second tab. The tests check that the indicator lists only the AlphaViews and
 * that a tab click moves the pager. They also check that a page change gives the matching tab
 * AlphaView.DEFAULT_SELECTED_COLOR while the previously selected tab loses it.
 */
package com.example.uilibrary.viewpager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlphaIndicatorTest {

    private MyViewPager pager;
    private AlphaIndicator indicator;
    private AlphaView[] tabs;
    private AlphaViewCopy lookTab;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new MyViewPager(activity);
        // The adapter serves four plain Views. instantiateItem adds each view to the container and
        // returns the view itself as the page key, which is why isViewFromObject compares by
        // identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Height 0 with weight 1 lets the pager take whatever space the 100-pixel indicator
        // leaves.
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        indicator = new AlphaIndicator(activity);
        tabs = new AlphaView[4];
        for (int i = 0; i < 4; i++) {
            tabs[i] = new AlphaView(activity);
            tabs[i].setText("tab " + i);
            indicator.addView(tabs[i], new LinearLayout.LayoutParams(0, 100, 1));
            // Inserting the copy here makes it child index 2 of the indicator. The indicator then
            // has five children, but getAlphaViews is expected to hold four, with tabs[2] at index
            // 2, which shows the copy is skipped.
            if (i == 1) {
                lookTab = new AlphaViewCopy(activity);
                indicator.addView(lookTab, new LinearLayout.LayoutParams(0, 100, 1));
            }
        }
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        activity.setContentView(root);
        // Drains any tasks queued on the main looper while the content view was attached, before
        // setViewPager binds the pager to the tabs.
        shadowOf(Looper.getMainLooper()).idle();
        indicator.setViewPager(pager);
    }

    private static int selected() {
        return AlphaView.DEFAULT_SELECTED_COLOR;
    }

    @Test
    public void tabsAreTheAlphaViewsInOrderWithoutTheCopy() {
        assertEquals(4, indicator.getAlphaViews().size());
        assertEquals(tabs[2], indicator.getAlphaViews().get(2));
    }

    @Test
    public void tappingATabShowsItsPageAndSelectsIt() {
        tabs[3].performClick();
        // Work posted by the click runs only once the main looper idles, so the pager and tab
        // colors are read after this call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(selected(), tabs[3].getCurrentTextColor());
        assertNotEquals(selected(), tabs[0].getCurrentTextColor());
    }

    @Test
    public void pageChangesSelectTheTab() {
        indicator.resetState();
        ((AlphaView) indicator.getAlphaViews().get(0)).setIconAlpha(1f);
        assertEquals(selected(), tabs[0].getCurrentTextColor());
        // Passing false skips the smooth scroll, so the page change happens at once instead of
        // over an animation.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected(), tabs[2].getCurrentTextColor());
        assertNotEquals(selected(), tabs[0].getCurrentTextColor());
    }
}
