/*
 * Shows the album list by putting an AlbumFragment into fl_content under the title bar; the back
 * button closes the screen.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.ui.album.AlbumFragment;

/**
 * 宝宝相册
 * Holds the album list of the default baby.
 */
public class AlbumActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_album;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        titleTv.setText("宝宝相册");
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // adding one only when none is there keeps a single copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, new AlbumFragment())
                    .commit();
        }
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
