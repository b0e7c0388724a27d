/*
 * Drives the add-baby screen and saves the new child as the stored default baby. initData loads
 * the saved user and closes the screen when there is no user id. addBaby posts an ADD_CHILD
 * request that reads that user's id, so initData has to run first. On success, addBaby posts bus
 * codes 3 and 28 and then calls getDefaultBaby, which fetches DEFAULT_CHILD, saves the child to
 * preferences and closes the screen once the save works. uploadBabyHeadImage sends an image file
 * on its own and passes the server's raw reply to the activity.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.AddBabyContract;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddBabyPresenter implements AddBabyContract.Presenter{
    /**
     * The view this presenter drives; every callback re-checks it for null before touching it,
     * because replies can arrive after the screen is gone.
     */
    private   AddBabyActivity activity;
    private PreferencesUtil preferencesUtil;
    /**
     * Filled by initData; addBaby sends its id as parentsId.
     */
    private User user;
    public AddBabyPresenter(AddBabyActivity activity){
        this.activity=activity;
        // Preferences are opened with the application object, not the activity.
        preferencesUtil= new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user=preferencesUtil.getUser();
            // An empty id counts the same as no saved user: the login-expired toast is shown and
            // the screen is closed.
            if(user == null || MyCommonUtil.isEmpty(user.getId())){
                if(activity != null){
                    activity.showShortToast(R.string.error_login_out_time);
                    activity.finishActivity();
                }
            }
        }catch (Exception e){
            // Failures while reading preferences are only logged, and the screen stays open.
            LogUtil.e("AddBabyPresenter.java", "initData(行数：48)-->>[]" + e );
        }
    }
    @Override
    public void addBaby(String userIcon, String babyName, int babySex, String height, String weight, String birthDate, int type) {
        if(activity != null) {
            if (NetUtil.isConnected(activity)) {
                // Two JSON layers: the baby fields go in an inner object, and the outer envelope
                // carries requestCode plus that inner object.
                JSONObject jsonObject = new JSONObject();
                JSONObject object=new JSONObject();
                try {
                    object.put("userIcon", userIcon);
                    object.put("babyName", babyName);
                    object.put("babySex", babySex);
                    object.put("height", height);
                    object.put("weight", weight);
                    object.put("birthDate",birthDate);
                    object.put("type", type);

                    object.put("parentsId",user.getId());
                    jsonObject.put("requestCode", "ADD_CHILD");
                    // The inner object is stored as a JSON string, not as a nested object.
                    jsonObject.put("object", object.toString());
                } catch (Exception e) {
                    // If a put fails, the request is still sent with whatever fields were added
                    // before the failure.
                    LogUtil.e("AddBabyPresenter.java", "addBaby(行数：76)-->>[userIcon, babyName, babySex, height, weight, birthDate, type]" + e );
                }
                if(activity != null) {
                    activity.showProgress("添加中");
                    OkGo.<String>post()
                            .tag(activity.getTagName())
                            .upJson(jsonObject)
                            .execute(new MyCallback<String>(activity) {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    // Codes 3 and 28 tell other subscribers the child list
                                    // changed; both carry the same text payload.
                                    RxBus.getDefault().postWithCode(3, "更新了");
                                    RxBus.getDefault().postWithCode(28, "更新了");
                                    // Instead of closing here, the stored default baby is reloaded
                                    // from the server, and that reply's callback closes the
                                    // screen.
                                    getDefaultBaby();
                                }
                            });
                }
            } else {
                activity.showSnackBar(activity.getString(R.string.error_net));
            }
        }
    }

    @Override
    public void getDefaultBaby() {
        // Connectivity is checked with the activity before the null check on the activity below.
        if (NetUtil.isConnected(activity)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "DEFAULT_CHILD");
            } catch (Exception e) {
                LogUtil.e("LoginPresenter.java", "login(行数：70)-->>[userName, password]" + e );
            }
            if(activity != null) {
                OkGo.<ParentRelationtBean>post()
                        .tag(activity.getTagName())
                        .upJson(jsonObject)
                        .execute(new MyCallback<ParentRelationtBean>(activity) {
                            @Override
                            public void onSuccess(ParentRelationtBean relation, Call call, Response response) {
                                // Re-reads the presenter's activity field when the reply arrives
                                // and keeps it in a local variable, which hides the field for the
                                // rest of this callback.
                                AddBabyActivity activity=AddBabyPresenter.this.activity;
                                try {
                                    if (activity != null) {
                                        if (relation != null) {
                                            // The success dialog and the close happen only when
                                            // saveDefaultBaby reports true; otherwise a toast is
                                            // shown and the screen stays open.
                                            if(preferencesUtil.saveDefaultBaby(relation.getChild())){
                                                activity.progressDialog.showSuccess("添加成功");
                                                activity.finishActivity();
                                            }else{
                                                activity.showShortToast("保存信息失败,q请检查是否授予本软件读取内存权限");
                                            }
                                        }else{
                                            // A null relation passes null to saveDefaultBaby,
                                            // replacing the stored default baby.
                                            preferencesUtil.saveDefaultBaby(null);
                                        }
                                        // Code 12 is posted after every reply handled while the
                                        // activity exists, whether or not saving worked.
                                        RxBus.getDefault().postWithCode(12,"更新了");
                                    }
                                } catch (Exception e) {
                                    LogUtil.e("AddBabyPresenter.java", "onSuccess(行数：135)-->>[babyInfo, call, response]" + e );
                                }
                            }
                        });
            }
        } else {
            if(activity != null) {
                activity.showSnackBar(activity.getString(R.string.error_net));
            }
        }
    }


    @Override
    public void uploadBabyHeadImage(String file) {
        if (NetUtil.isConnected(activity)) {
            if (activity != null) {
                activity.showProgress("开始上传");
            }
            // Unlike the other requests, this one names a full server path, uses a plain
            // StringCallback and sets no activity tag.
            OkGo.<String>post(Constants.serverUrl() + "api/child/uploadChild")
                    .params("childImage", new File(file))
                    .execute(new StringCallback() {
                        @Override
                        public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                            super.upProgress(currentSize, totalSize, progress, networkSpeed);
                            if (activity != null) {
                                // progress is a 0–1 fraction; for example, 0.457f becomes 45.7, is
                                // truncated to 45, and is shown as "45%".
                                activity.updateProgress((int) (progress * 100) + "%");
                            }
                        }
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (activity != null) {
                                activity.showSnackBar("头像上传成功");
                                // The response body is handed to the activity unchanged.
                                activity.uploadSuccess(s);
                            }
                        }
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The parent's error handling runs before the failure message is
                            // shown.
                            super.onError(call, response, e);
                            if (activity != null) {
                                activity.showSnackBar("上传失败");
                            }
                        }
                    });
        } else {
            if (activity != null) {
                activity.showSnackBar(activity.getString(R.string.error_net));
            }
        }
    }
}
