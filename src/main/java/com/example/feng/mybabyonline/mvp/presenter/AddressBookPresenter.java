/*
 * Shows the teachers of the class the stored default baby belongs to, using two chained requests.
 * initData checks the login, and for a default baby with id >= 0 and a non-zero isOpen it calls
 * getClassId. getClassId sends GET_GRADE_BY_CHILDID, stores the reply in classId, then calls
 * getData. getData sends GET_GRADE_BY_ID with that id and gives the class's teachers to the
 * activity. classId is set only in getClassId's success callback.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.AddressBookContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.AddressBookActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddressBookPresenter implements AddressBookContract.Presenter{
    private AddressBookActivity activity;
    private PreferencesUtil preferencesUtil;
    private User user;
    private BabyInfo babyInfo;
    /**
     * Class id exactly as the server returned it; it stays null until getClassId succeeds.
     */
    private String classId;
    public AddressBookPresenter(AddressBookActivity activity){
        this.activity=activity;
        preferencesUtil= new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user=preferencesUtil.getUser();
            babyInfo=preferencesUtil.getDefaultBaby();
            if(user == null || MyCommonUtil.isEmpty(user.getId())){
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }else{
                // When there is no default baby, or it fails either check, no request is made and
                // the list is never loaded.
                if(babyInfo != null && babyInfo.getId() >= 0 && babyInfo.getIsOpen() != 0){
                    getClassId(babyInfo);
                }
            }
        }catch (Exception e){
            LogUtil.e("ClassNewsPresenter.java", "initData(行数：40)-->>[]" + e );
        }
    }

    @Override
    public void getData() {
        if (NetUtil.isConnected(activity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_GRADE_BY_ID");
                // String concatenation turns a null classId into the text "null".
                jsonObject.put("gradeId",""+classId);
            } catch (Exception e) {
                LogUtil.e("AddressBookPresenter.java", "getData(行数：68)-->>[]" + e );
            }
            if(activity != null) {
                OkGo.<ClassInfo>post()
                        .tag(activity.getTagName())
                        .upJson(jsonObject)
                        .execute(new MyCallback<ClassInfo>(activity) {
                            @Override
                            public void onSuccess(ClassInfo classInfo, Call call, Response response) {
                                if(activity != null){
                                    if(classInfo != null){
                                        // Only the teacher list is passed on; a null classInfo
                                        // produces neither a refresh nor a failure call.
                                        activity.refreshSuccess(classInfo.getTeachers());
                                    }
                                }
                            }
                            @Override
                            public void onMyError(int code, String errorMsg) {
                                if(activity != null){
                                    // For example, code 500 with message "x" is shown as
                                    // "错误代码：500,x".
                                    activity.refreshFaild("错误代码："+code+","+errorMsg);
                                }
                            }
                        });
            }
        } else {
            // When offline, getData reports through refreshFaild, while getClassId shows a
            // snackbar instead.
            activity.refreshFaild(activity.getString(R.string.error_net));
        }
    }
    /**
     * 获取班级信息
     */
    public void getClassId(BabyInfo info) {
        if (NetUtil.isConnected(activity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                // The child's id is sent as a number, while getData sends the class id as a
                // string.
                jsonObject.put("childId", info.getId());
            } catch (Exception e) {
                LogUtil.e("AddressBookPresenter.java", "getClassId(行数：102)-->>[babyInfo]" + e );
            }
            if(activity != null) {
                OkGo.<String>post()
                        .tag(activity.getTagName())
                        .upJson(jsonObject)
                        .execute(new MyCallback<String>(activity) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                // The whole response string is used as the class id, and the
                                // teacher list is loaded straight away.
                                classId=s;
                                getData();
                            }
                        });
                }
        } else {
            if(activity != null) {
                activity.showSnackBar(activity.getString(R.string.error_net));
            }
        }
    }
}
