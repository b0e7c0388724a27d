/*
 * Collects a new baby's head image, name, height, weight, birthday, sex and relationship, and
 * hands them to AddBabyPresenter once every field passes its check. Picking a head image starts
 * ImageGridActivity; the result is shown in the circular head view and uploaded by the presenter,
 * which reports the stored URL back through uploadSuccess. Birthday, sex and relationship are
 * chosen in dialogs that write the visible text and, for sex and relationship, a numeric code kept
 * in a field. The Dagger component built in setupInjector supplies the presenter and image picker.
 */
package com.example.feng.mybabyonline.ui.init;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.mvp.component.DaggerAddBabyComponent;
import com.example.feng.mybabyonline.mvp.contract.AddBabyContract;
import com.example.feng.mybabyonline.mvp.module.AddBabyModule;
import com.example.feng.mybabyonline.mvp.presenter.AddBabyPresenter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.feng.mybabyonline.support.utils.TimeUtil;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * 添加宝宝界面
 */

public class AddBabyActivity extends BaseActivity implements AddBabyContract.View {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.baby_head_image)
    ImageView babyHeadImage;
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.baby_height_edit)
    EditText babyHeightEdit;
    @BindView(R.id.baby_weight_edit)
    EditText babyWeightEdit;
    @BindView(R.id.baby_birthday_tv)
    TextView babyBirthdayTv;
    @BindView(R.id.baby_sex_tv)
    TextView babySexTv;
    @BindView(R.id.baby_relationship_tv)
    TextView babyRelationshipTv;
    @BindView(R.id.baby_birthday_btn)
    LinearLayout babyBirthdayBtn;
    @BindView(R.id.baby_sex_btn)
    LinearLayout babySexBtn;
    @BindView(R.id.baby_relationship_btn)
    LinearLayout babyRelationshipBtn;
    @BindView(R.id.submit_btn)
    TextView submitBtn;
    @Inject
    AddBabyPresenter presenter;
    @Inject
    ImagePicker imagePicker;

    /**
     * Relationship labels from the Relation array resource; the dialog position minus one indexes
     * into this list.
     */
    List<String> contentList;
    /**
     * Filled in initData with two labels; a sex choice stores its index in this list into the sex
     * field.
     */
    List<String> sexList = new ArrayList<>();
    /**
     * Relationship code sent as the last addBaby argument. It equals the dialog position, so the
     * first label gives 1, and it stays 0 until a relationship is picked.
     */
    int type;
    /**
     * Sex code sent to the presenter: the index into sexList, so 0 for the first label and 1 for
     * the second.
     */
    int sex;
    /**
     * Set only by uploadSuccess, so submit is refused until a chosen head image has finished
     * uploading.
     */
    String babyHeadUrl;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_add_baby;
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.activity_add_baby);
        contentList = Arrays.asList(getResources().getStringArray(R.array.Relation));
        sexList.add("女");
        sexList.add("男");
        // Runs after contentList and sexList are filled.
        presenter.initData();
    }

    @Override
    protected void setupInjector() {
        // The module receives this activity as the contract view, so presenter callbacks such as
        // uploadSuccess come back here.
        DaggerAddBabyComponent.builder()
                .addBabyModule(new AddBabyModule(this))
                .build()
                .inject(this);
    }


    @OnClick({R.id.submit_btn, R.id.back_btn, R.id.baby_birthday_btn, R.id.baby_sex_btn, R.id.baby_relationship_btn, R.id.baby_head_image})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                // The checks run in order and stop at the first failure, which shows its own
                // toast; the presenter is called only when all of them pass.
                if (MyCommonUtil.isEmpty(babyHeadUrl)) {
                    showShortToast("请选择头像");
                } else if (MyCommonUtil.isEmpty(nameEdit)) {
                    showShortToast("请填写姓名");
                } else {
                    String babyName = MyCommonUtil.getTextString(nameEdit);
                    // 1-20 Chinese characters, letters or digits
                    Pattern pattern = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]{1,20}$");
                    // matches() tests the whole name, so a single character outside the pattern,
                    // such as a space, or a 21st character rejects it.
                    Matcher matcher = pattern.matcher(babyName);
                    boolean rs = matcher.matches();
                    if (!rs) {
                        showShortToast(R.string.edit_child_name_hint);
                    } else if (MyCommonUtil.isEmpty(babyHeightEdit)) {
                        showShortToast("请填写身高");
                    } else if (MyCommonUtil.isEmpty(babyWeightEdit)) {
                        showShortToast("请填写体重");
                    } else if (MyCommonUtil.isEmpty(babyBirthdayTv)) {
                        showShortToast("请选择生日");
                    } else if (MyCommonUtil.isEmpty(babySexTv)) {
                        showShortToast("请选择性别");
                    } else if (MyCommonUtil.isEmpty(babyRelationshipTv)) {
                        showShortToast("请选择关系");
                    } else {
                        // Height, weight and birthday are sent as the text shown in their views;
                        // the birthday is the string the date picker wrote.
                        presenter.addBaby(babyHeadUrl,
                                MyCommonUtil.getTextString(nameEdit),
                                sex,
                                MyCommonUtil.getTextString(babyHeightEdit),
                                MyCommonUtil.getTextString(babyWeightEdit),
                                MyCommonUtil.getTextString(babyBirthdayTv),
                                type
                        );
                    }
                }
                break;
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.baby_head_image:
                Intent intent = new Intent(AddBabyActivity.this, ImageGridActivity.class);
                // Request code 1 is the one onActivityResult checks before reading the picked
                // images.
                startActivityForResult(intent, 1);
                break;
            case R.id.baby_birthday_btn:
                Date date = null;
                try {
                    // The earliest selectable birthday is parsed from this fixed date.
                    date = TimeUtil.DateToStamp("2010-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The picker opens on the current time and allows dates from the minimum onward,
                // with year, month and day wheels that do not wrap around.
                TimePickerDialog dialogStart = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                // The chosen instant is formatted by DateUtil.getDay, and this
                                // text is what submit later sends.
                                babyBirthdayTv.setText(DateUtil.getDay(millseconds));
                            }
                        })
                        .setCancelStringId(getText(R.string.cancel)+"")
                        .setMinMillseconds(date.getTime())
                        .setSureStringId(getText(R.string.submit)+"")
                        .setTitleStringId(getText(R.string.baby_birthday)+"")
                        .setYearText(getText(R.string.year)+"")
                        .setMonthText(getText(R.string.month)+"")
                        .setDayText(getText(R.string.day)+"")
                        .setCyclic(false)
                        .setCurrentMillseconds(System.currentTimeMillis())
                        .setThemeColor(getResources().getColor(R.color.colorAccent))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.text_hint))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.red))
                        .setWheelItemTextSize(12)
                        .build();
                dialogStart.show(getSupportFragmentManager(), "年月日");
                break;
            case R.id.baby_sex_btn:
                new ShowDialogUtil(this).showDialog("", sexList, null, new OnDialogSelectListener.OnSelectListener() {

                    @Override
                    public void onSelectListener(int position) {
                        LogUtil.e("AddBabyActivity.java", "onSelectListener(行数：173)-->>" + "[position]" + position);
                        // Position 0 is ignored; position 2, for example, shows sexList.get(1) and
                        // stores sex 1.
                        if (position > 0) {
                            babySexTv.setText(sexList.get(position - 1));
                            sex = position - 1;
                        }
                    }
                });
                break;
            case R.id.baby_relationship_btn:
                new ShowDialogUtil(this).showDialog("", contentList, null, new OnDialogSelectListener.OnSelectListener() {

                    @Override
                    public void onSelectListener(int position) {
                        LogUtil.e("AddBabyActivity.java", "onSelectListener(行数：173)-->>" + "[position]" + position);
                        // Position 0 is ignored; position 1 shows contentList.get(0) but stores
                        // type 1, so the stored code is one more than the list index.
                        if (position > 0) {
                            babyRelationshipTv.setText(contentList.get(position - 1));
                            type = position;
                        }
                    }
                });
                break;
        }
    }
    @Override
    public void uploadSuccess(String url) {
        babyHeadUrl = url;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a picker result for request 1 that carries image items is handled; a cancel or any
        // other result leaves the current image and URL unchanged.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS && requestCode == 1) {
            ArrayList<ImageItem> images = null;
            try {
                // Only the first picked image is used. A missing or empty list throws inside the
                // try and is only logged, leaving the head image unchanged.
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                //显示图片
                ShowImageUtil.showCircleImage(this, images.get(0).path, babyHeadImage);

                //上传图片
                presenter.uploadBabyHeadImage(images.get(0).path);
            } catch (Exception e) {
                LogUtil.e("AddBabyActivity.java", "onActivityResult(行数：149)-->>" + "[requestCode, resultCode, data]" + e);

            }
        }
    }
}
