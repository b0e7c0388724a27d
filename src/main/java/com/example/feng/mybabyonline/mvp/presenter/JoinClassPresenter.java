/*
 * Sends a request for the stored default child to join a chosen class. initData loads the stored
 * user and default child and closes the activity with a toast when the user is not logged in or
 * there is no child with a non-negative id. joinClass then uses those fields to build the
 * VALIDATE_CHILD request. On success the child's isOpen is set to 2 and the child is saved back as
 * the default, RxBus events with codes 12 and 8 are posted, and the activity closes.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.JoinClassContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.JoinClassActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * JoinClassActivity 的Presenter层
 */

public class JoinClassPresenter implements JoinClassContract.Presenter {
    private JoinClassActivity activity;
    private User user;
    private PreferencesUtil preferencesUtil;
    /**
     * Loaded in initData and saved back after a successful join, so later reads of the stored
     * default child see the updated isOpen.
     */
    private BabyInfo babyInfo;

    public JoinClassPresenter(JoinClassActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);

    }

    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            // Either failing check closes the screen, since a join needs both a logged-in parent
            // and a child.
            if (user == null||MyCommonUtil.isEmpty(user.getId())) {
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }else if(babyInfo == null || babyInfo.getId()<0){
                activity.showShortToast("您还有没有添加孩子");
                activity.finishActivity();
            }
        }catch (Exception e){
            LogUtil.e("JoinClassPresenter.java", "initData(行数：51)-->>[]" + e);

        }
    }

    /**
     * 加入班级 提交验证信息
     *
     * @param classInfo
     * @param schoolInfo
     * @param phone
     */
    @Override
    public void joinClass(ClassInfo classInfo, SchoolInfo schoolInfo, String phone) {
        if (NetUtil.isConnected(activity)) {
            activity.showProgress("验证中");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "VALIDATE_CHILD");
                // childId and parentId come from the fields set in initData, gradeId from the
                // chosen class, and the phone is passed unchanged.
                jsonObject.put("childId", babyInfo.getId());
                jsonObject.put("parentId", user.getId());
                jsonObject.put("gradeId", classInfo.getId());
                jsonObject.put("phone", phone);
            }catch (Exception e){
                LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);

            }
                    OkGo.<String>post()
                            .tag(activity.getTagName())
                            .upJson(jsonObject)
                            .execute(new MyCallback<String>(activity) {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    if (activity == null) return;
                                    activity.stopProgress();
                                    // isOpen 2 is not 0, so the class presenters' initData checks
                                    // will now let this child through to a class lookup.
                                    babyInfo.setIsOpen(2);//标记为申请中
                                    preferencesUtil.saveDefaultBaby(babyInfo);
                                    // Both codes carry the same text, so subscribers on either
                                    // code learn that a join was requested.
                                    RxBus.getDefault().postWithCode(12, "加入班级");
                                    RxBus.getDefault().postWithCode(8, "加入班级");
                                    activity.showShortToast("申请加入班级");
                                    // The screen closes only on success; on failure it stays open.
                                    activity.finishActivity();

                                }
                            });

        } else {
            activity.showSnackBar(activity.getString(R.string.error_net));
        }
    }

}
