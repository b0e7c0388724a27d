/*
 * Plays a class video channel and lists the class's channels so the user can switch between them.
 * initData reads the "video", "classId" and "url" extras, starts playback on the given URL, and
 * then requests the channel list. In that list, the entry whose channel id matches the playing one
 * is marked selected. Picking an entry requests a play address for that channel; a non-empty
 * answer restarts the VideoView on it and makes that channel current. Playback is stopped in
 * onDestroy.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.support.adapter.VideoPlayListAdapter;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Plays a class live channel: the "url" extra of the channel in the "video" extra, and lists the
 * channels of the class ("classId" extra). Picking another channel asks for its address and
 * plays it.
 */
public class VideoPlayActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.rv)
    RecyclerView rv;

    VideoPlayListAdapter adapter;
    /**
     * The channel now playing; play replaces it, and getChannels reads it to mark the selected
     * entry.
     */
    private VideoInfo videoInfo;
    private String classId;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void setupInjector() {
        adapter = new VideoPlayListAdapter(this);
    }

    @Override
    protected void initData() {
        // Any exception during setup is only logged, so a bad extra leaves the screen partly set
        // up instead of crashing.
        try {
            videoInfo = (VideoInfo) getIntent().getSerializableExtra("video");
            classId = (String) getIntent().getSerializableExtra("classId");
            rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            rv.setAdapter(adapter);
            // The adapter has already checked that the channel is online, on and open.
            adapter.setOnItemClick(new VideoPlayListAdapter.OnItemClick() {
                @Override
                public void onItemClick(VideoInfo data, int position) {
                    getPlayUrl(data);
                }
            });
            videoView.setMediaController(new MediaController(this));
            // The first channel plays from the address the caller already fetched; no PLAY_VIDEO
            // request is made for it.
            play(videoInfo, (String) getIntent().getSerializableExtra("url"));
            // The list is requested after play, so videoInfo already holds the channel to mark.
            getChannels();
        } catch (Exception e) {
            LogUtil.e("VideoPlayActivity.java", "initData-->>[]" + e);
        }
    }

    private void play(VideoInfo video, String url) {
        // Set even when video is null; in that case the title keeps its old text.
        videoInfo = video;
        if (video != null) {
            titleTv.setText(video.getChannelName());
        }
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * The channels of the class, the one playing marked.
     */
    private void getChannels() {
        if (!NetUtil.isConnected(this)) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_VIDEO_BY_GRADEID");
            jsonObject.put("gradeId", classId);
        } catch (Exception e) {
            LogUtil.e("VideoPlayActivity.java", "getChannels-->>[]" + e);
        }
        OkGo.<List<VideoInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<VideoInfo>>(this) {
            @Override
            public void onSuccess(List<VideoInfo> videoInfos, Call call, Response response) {
                // Without a current channel nothing is marked, but the list is still shown. Ids
                // are compared as text; for example, with channel "7" playing, only entries whose
                // id reads "7" are selected.
                if (videoInfos != null && videoInfo != null) {
                    for (VideoInfo info : videoInfos) {
                        info.setSelected(MyCommonUtil.getTextString(info.getChannelId()).equals(videoInfo.getChannelId()));
                    }
                }
                adapter.setNewData(videoInfos);
            }
        });
    }

    private void getPlayUrl(final VideoInfo data) {
        if (!NetUtil.isConnected(this)) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Each field of the play request is taken from the picked entry, except for the fixed
            // playType and type values.
            jsonObject.put("requestCode", "PLAY_VIDEO");
            jsonObject.put("channelId", data.getChannelId());
            jsonObject.put("playType", 1);
            jsonObject.put("serviceCode", data.getServiceCode());
            jsonObject.put("type", 1);
        } catch (Exception e) {
            LogUtil.e("VideoPlayActivity.java", "getPlayUrl-->>[data]" + e);
        }
        // The progress dialog is closed on both outcomes: in onSuccess or in the onMyError
        // override.
        showProgress("获取信息中");
        OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>(this) {
            @Override
            public void onSuccess(String url, Call call, Response response) {
                // An empty address is sent through onMyError with code -1, so it closes the
                // progress and is handled like a failed request.
                if (MyCommonUtil.isEmpty(url)) {
                    onMyError(-1, "未知异常");
                    return;
                }
                stopProgress();
                // play both switches the stream and makes data the current channel, so the title
                // follows the pick.
                play(data, url);
            }

            @Override
            public void onMyError(int code, String errorMsg) {
                stopProgress();
                super.onMyError(code, errorMsg);
            }
        });
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Stops the stream before the base class tears the activity down.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
