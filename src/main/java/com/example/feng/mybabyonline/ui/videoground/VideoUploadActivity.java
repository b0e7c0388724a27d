package com.example.feng.mybabyonline.ui.videoground;

import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;

/**
 * Video upload screen of the video square, opened from its upload button once the default baby
 * is in a class.
 */
public class VideoUploadActivity extends BaseActivity {

    @Override
    protected int setRootViewId() {
        return R.layout.activity_video_upload;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
