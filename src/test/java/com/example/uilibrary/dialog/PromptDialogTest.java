/*
 * Tests PromptDialog in a bare activity: a warning alert with two buttons, an alert sheet of
 * choices, a loading dialog whose text updates, a success message that closes by itself, and
 * immediate dismissal. Buttons come from button, whose listener records the button's text in
 * clicks, so a test can check which one fired. PromptDialog.dialogList is static, so setUp clears
 * it before each test. Dialog content is found by searching the decor view for text.
 */
package com.example.uilibrary.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {

    private Activity activity;
    /**
     * Each test gets a new instance, so recorded clicks start empty.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // dialogList outlives a single test, so entries left by another test would break the index
        // and empty checks.
        PromptDialog.dialogList.clear();
    }

    private PromptButton button(final String text) {
        return new PromptButton(text, new PromptButtonListener() {
            @Override
            public void onClick(PromptButton button) {
                clicks.add(text);
            }
        });
    }

    /**
     * Depth-first search for the first TextView whose text equals text exactly; contentEquals
     * accepts any CharSequence, so styled text matches too. Returns null when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void warnAlertCallsTheTappedButtonAndCloses() {
        PromptDialog prompt = new PromptDialog(activity);
        PromptButton cancel = button("取消");
        PromptButton submit = button("确定");
        // No assertion reads these styling values; the test checks that a styled button still
        // fires and closes the dialog.
        submit.setTextColor(0xFFDAA520);
        submit.setTextSize(12);
        submit.setFocusBacColor(0xFFFAFAD2);
        prompt.showWarnAlert("您确定要退出吗？", cancel, submit);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // Showing adds the prompt to dialogList; after the click it must be removed again.
        assertSame(prompt, PromptDialog.dialogList.get(0));
        assertNotNull(findText(content(dialog), "您确定要退出吗？"));

        findText(content(dialog), "确定").performClick();
        // Idling runs whatever the click posted to the main looper before the listener and showing
        // state are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertEquals("确定", clicks.get(0));
        assertFalse(prompt.isShowing());
        assertTrue(PromptDialog.dialogList.isEmpty());
    }

    @Test
    public void alertSheetShowsChoicesAndCancel() {
        PromptDialog prompt = new PromptDialog(activity);
        prompt.showAlertSheet("修改背景", true, button("取消"), button("拍照"), button("相册"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(findText(content(dialog), "修改背景"));
        assertNotNull(findText(content(dialog), "取消"));
        // Choosing a sheet entry calls its listener and closes the sheet.
        findText(content(dialog), "相册").performClick();
        assertEquals("相册", clicks.get(0));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void loadingUpdatesItsTextAndSuccessClosesByItself() {
        PromptDialog prompt = new PromptDialog(activity);
        prompt.showLoading("上传中");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A second showLoading reuses the same dialog and only changes its text.
        prompt.showLoading("50%");
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNotNull(findText(content(dialog), "50%"));

        // Success shows its text in the same dialog and stays open until the looper has advanced
        // two seconds.
        prompt.showSuccess("添加成功");
        assertTrue(prompt.isShowing());
        assertNotNull(findText(content(dialog), "添加成功"));
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(prompt.isShowing());
    }

    @Test
    public void dismissImmediatelyCloses() {
        PromptDialog prompt = new PromptDialog(activity);
        prompt.showLoading("登录中");
        assertTrue(prompt.isShowing());
        // dismissImmediately closes at once, without the looper advancing.
        prompt.dismissImmediately();
        assertFalse(prompt.isShowing());
    }
}
