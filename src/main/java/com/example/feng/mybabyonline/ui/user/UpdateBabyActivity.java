/*
 * Lets the user edit a baby's profile. The form is filled from a ParentRelationtBean passed in the
 * launch extras, or fetched from the server when there are no extras. Changes come from a date
 * picker for the birthday, list dialogs for sex and relationship, and an image picker for the
 * photo. On submit the form is validated and everything goes to the injected presenter. A picked
 * head image is uploaded at once, and the name the presenter reports back through uploadSuccess is
 * the one submit later sends.
 */
package com.example.feng.mybabyonline.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ParentRelationtBean;
import com.example.feng.mybabyonline.mvp.component.DaggerUpdateBabyComponent;
import com.example.feng.mybabyonline.mvp.contract.UpdateContract;
import com.example.feng.mybabyonline.mvp.module.UpdateBabyModule;
import com.example.feng.mybabyonline.mvp.presenter.UpdateBabyPresenter;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.feng.mybabyonline.support.utils.ShowDialogUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.feng.mybabyonline.support.utils.TimeUtil;
import com.example.uilibrary.utils.DateUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UpdateBabyActivity extends BaseActivity implements UpdateContract.View {
    @Inject
    UpdateBabyPresenter presenter;
    @Inject
    ImagePicker imagePicker;
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.submit_btn)
    TextView submitBtn;
    @BindView(R.id.baby_head_image)
    ImageView babyHeadImage;
    @BindView(R.id.name_edit)
    EditText nameEdit;
    @BindView(R.id.baby_birthday_tv)
    TextView babyBirthdayTv;
    @BindView(R.id.baby_birthday_btn)
    LinearLayout babyBirthdayBtn;
    @BindView(R.id.baby_sex_tv)
    TextView babySexTv;
    @BindView(R.id.baby_sex_btn)
    LinearLayout babySexBtn;
    @BindView(R.id.baby_relationship_tv)
    TextView babyRelationshipTv;
    @BindView(R.id.baby_relationship_btn)
    LinearLayout babyRelationshipBtn;
    @BindView(R.id.baby_height_edit)
    EditText babyHeightEdit;
    @BindView(R.id.baby_weight_edit)
    EditText babyWeightEdit;
    /**
     * Relationship labels from R.array.Relation; position i holds the label for relationship type
     * i+1.
     */
    List<String> contentList;
    /**
     * Server-side name of the head image, not a full URL. It comes from the loaded child or from
     * uploadSuccess, and submit refuses to run while it is empty.
     */
    String babyHeadUrl;
    /**
     * The index in this list is the sex code: 0 is the first entry, 1 the second. initData fills
     * it before handleData reads it.
     */
    List<String> sexList = new ArrayList<>();
    int sex;
    /**
     * One-based relationship code, unlike the zero-based sex.
     */
    int type;
    ParentRelationtBean relationtBean;
    /**
     * Child id taken from relationtBean and sent with the update.
     */
    int id;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_update_baby;
    }

    @Override
    protected void initData() {
        titleTv.setText("宝宝信息");
        try {
            // Arrays.asList gives a fixed-size list backed by the resource array.
            contentList=Arrays.asList(getResources().getStringArray(R.array.Relation));
            sexList.add("女");
            sexList.add("男");
            // The presence of extras decides where the baby comes from: the caller's bean, or an
            // asynchronous fetch that leaves the form empty until it answers.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                relationtBean = (ParentRelationtBean) bundle.getSerializable("relationtBean");
                handleData();
            } else {
                getDefaultBaby();
            }
            // Runs in both branches, so on the fetch path it runs before the default baby has
            // arrived.
            presenter.initData();
        } catch (Exception e) {
            // Any exception is only logged. Because presenter.initData sits in the same try, a
            // failure in handleData also skips that call.
            LogUtil.e("UpdateBabyActivity.java", "initData(行数：100)-->>[]" + e);
        }
    }
    /**
     * Copies the bean into the form and into the id, babyHeadUrl, sex and type fields. Both
     * initData and the default-baby callback call it.
     */
    private void handleData(){
        id = relationtBean.getChildId();
        BabyInfo child = relationtBean.getChild();
        babyHeadUrl = child.getUserIcon();
        // The displayed image URL is the server base plus "child/" plus the icon name, while
        // babyHeadUrl keeps only the bare name.
        ShowImageUtil.showCircleImage(this, Constants.serverUrl() + "child/" + child.getUserIcon(), babyHeadImage);
        nameEdit.setText(child.getBabyName());
        sex = child.getBabySex();
        // The sex code is used directly as the list index, so only 0 or 1 can be shown.
        babySexTv.setText(sexList.get(sex));
        babyHeightEdit.setText(child.getHeight());
        babyWeightEdit.setText(child.getWeight());
        babyBirthdayTv.setText(child.getBirthDate());
        type = relationtBean.getParentsType();
        // Type is one-based: type 3 shows contentList.get(2).
        babyRelationshipTv.setText(contentList.get(type-1));
    }
    @Override
    protected void setupInjector() {
        DaggerUpdateBabyComponent.builder()
                .updateBabyModule(new UpdateBabyModule(this))
                .build()
                .inject(this);
    }

    /**
     * One handler serves all six clickable views, switching on the view id.
     */
    @OnClick({R.id.submit_btn, R.id.baby_head_image, R.id.baby_birthday_btn, R.id.baby_sex_btn, R.id.baby_relationship_btn, R.id.back_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_btn:
                if (MyCommonUtil.isEmpty(babyHeadUrl)) {
                    showShortToast("请选择头像");
                } else if (MyCommonUtil.isEmpty(nameEdit)) {
                    showShortToast("请填写姓名");
                } else {
                    String babyName = MyCommonUtil.getTextString(nameEdit);
                    // Accepts 1 to 20 characters, each a CJK ideograph in U+4E00–U+9FA5, an ASCII
                    // letter or a digit. "Tom2" passes; "Tom 2" fails because of the space.
                    Pattern p = Pattern.compile("^[\\u4E00-\\u9FA5A-Za-z0-9]{1,20}$");
                    if(!p.matcher(babyName).matches()){
                        showShortToast(R.string.edit_child_name_hint);
                    }else if (MyCommonUtil.isEmpty(babyHeightEdit)) {
                        showShortToast("请填写身高");
                    } else if (MyCommonUtil.isEmpty(babyWeightEdit)) {
                        showShortToast("请填写体重");
                    } else if (MyCommonUtil.isEmpty(babyBirthdayTv)) {
                        showShortToast("请选择生日");
                    } else if (MyCommonUtil.isEmpty(babySexTv)) {
                        showShortToast("请选择性别");
                    } else if (MyCommonUtil.isEmpty(babyRelationshipTv)) {
                        showShortToast("请选择关系");
                    } else if (relationtBean == null) {
                        showShortToast(R.string.error_baby_empty);
                    } else {
                        // Besides the form values, this sends today's date string, the child id
                        // and the loaded child object.
                        presenter.updateBaby(babyHeadUrl, MyCommonUtil.getTextString(nameEdit), sex, MyCommonUtil.getTextString(babyHeightEdit), MyCommonUtil.getTextString(babyWeightEdit), MyCommonUtil.getTextString(babyBirthdayTv), type, DateUtil.getCurDateStr(),id,relationtBean.getChild());
                    }
                }
                break;
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.baby_head_image:
                Intent intent = new Intent(this, ImageGridActivity.class);
                // Request code 2 is the one onActivityResult matches.
                startActivityForResult(intent, 2);
                break;
            case R.id.baby_birthday_btn:
                Date date = null;
                try {
                    // The earliest selectable birthday is 2010-01-01; the picker opens at the
                    // current time.
                    date = TimeUtil.DateToStamp("2010-01-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                TimePickerDialog dialogStart = new TimePickerDialog.Builder()
                        .setCallBack(new OnDateSetListener() {
                            @Override
                            public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                                // The chosen millisecond time is shown as a day string; submit
                                // reads the birthday back from this text view.
                                babyBirthdayTv.setText(DateUtil.getDay(millseconds));
                            }
                        })
                        .setCancelStringId(getText(R.string.cancel)+"")
                        .setSureStringId(getText(R.string.submit)+"")
                        .setTitleStringId(getText(R.string.baby_birthday)+"")
                        .setYearText(getText(R.string.year)+"")
                        .setMonthText(getText(R.string.month)+"")
                        .setDayText(getText(R.string.day)+"")
                        .setCyclic(false)
                        .setMinMillseconds(date.getTime())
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
                    public void onSelectListener(final int position) {
                        LogUtil.e("AddBabyActivity.java", "onSelectListener(行数：173)-->>[position]" + position);
                        // Position 0 is ignored and the rest are treated as one-based. Position 2
                        // shows sexList.get(1) and sets sex to 1.
                        if(position>0){
                            babySexTv.setText(sexList.get(position-1));
                            sex = position-1;
                        }
                    }
                });
                break;
            case R.id.baby_relationship_btn:
                new ShowDialogUtil(this).showDialog("", contentList, null, new OnDialogSelectListener.OnSelectListener() {
                    @Override
                    public void onSelectListener(final int position) {
                        LogUtil.e("AddBabyActivity.java", "onSelectListener(行数：173)-->>[position]" + position);
                        if(position>0){
                            babyRelationshipTv.setText(contentList.get(position-1));
                            // Type stores the position itself while the label comes from
                            // position-1. This matches handleData's type-1 lookup.
                            type = position;
                        }
                    }
                });
                break;
        }
    }
    /**
     * Asks the server for the default child with requestCode DEFAULT_CHILD and fills the form from
     * the reply.
     */
    public void getDefaultBaby() {
        // When offline nothing is sent and no message is shown, so the form stays empty.
        if (NetUtil.isConnected(this)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("requestCode", "DEFAULT_CHILD");
            } catch (Exception e) {
                LogUtil.e("LoginPresenter.java", "login(行数：70)-->>[userName, password]" + e);
            }
            OkGo.<ParentRelationtBean>post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<ParentRelationtBean>() {
                @Override
                public void onSuccess(ParentRelationtBean relationtBean, Call call, Response response) {
                    // The field is assigned even when the reply is null, so a later submit stops
                    // at the error_baby_empty check.
                    UpdateBabyActivity.this.relationtBean = relationtBean;
                    if(relationtBean!=null){
                        handleData();
                    }
                }
            });
        }
    }
    @Override
    public void uploadSuccess(String url) {
        babyHeadUrl = url;
    }

    @Override
    public void getBabyInfoSuccess(BabyInfo babyInfo) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results carrying data and RESULT_CODE_ITEMS are handled, so a cancelled picker
        // leaves everything unchanged.
        if (data != null && resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (requestCode == 2) {
                try {
                    ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                    // Only the first picked image is used. Its local file is previewed before the
                    // upload completes, and an empty result list throws into the catch below and
                    // is only logged.
                    ShowImageUtil.showCircleImage(this, images.get(0).path, babyHeadImage);
                    presenter.uploadBabyHeadImage(images.get(0).path);
                } catch (Exception e) {
                    LogUtil.e("AddBabyActivity.java", "onActivityResult(行数：149)-->>[requestCode, resultCode, data]" + e);
                }
            }
        }
    }
}
