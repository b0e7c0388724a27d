package com.example.feng.mybabyonline.ui.videoground;

import android.view.View;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.ServerTestBase;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;

@Config(qualifiers = "h2000dp")
public class VideoGroundTest extends ServerTestBase {

    private static View video(VideoGroundFragment f, String name) {
        return row(f.frefreshLayout.getRecyclerView(), R.id.tv_title, name);
    }

    @Test
    public void typesVideosPlayReloadAndUpload() {
        VideoGroundPageFragment page = homePage(PARENT, 2, VideoGroundPageFragment.class);
        await(() -> page.tabTitle.getTabCount() == server.getState().table("videoTypes").size());
        assertEquals("才艺展示", page.tabTitle.getTabAt(0).getText().toString());
        VideoGroundFragment first = (VideoGroundFragment) page.fragmentList.get(0);
        video(first, "小明的钢琴表演").performClick();
        VideoGroundPlayActivity player = Robolectric.buildActivity(VideoGroundPlayActivity.class, awaitStarted(page.getActivity())).setup().get();
        assertEquals("小明的钢琴表演", text(player.getWindow().getDecorView(), R.id.title_tv));
        String name = "新视频" + System.nanoTime();
        synchronized (server.getState()) {
            server.getState().table("squareVideos").add(new JsonParser().parse("{id:" + (900000 + first.typeId)
                    + ",typeId:" + first.typeId + ",name:" + name + ",createTime:" + System.currentTimeMillis() + "}"));
        }
        RxBus.getDefault().postWithCode(12, "");
        video(first, name);
        page.getView().findViewById(R.id.btn_upload).performClick();
        assertEquals(VideoUploadActivity.class.getName(), awaitStarted(page.getActivity()).getComponent().getClassName());
    }

    @Test
    public void uploadNeedsABabyInAClassAndEmptyTypesRetry() throws Exception {
        homePage(newParent(), 2, VideoGroundPageFragment.class).getView().findViewById(R.id.btn_upload).performClick();
        awaitToast("您还没有添加孩子");
        homePage(PENDING_PARENT, 2, VideoGroundPageFragment.class).getView().findViewById(R.id.btn_upload).performClick();
        awaitToast("您的孩子还没有加入班级");
        JsonArray types = server.getState().table("videoTypes"), kept = types.deepCopy();
        VideoGroundPageFragment[] page = new VideoGroundPageFragment[1];
        try {
            synchronized (server.getState()) {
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
        page[0].getBtn.performClick();
        await(() -> page[0].tabTitle.getTabCount() == kept.size() && !page[0].emptyLayout.isShown());
    }
}
