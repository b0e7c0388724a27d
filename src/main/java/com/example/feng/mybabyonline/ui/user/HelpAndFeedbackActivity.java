/*
 * Shows the server's service-center page in a WebView, built from the configured server URL plus a
 * fixed path, under a help-and-feedback title. The send button opens FeedbackActivity, and back
 * closes the screen.
 */
package com.example.feng.mybabyonline.ui.user;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;

public class HelpAndFeedbackActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.ll_contact)
    LinearLayout llContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int setRootViewId() {
        return R.layout.activity_help_and_feedback;
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.help_and_feedback);

        // The page address is the configured server base followed by system/serviceCenter.html.
        webview.loadUrl(Constants.serverUrl() + "system/serviceCenter.html");
    }

    @Override
    protected void setupInjector() {

    }

    /**
     * Back finishes the activity and send opens the feedback form; a click on the contact row
     * reaches its own case.
     */
    @OnClick({R.id.back_btn, R.id.send_btn,R.id.ll_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.send_btn:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.ll_contact:

                break;
        }
    }

}
