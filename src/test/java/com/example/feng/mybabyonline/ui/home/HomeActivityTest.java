/*
 * Checks the home screen's navigation and its notification badge, using HomeActivity and
 * NotifactionActivity against the test server. assertOpens and started read the intent that a
 * click has started. post and data talk to the server through a separate OkHttp client to set up
 * data the app then shows, such as a new parent and invitations sent from PARENT's session. RxBus
 * codes 12 and 29 are posted to make the screens reload, as the app would after a change.
 */
package com.example.feng.mybabyonline.ui.home;

import android.content.Intent;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.feng.mybabyonline.ui.init.JoinSchoolActivity;
import com.example.feng.mybabyonline.ui.user.NotifactionActivity;
import com.example.uilibrary.dialog.PromptDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.*;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends ServerTestBase {

    private static void assertOpens(Intent intent, int index, String title) {
        assertEquals(ProxyActivity.class.getName(), intent.getComponent().getClassName());
        // A default of -1 makes a missing index fail.
        assertEquals(index, intent.getIntExtra("index", -1));
        assertEquals(title, intent.getStringExtra("title"));
    }

    private static String started(HomeActivity home) {
        return awaitStarted(home).getComponent().getClassName();
    }

    @Test
    public void homeOpensTheTilesAndAsksBeforeLeaving() {
        login(PARENT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The view pager has four pages, and the first fragment is the kindergarten page.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter().getCount());
        View page = home.getSupportFragmentManager().getFragments().get(0).getView();
        await(() -> "阳光幼儿园".equals(text(page, R.id.title_tv)));
        RecyclerView tiles = page.findViewById(R.id.recyclerview);
        // Nine tiles, matching the indices 0 to 8 that the class screen tests open.
        assertEquals(9, tiles.getAdapter().getItemCount());
        tiles.getChildAt(0).performClick();
        Intent news = awaitStarted(home);
        assertOpens(news, 0, "班级动态");
        // The class news tile also passes the class id, here 1.
        assertEquals("1", news.getStringExtra("classId"));
        click(home, R.id.tab_look_baby);
        // The bottom tab opens the live tile directly, at index 1.
        assertOpens(awaitStarted(home), 1, "宝宝直播");

        PromptDialog.dialogList.clear(); // as in a new process: no prompt left by an earlier test
        home.onBackPressed();
        inDialog("您确定要退出吗？");
        inDialog("确定").performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void kindergartenChecksTheBaby() {
        login(PENDING_PARENT);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = home.getSupportFragmentManager().getFragments().get(0).getView();
        // A baby not yet in a class makes the page show the empty-class error and send add_btn to
        // joining a school.
        assertEquals(home.getString(R.string.error_class_empty), text(page, R.id.info_tv));
        page.findViewById(R.id.add_btn).performClick();
        assertEquals(JoinSchoolActivity.class.getName(), started(home));
        click(home, R.id.tab_look_baby);
        awaitToast("宝宝还未入园");

        PreferencesUtil.clearBaby();
        // Code 12 makes the page reload and find no baby, so add_btn now leads to adding one.
        RxBus.getDefault().postWithCode(12, "");
        page.findViewById(R.id.add_btn).performClick();
        assertEquals(AddBabyActivity.class.getName(), started(home));
        click(home, R.id.tab_look_baby);
        awaitToast("请先添加宝宝");

        // After code 29 the red dot is expected to appear on the page.
        RxBus.getDefault().postWithCode(29, "");
        await(() -> page.findViewById(R.id.redRadio).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.redRadio).performClick();
        assertEquals(NotifactionActivity.class.getName(), started(home));
    }

    /** Posts a form (key, value pairs), or one JSON text under the login of the cookie, to api/path. */
    private static Response post(String cookie, String path, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // The loop starts at 1 and takes pairs (i-1, i), so a trailing unpaired value in kv is
        // ignored.
        for (int i = 1; i < kv.length; i += 2) {
            form.add(kv[i - 1], kv[i]);
        }
        Request.Builder request = new Request.Builder().url(server.getBaseUrl() + "api/" + path).post(cookie == null
                ? form.build() : RequestBody.create(MediaType.parse("application/json"), kv[0]));
        // A new OkHttpClient has no cookie jar of its own, so these calls share no session with
        // the app's OkGo client.
        return new OkHttpClient().newCall((cookie == null ? request : request.header("Cookie", cookie)).build()).execute();
    }

    private static Object data(Response response) throws Exception {
        // Reads the whole body, which can be done only once, so each Response may be passed here a
        // single time.
        return new JSONObject(response.body().string()).get("result_data");
    }

    @Test
    public void invitationsAreAnswered() throws Exception {
        // Builds an 11-digit phone from the clock; for example, nanoTime ending in 12345 gives
        // 13700012345.
        String phone = String.format("137%08d", System.nanoTime() % 100000000);
        Object code = data(post(null, "phoneMessage/sendMessageForPhone", "phone", phone, "type", "0"));
        Object id = ((JSONObject) data(post(null, "parents/register", "phone", phone, "password", PASSWORD,
                "code", code.toString()))).get("id");
        String master = post(null, "parents/login", "phone", PARENT, "password", PASSWORD,
                "macImei", Build.FINGERPRINT).header("Set-Cookie");
        // The object field is itself a JSON string; %d takes the child id, 1 for the first
        // invitation and 2 for the second.
        String invite = "{requestCode:'ADD_RELATION_MESSAGE',object:\"{childId:%d,parentsId:" + id + ",parentsType:3}\"}";
        post(master, "json", String.format(invite, 1));
        login(phone);
        NotifactionActivity overview = Robolectric.buildActivity(NotifactionActivity.class).setup().get();
        View badge = overview.findViewById(R.id.tv_number);
        await(() -> badge.getVisibility() == View.VISIBLE && "1".equals(text(badge, R.id.tv_number)));
        assertTrue(text(badge.getRootView(), R.id.tv_message).contains("邀请您成为宝宝"));

        click(overview, R.id.rl_content);
        Intent open = awaitStarted(overview);
        InviteParentMessageActivity inbox = Robolectric.buildActivity(InviteParentMessageActivity.class, open).setup().get();
        RecyclerView list = list(inbox.getWindow().getDecorView());
        await(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        inDialog("拒绝").performClick();
        await(() -> "已拒绝".equals(text(list.getChildAt(0), R.id.tv_status)));
        inbox.onBackPressed();
        // The inbox was built separately, so its result code is handed to the overview directly.
        shadowOf(overview).receiveResult(open, shadowOf(inbox).getResultCode(), null);
        await(() -> badge.getVisibility() == View.GONE);

        post(master, "json", String.format(invite, 2));
        // Code 29 makes the overview reload and show the second, unanswered invitation.
        RxBus.getDefault().postWithCode(29, "");
        await(() -> badge.getVisibility() == View.VISIBLE);
    }
}
