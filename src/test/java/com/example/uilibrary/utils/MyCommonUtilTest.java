/*
 * Checks that MyCommonUtil treats null, empty and blank text, lists and text views as empty, and
 * that getTextString never returns null and trims a view's text. It also checks that NetUtil
 * reports no connection for a null context.
 */
package com.example.uilibrary.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Robolectric runner supplies the application Context that EditText and TextView need off a
 * device.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCommonUtilTest {

    @Test
    public void textIsEmptyWhenNullEmptyOrBlank() {
        // The cast picks the String overload; a bare null would be ambiguous between the String,
        // List and TextView versions.
        assertTrue(MyCommonUtil.isEmpty((String) null));
        assertTrue(MyCommonUtil.isEmpty(""));
        assertTrue(MyCommonUtil.isEmpty("   "));
        assertFalse(MyCommonUtil.isEmpty("12"));
    }

    @Test
    public void listIsEmptyWhenNullOrWithoutItems() {
        assertTrue(MyCommonUtil.isEmpty((List<String>) null));
        assertTrue(MyCommonUtil.isEmpty(new ArrayList<String>()));
        assertFalse(MyCommonUtil.isEmpty(Collections.singletonList("a")));
    }

    @Test
    public void viewIsEmptyWhenItsTextIsEmptyOrBlank() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        assertTrue(MyCommonUtil.isEmpty(edit));
        edit.setText("  ");
        assertTrue(MyCommonUtil.isEmpty(edit));
        edit.setText(" Tom ");
        assertFalse(MyCommonUtil.isEmpty(edit));
        // The view counts as filled because its trimmed text is non-empty, and getTextString is
        // expected to return that trimmed text.
        assertEquals("Tom", MyCommonUtil.getTextString(edit));
        assertTrue(MyCommonUtil.isEmpty((TextView) null));
    }

    @Test
    public void getTextStringIsNeverNull() {
        assertEquals("", MyCommonUtil.getTextString((String) null));
        assertEquals("", MyCommonUtil.getTextString((TextView) null));
        assertEquals("abc", MyCommonUtil.getTextString("abc"));
        assertEquals("", MyCommonUtil.getTextString(new TextView(RuntimeEnvironment.getApplication())));
    }

    @Test
    public void nullContextIsNotConnected() {
        assertFalse(NetUtil.isConnected(null));
    }
}
