/*
 * Sends a new mailbox message from the stored user to a chosen list of teachers. initData must
 * find a logged-in user or it closes the screen. reply turns each teacher into "id;name", gathers
 * them into one list tied to the activity's lifecycle, joins them with commas and posts the
 * message with the sender's id and name.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.TeacherInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.MessageSendContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.MessageSendActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.okgo.OkGo;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class MessageSendPresenter implements MessageSendContract.Presenter {
    private User user;
    private MessageSendActivity activity;
    private PreferencesUtil preferencesUtil;

    public MessageSendPresenter(MessageSendActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(activity);
    }

    @Override
    public void initData() {
          try {
            user = PreferencesUtil.getUser();
            // A missing user or user id shows the login-timeout toast and finishes the activity,
            // since reply reads the sender from this user.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }
        } catch (Exception e) {
            LogUtil.e("MessagePresenter.java", "initData(行数：37)-->>[]" + e);
        }
    }

    @Override
    public void reply(final String title, final String content, final List<TeacherInfo> selectUserList) {
        activity.showProgress("发送中");
        // Each teacher becomes "id;name"; for example ids 5 and 7 named A and B give "5;A" and
        // "7;B", which getSelectUser joins into "5;A,7;B".
        Observable.fromIterable(selectUserList)
                .map(new Function<TeacherInfo, String>() {
            @Override
            public String apply(@NonNull TeacherInfo teacherInfo) throws Exception {
                return teacherInfo.getId() + ";" + teacherInfo.getTeacherName();
            }
        }).toList().compose(RxLifecycle.bind(activity).<List<String>>withSingle())
                .subscribe(new Consumer<List<String>>() {
            @Override
            public void accept(@NonNull List<String> strings) throws Exception {
                final JSONObject jsonObject = new JSONObject();
                JSONObject json = new JSONObject();
                try {
                    json.put("name", title);
                    json.put("content", content);
                    json.put("receiver", getSelectUser(strings));
                    json.put("sendUserId", user.getId());
                    json.put("sendUserName", user.getUserName());
                    json.put("type", 0);
                    jsonObject.put("requestCode", "ADD_MAILBOX");
                    // The message fields are nested as a JSON string under "object", with type 0.
                    jsonObject.put("object", json.toString());
                } catch (Exception e) {
                    LogUtil.e("MessageSendPresenter.java", "reply(行数：68)-->>[title, content, selectUerList]" + e);
                }
                OkGo.post().tag(activity.getTagName()).upJson(jsonObject)
                        .execute(new MyCallback<String>(activity) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (activity != null) {
                            activity.replySuccess();
                        }
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (activity != null)
                    activity.showShortToast(R.string.error_other);
            }
        });
    }

    /**
     * Joins receivers with commas and removes the trailing comma; an empty list gives an empty
     * string.
     */
    public String getSelectUser(List<String> receivers) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (int i = 0; i < receivers.size(); i++) {
                stringBuilder.append(receivers.get(i) + ",");
            }
            if (stringBuilder.length() > 0)
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        } catch (Exception e) {
            LogUtil.e("MessageSendPresenter.java", "getBabyId(行数：96)-->>[temp]" + e);
        }
        return stringBuilder.toString();
    }
}
