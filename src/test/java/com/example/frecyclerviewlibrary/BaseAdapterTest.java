/*
 * Unit tests of BaseAdapter through TextAdapter, without a server. They cover how the load-more
 * footer changes the item count in each state, how null data and out-of-range removals are
 * handled, and how header, data, footer and load-more rows are positioned and typed.
 */
package com.example.frecyclerviewlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    /**
     * Arrays.asList gives a fixed-size list; addData is later called after setNewData with one, so
     * the test passes only if the adapter does not append to the list it was handed.
     */
    private static List<String> items(String... items) {
        return Arrays.asList(items);
    }

    @Test
    public void loadMoreFooterAppearsWithItsFirstStateAndKeepsOneRow() {
        TextAdapter adapter = new TextAdapter();
        adapter.setNewData(items("a", "b"));
        assertEquals(2, adapter.getItemCount());
        assertFalse(adapter.isLoadMoreLoading());

        // Showing the loading footer adds one row: 2 data items give a count of 3.
        adapter.showLoadMoreLoding();
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.isLoadMoreLoading());
        assertEquals(BaseAdapter.LOAD_MORE_LOADING, adapter.getLoadMoreState());

        // With c added the count is 3 data rows plus the footer, 4; switching the footer to none
        // or failed changes only its state, not the count.
        adapter.addData(items("c"));
        adapter.showLoadMoreNone();
        assertEquals(4, adapter.getItemCount());
        assertFalse(adapter.isLoadMoreLoading());
        assertEquals(BaseAdapter.LOAD_MORE_NONE, adapter.getLoadMoreState());

        adapter.showLoadMoreFaild();
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseAdapter.LOAD_MORE_FAILED, adapter.getLoadMoreState());

        // New data resets the footer to hidden, so only the single item counts.
        adapter.setNewData(items("x"));
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseAdapter.LOAD_MORE_HIDDEN, adapter.getLoadMoreState());
    }

    @Test
    public void addDataOfNullAddsNothingAndDataIsNeverNull() {
        TextAdapter adapter = new TextAdapter();
        assertTrue(adapter.getData().isEmpty());
        // Null data is expected to leave an empty list, not a null one.
        adapter.setNewData(null);
        assertTrue(adapter.getData().isEmpty());
        adapter.addData(items("a"));
        adapter.addData((List<String>) null);
        adapter.addData("b");
        assertEquals(items("a", "b"), adapter.getData());
        adapter.remove(0);
        assertEquals(items("b"), adapter.getData());
        // An index past the end is expected to be ignored rather than throw.
        adapter.remove(5);
        adapter.clearData();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void headersShiftDataRowsAndFootersFollowThem() {
        TextAdapter adapter = new TextAdapter();
        View header = new View(RuntimeEnvironment.getApplication());
        View footer = new View(RuntimeEnvironment.getApplication());
        adapter.addHeaderView(header);
        adapter.setNewData(items("a", "wide b"));
        adapter.addFooterView(footer);
        adapter.showLoadMoreNone();

        // 1 header + 2 data + 1 footer + 1 load-more row = 5; positions 1 and 2 are data, so their
        // view types are the item types 0 and 1, with wide b giving 1.
        assertEquals(5, adapter.getItemCount());
        assertEquals(0, adapter.getItemViewType(1));
        assertEquals(1, adapter.getItemViewType(2));
        // getItemType takes a data index, so 1 here is wide b, though its adapter position is 2.
        assertEquals(1, adapter.getItemType(1));
        assertTrue(adapter.isFixedView(0));
        assertFalse(adapter.isFixedView(1));
        assertFalse(adapter.isFixedView(2));
        assertTrue(adapter.isFixedView(3));
        assertTrue(adapter.isFixedView(4));
        // The header, the footer and the load-more row are each expected to get a view type
        // different from their neighbours.
        assertNotEquals(adapter.getItemViewType(0), adapter.getItemViewType(3));
        assertNotEquals(adapter.getItemViewType(3), adapter.getItemViewType(4));
    }
}
