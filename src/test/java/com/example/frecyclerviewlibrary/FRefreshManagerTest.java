/*
 * Tests FRefreshManager wiring a TextAdapter into an FRefreshLayout that fills a bare activity.
 * build installs the adapter, a default linear layout and one spacing decoration. Scrolling to the
 * end calls the load-more listener once per page, a tap on the empty view calls refresh and shows
 * progress, and a grid layout gives footers a full row. The listeners only count calls in
 * refreshes and loadMores, which the tests read. The main looper is idled after data or scroll
 * changes, so posted layout work and callbacks run before the asserts.
 */
package com.example.frecyclerviewlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.frecyclerviewlibrary.contract.OnBaseListener;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FRefreshManagerTest {

    private Activity activity;
    private FRefreshLayout layout;
    private TextAdapter adapter;
    /**
     * Incremented by the listeners that build installs; JUnit makes a new instance per test, so
     * both start at 0.
     */
    private int refreshes;
    private int loadMores;

    @Before
    public void setUp() {
        // A real activity window lets the layout be measured, so the list can scroll.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new FRefreshLayout(activity);
        activity.setContentView(layout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new TextAdapter();
    }

    private FRefreshManager build() {
        // spaceDecoration(1) adds the single decoration that the first test counts.
        return new FRefreshManager(activity, adapter, layout)
                .spaceDecoration(1)
                .setOnRefreshListener(new OnBaseListener.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshes++;
                    }
                })
                .setOnLoadMoreListener(new OnBaseListener.OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadMores++;
                    }
                })
                .build();
    }

    private static List<String> page(int from, int count) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < from + count; i++) {
            list.add("item " + i);
        }
        return list;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // The distance is far larger than the test lists, so one call reaches the end; idling lets
        // the scroll handling run.
        layout.getRecyclerView().scrollBy(0, 100000);
        idle();
    }

    @Test
    public void buildPutsAdapterAndDefaultLinearLayoutOnTheList() {
        build();
        RecyclerView list = layout.getRecyclerView();
        assertSame(adapter, list.getAdapter());
        assertTrue(list.getLayoutManager() instanceof android.support.v7.widget.LinearLayoutManager);
        assertEquals(1, list.getItemDecorationCount());
    }

    @Test
    public void scrollingToTheEndLoadsMoreOnceUntilTheAppAnswers() {
        build();
        adapter.setNewData(page(0, 40));
        idle();
        // Setting data alone must not request another page.
        assertEquals(0, loadMores);

        scrollToEnd();
        assertEquals(1, loadMores);
        assertTrue(adapter.isLoadMoreLoading());

        // While the footer is still loading, reaching the end again must not call the listener a
        // second time.
        scrollToEnd();
        assertEquals(1, loadMores);

        // The app appends a page and shows "no more" after it; the next page still loads.
        adapter.addData(page(40, 40));
        adapter.showLoadMoreNone();
        idle();
        scrollToEnd();
        assertEquals(2, loadMores);

        // The failed state also clears the loading flag.
        adapter.showLoadMoreFaild();
        idle();
        assertFalse(adapter.isLoadMoreLoading());
    }

    @Test
    public void emptyListDoesNotLoadMore() {
        build();
        // With no data, reaching the end must not request a page.
        scrollToEnd();
        assertEquals(0, loadMores);
    }

    @Test
    public void emptyViewTapRefreshesAndDataBringsTheListBack() {
        FRefreshManager manager = build();
        layout.showEmptyView();
        // Child 2 of the layout is the empty view, child 1 the progress view and child 0 the list,
        // in the order the layout holds them.
        View empty = layout.getChildAt(2);
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The tap counts one refresh, shows the progress view and hides the empty view.
        empty.performClick();
        assertEquals(1, refreshes);
        View progress = layout.getChildAt(1);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());

        manager.refreshComplete();
        assertEquals(View.GONE, progress.getVisibility());

        layout.showEmptyView();
        // Setting data while the empty view shows is expected to hide it and show the list again.
        adapter.setNewData(page(0, 3));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, layout.getChildAt(0).getVisibility());
    }

    @Test
    public void gridGivesFootersAWholeRow() {
        // Four spans: data rows take 1, while the footer at position 3, after items 0 to 2, takes
        // all 4.
        MyGridLayoutManager grid = new MyGridLayoutManager(activity, 4);
        new FRefreshManager(activity, adapter, layout).setLayoutManager(grid).build();
        adapter.setNewData(page(0, 3));
        adapter.addFooterView(new View(activity));
        GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
        assertEquals(1, lookup.getSpanSize(0));
        assertEquals(4, lookup.getSpanSize(3));
    }
}
