/*
 * Drives the user tab: it edits the parent's avatar and name, opens the related screens, and looks
 * up a baby's class and school before opening the school screen. An avatar change takes two
 * requests: a file upload, then an UPDATE_PARENTS request that uses the upload's non-empty reply
 * as the icon. After that the stored user is updated and the fragment redraws. School access
 * chains getClassId, getClassInfo and getSchoolInfo, each called from the previous one's success
 * callback, and one progress dialog stays open until a failure or the final result. initData
 * reloads user and babyInfo from preferences, and the baby and school navigation methods call it
 * first.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.os.Bundle;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.contract.UserContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.AlbumActivity;
import com.example.feng.mybabyonline.ui.init.AddBabyActivity;
import com.example.feng.mybabyonline.ui.init.JoinSchoolActivity;
import com.example.feng.mybabyonline.ui.init.SettingActivity;
import com.example.feng.mybabyonline.ui.user.BabyInfoDetailActivity;
import com.example.feng.mybabyonline.ui.user.HelpAndFeedbackActivity;
import com.example.feng.mybabyonline.ui.user.MessageControlActivity;
import com.example.feng.mybabyonline.ui.user.UserFragment;
import com.example.feng.mybabyonline.ui.videoground.OrderTypeAvtivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserPresenter implements UserContract.Presenter {

    private UserFragment fragment;
    private PreferencesUtil preferencesUtil;
    /**
     * Stored user read by initData; the update callbacks below read a fresh copy from preferences
     * instead of using this field.
     */
    private User user;
    /**
     * Default baby, reloaded by initData before each navigation decision and put into the school
     * screen's bundle by getSchoolInfo.
     */
    private BabyInfo babyInfo;

    public UserPresenter(UserFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            // Only warns about the expired login; the fragment stays open, unlike the baby-edit
            // screen.
            if (user == null || MyCommonUtil.isEmpty(user.getId())) {
                fragment.showShortToast(R.string.error_login_out_time);
            }
        } catch (Exception e) {
            LogUtil.e("UserPresenter.java", "initData(行数：34)-->>[]" + e);
        }
    }

    @Override
    public void getData() {
        // Makes no request; the fragment's refresh simply ends as successful.
        fragment.refreshSuccess();
    }

    @Override
    public void uploadUserHeadImage(String image) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            if (null != fragment) {
                fragment.showProgress("图片上传中");
            }

            // Uploads the image file as the multipart field parents; the server's reply string
            // becomes the icon value for the next request.
            OkGo.<String>post(Constants.serverUrl() + "api/parents/uploadParentsForPhone")
                    .params("parents", new File(image))
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // An empty reply counts as failure and closes the dialog. Otherwise
                            // the dialog stays open and the flow moves on to the profile update.
                            if (MyCommonUtil.isEmpty(s)) {
                                fragment.stopProgress();
                                fragment.showShortToast(R.string.error_other);
                            } else {
                                updateUserHeadImage(s);
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            fragment.stopProgress();
                            fragment.showShortToast(R.string.error_other);
                        }
                    });
        } else {
            fragment.showSnackBar(R.string.error_net);
        }
    }

    @Override
    public void updateUserHeadImage(final String icon) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            if (null != fragment) {
                // Called right after the upload, so it changes the progress label with
                // updateProgress instead of calling showProgress.
                fragment.updateProgress("修改中");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "UPDATE_PARENTS");
//                0:头像icon    1:用户名字
                jsonObject.put("type", 0);
                jsonObject.put("icon", icon);
            } catch (Exception e) {
                LogUtil.e("UserPresenter.java", "updateUserHeadImage(行数：104)-->>[icon]" + e);
            }
            OkGo.<String>post()
                    .upJson(jsonObject)
                    .execute(new MyCallback<String>(fragment) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (fragment != null) {
                                fragment.stopProgress();
                                // Reads the user fresh from preferences, changes only the icon and
                                // saves it back, so the local profile matches the request before
                                // the fragment shows the new image.
                                User user = preferencesUtil.getUser();
                                user.setUserIcon(icon);
                                preferencesUtil.saveUser(user);
                                fragment.showHeadImage(icon);
                            }
                        }
                    });
        } else {
            fragment.showSnackBar(R.string.error_net);
        }
    }

    @Override
    public void updateUserHeadName(final String name) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            if (null != fragment) {
                // The name change skips the upload step, so it opens its own progress dialog.
                fragment.showProgress("修改中");
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "UPDATE_PARENTS");
//                0:头像icon    1:用户名字
                jsonObject.put("type", 1);
                jsonObject.put("name", name);
            } catch (Exception e) {
                LogUtil.e("UserPresenter.java", "updateUserHeadImage(行数：104)-->>[icon]" + e);
            }
            OkGo.<String>post()
                    .upJson(jsonObject)
                    .execute(new MyCallback<String>(fragment) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            if (fragment != null) {
                                fragment.stopProgress();
                                // Same read-change-save of the stored user as in the avatar
                                // update, here for the name only.
                                User user = preferencesUtil.getUser();
                                user.setUserName(name);
                                preferencesUtil.saveUser(user);
                                fragment.showName(name);
                            }
                        }
                    });
        } else {
            fragment.showSnackBar(R.string.error_net);
        }
    }

    @Override
    public void loadBabyControl() {
        initData();
        // A default baby with an id of 0 or more counts as existing and opens the detail screen; a
        // missing baby or a negative id opens the add-baby screen.
        if (babyInfo != null && babyInfo.getId() >= 0) {
            fragment.openActivity(BabyInfoDetailActivity.class);
        } else {
            fragment.openActivity(AddBabyActivity.class);
        }
    }

    public void loadAlbum() {
        fragment.openActivity(AlbumActivity.class);
    }

    @Override
    public void loadSchoolControl() {
        // initData runs first so the decision uses the default baby currently saved in
        // preferences.
        initData();
        if (babyInfo != null && babyInfo.getId() >= 0) {
            // isOpen values 0 and 2 open the join screen with only the baby. Any other value
            // starts the class lookup, whose result adds class and school info to the same screen.
            if (babyInfo.getIsOpen() != 0 && babyInfo.getIsOpen() != 2) {
                getClassId(babyInfo);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("babyInfo",babyInfo);
                fragment.openActivity(JoinSchoolActivity.class,bundle);
            }
        } else {
            fragment.showShortToast("您还有没有添加孩子,请先添加");
        }
    }

    public void loadPay() {
        fragment.openActivity(OrderTypeAvtivity.class);
    }

    @Override
    public void loadMailbox() {
        fragment.openActivity(MessageControlActivity.class);
    }

    public void loadFeedBack() {
        fragment.openActivity(HelpAndFeedbackActivity.class);
    }

    @Override
    public void loadSetting() {
        fragment.openActivity(SettingActivity.class);
    }

    @Override
    public void getClassId(BabyInfo babyInfo) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_GRADE_BY_CHILDID");
                jsonObject.put("childId", babyInfo.getId());
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);
            }
            // Checked after the JSON is built but before the progress dialog, so a fragment
            // without an activity gets no dialog and no request.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            fragment.showProgress("获取信息中");
            OkGo.<String>post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<String>(fragment) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // The reply body is used as the class id for getClassInfo. An empty body
                    // closes the dialog opened here.
                    if (MyCommonUtil.isEmpty(s)) {
                        fragment.stopProgress();
                        fragment.showShortToast(R.string.error_other);
                    } else {
                        getClassInfo(s);
                    }
                }
            });
        } else {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void getClassInfo(String classId) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_GRADE_BY_ID");
                jsonObject.put("gradeId", classId);
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // Typed as ClassInfo. A null result closes the dialog with a generic error, and
            // onMyError shows the returned code and message.
            OkGo.<ClassInfo>post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<ClassInfo>(fragment) {
                @Override
                public void onSuccess(ClassInfo classInfo, Call call, Response response) {
                    if (fragment == null) {
                        return;
                    }
                    if (classInfo != null) {
                        getSchoolInfo(classInfo);
                    } else {
                        fragment.stopProgress();
                        fragment.showShortToast(R.string.error_other);
                    }
                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    if (fragment != null) {
                        fragment.stopProgress();
                        fragment.showShortToast("错误代码：" + code + "," + errorMsg);
                    }
                }
            });
        } else {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            // Without a network, this step reports through refreshFaild instead of the snackbar
            // that getClassId uses.
            fragment.refreshFaild(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void getSchoolInfo(final ClassInfo classInfo) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_SCHOOL_BY_ID");
                // Only the class's school id is needed to look up the school.
                jsonObject.put("schoolId", classInfo.getSchoolId());
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            OkGo.<SchoolInfo>post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<SchoolInfo>(fragment) {
                @Override
                public void onSuccess(SchoolInfo schoolInfo, Call call, Response response) {
                    if (fragment == null) {
                        return;
                    }
                    if (schoolInfo != null) {
                        fragment.stopProgress();
                        Bundle bundle = new Bundle();
                        // The bundle carries the babyInfo field set by initData, the class passed
                        // in and the school just fetched. The dialog opened in getClassId closes
                        // here or on an error.
                        bundle.putSerializable("babyInfo",babyInfo);
                        bundle.putSerializable("classInfo", classInfo);
                        bundle.putSerializable("schoolInfo", schoolInfo);
                        fragment.openActivity(JoinSchoolActivity.class, bundle);
                    } else {
                        fragment.stopProgress();
                        fragment.showShortToast(R.string.error_other);
                    }
                }

                @Override
                public void onMyError(int code, String errorMsg) {
                    if (fragment != null) {
                        fragment.stopProgress();
                        fragment.showShortToast("错误代码：" + code + "," + errorMsg);
                    }
                }
            });
        } else {
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            fragment.refreshFaild(fragment.getString(R.string.error_net));
        }
    }
}
