/*
 * Lets the user write a text post, choose who may see it with a radio group, attach pictures and
 * send it through SendRecordPresenter. setupInjector fills the adapter, presenter, refresh manager
 * and image picker through a component whose module receives this activity and the refresh layout.
 * initData then wires the listeners and seeds the picture list. Picked images live in
 * selectImageList, while the adapter shows a blank placeholder item followed by those images.
 * Sending either goes straight to the presenter or uploads the images first and finishes in
 * uploadImagesSuccess, the view contract's callback.
 */
package com.example.feng.mybabyonline.ui.record;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.mvp.component.DaggerSendRecordComponent;
import com.example.feng.mybabyonline.mvp.contract.SendClassNewsContract;
import com.example.feng.mybabyonline.mvp.module.SendRecordModule;
import com.example.feng.mybabyonline.mvp.presenter.SendRecordPresenter;
import com.example.feng.mybabyonline.support.adapter.SendRecordAdapter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.frecyclerviewlibrary.FRefreshManager;
import com.example.frecyclerviewlibrary.widget.FRefreshLayout;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SendRecordActivity extends BaseActivity implements SendClassNewsContract.View {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.content_number_edit)
    TextView contentNumberEdit;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.frefresh_layout)
    FRefreshLayout frefreshLayout;
    @BindView(R.id.send_btn)
    TextView sendBtn;
    @Inject
    SendRecordAdapter adapter;
    @Inject
    SendRecordPresenter presenter;
    @Inject
    FRefreshManager fRefreshManager;
    @Inject
    ImagePicker imagePicker;
    /**
     * Null until the image picker returns; its order matches the adapter items after the
     * placeholder, so adapter position p maps to index p - 1.
     */
    List<ImageItem> selectImageList;
    //权限
    private int checkedPermission;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_create_class_news;
    }

    @Override
    protected void initData() {
        // Any exception during setup is logged and swallowed, so a failure leaves the screen
        // partly wired instead of crashing it.
        try {
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // Converts the checked view id into a position: checking the third button
                    // gives 2, the value later passed to sendRecord.
                    checkedPermission = group.indexOfChild(findViewById(checkedId));
                }
            });
            titleTv.setText(R.string.activity_create_news);
            contentEdit.setHint("记录下宝宝的美好瞬间");
            adapter.setOnItemClick(new SendRecordAdapter.OnItemClick() {
                @Override
                public void onDeleteClick(final ImageItem data, final int position) {
                    new ShowDialogUtil(SendRecordActivity.this).showDialog("您确定要删除？", new OnDialogSelectListener.OnDissmissListener() {
                        @Override
                        public void onDissmissListener() {

                        }
                    }, new OnDialogSelectListener.OnSubmitListener() {
                        @Override
                        public void onSubmitListener() {
                            try {
                                // Adapter position 0 is the blank placeholder, so the list index
                                // is one less: deleting adapter position 3 removes index 2. Before
                                // any pick the list is null, and the resulting exception is only
                                // logged.
                                selectImageList.remove(position - 1);
                                adapter.remove(position);
                            } catch (Exception e) {
                                LogUtil.e("SendRecordActivity.java", "onDeleteClick(行数：78)-->>[data, position]" + e);
                            }
                        }
                    });
                }

                @Override
                public void onSelectClick() {
                    Intent intent = new Intent(getApplicationContext(), ImageGridActivity.class);
                    // Request code 9 must match the check in onActivityResult, or the picked
                    // images are ignored.
                    startActivityForResult(intent, 9);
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
                    // Shows the current length over 200, for example 37/200 after 37 characters;
                    // this counter does not itself stop longer input.
                    contentNumberEdit.setText(s.length() + "/200");
                }
            });
            // A blank ImageItem is added first here and again in onActivityResult, ahead of any
            // picked images; the index arithmetic in onDeleteClick depends on it.
            adapter.addData(new ImageItem());
            presenter.initData();
        } catch (Exception e) {
            LogUtil.e("SendRecordActivity.java", "initData(行数：74)-->>[]" + e);
        }

    }

    @Override
    protected void setupInjector() {
        // Builds the component with a module given this activity and the refresh layout, then
        // fills the four @Inject fields that initData and the click handlers use.
        DaggerSendRecordComponent.builder().
                sendRecordModule(new SendRecordModule(this, frefreshLayout))
                .build().inject(this);
    }

    @OnClick({R.id.back_btn, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send_btn:
                // Checks run in order: empty text, then no visibility choice, then whether images
                // are attached; only the first failing check shows a message.
                if (MyCommonUtil.isEmpty(contentEdit)) {
                    showSnackBar("您还没写下任何内容");
                } else if (rg.getCheckedRadioButtonId() == View.NO_ID) {
                    showShortToast("还没有选择哪些人可见");
                } else if (MyCommonUtil.isEmpty(selectImageList)) {
                    // With no images the record is sent at once, with null for the image argument.
                    presenter.sendRecord(MyCommonUtil.getTextString(contentEdit), null, checkedPermission);
                } else {
                    // With images, the upload comes first; the text is sent later from
                    // uploadImagesSuccess.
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
        // Content and visibility are read again when the upload finishes, so edits made during the
        // upload are what get sent.
        presenter.sendRecord(MyCommonUtil.getTextString(contentEdit), images, checkedPermission);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying picked items is handled; a cancelled picker leaves the previous
        // selection and adapter untouched.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == 9) {
                try {
                    selectImageList = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // The adapter is rebuilt from scratch, placeholder first, so a new selection
                    // replaces the old one instead of adding to it.
                    adapter.clearData();
                    adapter.addData(new ImageItem());
                    for (ImageItem imageItem : selectImageList) {
                        adapter.addData(imageItem);
                    }
                } catch (Exception e) {
                    LogUtil.e("AddBabyActivity.java", "onActivityResult(行数：149)-->>[requestCode, resultCode, data]" + e);
                }
            }
        }
    }

}
