/*
 * Streams one video from the server. It reads the VideoInfo extra, titles the screen with its
 * name, adds playback controls and an error toast, and starts playing. Playback is stopped when
 * the screen is destroyed.
 */
package com.example.feng.mybabyonline.ui.videoground;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.VideoInfo;

/**
 * Plays one video of the video square. Extras: "video" (VideoInfo) and "position" (its place in
 * the list).
 */
public class VideoGroundPlayActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.video_view)
    VideoView videoView;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_video_ground_play;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        VideoInfo video = (VideoInfo) getIntent().getSerializableExtra("video");
        // Without the extra nothing is set up, so the screen shows the layout's title and an idle
        // view.
        if (video == null) {
            return;
        }
        titleTv.setText(video.getName());
        videoView.setMediaController(new MediaController(this));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                showShortToast("视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // The video files are served from the video folder of the server.
        videoView.setVideoURI(Uri.parse(Constants.serverUrl() + "video/" + video.getVideoAddress()));
        // This may run before the stream is prepared; VideoView starts playing once it is.
        videoView.start();
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Stops the stream and releases the player before the activity goes away.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
