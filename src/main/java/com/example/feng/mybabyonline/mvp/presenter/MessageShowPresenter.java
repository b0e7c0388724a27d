/*
 * Checks at startup that a logged-in user with an id is stored and then calls getData; otherwise
 * it shows the login-timeout toast and finishes the activity. The loaded user stays in a field for
 * the presenter's other methods.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.bean.MessageInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.MessageShowContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.MessageShowActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

public class MessageShowPresenter implements MessageShowContract.Presenter {
    private User user;
    private MessageShowActivity activity;
    private PreferencesUtil preferencesUtil;

    public MessageShowPresenter(MessageShowActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(activity);
    }

    @Override
    public void initData() {
        try {
            user = PreferencesUtil.getUser();
            // Both a null user and an empty user id count as logged out.
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                getData();
            } else {
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }
        } catch (Exception e) {
            // Exceptions while reading the stored user are only logged, and the screen stays open.
            LogUtil.e("MessageShowPresenter.java", "initData(行数：37)-->>[]" + e);
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void read(MessageInfo messageInfo, int position) {

    }

    @Override
    public void delete(MessageInfo messageInfo, int position) {

    }
}
