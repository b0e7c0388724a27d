/*
 * Runs password recovery for a phone number in two steps through GetBackPasswordPresenter. Tapping
 * get_validate_btn checks the phone field and asks the presenter to validate the phone. On
 * validatePhoneSuccess the presenter is asked for a code, which showValidateCode writes into the
 * code field. Tapping get_back_btn sends the phone and code for checking, and
 * validateVlidateCodeSuccess shows a toast and closes the screen. An empty field stops either step
 * with a snackbar.
 */
package com.example.feng.mybabyonline.ui.init;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.mvp.component.DaggerGetBackPasswordComponent;
import com.example.feng.mybabyonline.mvp.contract.GetBackPasswordContract;
import com.example.feng.mybabyonline.mvp.module.GetBackPasswordModule;
import com.example.feng.mybabyonline.mvp.presenter.GetBackPasswordPresenter;
import com.example.feng.mybabyonline.support.other.MyTextWatcher;
import com.example.uilibrary.utils.MyCommonUtil;

import javax.inject.Inject;

/**
 * 密码找回
 */

public class GetBackPasswordActivity extends BaseActivity implements GetBackPasswordContract.View {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.clean_account_btn)
    ImageView cleanAccountBtn;
    @BindView(R.id.validate_edit)
    EditText validateEdit;
    @BindView(R.id.clean_validate_btn)
    ImageView cleanValidateBtn;
    @BindView(R.id.get_back_btn)
    TextView getBackBtn;
    @BindView(R.id.get_validate_btn)
    TextView getValidateBtn;
    @Inject
    GetBackPasswordPresenter getBackPasswordPresenter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_get_back_password;
    }

    @Override
    protected void initData() {
        titleTv.setText(R.string.get_back_password);
        // Each edit text is paired with its own clear button through MyTextWatcher, and the
        // matching clean button empties that field on click.
        phoneEdit.addTextChangedListener(new MyTextWatcher(cleanAccountBtn));
        validateEdit.addTextChangedListener(new MyTextWatcher(cleanValidateBtn));
    }

    @Override
    protected void setupInjector() {
        DaggerGetBackPasswordComponent.builder()
                .getBackPasswordModule(new GetBackPasswordModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void showValidateCode(String validateCode) {
        // Writes the code from the presenter into the field, where get_back_btn later reads it.
        validateEdit.setText(validateCode);
    }

    @Override
    public void validatePhoneSuccess(String phone) {
        // Chains the second request: the code is requested only after the phone has been accepted.
        getBackPasswordPresenter.getValidateCode(phone);
    }

    @Override
    public void validateVlidateCodeSuccess() {
        showShortToast("验证码稍后会以短信形式发送到您的手机");
        finishActivity();
    }


    @OnClick({R.id.back_btn, R.id.clean_account_btn, R.id.clean_validate_btn, R.id.get_back_btn, R.id.get_validate_btn})
    public void onViewClicked(View view) {
        // Hides the keyboard before handling any of the five buttons.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.clean_account_btn:
                phoneEdit.setText("");
                break;
            case R.id.get_validate_btn:
                if (MyCommonUtil.isEmpty(phoneEdit)) {
                    showSnackBar(getString(R.string.error_account_empty));
                } else {
                    getBackPasswordPresenter.validatePhone(MyCommonUtil.getTextString(phoneEdit));
                }
                break;
            case R.id.clean_validate_btn:
                validateEdit.setText("");
                break;
            case R.id.get_back_btn:
                if (MyCommonUtil.isEmpty(phoneEdit)) {
                    showSnackBar(getString(R.string.error_account_empty));
                } else if (MyCommonUtil.isEmpty(validateEdit)) {
                    showSnackBar(getString(R.string.error_validate_empty));
                } else {
                    // Both fields must be non-empty, and the phone is checked first, so with both
                    // empty only the account error shows.
                    getBackPasswordPresenter.validateValidateCode(MyCommonUtil.getTextString(phoneEdit),MyCommonUtil.getTextString(validateEdit));
                }
                break;
        }
    }
}
