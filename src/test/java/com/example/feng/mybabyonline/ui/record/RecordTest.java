package com.example.feng.mybabyonline.ui.record;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.mvp.presenter.RecordPresenter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.HomeActivity;
import com.example.uilibrary.ninergridview.ImageInfo;
import com.example.uilibrary.ninergridview.ImagePreviewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class RecordTest extends ServerTestBase {

    private static int ids = 900000;
    private HomeActivity home;

    private RecordFragment page(String phone) {
        login(phone);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordFragment) {
                return (RecordFragment) f;
            }
        }
        throw new AssertionError();
    }

    private static View row(RecordFragment f, String info) {
        RecyclerView rv = f.frefreshLayout.getRecyclerView();
        View[] row = new View[1];
        await(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView t = rv.getChildAt(i).findViewById(R.id.tv_content);
                row[0] = t != null && t.getText().toString().equals(info) ? rv.getChildAt(i) : row[0];
            }
            return row[0] != null;
        });
        return row[0];
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static Intent picked() throws Exception {
        ImageItem item = new ImageItem();
        item.path = File.createTempFile("pick", ".jpg").getPath();
        Files.write(new File(item.path).toPath(), new byte[]{1, 2, 3});
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        return new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
    }

    private static JsonObject add(int childId, String info, long time) {
        JsonObject g = new JsonParser().parse("{type:0,isOpen:0,images:[{id:1,imageAddress:'growth_1.jpg'}]}").getAsJsonObject();
        g.addProperty("id", ++ids);
        g.addProperty("childId", childId);
        g.addProperty("info", info);
        g.addProperty("createTime", time);
        synchronized (server.getState()) {
            server.getState().table("growths").add(g);
        }
        return g;
    }

    private static long at(int y, int m, int d, int h) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, 0);
        return c.getTimeInMillis();
    }

    private static JsonObject child(int id) {
        return server.getState().table("children").get(id - 1).getAsJsonObject();
    }

    @Test
    public void timelineShowsTheBabyAndChangesTheBackground() throws Exception {
        RecordFragment f = page(PARENT);
        assertEquals("王小明", f.babyNameTv.getText().toString());
        row(f, "第一天上幼儿园，没有哭");
        f.bgImage.performClick();
        tap("确定");
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, picked());
        await(() -> !child(1).get("growthBackground").getAsString().equals("bg_1.jpg")
                && child(1).get("growthBackground").getAsString().equals(new PreferencesUtil(home).getDefaultBaby().getGrowthBackground()));
    }

    @Test
    public void labelsTodayYesterdayAndYearAcrossMonthAndYearEnds() {
        List<JsonObject> made = new ArrayList<>();
        made.add(add(3, "y1", at(2099, 12, 31, 22)));
        made.add(add(3, "y2", at(2099, 12, 31, 9)));
        made.add(add(3, "d1", at(2099, 12, 1, 10)));
        made.add(add(3, "n30", at(2099, 11, 30, 10)));
        RecordPresenter.now = at(2100, 1, 1, 10);
        try {
            RecordFragment f = page(PENDING_PARENT);
            assertLabels(row(f, "y1"), "2099年", "昨天");
            assertLabels(row(f, "y2"), null, null);
            assertLabels(row(f, "d1"), null, "12月01日");
            assertLabels(row(f, "n30"), null, "11月30日");
            made.add(add(3, "t", at(2100, 1, 1, 8)));
            RxBus.getDefault().postWithCode(11, "");
            assertLabels(row(f, "t"), null, "今天");
            assertLabels(row(f, "y1"), "2099年", "昨天");
        } finally {
            RecordPresenter.now = 0;
            synchronized (server.getState()) {
                for (JsonObject g : made) {
                    server.getState().table("growths").remove(g);
                }
            }
        }
    }

    private static void assertLabels(View row, String year, String time) {
        assertEquals(year != null, row.findViewById(R.id.tv_year).isShown());
        assertEquals(time != null, row.findViewById(R.id.tv_time).isShown());
        if (year != null) {
            assertEquals(year, text(row, R.id.tv_year));
        }
        if (time != null) {
            assertEquals(time, text(row, R.id.tv_time));
        }
    }

    @Test
    public void publishChecksThenSendsAndTheTimelineReloads() throws Exception {
        RecordFragment f = page(PARENT);
        f.getView().findViewById(R.id.select_btn).performClick();
        SendRecordActivity send = Robolectric.buildActivity(SendRecordActivity.class, awaitStarted(home)).setup().get();
        click(send, R.id.send_btn);
        await(() -> find(send.getWindow().getDecorView(), "您还没写下任何内容") != null);
        String info = "记录" + System.nanoTime();
        type(send, R.id.content_edit, info);
        click(send, R.id.send_btn);
        awaitToast("还没有选择哪些人可见");
        click(send, R.id.record_public_rb);
        send.frefreshLayout.getRecyclerView().getChildAt(0).performClick();
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, ImagePicker.RESULT_CODE_ITEMS, picked());
        click(send, R.id.send_btn);
        row(f, info);
        assertTrue(send.isFinishing());
        JsonObject g = null;
        for (JsonElement e : server.getState().table("growths")) {
            g = info.equals(e.getAsJsonObject().get("info").getAsString()) ? e.getAsJsonObject() : g;
        }
        assertEquals(1, g.get("isOpen").getAsInt());
        assertEquals(1, g.getAsJsonArray("images").size());
    }

    @Test
    public void picturesAvatarMenuDeleteAndExport() {
        JsonObject gone = add(1, "删" + ids, System.currentTimeMillis() + 2000);
        JsonObject kept = add(1, "留" + ids, System.currentTimeMillis() + 1000);
        RecordFragment f = page(PARENT);
        row(f, str(kept, "info")).findViewById(R.id.ll_content).performClick();
        Intent look = awaitStarted(home);
        assertEquals(LookRecordActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(str(kept, "info"), look.getStringExtra("CONTENT_INFO"));
        assertEquals(1, ((List<?>) look.getSerializableExtra("IMAGE_INFO")).size());
        LookRecordActivity shown = Robolectric.buildActivity(LookRecordActivity.class, look).setup().get();
        assertEquals("1/1", text(shown.getWindow().getDecorView(), R.id.title_tv));
        f.fabBtn.performClick();
        assertEquals(ImagePreviewActivity.class.getName(), awaitStarted(home).getComponent().getClassName());
        row(f, str(kept, "info")).findViewById(R.id.menu_btn).performClick();
        tap("设为公开");
        awaitToast("操作成功");
        assertEquals(1, kept.get("isOpen").getAsInt());
        row(f, str(kept, "info")).findViewById(R.id.menu_btn).performClick();
        tap("分享");
        row(f, str(gone, "info")).findViewById(R.id.delete_btn).performClick();
        tap("确定");
        awaitToast("删除成功");
        assertFalse(server.getState().table("growths").contains(gone));
        f.out.performClick();
        row(f, str(kept, "info")).findViewById(R.id.iv_check).performClick();
        f.tj.performClick();
        awaitToast("操作成功，请联系老师获取档案相册");
        JsonArray exports = server.getState().table("growthExports");
        assertEquals(str(kept, "id"), str(exports.get(exports.size() - 1).getAsJsonObject(), "childGrowthIds"));
    }

    @Test
    public void exportAndBackgroundChecks() throws Exception {
        RecordFragment f = page(PARENT);
        f.out.performClick();
        await(f.tj::isShown);
        f.tj.performClick();
        awaitToast("请选择需要导出的成长档案");
        String info = str(add(3, "无班级" + ids, System.currentTimeMillis()), "info");
        f = page(PENDING_PARENT);
        f.out.performClick();
        row(f, info).findViewById(R.id.iv_check).performClick();
        f.tj.performClick();
        awaitToast("抱歉！您的孩子没有加入任何班级不能导出档案");
        f = page(newParent());
        assertTrue(f.emptyLayout.isShown());
        assertEquals(home.getString(R.string.error_baby_empty), f.infoTv.getText().toString());
        f.bgImage.performClick();
        awaitToast("请先添加孩子后再修改");
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }
}
