/*
 * Checks the Me tab of the home screen against the test server for an admitted parent, a parent
 * whose child is pending, and a parent with no child. meTab logs in, starts the home activity and
 * keeps it in home, and tap reads from home the intent a click launched. Results such as a picked
 * image or a new nickname are fed back through receiveResult on home. The tests then wait for the
 * user stored by PreferencesUtil to change. Help and feedback are opened from the tab and checked
 * on their own screens.
 */
package com.example.feng.mybabyonline.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (UserFragment, page 3 of the home screen) and the help and feedback it opens. */
public class MeTabTest extends ServerTestBase {
    private HomeActivity home;

    /**
     * Sets home as a side effect; tap reads started intents from it, so each test calls meTab
     * first.
     */
    private View meTab(String phone) {
        login(phone);
        home = start(HomeActivity.class, null);
        return home.getSupportFragmentManager().getFragments().get(3).getView();
    }

    private Intent tap(View tab, int id) {
        tab.findViewById(id).performClick();
        return awaitStarted(home);
    }

    @Test
    public void showsTheParentChangesTheAvatarAndOpensTheSchool() throws Exception {
        View tab = meTab(PARENT);
        assertEquals(PARENT, text(tab, R.id.tv_phone));
        assertEquals("王小明", text(tab, R.id.tv_baby_name));
        assertEquals("已入园", text(tab, R.id.tv_school_status));
        // The old icon is kept so the wait can detect the finished upload by a change in the
        // stored value rather than by a fixed delay.
        String icon = PreferencesUtil.getUser().getUserIcon();
        // The avatar tap's own intent is answered with an image picker result carrying
        // pickedImage().
        shadowOf(home).receiveResult(tap(tab, R.id.iv_head), ImagePicker.RESULT_CODE_ITEMS, pickedImage());
        await(() -> !icon.equals(PreferencesUtil.getUser().getUserIcon()));
        Intent join = tap(tab, R.id.rl_school);
        assertEquals("阳光幼儿园", ((SchoolInfo) join.getSerializableExtra("schoolInfo")).getSchoolName());
    }

    @Test
    public void pendingChildNoChildAndTheNickname() {
        View tab = meTab(PENDING_PARENT);
        assertEquals("审核中", text(tab, R.id.tv_school_status));
        Intent join = tap(tab, R.id.rl_school);
        // A pending child is sent with baby data but no class data.
        assertTrue(join.hasExtra("babyInfo") && !join.hasExtra("classInfo"));
        // a new nickname, then the old one again
        for (String name : new String[]{"芳" + System.nanoTime() % 10000, text(tab, R.id.tv_name)}) {
            shadowOf(home).receiveResult(tap(tab, R.id.tv_name), Activity.RESULT_OK, new Intent().putExtra("data", name));
            await(() -> name.equals(text(tab, R.id.tv_name)));
            assertEquals(name, PreferencesUtil.getUser().getUserName());
        }
        // Clearing the cached baby makes the tab behave as for a parent with no child, without
        // logging in again.
        PreferencesUtil.clearBaby();
        assertEquals(AddBabyActivity.class.getName(), tap(tab, R.id.rl_baby).getComponent().getClassName());
        // No intent is awaited here; without a child, the school row only shows a toast.
        tab.findViewById(R.id.rl_school).performClick();
        assertEquals("您还有没有添加孩子,请先添加", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpPageAndFeedback() {
        View tab = meTab(PARENT);
        HelpAndFeedbackActivity help = start(HelpAndFeedbackActivity.class, tap(tab, R.id.rl_feedback));
        assertEquals(server.getBaseUrl() + "system/serviceCenter.html",
                shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
        click(help, R.id.send_btn);
        FeedbackActivity feedback = start(FeedbackActivity.class, awaitStarted(help));
        click(feedback, R.id.btn_submit);
        // The empty-content error is shown in a Snackbar, looked up by the design library's id.
        await(() -> feedback.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("输入内容不能为空", text(feedback, android.support.design.R.id.snackbar_text));
        // 205 copies of one character after a nanoTime prefix make the text longer than 200, so
        // the counter shows the cap; the prefix keeps this feedback apart from earlier ones.
        String content = System.nanoTime() + new String(new char[205]).replace('\0', '字');
        type(feedback, R.id.content_edit, content);
        assertEquals("200/200", text(feedback, R.id.content_number_edit));
        click(feedback, R.id.btn_submit);
        awaitToast("提交反馈成功");
        assertTrue(feedback.isFinishing());
        // The quotes around the 200-character prefix require the stored field to be exactly that
        // prefix, so a longer stored value would not match.
        assertTrue(server.getState().table("feedbacks").toString().contains("\"" + content.substring(0, 200) + "\""));
    }
}
