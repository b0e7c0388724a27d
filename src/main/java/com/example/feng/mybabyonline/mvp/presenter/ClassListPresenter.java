/*
 * Lists the classes of one school for ClassListActivity and passes the user's choice on to the
 * join-class screen. setSchoolId must be called before initData. If the id is still -1, or no user
 * with an id is stored, initData shows a message and closes the activity. getData requests that
 * school's classes filtered by class name and passes the list, or an error text, to the activity.
 * selectClick bundles the school and the chosen class for JoinClassActivity.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.os.Bundle;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.ClassListContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.ClassListActivity;
import com.example.feng.mybabyonline.ui.user.JoinClassActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class ClassListPresenter implements ClassListContract.Presenter {
    private ClassListActivity activity;
    /**
     * -1 means no school has been chosen yet. initData will not load until setSchoolId supplies a
     * value of 0 or more.
     */
    private int schoolId = -1;
    private User user;
    private PreferencesUtil preferencesUtil;
    public ClassListPresenter(ClassListActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }
    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                if (schoolId < 0) {
                    activity.showSnackBar("请先选择学校");
                    activity.finishActivity();
                } else {
                    // The first load passes an empty class name as gradeName.
                    getData("");
                }
            } else {
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }
        } catch (Exception e) {
            LogUtil.e("ClassListPresenter.java", "initData(行数：61)-->>[]" + e);
        }
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }


    @Override
    public void getData(String className) {
        if (NetUtil.isConnected(activity)) {
            JSONObject json = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            try {
                json.put("orderBy", "id");
                json.put("order", "desc");
                // One page of up to 1000 classes, ordered by id descending, so the list arrives in
                // a single request and there is no load-more.
                json.put("pageSize", "1000");
                json.put("pageNo", "1");
                jsonObject.put("requestCode", "GET_GRADES_LIST");
                jsonObject.put("page", json.toString());
                jsonObject.put("schoolId", schoolId);
                // The school id and the class-name filter sit at the top level of the body, beside
                // the serialized page string.
                jsonObject.put("gradeName", className);
            } catch (Exception e) {
                LogUtil.e("BabyListPresenter.java", "getData(行数：64)-->>[]" + e);
            }
            if (activity != null) {
                PostRequest<List<ClassInfo>> postRequest = OkGo.<List<ClassInfo>>post()
                        .tag(activity.getTagName())
                        .upJson(jsonObject);
                postRequest.execute(new MyCallback<List<ClassInfo>>(activity) {
                    @Override
                    public void onSuccess(List<ClassInfo> classInfos, Call call, Response response) {
                        if (activity != null) {
                            activity.refreshSuccess(classInfos);
                        }
                    }

                    @Override
                    public void onMyError(int code, String errorMsg) {
                        if (activity != null) {
                            // Errors show both the numeric code and the server's message.
                            activity.refreshFaild("错误代码：" + code + "," + errorMsg);
                        }
                    }
                });
            }
        } else {
            if (activity != null) {
                activity.refreshFaild(activity.getString(R.string.error_net));
            }
        }
    }



    @Override
    public void selectClick(SchoolInfo schoolInfo, ClassInfo classInfo, int position) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            // The school and the chosen class are passed as serializable extras under "schoolInfo"
            // and "classInfo".
            bundle.putSerializable("schoolInfo", schoolInfo);
            bundle.putSerializable("classInfo", classInfo);
            activity.openActivity(JoinClassActivity.class, bundle);
        }
    }
}
