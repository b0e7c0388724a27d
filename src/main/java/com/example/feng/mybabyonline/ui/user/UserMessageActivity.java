/*
 * Shows the received-mail screen by titling it and placing a MessageFragment, built with argument
 * 0, in the fl_content container; the back button closes the screen.
 */
package com.example.feng.mybabyonline.ui.user;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;

/**
 * 我的邮件
 * The received mails. Opened for a result: RESULT_OK once a mail was read or deleted here.
 */
public class UserMessageActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_user_message;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        titleTv.setText("我的邮件");
        // After the activity is recreated, the fragment manager restores the earlier fragment
        // itself; this check keeps a second copy from replacing it.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_content, MessageFragment.newInstance(0))
                    .commit();
        }
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }
}
