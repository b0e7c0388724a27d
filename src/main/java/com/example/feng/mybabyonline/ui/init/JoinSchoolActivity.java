/*
 * Shows a baby's kindergarten enrollment and lets the parent apply to join a class. The baby, and
 * optionally its current class and school, arrive as Serializable extras. Area and school are
 * chosen in other screens, which report back through RxBus codes 5 and 6; each choice clears the
 * choices below it. Scanning a QR code with CaptureActivity leads to joinClass. On success,
 * joinClass posts code 8, and the code-8 subscription here then posts code 24 or 25 and closes the
 * screen.
 */
package com.example.feng.mybabyonline.ui.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.bean.ValidateChildGradeRelation;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.feng.mybabyonline.support.utils.ShowImageUtil;
import com.example.feng.mybabyonline.ui.user.CityActivity;
import com.example.feng.mybabyonline.ui.user.ClassListActivity;
import com.example.feng.mybabyonline.ui.user.SchoolListActivity;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.okgo.OkGo;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class JoinSchoolActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.scan_btn)
    TextView scanBtn;
    @BindView(R.id.top_bg)
    ImageView topBg;


    @BindView(R.id.school_tv)
    TextView schoolTv;
    /**
     * Assigned at the end of initData's try block. joinClass reads user, and both onActivityResult
     * and joinClass rely on preferencesUtil.
     */
    PreferencesUtil preferencesUtil;
    User user;
    @BindView(R.id.baby_head_image)
    ImageView babyHeadImage;
    @BindView(R.id.baby_name_tv)
    TextView babyNameTv;
    @BindView(R.id.baby_layout)
    LinearLayout babyLayout;
    @BindView(R.id.baby_isopen_tv)
    TextView babyIsopenTv;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.class_tv)
    TextView classTv;
    @BindView(R.id.school_btn)
    LinearLayout schoolBtn;
    @BindView(R.id.area_btn)
    LinearLayout areaBtn;
    @BindView(R.id.class_btn)
    LinearLayout classBtn;
    /**
     * Replaced by a code-6 event and cleared to null by a code-5 event. It is sent to
     * ClassListActivity under the "school" key.
     */
    SchoolInfo schoolInfo;
    ClassInfo classInfo;
    BabyInfo babyInfo;
    /**
     * Matches the scanner result in onActivityResult.
     */
    public static final int REQUEST_CODE_SCANNER = 601;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_join_school;
    }

    @Override
    protected void setupInjector() {
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.activity_join_school);
        try {
            // Missing extras make this throw. The catch below then hides the baby layout instead
            // of finishing.
            Bundle bundle = getIntent().getExtras();
            babyInfo = (BabyInfo) bundle.getSerializable("babyInfo");
            // A missing baby, or an id of zero or less, counts as no baby added: the user gets a
            // toast and the screen closes.
            if (babyInfo == null || babyInfo.getId() <= 0) {
                showShortToast("您还没有添加宝宝");
                finish();
                return;
            }
            babyLayout.setVisibility(View.VISIBLE);
            // The avatar URL is built as the server URL plus "child/" plus the baby's icon name.
            ShowImageUtil.showCircleImage(this,
                    Constants.serverUrl() + "child/" + babyInfo.getUserIcon(),
                    babyHeadImage);
            babyNameTv.setText(MyCommonUtil.isEmpty(babyInfo.getBabyName()) ? "" : babyInfo.getBabyName());

            classInfo = (ClassInfo) bundle.getSerializable("classInfo");
            schoolInfo = (SchoolInfo) bundle.getSerializable("schoolInfo");
            // Both class and school must be present to show the enrolled state. Otherwise an
            // isOpen value of 2 triggers getInfo to show the pending class.
            if (classInfo != null && schoolInfo != null) {
                babyIsopenTv.setText("已入园");
                areaTv.setText(MyCommonUtil.isEmpty(schoolInfo.getCity()) ? "" : schoolInfo.getCity());
                schoolTv.setText(MyCommonUtil.isEmpty(schoolInfo.getSchoolName()) ? "" : schoolInfo.getSchoolName());
                classTv.setText(MyCommonUtil.isEmpty(classInfo.getName()) ? "" : classInfo.getName());
            } else {
                //等待审核中
                if (babyInfo.getIsOpen() == 2) {
                    getInfo();
                }
            }
            preferencesUtil = new PreferencesUtil(this);
            user = PreferencesUtil.getUser();
        } catch (Exception e) {
            LogUtil.e("JoinSchoolActivity.java", "initData(行数：62)-->>[]" + e);
            babyLayout.setVisibility(View.GONE);
        }
        // Each subscription is bound through RxLifecycle, so it ends with this activity. Code 5
        // carries a city name; a new area invalidates both school and class.
        RxBus.getDefault().toObservableWithCode(5, String.class).compose(RxLifecycle.bind(this).withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String s) throws Exception {
                        areaTv.setText(MyCommonUtil.getTextString(s));
                        schoolInfo = null;
                        classInfo = null;
                        schoolTv.setText("");
                        classTv.setText("");
                    }
                });
        // Code 6 carries the chosen SchoolInfo. A new school clears the class but keeps the area.
        RxBus.getDefault().toObservableWithCode(6, SchoolInfo.class).compose(RxLifecycle.bind(this).withObservable())
                .subscribe(new Consumer<SchoolInfo>() {
                    @Override
                    public void accept(@NonNull SchoolInfo schoolInfo) throws Exception {

                        JoinSchoolActivity.this.schoolInfo = schoolInfo;
                        schoolTv.setText(MyCommonUtil.getTextString(schoolInfo.getSchoolName()));
                        classInfo = null;
                        classTv.setText("");
                    }
                });
        // Code 8 reads the default baby saved in preferences. isOpen 1 posts code 24, any other
        // value posts 25, and no saved baby posts nothing. The screen finishes in every case.
        RxBus.getDefault().toObservableWithCode(8, String.class).compose(RxLifecycle.bind(this).withObservable())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(@NonNull String reslut) throws Exception {
                        BabyInfo babyInfo = new PreferencesUtil(JoinSchoolActivity.this).getDefaultBaby();
                        if (babyInfo != null) {
                            if (babyInfo.getIsOpen() == 1) {
                                RxBus.getDefault().postWithCode(24, "");
                            } else {
                                RxBus.getDefault().postWithCode(25, "");
                            }
                        }
                        finishActivity();
                    }
                });
    }

    private void getInfo() {
        try {
            JSONObject js = new JSONObject();
            // The request body is {"requestCode":"GET_VALIDATE_CHILD","childId":<baby id>}. A
            // non-null reply shows the grade name followed by "审核中".
            js.put("requestCode", "GET_VALIDATE_CHILD");
            js.put("childId", babyInfo.getId());
            OkGo.post().upJson(js).execute(new MyCallback<ValidateChildGradeRelation>() {
                @Override
                public void onSuccess(ValidateChildGradeRelation validateChildGradeRelation, Call call, Response response) {
                    if (validateChildGradeRelation != null) {
                        babyIsopenTv.setText(validateChildGradeRelation.getGradeName() + "   审核中");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.back_btn, R.id.scan_btn, R.id.area_btn, R.id.school_btn, R.id.class_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.scan_btn:
                //加入班级
                Intent openCameraIntent = new Intent(this, CaptureActivity.class);
                startActivityForResult(openCameraIntent, REQUEST_CODE_SCANNER);
                break;
            case R.id.area_btn:
                openActivity(CityActivity.class);
                break;
            case R.id.school_btn:
                // School selection requires an area in the area text field. Class selection also
                // requires a school name in the school text field.
                if (MyCommonUtil.isEmpty(areaTv)) {
                    showSnackBar("请先选择地区");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("city", MyCommonUtil.getTextString(areaTv));
                openActivity(SchoolListActivity.class, bundle);
                break;
            case R.id.class_btn:
                if (MyCommonUtil.isEmpty(areaTv)) {
                    showSnackBar("请先选择地区");
                    return;
                }
                if (MyCommonUtil.isEmpty(schoolTv)) {
                    showSnackBar("请先选择学校");
                    return;
                }
                Bundle b = new Bundle();
                b.putSerializable("school", schoolInfo);
                openActivity(ClassListActivity.class, b);
                break;
            default:
                break;

        }
    }

    public void joinClass(String classId, String phone) {
        // The progress indicator opens before the body is built, so it is up for the whole
        // request.
        showProgress("加入中");
        JSONObject jsonObject = new JSONObject();
        try {
            // The request sends the baby id, parent id, scanned class id and scanned phone. A
            // failure while building the body is only logged, and the request is still sent.
            jsonObject.put("requestCode", "VALIDATE_CHILD");
            jsonObject.put("childId", babyInfo.getId());
            jsonObject.put("parentId", user.getId());
            jsonObject.put("gradeId", classId);
            jsonObject.put("phone", phone);

        } catch (Exception e) {
            LogUtil.e("JoinClassPresenter.java", "joinClass(行数：73)-->>[classInfo, schoolInfo]" + e);

        }
        OkGo.post().tag(getTagName()).upJson(jsonObject).execute(new MyCallback<String>(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    // On success, code 8 is posted first; this activity's own code-8 subscription
                    // also receives it. The baby is then marked isOpen 2 (pending) and saved as
                    // the default baby, and code 12 is posted.
                    RxBus.getDefault().postWithCode(8, "加入成功");
                    babyInfo.setIsOpen(2);//审核中
                    preferencesUtil.saveDefaultBaby(babyInfo);
                    RxBus.getDefault().postWithCode(12, "加入班级");
                    showShortToast("申请加入班级");
                    finishActivity();
                } catch (Exception e) {
                    LogUtil.e("JoinSchoolActivity.java", "onSuccess(行数：233)-->>[s, call, response]" + e);
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if (requestCode == REQUEST_CODE_SCANNER) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // A missing "result" extra gives null, and trim throws. That exception is
                    // swallowed by the empty catch at the end.
                    String result = bundle.getString("result").trim();
                    if (MyCommonUtil.isEmpty(result)) {
                        showShortToast("扫描有误");
                    } else {
                        String[] parts = result.split(",");
                        // The scan must split into exactly three comma-separated parts. For
                        // "A,B,C", joinClass gets classId "A" and phone "B"; the third part is
                        // unused.
                        if (parts != null && parts.length == 3) {
                            // The baby from the extras is replaced by the default baby saved in
                            // preferences before the join request is built.
                            babyInfo=preferencesUtil.getDefaultBaby();
                            joinClass(parts[0], parts[1]);
                        } else {
                            showShortToast("二维码有误");
                        }

                    }
                }
            }
        } catch (Exception e) {

        }

    }
}
