/*
 * Loads the schools of a chosen city for the school list screen and hands the picked school back
 * through RxBus. setCity must be called before initData, which checks for a logged-in user and a
 * city and otherwise closes the screen. getData then posts one search request whose results or
 * error go to the activity. selectClick posts the chosen school under code 6 and closes the
 * screen.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.SchoolListContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.user.SchoolListActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class SchoolListPresenter implements SchoolListContract.Presenter {

    private PreferencesUtil preferencesUtil;
    private SchoolListActivity activity;
    private User user;
    /**
     * Filled by setCity; an empty value makes initData close the screen before any request is
     * sent.
     */
    private String city;

    public SchoolListPresenter(SchoolListActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    /**
     * Both failure cases finish the activity, so the screen never stays open without a user or a
     * city; exceptions are logged only.
     */
    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                if (MyCommonUtil.isEmpty(city)) {
                    activity.showSnackBar("请先选择地区");
                    activity.finishActivity();
                } else {
                    getData("");
                }
            } else {
                // 如果为空 就需要登录了
                activity.showShortToast(R.string.error_login_out_time);
                activity.finishActivity();
            }
        } catch (Exception e) {
            LogUtil.e("SchoolListPresenter.java", "initData(行数：58)-->>[]" + e);
        }
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Fetches all matches in one request: page 1 with a page size of 1000, highest id first,
     * filtered by city and by schoolName (empty when called from initData). Both the success and
     * the error answer go to the refresh views, and without a network the network error text is
     * shown.
     */
    @Override
    public void getData(String schoolName) {
        if (NetUtil.isConnected(activity)) {
            JSONObject page = new JSONObject();
            JSONObject map = new JSONObject();
            try {
                page.put("orderBy", "id");
                page.put("order", "desc");
                page.put("pageSize", "1000");
                page.put("pageNo", "1");
                map.put("requestCode", "GET_SCHOOLS_LIST");
                map.put("page", page.toString());
                map.put("city", city);
                map.put("schoolName", schoolName);
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }

            OkGo.post()
                    .tag(activity.getTagName())
                    .upJson(map)
                    .execute(new MyCallback<List<SchoolInfo>>(activity) {
                        @Override
                        public void onSuccess(List<SchoolInfo> schoolInfos, Call call, Response response) {
                            if (activity != null) {
                                activity.refreshSuccess(schoolInfos);
                            }
                        }

                        @Override
                        public void onMyError(int code, String errorMsg) {
                            if (activity != null) {
                                activity.refreshFaild("错误代码：" + code + "," + errorMsg);
                            }
                        }
                    });
        } else {
            activity.refreshFaild(activity.getString(R.string.error_net));
        }
    }

    @Override
    public void selectClick(SchoolInfo schoolInfo, int position) {
        // The chosen school reaches the listening screen through RxBus code 6, after which this
        // screen closes.
        RxBus.getDefault().postWithCode(6, schoolInfo);
        activity.finishActivity();
    }
}
