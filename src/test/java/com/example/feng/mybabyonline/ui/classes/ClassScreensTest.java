/*
 * Opens each kindergarten tile's screen directly and checks what it shows against the test
 * server's data, with one test per tile, from class news to school news. tile builds ProxyActivity
 * with the index and title extras that a home tile passes. row scrolls a RecyclerView to a
 * position and idles the main looper so the holder exists. answer fills in and sends the text
 * dialog used for comments. Each test logs in first, mostly as PARENT, and waits on the list
 * adapters before reading rows.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.KindergartenFragment;
import com.example.feng.mybabyonline.ui.home.ProxyActivity;
import com.example.feng.mybabyonline.ui.videoground.OrderTypeAvtivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassScreensTest extends ServerTestBase {

    /** The screen of a kindergarten tile, opened as the tile opens it. */
    private static ProxyActivity tile(int index) {
        // The title is taken from KindergartenFragment.titles at the same index, so index must lie
        // within that array.
        return Robolectric.buildActivity(ProxyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ProxyActivity.class).putExtra("index", index).putExtra("title", KindergartenFragment.titles[index]))
                .setup().get();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only for a bound position; scrolling and then idling the main looper
        // binds it, otherwise findViewHolderForAdapterPosition returns null and reading itemView
        // throws.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewGroup comments(RecyclerView list) {
        // Comments are always read from the top post, which is the one the class news test
        // creates.
        return row(list, 0).findViewById(R.id.ll_comments);
    }

    private static void answer(String words) {
        // The text field is expected as the first child of the dialog's custom panel.
        ViewGroup custom = ShadowDialog.getLatestDialog().findViewById(android.support.v7.appcompat.R.id.custom);
        ((EditText) custom.getChildAt(0)).setText(words);
        inDialog("发送").performClick();
    }

    @Test
    public void classNews() throws Exception {
        login(PARENT);
        ProxyActivity news = tile(0);
        RecyclerView list = list(root(news));
        click(news, R.id.camera_btn);
        SendClassNewsActivity send = Robolectric.buildActivity(SendClassNewsActivity.class, awaitStarted(news)).setup().get();
        String words = "折纸 " + System.nanoTime();
        type(send, R.id.content_edit, words);
        // The first cell of the send screen's list opens the image picker, and the intent it
        // starts is answered below.
        list(root(send)).getChildAt(0).performClick();
        ImageItem picture = new ImageItem();
        picture.path = File.createTempFile("news", ".jpg").getPath();
        // One byte is written so that the picked file is not empty.
        new FileOutputStream(picture.path).write(1);
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(picture);
        shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivity(), ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        click(send, R.id.send_btn);
        awaitToast("发布成功");
        // The new post must appear at the top of the list.
        await(() -> list.getChildCount() > 0 && words.equals(text(row(list, 0), R.id.tv_content)));
        assertEquals(1, ((ViewGroup) row(list, 0).findViewById(R.id.ll_images)).getChildCount());
        Drawable.ConstantState noAvatar = news.getResources().getDrawable(R.mipmap.ic_baby_head).getConstantState();
        // Compares drawable constant states, so the wait ends once the avatar is no longer the
        // default baby head image.
        await(() -> ((ImageView) row(list, 0).findViewById(R.id.iv_head)).getDrawable().getConstantState() != noAvatar);

        row(list, 0).findViewById(R.id.tv_point).performClick();
        // Liking updates the label with a count; one like turns it into 已赞 1.
        await(() -> "已赞 1".equals(text(row(list, 0), R.id.tv_point)));
        row(list, 0).findViewById(R.id.tv_comment).performClick();
        // An empty answer is refused with a toast, and the later count of 1 shows that it added no
        // comment.
        answer("");
        awaitToast("评论内容不能为空");
        row(list, 0).findViewById(R.id.tv_comment).performClick();
        answer("真棒");
        await(() -> comments(list).getChildCount() == 1);
        // Tapping an existing comment answers it, and the reply's line is expected to contain 回复
        // between spaces.
        comments(list).getChildAt(0).performClick();
        answer("谢谢");
        await(() -> comments(list).getChildCount() == 2);
        assertTrue(((TextView) comments(list).getChildAt(1)).getText().toString().contains(" 回复 "));
        row(list, 0).findViewById(R.id.delete_btn).performClick();
        inDialog("确定").performClick();
        awaitToast("删除成功");
        // After deletion, the top row must show text other than the deleted post's.
        assertNotEquals(words, text(row(list, 0), R.id.tv_content));
    }

    @Test
    public void liveVideoForMembersOnly() {
        login(PARENT);
        ProxyActivity live = tile(1);
        RecyclerView list = live.findViewById(R.id.rv);
        // The live screen lists four channels for this parent.
        await(() -> list.getChildCount() == 4);
        list.getChildAt(0).performClick();
        Intent play = awaitStarted(live);
        // Defaults of 9 make a missing extra fail instead of matching 0 or -1.
        assertEquals(0, play.getIntExtra("position", 9));
        assertEquals(-1, play.getIntExtra("controlTime", 9));
        assertTrue(play.getStringExtra("url").endsWith("live/1000001.m3u8"));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup().get();
        assertEquals("大一班教室", text(root(player), R.id.title_tv));
        RecyclerView channels = player.findViewById(R.id.rv);
        await(() -> channels.getAdapter().getItemCount() == 4);

        // Rows 2 and 3 are channels that cannot be played, and each is refused with its own toast.
        list.getChildAt(2).performClick();
        awaitToast("设备不在线");
        list.getChildAt(3).performClick();
        awaitToast("设备未开启");

        // A parent whose trial has ended sees the hint and the renew button instead of the list.
        login(PENDING_PARENT);
        live = tile(1);
        assertEquals(View.GONE, live.findViewById(R.id.rv).getVisibility());
        assertEquals("爱看宝宝班级直播功能试用已经到期", text(root(live), R.id.tv_hint_overdue));
        click(live, R.id.btn_renewals);
        assertEquals(OrderTypeAvtivity.class.getName(), awaitStarted(live).getComponent().getClassName());
    }

    @Test
    public void classMembersAndTheirRecords() {
        login(PARENT);
        ProxyActivity members = tile(2);
        RecyclerView list = list(root(members));
        // More than five rows are needed because row 5 is opened below.
        await(() -> list.getAdapter().getItemCount() > 5);
        assertEquals("刘老师", text(row(list, 1), R.id.tv_name));
        assertEquals("小朋友", text(row(list, 3), R.id.tv_header));
        row(list, 5).performClick();
        MemberRecordActivity records = Robolectric.buildActivity(MemberRecordActivity.class, awaitStarted(members)).setup().get();
        assertEquals("李子涵", text(root(records), R.id.baby_name_tv));
        RecyclerView growth = list(root(records));
        await(() -> growth.getAdapter().getItemCount() == 1 && "学会了跳绳".equals(text(row(growth, 0), R.id.tv_content)));
    }

    @Test
    public void noticesAndSchoolAlbums() {
        login(PARENT);
        RecyclerView notices = list(root(tile(6)));
        await(() -> notices.getAdapter().getItemCount() == 3);
        assertEquals("端午节放假通知", text(row(notices, 0), R.id.tv_title));

        ProxyActivity albums = tile(7);
        RecyclerView list = list(root(albums));
        await(() -> list.getAdapter().getItemCount() == 3);
        // The first album's count label reflects its three pictures, which the album screen then
        // lists.
        assertEquals("共3张", text(row(list, 0), R.id.tv_count));
        row(list, 0).performClick();
        ShowSchoolAlbumActivity album = Robolectric.buildActivity(ShowSchoolAlbumActivity.class, awaitStarted(albums)).setup().get();
        assertEquals("六一儿童节", text(root(album), R.id.title_tv));
        assertEquals(3, ((RecyclerView) album.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void recipes() {
        login(PARENT);
        ProxyActivity recipes = tile(4);
        TabLayout meals = recipes.findViewById(R.id.tab_meal);
        await(() -> meals.getTabCount() == 3);
        RecyclerView dishes = recipes.findViewById(R.id.rv);
        assertEquals("小米粥 * 1", text(row(dishes, 0), R.id.name_tv));
        meals.getTabAt(1).select();
        // Checked right after select with no wait, so the second meal's dishes must already be on
        // hand.
        assertEquals(3, dishes.getAdapter().getItemCount());
    }

    @Test
    public void healthRecord() {
        login(PARENT);
        RecyclerView checks = tile(3).findViewById(R.id.rv);
        await(() -> checks.getAdapter().getItemCount() == 2);
        assertEquals("发育良好", text(row(checks, 0), R.id.tv_info));
        // The second check lists its measurements in tv_content, the height among them.
        assertTrue(text(row(checks, 1), R.id.tv_content).contains("身高 104 cm"));
    }

    @Test
    public void courseTable() {
        login(PARENT);
        RecyclerView lessons = tile(5).findViewById(R.id.rv);
        await(() -> lessons.getAdapter().getItemCount() == 10);
        // There are ten lessons; the last one, at position 9, is the second period on Friday.
        assertEquals("周五 第2节", text(row(lessons, 9), R.id.tv_lesson));
        assertEquals("户外活动", text(row(lessons, 9), R.id.tv_name));
    }

    @Test
    public void schoolNews() {
        login(PARENT);
        RecyclerView news = tile(8).findViewById(R.id.rv);
        await(() -> news.getAdapter().getItemCount() == 2);
        assertEquals("阳光幼儿园秋季招生开始了", text(row(news, 0), R.id.tv_title));
    }

    @Test
    public void aClassMembersRecordHasNoOwnerMenu() {
        login(PARENT);
        ProxyActivity members = tile(2);
        RecyclerView list = list(root(members));
        await(() -> list.getAdapter().getItemCount() > 5);
        row(list, 5).performClick();
        RecyclerView growth = list(root(Robolectric.buildActivity(MemberRecordActivity.class, awaitStarted(members)).setup().get()));
        await(() -> growth.getAdapter().getItemCount() == 1);
        // Records the latest dialog before the tap; if the menu button opened a dialog, the latest
        // one would change.
        Object shown = ShadowDialog.getLatestDialog();
        row(growth, 0).findViewById(R.id.menu_btn).performClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void noticesAskNothingWithoutAStoredUser() {
        login(PARENT);
        // Replaces the stored user with an empty one after login, so the presenter has no user to
        // ask with.
        PreferencesUtil.saveUser(new User());
        ProxyActivity notices = tile(6);
        ((ClassNoticeFragment) notices.getSupportFragmentManager().findFragmentById(R.id.content)).presenter.getData(true);
        // The expired-login snackbar is expected after the direct getData(true) call.
        awaitSnackbar(notices, "登录已过期，请重新登录");
        // Checking again once no calls are running shows that no late reply replaced the message.
        await(() -> OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        awaitSnackbar(notices, "登录已过期，请重新登录");
    }
}
