/*
 * Checks that an FRefreshLayout holding a RecyclerView child at onFinishInflate adopts it as its
 * list and keeps its id, as for a list written inside it in XML.
 */
package com.example.frecyclerviewlibrary.widget;

import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FRefreshLayoutTest {

    @Test
    public void recyclerViewWrittenInsideBecomesTheList() {
        FRefreshLayout layout = new FRefreshLayout(RuntimeEnvironment.getApplication());
        RecyclerView own = new RecyclerView(RuntimeEnvironment.getApplication());
        own.setId(42);
        layout.addView(own);
        // Called by hand because no inflater runs here.
        layout.onFinishInflate();
        assertSame(own, layout.getRecyclerView());
        assertSame(own, layout.findViewById(42));
    }
}
