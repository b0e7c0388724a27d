package com.example.feng.mybabyonline.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.feng.mybabyonline.ui.init.JoinSchoolActivity;
import com.lzy.imagepicker.ImagePicker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends ServerTestBase {

    /** The Me tab, page 3 of the home screen, after logging in. */
    private static View meTab(String phone) {
        login(phone);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return home.getSupportFragmentManager().getFragments().get(3).getView();
    }

    private static String started(View tab) {
        return awaitStarted((Activity) tab.getContext()).getComponent().getClassName();
    }

    @Test
    public void showsTheParentChangesTheAvatarAndOpensTheSchool() throws Exception {
        View tab = meTab(PARENT);
        Activity home = (Activity) tab.getContext();
        assertEquals(PARENT, text(tab, R.id.tv_phone));
        assertEquals("王小明", text(tab, R.id.tv_baby_name));
        assertEquals("已入园", text(tab, R.id.tv_school_status));

        final String icon = PreferencesUtil.getUser().getUserIcon();
        tab.findViewById(R.id.iv_head).performClick();
        shadowOf(home).receiveResult(awaitStarted(home), ImagePicker.RESULT_CODE_ITEMS, pickedImage());
        await(() -> !icon.equals(PreferencesUtil.getUser().getUserIcon()));
        assertTrue(server.getState().table("parents").toString()
                .contains("\"userIcon\":\"" + PreferencesUtil.getUser().getUserIcon() + "\""));

        tab.findViewById(R.id.rl_school).performClick();
        Intent join = awaitStarted(home);
        assertEquals("阳光幼儿园", ((SchoolInfo) join.getSerializableExtra("schoolInfo")).getSchoolName());
        tab.findViewById(R.id.rl_mailbox).performClick();
        assertEquals(MessageControlActivity.class.getName(), started(tab));
    }

    @Test
    public void pendingChildNoChildAndTheNickname() {
        View tab = meTab(PENDING_PARENT);
        Activity home = (Activity) tab.getContext();
        assertEquals("审核中", text(tab, R.id.tv_school_status));
        tab.findViewById(R.id.rl_school).performClick();
        Intent join = awaitStarted(home);
        assertEquals(JoinSchoolActivity.class.getName(), join.getComponent().getClassName());
        assertNull(join.getSerializableExtra("classInfo"));

        for (String name : new String[]{"芳" + System.nanoTime() % 10000, text(tab, R.id.tv_name)}) {
            tab.findViewById(R.id.tv_name).performClick();
            shadowOf(home).receiveResult(awaitStarted(home), Activity.RESULT_OK, new Intent().putExtra("data", name));
            await(() -> name.equals(text(tab, R.id.tv_name)));
            assertEquals(name, PreferencesUtil.getUser().getUserName());
            assertTrue(server.getState().table("parents").toString().contains("\"userName\":\"" + name + "\""));
        }

        PreferencesUtil.clearBaby();
        tab.findViewById(R.id.rl_baby).performClick();
        assertEquals(AddBabyActivity.class.getName(), started(tab));
        tab.findViewById(R.id.rl_school).performClick();
        assertEquals("您还有没有添加孩子,请先添加", ShadowToast.getTextOfLatestToast());
    }
}
