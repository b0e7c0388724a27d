/*
 * Fills in the baby, school and class names from the stored default baby and the "schoolInfo" and
 * "classInfo" intent extras. It then asks JoinClassPresenter to join with a phone number typed by
 * the user. Each source may be missing; its text view then keeps its layout default and the null
 * object is still passed on. The submit button sends nothing while the phone field is empty.
 */
package com.example.feng.mybabyonline.ui.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.BabyInfo;
import com.example.feng.mybabyonline.bean.ClassInfo;
import com.example.feng.mybabyonline.bean.SchoolInfo;
import com.example.feng.mybabyonline.mvp.contract.JoinClassContract;
import com.example.feng.mybabyonline.mvp.presenter.JoinClassPresenter;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.MyCommonUtil;

/**
 * 加入班级
 * Sends the default baby's request to join the class passed as "classInfo" (of "schoolInfo"),
 * with the phone the class is checked by, as in the class QR code.
 */
public class JoinClassActivity extends BaseActivity implements JoinClassContract.View {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.baby_name_tv)
    TextView babyNameTv;
    @BindView(R.id.school_tv)
    TextView schoolTv;
    @BindView(R.id.class_tv)
    TextView classTv;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;

    /**
     * schoolInfo and classInfo are set once in initData and later handed unchanged to
     * presenter.joinClass.
     */
    JoinClassPresenter presenter;
    SchoolInfo schoolInfo;
    ClassInfo classInfo;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_join_class;
    }

    @Override
    protected void setupInjector() {
        presenter = new JoinClassPresenter(this);
    }

    @Override
    protected void initData() {
        titleTv.setText("加入班级");
        // The keys here are "schoolInfo" and "classInfo", not the "school" key that
        // ClassListActivity reads; a caller must use these exact names.
        schoolInfo = (SchoolInfo) getIntent().getSerializableExtra("schoolInfo");
        classInfo = (ClassInfo) getIntent().getSerializableExtra("classInfo");
        if (schoolInfo != null) {
            schoolTv.setText(MyCommonUtil.getTextString(schoolInfo.getSchoolName()));
        }
        if (classInfo != null) {
            classTv.setText(MyCommonUtil.getTextString(classInfo.getName()));
        }
        // The baby comes from stored preferences, not from the intent, so it is whichever baby is
        // currently the default.
        BabyInfo babyInfo = new PreferencesUtil(this).getDefaultBaby();
        if (babyInfo != null) {
            babyNameTv.setText(MyCommonUtil.getTextString(babyInfo.getBabyName()));
        }
        // The presenter is initialised only after all fields above are read.
        presenter.initData();
    }

    @OnClick({R.id.back_btn, R.id.submit_btn})
    public void onViewClicked(View view) {
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.submit_btn:
                // An empty phone field shows the error_account_empty message and sends nothing.
                if (MyCommonUtil.isEmpty(phoneEdit)) {
                    showSnackBar(getString(R.string.error_account_empty));
                } else {
                    // classInfo or schoolInfo may be null here if the extras were missing; they
                    // are passed unchecked.
                    presenter.joinClass(classInfo, schoolInfo, MyCommonUtil.getTextString(phoneEdit));
                }
                break;
        }
    }
}
