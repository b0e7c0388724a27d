/*
 * Hosts two MessageFragment tabs, type 0 under "收件箱" and type 1 under "发件箱", in a ViewPager linked
 * to a TabLayout. The send button opens MessageSendActivity for a result. A RESULT_OK from it
 * reloads the second tab's first page through MessageFragment.refresh.
 */
package com.example.feng.mybabyonline.ui.user;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;

/**
 * 我的邮箱
 * The received and the sent mails on two tabs; "写邮件" writes a new mail to the class's teachers.
 */
public class MessageControlActivity extends BaseActivity {

    /**
     * The request code that lets onActivityResult recognise the compose screen's reply.
     */
    private static final int REQUEST_SEND = 1;
    /**
     * The titles are indexed in the same order as fragments, so index 0 labels the type 0 box and
     * index 1 labels the type 1 box.
     */
    private static final String[] TITLES = {"收件箱", "发件箱"};

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * The fragments are kept in a field so onActivityResult can reach the sent-box instance
     * directly.
     */
    private MessageFragment[] fragments;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_message_control;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        titleTv.setText("我的邮箱");
        fragments = new MessageFragment[]{MessageFragment.newInstance(0), MessageFragment.newInstance(1)};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter returns the prebuilt instances instead of creating new ones, with
                // position equal to array index.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // setupWithViewPager builds one tab per page and takes each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @OnClick({R.id.back_btn, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.send_btn:
                startActivityForResult(new Intent(this, MessageSendActivity.class), REQUEST_SEND);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sent mail shows in the sent box.
        if (requestCode == REQUEST_SEND && resultCode == RESULT_OK) {
            // Index 1 is the type 1 fragment, so only the sent box is reloaded; the received box
            // is left as it is.
            fragments[1].refresh();
        }
    }
}
