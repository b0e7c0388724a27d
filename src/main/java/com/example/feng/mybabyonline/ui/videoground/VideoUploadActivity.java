package com.example.feng.mybabyonline.ui.videoground;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.VideoTypeInfo;
import com.example.feng.mybabyonline.mvp.contract.SendClassNewsContract;
import com.example.feng.mybabyonline.mvp.presenter.ImageUploader;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import org.json.JSONObject;

/**
 * Video upload screen of the video square, opened from its upload button once the default baby
 * is in a class: one picked video file, a category of the square and a name. The file is
 * uploaded first, then the video is added with its stored name; RxBus 12 makes the square reload.
 */
public class VideoUploadActivity extends BaseActivity implements SendClassNewsContract.View {

    private static final int REQUEST_VIDEO = 1;

    @BindView(R.id.video_tv)
    TextView videoTv;
    @BindView(R.id.type_spinner)
    Spinner typeSpinner;
    @BindView(R.id.name_edit)
    EditText nameEdit;

    /**
     * The picked video file; null until one is picked.
     */
    ImageItem video;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_video_upload;
    }

    @Override
    protected void setupInjector() {

    }

    @Override
    protected void initData() {
        // The categories are the square's tabs (GET_VIDEOTYPES_LIST); the spinner shows their names.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestCode", "GET_VIDEOTYPES_LIST");
        } catch (Exception e) {
            LogUtil.e("VideoUploadActivity.java", "initData-->>[]" + e);
        }
        OkGo.<List<VideoTypeInfo>>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<List<VideoTypeInfo>>(this) {
            @Override
            public void onSuccess(List<VideoTypeInfo> videoTypeInfos, Call call, Response response) {
                if (videoTypeInfos != null) {
                    typeSpinner.setAdapter(new ArrayAdapter<>(VideoUploadActivity.this,
                            android.R.layout.simple_spinner_dropdown_item, videoTypeInfos));
                }
            }
        });
    }

    @OnClick({R.id.back_btn, R.id.video_tv, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.video_tv:
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), REQUEST_VIDEO);
                break;
            case R.id.send_btn:
                // Without categories (not loaded, or none) the spinner has no selected item.
                if (video == null) {
                    showSnackBar("您还没有选择视频");
                } else if (typeSpinner.getSelectedItem() == null) {
                    showSnackBar("您还没有选择视频分类");
                } else {
                    new ImageUploader<>(this, "api/video/uploadVideo", "video").upload(Collections.singletonList(video));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The chooser hands a content:// uri: its stream is copied to a cache file, which is uploaded.
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                File file = File.createTempFile("video", ".mp4", getCacheDir());
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                sink.writeAll(Okio.source(in));
                sink.close();
                in.close();
                video = new ImageItem();
                video.path = file.getPath();
                videoTv.setText(data.getData().getLastPathSegment());
            } catch (Exception e) {
                LogUtil.e("VideoUploadActivity.java", "onActivityResult-->>[data]" + e);
                showSnackBar("无法读取所选视频");
            }
        }
    }

    /**
     * Second step: adds the video with its category, its name and the uploaded file's name.
     */
    @Override
    public void uploadImagesSuccess(String videoAddress) {
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("typeId", ((VideoTypeInfo) typeSpinner.getSelectedItem()).getId());
            json.put("name", MyCommonUtil.getTextString(nameEdit));
            json.put("videoAddress", videoAddress);
            jsonObject.put("requestCode", "ADD_VIDEO");
            jsonObject.put("object", json.toString());
        } catch (Exception e) {
            LogUtil.e("VideoUploadActivity.java", "uploadImagesSuccess-->>[videoAddress]" + e);
        }
        showProgress("发布中");
        OkGo.<String>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                stopProgress();
                showShortToast("上传成功");
                RxBus.getDefault().postWithCode(12, "上传视频");
                finishActivity();
            }
        });
    }
}
