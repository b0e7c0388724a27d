/*
 * Loads the class video list for the stored default child and opens playback of a chosen video.
 * initData checks the stored user and default child; a logged-in user whose child has a
 * non-negative id and an isOpen other than 0 triggers getClassId. Its success stores classId and
 * calls getData, which fetches the videos for that class. getPlayUrl asks the server for a play
 * address and, when a non-empty one comes back, starts VideoPlayActivity with the video, its list
 * position, the address, the time and the class id. The list and play requests report failures
 * through the fragment's refreshFaild.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import android.os.Bundle;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.bean.VideoInfo;
import com.example.feng.mybabyonline.mvp.contract.ClassVideoContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.classes.ClassVideoFragment;
import com.example.feng.mybabyonline.ui.classes.VideoPlayActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * ClassVideoFragment 的MVP控制层
 */

public class ClassVideoPresenter implements ClassVideoContract.Presenter {
    private ClassVideoFragment fragment;
    private BabyInfo babyInfo;
    private PreferencesUtil preferencesUtil;
    /**
     * Filled by initData and read only there, for the login check.
     */
    private User user;
    /**
     * Filled by getClassId's callback; getData sends it as gradeId and getPlayUrl hands it to the
     * player, and it is null before the lookup succeeds.
     */
    private String classId;

    public ClassVideoPresenter(ClassVideoFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            user = preferencesUtil.getUser();
            babyInfo = preferencesUtil.getDefaultBaby();
            //判断是否登录
            if (user == null||MyCommonUtil.isEmpty(user.getId())) {
                // A missing user or empty id only shows the login-expired toast; the else branch
                // is skipped, so no class lookup or video request is made.
                fragment.showShortToast(R.string.error_login_out_time);
            }else {
                // A child with a negative id or an isOpen of 0 gets no class lookup.
                if (babyInfo == null || babyInfo.getId() < 0|| babyInfo.getIsOpen() == 0) return;
                getClassId(babyInfo);
            }

        } catch (Exception e) {
            LogUtil.e("VideoGroundPresenter.java", "initData(行数：36)-->>[]" + e);
        }
    }

    /**
     * 根据孩子获取班级id，成功后获取视频列表
     */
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
            if (fragment == null || fragment.getActivity() == null) return;
            OkGo.<String>post()
                    .tag(fragment.getTagName())
                    .upJson(jsonObject)
                    .execute(new MyCallback<String>(fragment) {
                        @Override
                        public void onSuccess(String classId, Call call, Response response) {
                            // Qualified because the parameter hides the field; getData reads the
                            // field, so it must be set first.
                            ClassVideoPresenter.this.classId = classId;
                            getData();
                        }
                    });

        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }

    @Override
    public void getPlayUrl(final VideoInfo videoInfo, final int position, final int time) {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "PLAY_VIDEO");
                jsonObject.put("channelId", videoInfo.getChannelId());
                // playType and type are both sent as the constant 1, while channelId and
                // serviceCode come from the chosen video.
                jsonObject.put("playType", 1);
                jsonObject.put("serviceCode", videoInfo.getServiceCode());
                jsonObject.put("type", 1);
            } catch (Exception e) {
                LogUtil.e("ClassVideoPresenter.java", "getPlayUrl(行数：98)-->>[videoInfo, position]" + e);
            }
            if (fragment == null || fragment.getActivity() == null) return;
            // The progress shown here is stopped in onSuccess just before the player opens.
            fragment.showProgress("获取信息中");
            OkGo.<String>post()
                    .tag(fragment.getTagName())
                    .upJson(jsonObject)
                    .execute(new MyCallback<String>(fragment) {
                        @Override
                        public void onSuccess(String url, Call call, Response response) {
                            //成功
                            if (MyCommonUtil.isEmpty(url)) {//播放地址为空
                                onMyError(-1, "未知异常");
                                return;
                            }
                            if (fragment == null)
                                return;
                            fragment.stopProgress();
                            // Values go under the keys video, position, url, controlTime and
                            // classId; the time argument is passed as controlTime.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("video", videoInfo);
                            bundle.putSerializable("position", position);
                            bundle.putSerializable("url", url);
                            bundle.putSerializable("controlTime", time);
                            bundle.putSerializable("classId",classId);
                            fragment.openActivity(VideoPlayActivity.class, bundle);
                            // Set right after the activity starts, so the fade applies to that
                            // switch.
                            fragment.getActivity().overridePendingTransition(R.anim.fade_in_center, R.anim.fade_out_center);


                        }

                        @Override
                        public void onMyError(int code, String errorMsg) {
                            //失败
                            if (fragment == null)
                                return;
                            fragment.refreshFaild("错误代码：" + code + "," + errorMsg);
                        }
                    });
        } else {
            fragment.refreshFaild(fragment.getString(R.string.error_net));
        }
    }

    /**
     * 获取班级视频列表
     */
    @Override
    public void getData() {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_VIDEO_BY_GRADEID");//视频请求码
                // With classId still null, org.json's put drops gradeId from the body instead of
                // storing a null.
                jsonObject.put("gradeId", classId);//班级id
            } catch (Exception e) {
                LogUtil.e("SchoolListPresenter.java", "getData(行数：83)-->>[schoolName]" + e);
            }
            if (fragment == null || fragment.getActivity() == null) return;
            OkGo.<List<VideoInfo>>post()
                    .tag(fragment.getTagName())
                    .upJson(jsonObject)
                    .execute(new MyCallback<List<VideoInfo>>(fragment) {
                        @Override
                        public void onSuccess(List<VideoInfo> videoInfos, Call call, Response response) {
                            if (fragment == null)
                                return;
                            // The whole list is handed over as a refresh; this screen has no
                            // paging.
                            fragment.refreshSuccess(videoInfos);
                        }

                        @Override
                        public void onMyError(int code, String errorMsg) {
                            if (fragment == null)
                                return;
                            fragment.refreshFaild("错误代码：" + code + "," + errorMsg);
                        }
                    });
        } else {
            // Offline, the failure is reported only while the fragment is attached to an activity.
            if (fragment.getActivity() == null)
                return;
            fragment.refreshFaild(fragment.getString(R.string.error_net));
        }
    }
}
