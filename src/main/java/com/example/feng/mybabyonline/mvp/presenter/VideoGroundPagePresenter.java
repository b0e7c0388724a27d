/*
 * Loads the list of video types for the video page: initData calls getData, which posts a
 * GET_VIDEOTYPES_LIST request tagged with the fragment's tag name. The returned list goes to the
 * fragment's getDataSuccess. Without a connection the fragment shows the network-error snackbar
 * instead.
 */
package com.example.feng.mybabyonline.mvp.presenter;

import com.example.feng.mybabyonline.Fapp;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.bean.VideoTypeInfo;
import com.example.feng.mybabyonline.mvp.contract.VideoGroundPageContract;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.ui.videoground.VideoGroundPageFragment;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class VideoGroundPagePresenter implements VideoGroundPageContract.Presenter {

    private VideoGroundPageFragment fragment;
    private PreferencesUtil preferencesUtil;
    private User user;

    public VideoGroundPagePresenter(VideoGroundPageFragment fragment) {
        this.fragment = fragment;
        preferencesUtil = new PreferencesUtil(Fapp.application);
    }

    @Override
    public void initData() {
        try {
            // Wrapped so that an exception thrown while starting the request is logged instead of
            // reaching the caller.
            getData();
        } catch (Exception e) {
            LogUtil.e("VideoGroundPagePresenter.java", "initData(行数：36)-->>[]" + e);
        }
    }

    @Override
    public void getData() {
        if (NetUtil.isConnected(fragment.getActivity())) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "GET_VIDEOTYPES_LIST");
            } catch (Exception e) {
                LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);
            }
            // Sends nothing if the fragment has no activity.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            OkGo.<List<VideoTypeInfo>>post().tag(fragment.getTagName()).upJson(jsonObject).execute(new MyCallback<List<VideoTypeInfo>>(fragment) {
                @Override
                public void onSuccess(List<VideoTypeInfo> videoTypeInfos, Call call, Response response) {
                    // Checked again when the reply arrives, since the fragment may have lost its
                    // activity while the request was in flight.
                    if (fragment == null || fragment.getActivity() == null) {
                        return;
                    }
                    fragment.getDataSuccess(videoTypeInfos);
                }
            });
        } else {
            fragment.showSnackBar(fragment.getString(R.string.error_net));
        }
    }
}
