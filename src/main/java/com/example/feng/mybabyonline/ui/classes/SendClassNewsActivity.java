/*
 * Composes and sends a class post. The grid adapter holds an "add" tile at position 0 followed by
 * the picked pictures, and selectImageList keeps the same pictures in the same order. Send rejects
 * a post with no text and no pictures. Text alone goes straight to sendClassNews with null images.
 * With pictures, uploadImages runs first, and the presenter's uploadImagesSuccess callback then
 * sends text, the returned image string and classId together.
 */
package com.example.feng.mybabyonline.ui.classes;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.mvp.contract.SendClassNewsContract;
import com.example.feng.mybabyonline.mvp.presenter.SendClassNewsPresenter;
import com.example.feng.mybabyonline.support.adapter.SendRecordAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.manager.MyGridLayoutManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes class news, text and pictures, for the class given as the "classId" extra. The pictures
 * are uploaded first, then the post is sent in one request.
 */
public class SendClassNewsActivity extends BaseActivity implements SendClassNewsContract.View {
    /**
     * This request code tells the image picker's result apart in onActivityResult.
     */
    private static final int REQUEST_IMAGES = 9;

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    /**
     * This TextView shows the character counter for the content field.
     */
    @BindView(R.id.content_number_edit)
    TextView contentNumberEdit;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;

    /**
     * These three are built in setupInjector, and initData and the click handlers use them without
     * null checks.
     */
    SendRecordAdapter adapter;
    SendClassNewsPresenter presenter;
    FRefreshManager fRefreshManager;
    /**
     * The picked pictures; the adapter holds the same ones behind its "add" tile at position 0.
     */
    List<ImageItem> selectImageList = new ArrayList<>();
    /**
     * Read from the intent in initData and passed unchanged to every sendClassNews call.
     */
    private String classId;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_send_class_news;
    }

    @Override
    protected void setupInjector() {
        presenter = new SendClassNewsPresenter(this);
        adapter = new SendRecordAdapter(this);
        // The pictures use a four-column grid. No refresh or load-more listener is set, so the
        // layout only displays them.
        fRefreshManager = new FRefreshManager(this, adapter, frefreshLayout)
                .setLayoutManager(new MyGridLayoutManager(this, 4))
                .build();
    }

    @Override
    protected void initData() {
        try {
            // The "classId" extra must hold a String for this cast to succeed.
            classId = (String) getIntent().getSerializableExtra("classId");
            titleTv.setText("发布班级动态");
            adapter.setOnItemClick(new SendRecordAdapter.OnItemClick() {
                @Override
                public void onDeleteClick(ImageItem data, final int position) {
                    new ShowDialogUtil(SendClassNewsActivity.this).showDialog("您确定要删除？", null, new OnDialogSelectListener.OnSubmitListener() {
                        @Override
                        public void onSubmitListener() {
                            // Position 0 is the "add" tile, so adapter position n is picture n - 1.
                            selectImageList.remove(position - 1);
                            // Both removals use the same tapped position, so the list and the grid
                            // stay in step. For example, adapter position 3 removes picture index
                            // 2.
                            adapter.remove(position);
                        }
                    });
                }

                @Override
                public void onSelectClick() {
                    // The picked pictures come back in onActivityResult under REQUEST_IMAGES.
                    startActivityForResult(new Intent(SendClassNewsActivity.this, ImageGridActivity.class), REQUEST_IMAGES);
                }
            });
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After every edit the counter shows the length, so 57 characters reads
                    // "57/200". The limit itself is not enforced here.
                    contentNumberEdit.setText(s.length() + "/200");
                }
            });
            // The empty ImageItem is the "add" tile, added once here so it sits at position 0.
            adapter.addData(new ImageItem());
        } catch (Exception e) {
            LogUtil.e("SendClassNewsActivity.java", "initData-->>[]" + e);
        }
    }

    @OnClick({R.id.back_btn, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                hideKeyboard(contentEdit);
                // A post is refused only when both the text and the picture list are empty. Text
                // alone or pictures alone are enough.
                if (MyCommonUtil.isEmpty(contentEdit) && selectImageList.isEmpty()) {
                    showSnackBar("您还没写下任何内容");
                } else if (selectImageList.isEmpty()) {
                    // A text-only post sends null for images and skips the upload.
                    presenter.sendClassNews(MyCommonUtil.getTextString(contentEdit), null, classId);
                } else {
                    // The text is read only later, in uploadImagesSuccess, so it is sent as it
                    // stands once the upload ends.
                    presenter.uploadImages(selectImageList);
                }
                break;
            case R.id.back_btn:
                finishActivity();
                break;
        }
    }

    @Override
    public void uploadImagesSuccess(String images) {
        // The image string from the upload goes to the server unchanged, together with the current
        // text and classId.
        presenter.sendClassNews(MyCommonUtil.getTextString(contentEdit), images, classId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass, so a cancelled pick or another request's result changes
        // nothing.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == REQUEST_IMAGES) {
            List<ImageItem> items = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
            if (items != null) {
                // A new pick replaces the old one; the "add" tile stays first.
                selectImageList = new ArrayList<>(items);
                // The grid is rebuilt from scratch, re-adding the tile and then each picture, so
                // adapter position n + 1 holds picture n.
                adapter.clearData();
                adapter.addData(new ImageItem());
                for (ImageItem imageItem : selectImageList) {
                    adapter.addData(imageItem);
                }
            }
        }
    }
}
