/*
 * Registers a parent account with a phone number, an SMS code and a password. Asking for a code
 * first calls onlyForPhone; only if that succeeds does the code request run, and the returned code
 * is written into the code field. Registering posts the three values; on success, the phone and
 * password are posted on RxBus code 20 and the screen closes. Both button paths check that the
 * phone is not empty and matches PHONE_PATTERN before any request.
 */
package com.example.feng.mybabyonline.ui.init;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.TextVerifyTools;
import com.example.uilibrary.utils.MyCommonUtil;
import com.example.uilibrary.utils.NetUtil;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 注册
 * A phone that the server already knows is refused when the code is asked for. After signing up
 * the account goes to LoginActivity on RxBus code 20, which logs it in.
 */
public class SignActivity extends BaseActivity {

    /**
     * Eleven digits: a 1, then one of 3, 4, 5, 7 or 8, then nine digits. For example,
     * "13812345678" matches, while "12812345678" or a ten-digit number does not.
     */
    private static final String PHONE_PATTERN = "^1(3|4|5|7|8)\\d{9}$";

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.phone_edit)
    EditText phoneEdit;
    @BindView(R.id.validate_edit)
    EditText validateEdit;
    @BindView(R.id.get_validate_btn)
    TextView getValidateBtn;
    @BindView(R.id.password_edit)
    EditText passwordEdit;
    @BindView(R.id.sign_btn)
    TextView signBtn;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_sign;
    }

    @Override
    protected void setupInjector() {
    }

    @Override
    protected void initData() {
        titleTv.setText("注册");
    }

    @OnClick({R.id.back_btn, R.id.get_validate_btn, R.id.sign_btn})
    public void onViewClicked(View view) {
        // The keyboard is hidden first for every button, including back.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.get_validate_btn:
                // An empty phone gets its own message; only a non-empty one is checked for format
                // by checkTextEditView.
                if (MyCommonUtil.isEmpty(phoneEdit)) {
                    showSnackBar(getString(R.string.error_account_empty));
                } else if (TextVerifyTools.checkTextEditView("手机号码", phoneEdit, false, PHONE_PATTERN)) {
                    validatePhone(MyCommonUtil.getTextString(phoneEdit));
                }
                break;
            case R.id.sign_btn:
                if (MyCommonUtil.isEmpty(phoneEdit)) {
                    showSnackBar(getString(R.string.error_account_empty));
                } else if (TextVerifyTools.checkTextEditView("手机号码", phoneEdit, false, PHONE_PATTERN)) {
                    // The checks run in the order phone, code, password, and each failure shows
                    // one message and stops there.
                    if (MyCommonUtil.isEmpty(validateEdit)) {
                        showSnackBar(getString(R.string.error_validate_empty));
                    } else if (MyCommonUtil.isEmpty(passwordEdit)) {
                        showSnackBar(getString(R.string.error_password_empty));
                    } else {
                        sign(MyCommonUtil.getTextString(phoneEdit), MyCommonUtil.getTextString(validateEdit),
                                MyCommonUtil.getTextString(passwordEdit));
                    }
                }
                break;
        }
    }

    /**
     * onlyForPhone answers 0 for a new phone, then the code is sent; 101 (already registered)
     * ends here with MyCallback's message.
     */
    private void validatePhone(final String phone) {
        if (!NetUtil.isConnected(this)) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        // This progress stays open across both chained requests and is closed in getValidateCode's
        // success.
        showProgress("正在获取验证码...");
        OkGo.<String>post(Constants.serverUrl() + "api/parents/onlyForPhone")
                .tag(getTagName())
                .params("phone", phone)
                .execute(new MyCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The code is requested only after the phone check succeeds, so a
                        // registered phone never gets a code.
                        getValidateCode(phone);
                    }
                });
    }

    /**
     * type "0" asks for a sign-up code; the code comes back in result_data and fills the field.
     */
    private void getValidateCode(String phone) {
        // No connectivity check here, because validatePhone has just made one before calling this.
        OkGo.<String>post(Constants.serverUrl() + "api/phoneMessage/sendMessageForPhone")
                .tag(getTagName())
                .params("phone", phone)
                .params("type", "0")
                .execute(new MyCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        stopProgress();
                        // The code from the response fills the field directly, so the user does
                        // not have to type it.
                        validateEdit.setText(MyCommonUtil.getTextString(s));
                    }
                });
    }

    private void sign(final String phone, String code, final String password) {
        if (!NetUtil.isConnected(this)) {
            showSnackBar(getString(R.string.error_net));
            return;
        }
        showProgress("注册中");
        OkGo.<String>post(Constants.serverUrl() + "api/parents/register")
                .tag(getTagName())
                .params("phone", phone)
                .params("password", password)
                .params("code", code)
                .execute(new MyCallback<String>(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        stopProgress();
                        showShortToast("注册成功");
                        // The User carries only the phone and the typed password, which is all the
                        // login side gets.
                        User user = new User();
                        user.setPhone(phone);
                        user.setPassword(password);
                        //交给登录页自动登录
                        RxBus.getDefault().postWithCode(20, user);
                        // The screen closes right after the event is posted.
                        finishActivity();
                    }
                });
    }
}
