package com.example.feng.mybabyonline.ui.user;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.feng.mybabyonline.mvp.component.DaggerMessageShowComponent;
import com.example.feng.mybabyonline.mvp.contract.MessageShowContract;
import com.example.feng.mybabyonline.mvp.module.MessageShowModule;
import com.example.feng.mybabyonline.mvp.presenter.MessageShowPresenter;
import com.example.feng.mybabyonline.support.adapter.MessageShowAdapter;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.List;

import javax.inject.Inject;

/**
 * 消息详情
 */
public class MessageShowActivity extends BaseActivity implements MessageShowContract.View {


    /**
     * Views are bound by ButterKnife, and presenter, adapter and fRefreshManager are filled by the
     * Dagger component built in setupInjector.
     */
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.reply_tv)
    TextView replyTv;
    @BindView(R.id.send_btn)
    TextView sendBtn;

    @Inject
    MessageShowPresenter presenter;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    @BindView(R.id.person_list)
    RecyclerView personList;
    @BindView(R.id.bottom_bar)
    LinearLayout bottomBar;
    @Inject
    MessageShowAdapter adapter;
    @Inject
    FRefreshManager fRefreshManager;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;

    MessageInfo messageInfo;
    boolean isReplyEnable = false;
    @Override
    protected int setRootViewId() {
        return R.layout.activity_message_show;
    }

    @Override
    public void initData() {
        try {
            // Both extras are optional. A missing "messageInfo" gives null, and a missing
            // "isReplyEnable" leaves reply disabled.
            messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
            isReplyEnable = getIntent().getBooleanExtra("isReplyEnable",false);
            // The passed message is shown at once, before the presenter's data arrives through
            // getDataSuccess.
            if (messageInfo!=null){
                titleTv.setText(MyCommonUtil.getTextString(messageInfo.getSendUserName()));
                adapter.addData(messageInfo);
            }else {
                titleTv.setText("我的邮件");
            }
            // The bottom reply bar is shown only when the caller asked for it.
            bottomBar.setVisibility(isReplyEnable?View.VISIBLE:View.GONE);
            presenter.initData();
        }catch (Exception e){
            LogUtil.e("MessageShowActivity.java", "initData(行数：98)-->>[]" + e);
        }
    }

    //提供的注入依赖的方法
    @Override
    protected void setupInjector() {
        // The module takes frefreshLayout, so this relies on the views already being bound when
        // injection runs.
        DaggerMessageShowComponent.builder()
                .messageShowModule(new MessageShowModule(this,frefreshLayout))
                .build()
                .inject(this);
    }

    @Override
    public void getDataSuccess(List<MessageInfo> messageList) {
        adapter.setNewData(messageList);
    }

    @Override
    public void readSuccess(MessageInfo messageInfo, int position) {

    }

    @Override
    public void deleteSuccess(MessageInfo messageInfo, int position) {

    }


    @OnClick({R.id.back_btn, R.id.send_btn, R.id.reply_tv})
    public void onViewClicked(View view) {
        // The keyboard is hidden before every click action, including back.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            // Send and reply do the same thing: open MessageSendActivity, passing the current
            // message when there is one, otherwise an empty bundle.
            case R.id.send_btn:
            case R.id.reply_tv:
                // 回复
                Bundle bundle = new Bundle();
                if (messageInfo!=null){
                    bundle.putSerializable("messageInfo",messageInfo);
                }
                openActivity(MessageSendActivity.class,bundle);
                break;
        }
    }
}
