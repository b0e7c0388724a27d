/*
 * Collects an album name and a set of picked pictures, checks them, then chains two requests: a
 * multipart upload of every picture file and, on a non-empty answer, a JSON save that carries that
 * answer as the image addresses. One progress view spans both requests, its text moving from the
 * upload percent to saving, and every failure path closes it. The RxBus 300 post carries the album
 * name and comes just before the screen closes.
 */
package com.example.feng.mybabyonline.ui.album;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.support.adapter.AlbumImageAdapter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 新建相册
 * A new album of the default baby: a name and pictures. The pictures are uploaded first, then the
 * album is saved with their stored names; RxBus 300 tells the album lists.
 */
public class AddAlbumActivity extends BaseActivity {

    /**
     * Request code checked in onActivityResult to pick out the picker's answer.
     */
    private static final int REQUEST_IMAGE = 1;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;

    /**
     * Holds the local file paths of the picked pictures in pick order; the grid shows these paths
     * and the upload sends them.
     */
    AlbumImageAdapter adapter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_add_album;
    }

    @Override
    protected void setupInjector() {
        adapter = new AlbumImageAdapter(this);
        rvImage.setLayoutManager(new GridLayoutManager(this, 3));
        rvImage.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        titleTv.setText("新建相册");
    }

    @OnClick({R.id.back_btn, R.id.send_btn, R.id.add_image_btn})
    public void onViewClicked(View view) {
        // Hides the keyboard before any of the three actions, so it does not stay up over the
        // picker or a toast.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.add_image_btn:
                startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_IMAGE);
                break;
            case R.id.send_btn:
                // The checks run in the order name, pictures, network; only the first one that
                // fails is reported, and nothing is sent.
                if (MyCommonUtil.isEmpty(edtName)) {
                    showShortToast("请输入相册名称");
                } else if (adapter.getData().isEmpty()) {
                    showShortToast("请添加图片");
                } else if (!NetUtil.isConnected(this)) {
                    showSnackBar(getString(R.string.error_net));
                } else {
                    uploadImages(MyCommonUtil.getTextString(edtName));
                }
                break;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker answers with its own result code rather than RESULT_OK, so a cancelled pick
        // or any other code adds nothing.
        if (requestCode == REQUEST_IMAGE && resultCode == ImagePicker.RESULT_CODE_ITEMS && data != null) {
            ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (images != null) {
                for (ImageItem image : images) {
                    // A path already in the grid is skipped, so picking the same picture again in
                    // a later round keeps a single copy.
                    if (!adapter.getData().contains(image.path)) {
                        adapter.addData(image.path);
                    }
                }
            }
        }
    }

    /**
     * All pictures go in one upload; the answer is their stored names, comma-joined.
     */
    private void uploadImages(final String name) {
        showProgress("图片上传中");
        PostRequest<String> request = OkGo.<String>post(Constants.serverUrl() + "api/childAlbum/uploadChildAlbum")
                .tag(getTagName());
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Each file goes as its own part named by its index, childAlbum0, childAlbum1 and so
            // on, in grid order.
            request.params("childAlbum" + i, new File(adapter.getData().get(i)));
        }
        request.execute(new StringCallback() {
            @Override
            public void upProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                super.upProgress(currentSize, totalSize, progress, networkSpeed);
                // progress runs from 0 to 1 and the cast truncates, so 0.456 shows as 45%.
                updateProgress((int) (progress * 100) + "%");
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                // An empty answer means no stored names came back, so the chain stops and the
                // progress view closes; otherwise the progress view stays up for saveAlbum.
                if (MyCommonUtil.isEmpty(s)) {
                    stopProgress();
                    showShortToast(R.string.error_other);
                } else {
                    saveAlbum(name, s);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                stopProgress();
                showShortToast("图片上传失败");
            }
        });
    }

    /**
     * Sends the album with the upload's comma-joined names as imageAddress. The inner object goes
     * in as a JSON string, not a nested object, so the body is
     * {"requestCode":"ADD_OR_UPDATE_CHILD_ALBUM","object":"{\"info\":...,\"imageAddress\":...}"}.
     */
    private void saveAlbum(final String name, String imageAddress) {
        updateProgress("保存中");
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("info", name);
            json.put("imageAddress", imageAddress);
            jsonObject.put("requestCode", "ADD_OR_UPDATE_CHILD_ALBUM");
            jsonObject.put("object", json.toString());
        } catch (Exception e) {
            // A failed put is only logged; the request below is still sent with whatever was
            // filled in.
            LogUtil.e("AddAlbumActivity.java", "saveAlbum-->>[name, imageAddress]" + e);
        }
        OkGo.<String>post()
                .tag(getTagName())
                .upJson(jsonObject)
                .execute(new MyCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        stopProgress();
                        showShortToast("添加成功");
                        // Listeners on code 300, such as the album lists, reload their first page.
                        RxBus.getDefault().postWithCode(300, name);
                        finishActivity();
                    }

                    @Override
                    public void onMyError(int code, String errorMsg) {
                        // Closes the progress view first, then leaves showing the error to
                        // MyCallback.
                        stopProgress();
                        super.onMyError(code, errorMsg);
                    }
                });
    }
}
