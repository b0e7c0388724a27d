/*
 * Loads the signed-in parent's children for BabyListActivity and keeps the locally stored default
 * baby in step with the server's list. initData reads the stored user, whose id getData needs for
 * parentsId, and closes the screen if there is no user with an id. On each load, a relation with
 * status 0 becomes the stored default, and a change is announced on RxBus code 12. A successful
 * delete posts code 25, and a successful switch reports through changeSuccess. When there is no
 * network, load, delete and switch all report through refreshFaild.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.BabyListContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.feng.mybabyonline.ui.user.BabyListActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class BabyListPresenter implements BabyListContract.Presenter {
    private BabyListActivity activity;
    private PreferencesUtil preferencesUtil;
    /**
     * Set by initData. getData reads its id, so initData must run before getData.
     */
    private User user;
    public BabyListPresenter(BabyListActivity activity) {
        this.activity = activity;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }
    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            if (user != null && !MyCommonUtil.isEmpty(user.getId())) {
                getData();
            } else {
                if (activity != null) {
                    activity.showShortToast(R.string.error_login_out_time);
                    activity.finishActivity();
                }
            }
        } catch (Exception e) {
            LogUtil.e("BabyListPresenter.java", "initData(行数：48)-->>[]" + e);
        }

    }

    @Override
    public void getData() {
        if (NetUtil.isConnected(activity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_CHILD");
                jsonObject.put("parentsId", user.getId());
            } catch (Exception e) {
                LogUtil.e("BabyListPresenter.java", "getData(行数：64)-->>[]" + e);
            }
            PostRequest<List<ParentRelationtBean>> postRequest = OkGo.<List<ParentRelationtBean>>post().upJson(jsonObject);
            postRequest.execute(new MyCallback<List<ParentRelationtBean>>(activity) {
                @Override
                public void onSuccess(List<ParentRelationtBean> parents, Call call, Response response) {
                    if (activity != null) {
                        // Read before the list is processed, so the check below compares against
                        // the default as it was before this response.
                        BabyInfo previousDefault = preferencesUtil.getDefaultBaby();
                        // An empty or missing list clears the stored default and posts code 12
                        // with "没有了"; a missing list is shown as an empty one.
                        if (MyCommonUtil.isEmpty(parents)) {
                            parents = new ArrayList<>();
                            preferencesUtil.saveDefaultBaby(null);
                            RxBus.getDefault().postWithCode(12, "没有了");
                        }
                        for (ParentRelationtBean relation : parents) {
                            // Status 0 marks the relation whose child becomes the default. If
                            // several relations have it, each is saved in turn and the last one
                            // wins.
                            if (relation.getStatue() == 0) {
                                preferencesUtil.saveDefaultBaby(relation.getChild());
                                // "切换了" is posted only when there was no previous default or its
                                // id differs from this child's id. Reloading with the same default
                                // therefore posts nothing.
                                if (previousDefault == null || previousDefault.getId() != relation.getChildId()) {
                                    RxBus.getDefault().postWithCode(12, "切换了");
                                }
                            }
                        }
                        activity.refreshSuccess(parents);
                    }
                }
                @Override
                public void onMyError(int code, String errorMsg) {
                    if (activity != null) {
                        // Only the server's message is shown here, without the error code.
                        activity.refreshFaild(errorMsg);
                    }
                }
            });
        } else {
            if (activity != null) {
                activity.refreshFaild(activity.getString(R.string.error_net));
            }
        }
    }

    @Override
    public void loadAddBaby() {
        // The add screen opens directly, with no network or login check.
        activity.openActivity(AddBabyActivity.class);
    }

    @Override
    public void deleteBaby(BabyInfo babyInfo, int position) {
        if (NetUtil.isConnected(activity)) {
            if (activity != null) {
                activity.showProgress("删除中");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("requestCode", "DELETE_CHILD");
                    // On success the activity removes the entry at position, and code 25 is posted
                    // on RxBus with an empty payload.
                    jsonObject.put("childId", babyInfo.getId());
                } catch (Exception e) {
                    LogUtil.e("BabyListPresenter.java", "deleteBaby(行数：104)-->>[babyInfo, position]" + e);
                }
                if (activity != null) {
                    PostRequest<String> postRequest = OkGo.<String>post()
                            .tag(activity.getTagName())
                            .upJson(jsonObject);
                    postRequest.execute(new MyCallback<String>(activity) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (activity != null) {
                                activity.deleteSuccess(babyInfo, position);
                                RxBus.getDefault().postWithCode(25, "");
                            }
                        }
                    });
                }
            }
        } else {
            activity.refreshFaild(activity.getString(R.string.error_net));
        }
    }

    @Override
    public void changeBaby(BabyInfo babyInfo, int position) {
        if (NetUtil.isConnected(activity)) {
            // This only asks the server to switch. The stored default baby is not changed here,
            // and changeSuccess receives the same baby and position.
            activity.showProgress("切换中");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "SWITCH_CHILD");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("BabyListPresenter.java", "getData(行数：64)-->>[]" + e);
            }
            if (activity != null) {
                PostRequest<String> postRequest = OkGo.<String>post()
                        .tag(activity.getTagName())
                        .upJson(jsonObject);
                postRequest.execute(new MyCallback<String>(activity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (activity != null) {
                            activity.changeSuccess(babyInfo, position);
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


}
