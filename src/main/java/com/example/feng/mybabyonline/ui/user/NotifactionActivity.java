package com.example.feng.mybabyonline.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.compact.RxLifecycleCompact;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.ChildParentsRelationMessage;
import com.example.feng.mybabyonline.bean.UserMessage;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.CircleTimeUtils;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.home.InviteParentMessageActivity;
import com.lzy.okgo.OkGo;
import com.xinlan.dragindicator.DragIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message overview with two rows, invitations and "my mail", each showing the latest item, its
 * time and a pending count.
 */
public class NotifactionActivity extends BaseActivity {


    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.scan_btn)
    TextView scanBtn;
    @BindView(R.id.tool_bar)
    RelativeLayout toolBar;
    @BindView(R.id.iv_head)
    CircleImageView ivHead;
    @BindView(R.id.iv_message_head)
    CircleImageView ivMessageHead;
    @BindView(R.id.tv_user_message)
    TextView tvUserMessage;
    @BindView(R.id.tv_user_messsage_number)
    DragIndicatorView tvUserMesssageNumber;
    @BindView(R.id.rl_message_content)
    RelativeLayout rlMessageContent;
    @BindView(R.id.tv_user_time)
    TextView tvUserTime;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;

    /**
     * These three are looked up in initHead, not bound. They stay null until initHead runs, which
     * must happen before the request callbacks touch them.
     */
    private TextView tvMessage;
    private TextView tvTime;
    private DragIndicatorView tvNumber;
    @BindView(R.id.tv_message_type)
    TextView tvMessageType;

    //提供的注入依赖的方法
    @Override
    protected void setupInjector() {


    }





    /**
     * Request codes tell onActivityResult which row was opened, so only that list is reloaded.
     */
    private static final int REQUEST_USER_MESSAGE = 200;
    private static final int REQUEST_INVITE_MESSAGE = 300;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_notifaction;
    }

    @Override
    protected void initData() {

    }
    /**
     * Setup happens after super.onCreate, which this class relies on to set the layout and bind
     * the views used below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("我的消息");
        initHead();
        //监听邀请与被邀请的消息
        RxBus.getDefault().toObservableWithCode(29, String.class)
                .compose(RxLifecycleCompact.bind(this).<String>withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        getInviteList();
                        getOthersMessage();
                    }
                });

        // Initial load of both rows.
        getInviteList();
        getOthersMessage();
    }

    //我的邮件
    private void getOthersMessage() {
        try {
            JSONObject js = new JSONObject();
            js.put("requestCode", "GET_USER_MESSAGED");
            js.put("userId", mUser.getId());
            // userType 0 is sent as a fixed value with this request.
            js.put("userType", 0);
            OkGo.post().upJson(js).execute(new MyCallback<List<UserMessage>>() {
                @Override
                public void onSuccess(List<UserMessage> messages, Call call, Response response) {
                    // A null or empty reply hides the badge and clears the flag.
                    if (messages != null && messages.size() > 0) {

                        List<UserMessage> badgeMessages = new ArrayList<>();
                        int size = messages.size();
                        for (int i = 0; i < size; i++) {
                            UserMessage bean = messages.get(i);
                            // Only messages with stat 0 are counted for the badge.
                            if (bean.getStat() == 0) {
                                badgeMessages.add(bean);
                            }
                        }
                        // The first element is the preview whatever its stat. The server's order
                        // decides which message shows.
                        UserMessage userMessage = messages.get(0);
                        if (badgeMessages.size() > 0) {
                            tvUserMesssageNumber.setVisibility(View.VISIBLE);
                            tvUserMesssageNumber.setText("" + badgeMessages.size());
                            // Both requests write this same flag, so the value left is from
                            // whichever response finishes last.
                            PreferencesUtil.setLoginStatus(true);
                        } else {
                            tvUserMesssageNumber.setVisibility(View.GONE);
                            PreferencesUtil.setLoginStatus(false);
                        }
                        tvUserMessage.setText(userMessage.getInfo());
                        tvMessageType.setText("入园申请结果");
                        tvUserTime.setText(CircleTimeUtils.timeLogic(userMessage.getCreateTime()));

                    } else {
                        tvUserMesssageNumber.setVisibility(View.GONE);
                        PreferencesUtil.setLoginStatus(false);
                    }
                }
            });
        } catch (JSONException e) {
            // If the JSON cannot be built, no request is sent and the row keeps its old content.
            e.printStackTrace();
        }
    }


    //邀请的消息
    private void getInviteList() {
        try {
            JSONObject js = new JSONObject();
            js.put("requestCode", "GET_RELATION_MESSAGE");
            js.put("parentsId", mUser.getId());
            OkGo.post().upJson(js).execute(new MyCallback<List<ChildParentsRelationMessage>>() {
                @Override
                public void onSuccess(List<ChildParentsRelationMessage> list, Call call, Response response) {
                    // The preview is the first element, set before counting, so it shows even when
                    // nothing is counted.
                    if (list != null && list.size() > 0) {
                        ChildParentsRelationMessage bean = list.get(0);
                        tvMessage.setText(bean.getInfo());
                        tvTime.setText(CircleTimeUtils.timeLogic(bean.getCreateTime()));

                        ArrayList<ChildParentsRelationMessage> badgeMessages = new ArrayList<>();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            ChildParentsRelationMessage message = list.get(i);
                            // Only relation messages with type 0 are counted for the badge.
                            if (message.getType() == 0) {
                                badgeMessages.add(message);
                            }
                        }
                        if (badgeMessages.size() > 0) {
                            tvNumber.setVisibility(View.VISIBLE);
                            tvNumber.setText("" + badgeMessages.size());
                            PreferencesUtil.setLoginStatus(true);
                        } else {
                            tvNumber.setVisibility(View.GONE);
                            PreferencesUtil.setLoginStatus(false);
                        }

                    } else {
                        tvNumber.setVisibility(View.GONE);
                        PreferencesUtil.setLoginStatus(false);
                    }
                }

            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initHead() {
        // The invitation row opens InviteParentMessageActivity for a result, so it can be reloaded
        // on return.
        findViewById(R.id.rl_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotifactionActivity.this, InviteParentMessageActivity.class);
                startActivityForResult(intent, REQUEST_INVITE_MESSAGE);
            }
        });

        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNumber = (DragIndicatorView) findViewById(R.id.tv_number);

        // The mail row opens UserMessageActivity for a result, which triggers a mail reload on
        // return.
        rlMessageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NotifactionActivity.this, UserMessageActivity.class);
                startActivityForResult(intent, REQUEST_USER_MESSAGE);
            }
        });
    }

    @OnClick(R.id.back_btn)
    public void onViewClicked() {
        finishActivity();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lists reload only when the opened screen returns RESULT_OK. Cancel or back leaves both
        // rows unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_INVITE_MESSAGE) {
                getInviteList();
            } else if (requestCode == REQUEST_USER_MESSAGE) {
                //我的邮件
                getOthersMessage();
            }
        }
    }
}
