/*
 * Composes a mail to one or more teachers. The receivers list is shown in tvReceiver, replaced by
 * AddressBookActivity's result, and checked before sending. With a "messageInfo" extra, the screen
 * becomes a reply: the sender becomes the only receiver and the title is prefilled. Sending goes
 * through MessageSendPresenter.reply. On replySuccess the screen sets RESULT_OK and finishes,
 * which MessageControlActivity reacts to.
 */
package com.example.feng.mybabyonline.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.feng.mybabyonline.bean.TeacherInfo;
import com.example.feng.mybabyonline.mvp.contract.MessageSendContract;
import com.example.feng.mybabyonline.mvp.presenter.MessageSendPresenter;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.ArrayList;

/**
 * 写邮件
 * A mail to teachers of the class: receivers, title and content. With extra "messageInfo" it
 * answers that mail, to its sender. Sets RESULT_OK when the mail was sent.
 */
public class MessageSendActivity extends BaseActivity implements MessageSendContract.View {

    /**
     * The request code that onActivityResult uses to spot the teacher picker's reply.
     */
    private static final int REQUEST_RECEIVER = 1;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.tv_receiver)
    TextView tvReceiver;
    @BindView(R.id.edt_title)
    EditText edtTitle;
    @BindView(R.id.edt_content)
    EditText edtContent;

    MessageSendPresenter presenter;
    /**
     * Kept as an ArrayList so it can go through an intent as a Serializable. It is replaced, not
     * edited, by the picker result.
     */
    private ArrayList<TeacherInfo> receivers = new ArrayList<>();

    @Override
    protected int setRootViewId() {
        return R.layout.activity_message_send;
    }

    @Override
    protected void setupInjector() {
        presenter = new MessageSendPresenter(this);
    }

    @Override
    protected void initData() {
        titleTv.setText("写邮件");
        MessageInfo messageInfo = (MessageInfo) getIntent().getSerializableExtra("messageInfo");
        if (messageInfo != null) {
            titleTv.setText("回复邮件");
            try {
                TeacherInfo sender = new TeacherInfo();
                // sendUserId is a String parsed to an int. A non-numeric id throws, the catch only
                // logs it, and no receiver is added, so the user must pick one. The title below is
                // still filled.
                sender.setId(Integer.parseInt(messageInfo.getSendUserId()));
                sender.setTeacherName(messageInfo.getSendUserName());
                receivers.add(sender);
            } catch (Exception e) {
                LogUtil.e("MessageSendActivity.java", "initData-->>[]" + e);
            }
            // A mail named "Notice" gives the title "回复：Notice".
            edtTitle.setText("回复：" + MyCommonUtil.getTextString(messageInfo.getName()));
        }
        // The receivers are shown before presenter.initData, so a reply shows its sender at once.
        showReceivers();
        presenter.initData();
    }

    private void showReceivers() {
        // Names are joined with "、": teachers A and B show as "A、B". An empty list shows the
        // "点击选择老师" prompt.
        StringBuilder names = new StringBuilder();
        for (TeacherInfo teacher : receivers) {
            if (names.length() > 0) {
                names.append("、");
            }
            names.append(MyCommonUtil.getTextString(teacher.getTeacherName()));
        }
        tvReceiver.setText(names.length() > 0 ? names.toString() : "点击选择老师");
    }

    @OnClick({R.id.back_btn, R.id.send_btn, R.id.tv_receiver})
    public void onViewClicked(View view) {
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.tv_receiver:
                Intent intent = new Intent(this, AddressBookActivity.class);
                // The current receivers go out under AddressBookActivity.TEACHERS, the same key
                // the result is read back from.
                intent.putExtra(AddressBookActivity.TEACHERS, receivers);
                startActivityForResult(intent, REQUEST_RECEIVER);
                break;
            case R.id.send_btn:
                // The checks run in order: receivers, then title, then content. The first one that
                // fails shows its toast, and nothing is sent.
                if (receivers.isEmpty()) {
                    showShortToast("请选择收件人");
                } else if (MyCommonUtil.isEmpty(edtTitle)) {
                    showShortToast("请填写邮件标题");
                } else if (MyCommonUtil.isEmpty(edtContent)) {
                    showShortToast("请填写邮件内容");
                } else {
                    presenter.reply(MyCommonUtil.getTextString(edtTitle), MyCommonUtil.getTextString(edtContent), receivers);
                }
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RECEIVER && resultCode == RESULT_OK && data != null) {
            // A non-null result replaces the list completely, even when it is empty. A missing
            // extra keeps the previous receivers.
            ArrayList<TeacherInfo> selected = (ArrayList<TeacherInfo>) data.getSerializableExtra(AddressBookActivity.TEACHERS);
            if (selected != null) {
                receivers = selected;
                showReceivers();
            }
        }
    }

    @Override
    public void replySuccess() {
        stopProgress();
        showShortToast("发送成功");
        // The result is set before finishing so MessageControlActivity receives RESULT_OK and
        // reloads its sent box.
        setResult(RESULT_OK);
        finishActivity();
    }
}
