/*
 * Tests the video square page, index 2 of the home screen. Its type tabs come from the videoTypes
 * table and each type has its own fragment list; tapping a video opens the player. A row added on
 * the server appears after an RxBus event, and an upload adds a playable video under the chosen
 * type. The second test covers upload refusals for a parent with no child or a child not in a
 * class, and the empty state shown with no types, with its retry. Server tables are edited under
 * the state's lock and restored in finally.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class VideoGroundTest extends ServerTestBase {

    /**
     * Returns the row in f's list whose tv_title equals name; the tall screen qualifier keeps the
     * rows laid out so it can be found.
     */
    private static View video(VideoGroundFragment f, String name) {
        return row(f.frefreshLayout.getRecyclerView(), R.id.tv_title, name);
    }

    @Test
    public void typesVideosPlayReloadAndUpload() throws Exception {
        VideoGroundPageFragment page = homePage(PARENT, 2, VideoGroundPageFragment.class);
        await(() -> page.tabTitle.getTabCount() == server.getState().table("videoTypes").size());
        assertEquals("才艺展示", page.tabTitle.getTabAt(0).getText().toString());
        VideoGroundFragment first = (VideoGroundFragment) page.fragmentList.get(0);
        video(first, "小明的钢琴表演").performClick();
        VideoGroundPlayActivity player = Robolectric.buildActivity(VideoGroundPlayActivity.class, awaitStarted(page.getActivity())).setup().get();
        assertEquals("小明的钢琴表演", text(player.getWindow().getDecorView(), R.id.title_tv));
        String name = "新视频" + System.nanoTime();
        synchronized (server.getState()) {
            // The id is 900000 plus the type id, which keeps it apart from small fixture ids; the
            // name stays unquoted, which lenient Gson parsing accepts because it has no spaces,
            // commas or braces.
            server.getState().table("squareVideos").add(new JsonParser().parse("{id:" + (900000 + first.typeId)
                    + ",typeId:" + first.typeId + ",name:" + name + ",createTime:" + System.currentTimeMillis() + "}"));
        }
        // Posts code 12 on the bus, after which the next line expects the new video in the first
        // type's list.
        RxBus.getDefault().postWithCode(12, "");
        // Only the lookup matters here; the returned row is not used.
        video(first, name);
        page.getView().findViewById(R.id.btn_upload).performClick();
        VideoUploadActivity upload = start(VideoUploadActivity.class, awaitStarted(page.getActivity()));
        click(upload, R.id.send_btn);
        awaitSnackbar(upload, "您还没有选择视频");
        click(upload, R.id.video_tv);
        // The picked video is a content URI backed by these bytes in the shadow content resolver;
        // the last assertion downloads the uploaded video and compares it with them.
        byte[] bytes = "CONTENT-URI-VIDEO".getBytes();
        Uri picked = Uri.parse("content://media/external/video/media/77");
        shadowOf(upload.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(bytes));
        // Answers the picker that the video_tv tap launched, with that URI as the data.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The type spinner offers one entry per type fragment; it is awaited before index 1 is
        // selected.
        await(() -> upload.typeSpinner.getCount() == page.fragmentList.size());
        upload.typeSpinner.setSelection(1);
        type(upload, R.id.name_edit, name + "上传");
        click(upload, R.id.send_btn);
        // Finding the uploaded name in the second type's fragment shows it landed under the
        // selected type.
        video((VideoGroundFragment) page.fragmentList.get(1), name + "上传").performClick();
        assertTrue(upload.isFinishing());
        player = start(VideoGroundPlayActivity.class, awaitStarted(page.getActivity()));
        // A plain OkHttp client fetches the URL the player was given, so the bytes come from the
        // server and not from the app.
        Request request = new Request.Builder().url(shadowOf(player.videoView).getVideoURIString()).build();
        assertArrayEquals(bytes, new OkHttpClient().newCall(request).execute().body().bytes());
    }

    @Test
    public void uploadNeedsABabyInAClassAndEmptyTypesRetry() throws Exception {
        homePage(newParent(), 2, VideoGroundPageFragment.class).getView().findViewById(R.id.btn_upload).performClick();
        awaitToast("您还没有添加孩子");
        homePage(PENDING_PARENT, 2, VideoGroundPageFragment.class).getView().findViewById(R.id.btn_upload).performClick();
        awaitToast("您的孩子还没有加入班级");
        // kept is a deep copy, so its entries survive the removal; page is a one-slot array
        // because the lambdas below need an effectively final variable.
        JsonArray types = server.getState().table("videoTypes"), kept = types.deepCopy();
        VideoGroundPageFragment[] page = new VideoGroundPageFragment[1];
        try {
            synchronized (server.getState()) {
                // Empties the same JsonArray in place, so the table the server state holds is the
                // one that is emptied.
                while (types.size() > 0) {
                    types.remove(0);
                }
            }
            page[0] = homePage(PARENT, 2, VideoGroundPageFragment.class);
            await(page[0].emptyLayout::isShown);
        } finally {
            synchronized (server.getState()) {
                types.addAll(kept);
            }
        }
        // The types are back by now, so the retry tap loads every kept type and hides the empty
        // layout.
        page[0].getBtn.performClick();
        await(() -> page[0].tabTitle.getTabCount() == kept.size() && !page[0].emptyLayout.isShown());
    }
}
