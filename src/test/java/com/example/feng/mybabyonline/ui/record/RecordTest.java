/*
 * Tests the growth-record timeline fragment on the home screen and the screens it opens. Records
 * are put straight into the test server's growths table and read back from it. The tall h2000dp
 * window gives the recycler view room to lay out enough rows for the lookups. Tests that add
 * records remove them again in finally blocks, and the test that fixes RecordPresenter.now sets it
 * back to 0, since the static server state outlives a single test. The helpers find text in views
 * and dialogs, fake an image pick, build times and read a row's year and day labels.
 */
package com.example.feng.mybabyonline.ui.record;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassMemberInfo;
import com.example.feng.mybabyonline.mvp.presenter.RecordPresenter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.MemberRecordActivity;
import com.example.uilibrary.ninergridview.ImagePreviewActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class RecordTest extends ServerTestBase {

    /**
     * Counter for the ids and texts of added records; it starts at 900000 and add pre-increments
     * it, so the first record is 900001 with text 记录900001.
     */
    private static int ids = 900000;

    private static RecordFragment page(String phone) {
        // homePage from ServerTestBase is asked for page 1 as a RecordFragment, logged in as this
        // phone.
        return homePage(phone, 1, RecordFragment.class);
    }

    private static View row(RecordFragment f, String info) {
        return row(f.frefreshLayout.getRecyclerView(), R.id.tv_content, info);
    }

    private static View find(View v, String text) {
        // Depth-first search: a TextView whose whole text equals the target is returned at once;
        // otherwise children are searched in order and the loop stops at the first hit, giving
        // null when nothing matches.
        View found = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = find(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    private static void tap(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static Intent picked() throws Exception {
        ImageItem item = new ImageItem();
        // A two-byte temp file makes the picked path exist on disk; it is wrapped as the picker's
        // result list.
        item.path = Files.write(File.createTempFile("pick", ".jpg").toPath(), new byte[]{1, 2}).toString();
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, new ArrayList<>(Arrays.asList(item)));
    }

    /** A new record of the child, put straight in the stand-in's table, at the given time. */
    private static String add(int child, long time) {
        String info = "记录" + ++ids;
        // JsonParser parses leniently, so the unquoted keys and the unquoted info text are
        // accepted; the record has type 0, isOpen 0 and one image.
        JsonObject g = new JsonParser().parse("{type:0,isOpen:0,images:[{id:1,imageAddress:'g.jpg'}],id:" + ids
                + ",childId:" + child + ",info:" + info + ",createTime:" + time + "}").getAsJsonObject();
        // Additions here and removals in the finally blocks synchronize on the same state object.
        synchronized (server.getState()) {
            server.getState().table("growths").add(g);
        }
        return info;
    }

    private static JsonObject stored(String info) {
        JsonObject found = null;
        for (JsonElement e : server.getState().table("growths")) {
            // Keeps the last match, so if two records shared a text the later one wins; gives null
            // when none match.
            found = info.equals(e.getAsJsonObject().get("info").getAsString()) ? e.getAsJsonObject() : found;
        }
        return found;
    }

    private static long at(int y, int m, int d, int h) {
        // Calendar months are zero-based, hence m - 1: at(2099, 12, 31, 22) is 31 December 2099 at
        // 22:00 local time.
        return new GregorianCalendar(y, m - 1, d, h, 0).getTimeInMillis();
    }

    private static String labels(View row) {
        View year = row.findViewById(R.id.tv_year);
        View time = row.findViewById(R.id.tv_time);
        // Joins the shown year and time labels with a bar and treats a hidden label as empty,
        // giving values such as 2099年|昨天 or just |.
        return (year.isShown() ? text(year, R.id.tv_year) : "") + "|" + (time.isShown() ? text(time, R.id.tv_time) : "");
    }

    @Test
    public void timelineShowsTheBabyAndChangesTheBackground() throws Exception {
        RecordFragment f = page(PARENT);
        assertEquals("王小明", f.babyNameTv.getText().toString());
        row(f, "第一天上幼儿园，没有哭");
        f.bgImage.performClick();
        // Confirming the dialog starts the image picker for a result, which is answered with the
        // temp file.
        tap("确定");
        shadowOf(f.getActivity()).receiveResult(shadowOf(f.getActivity()).getNextStartedActivityForResult().intent,
                ImagePicker.RESULT_CODE_ITEMS, picked());
        JsonObject child = server.getState().table("children").get(0).getAsJsonObject();
        // The child's stored background must move away from bg_1.jpg and match the saved default
        // baby's.
        await(() -> !child.get("growthBackground").getAsString().equals("bg_1.jpg")
                && child.get("growthBackground").getAsString().equals(new PreferencesUtil(f.getActivity()).getDefaultBaby().getGrowthBackground()));
    }

    @Test
    public void labelsTodayYesterdayAndYearAcrossMonthAndYearEnds() {
        List<String> made = new ArrayList<>();
        // Four records of child 3 at the end of 2099, newest first; the clock is then fixed at
        // 10:00 on 1 January 2100.
        for (long time : new long[]{at(2099, 12, 31, 22), at(2099, 12, 31, 9), at(2099, 12, 1, 10), at(2099, 11, 30, 10)}) {
            made.add(add(3, time));
        }
        RecordPresenter.now = at(2100, 1, 1, 10);
        try {
            RecordFragment f = page(PENDING_PARENT);
            // The 22:00 record is the first one of 2099 in the list, so it shows the year, and it
            // falls one calendar day before now, so it reads yesterday. The 09:00 record of that
            // same day shows no labels, and older days show their month and day.
            assertEquals("2099年|昨天", labels(row(f, made.get(0))));
            assertEquals("|", labels(row(f, made.get(1))));
            assertEquals("|12月01日", labels(row(f, made.get(2))));
            assertEquals("|11月30日", labels(row(f, made.get(3))));
            // A record at 08:00 on the fixed day is added and code 11 is posted; the new row then
            // reads today, and the 22:00 record still shows the year with yesterday.
            made.add(add(3, at(2100, 1, 1, 8)));
            RxBus.getDefault().postWithCode(11, "");
            assertEquals("|今天", labels(row(f, made.get(4))));
            assertEquals("2099年|昨天", labels(row(f, made.get(0))));
        } finally {
            // The clock is reset and the added records are removed even when an assertion fails.
            RecordPresenter.now = 0;
            synchronized (server.getState()) {
                for (String info : made) {
                    server.getState().table("growths").remove(stored(info));
                }
            }
        }
    }

    @Test
    public void publishChecksThenSendsAndTheTimelineReloads() throws Exception {
        RecordFragment f = page(PARENT);
        f.getView().findViewById(R.id.select_btn).performClick();
        SendRecordActivity send = Robolectric.buildActivity(SendRecordActivity.class, awaitStarted(f.getActivity())).setup().get();
        // The publish checks are met in turn: empty text, then no visibility choice, then a public
        // record with one picked image.
        click(send, R.id.send_btn);
        await(() -> find(send.getWindow().getDecorView(), "您还没写下任何内容") != null);
        String info = "发布" + System.nanoTime();
        type(send, R.id.content_edit, info);
        click(send, R.id.send_btn);
        awaitToast("还没有选择哪些人可见");
        click(send, R.id.record_public_rb);
        // Tapping the first cell of the image grid starts the picker for a result.
        send.frefreshLayout.getRecyclerView().getChildAt(0).performClick();
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS, picked());
        click(send, R.id.send_btn);
        // After sending, the timeline shows the new record, and the server stores it as public
        // with one image.
        row(f, info);
        assertTrue(send.isFinishing());
        assertEquals(1, stored(info).get("isOpen").getAsInt());
        assertEquals(1, stored(info).getAsJsonArray("images").size());
    }

    @Test
    public void picturesAvatarMenuDeleteAndExport() {
        String gone = add(1, System.currentTimeMillis() + 2000);
        String kept = add(1, System.currentTimeMillis() + 1000);
        RecordFragment f = page(PARENT);
        // Tapping a row's content starts a screen that gets the record's text and its single image
        // in the extras.
        row(f, kept).findViewById(R.id.ll_content).performClick();
        Intent look = awaitStarted(f.getActivity());
        assertEquals(kept, look.getStringExtra("CONTENT_INFO"));
        assertEquals(1, ((List<?>) look.getSerializableExtra("IMAGE_INFO")).size());
        f.fabBtn.performClick();
        assertEquals(ImagePreviewActivity.class.getName(), awaitStarted(f.getActivity()).getComponent().getClassName());
        row(f, kept).findViewById(R.id.menu_btn).performClick();
        tap("设为公开");
        awaitToast("操作成功");
        assertEquals(1, stored(kept).get("isOpen").getAsInt());
        await(() -> "公开".equals(text(row(f, kept), R.id.tv_open)));
        row(f, kept).findViewById(R.id.menu_btn).performClick();
        // Share is tapped without any check on its outcome.
        tap("分享");
        row(f, gone).findViewById(R.id.delete_btn).performClick();
        tap("确定");
        awaitToast("删除成功");
        assertFalse(((BaseActivity) f.getActivity()).progressDialog.isShowing());
        assertFalse(server.getState().table("growths").contains(stored(gone)));
        // After out is tapped and the kept row ticked, the newest growthExports entry must hold
        // just that record's id.
        f.out.performClick();
        row(f, kept).findViewById(R.id.iv_check).performClick();
        f.tj.performClick();
        awaitToast("操作成功，请联系老师获取档案相册");
        JsonArray exports = server.getState().table("growthExports");
        assertEquals(stored(kept).get("id").getAsString(), exports.get(exports.size() - 1).getAsJsonObject().get("childGrowthIds").getAsString());
        f.out.performClick();
        // Waits until tj is shown again; with no row ticked, the export toast asks for a
        // selection.
        await(f.tj::isShown);
        f.tj.performClick();
        awaitToast("请选择需要导出的成长档案");
    }

    @Test
    public void exportNeedsAClassAndBackgroundABaby() throws Exception {
        String info = add(3, System.currentTimeMillis());
        // This parent's child is in no class, so the export is refused with a toast.
        RecordFragment f = page(PENDING_PARENT);
        f.out.performClick();
        row(f, info).findViewById(R.id.iv_check).performClick();
        f.tj.performClick();
        awaitToast("抱歉！您的孩子没有加入任何班级不能导出档案");
        // A new parent has no baby: the empty layout and its message show, and the background
        // cannot be changed.
        f = page(newParent());
        assertTrue(f.emptyLayout.isShown());
        assertEquals(f.getString(R.string.error_baby_empty), f.infoTv.getText().toString());
        f.bgImage.performClick();
        awaitToast("请先添加孩子后再修改");
    }

    @Test
    public void aBabySwitchedInAfterNoneShowsItsNameAndOnlyItsRecords() {
        RecordFragment f = page(PARENT);
        row(f, "第一天上幼儿园，没有哭");
        PreferencesUtil prefs = new PreferencesUtil(f.getActivity());
        // Clearing the default baby and posting code 12 empties the page; after the second child
        // is saved and code 12 posted again, its name and birthday show over an empty list.
        prefs.saveDefaultBaby(null);
        RxBus.getDefault().postWithCode(12, "没有了");
        assertTrue(f.emptyLayout.isShown());
        prefs.saveDefaultBaby(new Gson().fromJson(server.getState().table("children").get(1), BabyInfo.class));
        RxBus.getDefault().postWithCode(12, "切换了");
        await(() -> f.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, f.babyNameTv.getVisibility());
        assertEquals(View.VISIBLE, f.babyBirthdayTv.getVisibility());
    }

    @Test
    public void aMissingPageOfRecordsShowsNoRecords() throws Exception {
        RecordFragment f = page(PARENT);
        row(f, "第一天上幼儿园，没有哭");
        // While the server from answeringNoData runs, a reload must leave the record cache empty;
        // that server is stopped in finally.
        HttpServer none = answeringNoData();
        try {
            RxBus.getDefault().postWithCode(11, "");
            await(f.presenter.getRecordInfoListCache()::isEmpty);
        } finally {
            none.stop(0);
        }
    }

    @Test
    public void loadMoreAfterAnEmptyPageTakesTheNewRecords() {
        login(PARENT);
        // The member record screen for member 2 hosts the fragment, which first shows the empty
        // layout.
        MemberRecordActivity a = start(MemberRecordActivity.class,
                new Intent().putExtra("memberInfo", new ClassMemberInfo(2, "王小红", 0, "", 0)));
        RecordFragment f = (RecordFragment) a.getSupportFragmentManager().findFragmentById(R.id.content);
        await(f.emptyLayout::isShown);
        settle();
        List<String> made = new ArrayList<>();
        try {
            // Sixteen public records of child 2 are added after the empty page has shown;
            // getData(false) must then fill the cache with one entry.
            for (int i = 0; i < 16; i++) {
                made.add(add(2, System.currentTimeMillis()));
                stored(made.get(i)).addProperty("isOpen", 1);
            }
            f.presenter.getData(false);
            await(() -> f.presenter.getRecordInfoListCache().size() == 1);
        } finally {
            synchronized (server.getState()) {
                for (String info : made) {
                    server.getState().table("growths").remove(stored(info));
                }
            }
        }
    }
}
