/*
 * Drives the login screen: ButterKnife-bound views feed text watchers, a password visibility
 * toggle and a validation-code countdown, and credentials go to the injected LoginPresenter, which
 * calls back through show and changeCodeViewStatus. onCreate registers the push services and reads
 * the needCode and withDialog intent extras, which may show a forced-offline notice and the code
 * row. initData starts an update check, attaches the watchers, initialises the presenter and
 * subscribes to RxBus code 20, so a User posted there fills both fields and logs in at once. The
 * countdown Timer and its time counter are shared by afterCodeGetViewChange, getCode and
 * onDestroy.
 */
package com.example.feng.mybabyonline.ui.init;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.nekocode.rxlifecycle.RxLifecycle;

import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.example.feng.mybabyonline.Constants;
import com.example.feng.mybabyonline.DemoIntentService;
import com.example.feng.mybabyonline.DemoPushService;
import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.api.MyCallback;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.mvp.component.DaggerLoginComponent;
import com.example.feng.mybabyonline.mvp.contract.LoginContract;
import com.example.feng.mybabyonline.mvp.module.LoginModule;
import com.example.feng.mybabyonline.mvp.presenter.LoginPresenter;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.update.MyCPCheckUpdateCallback;
import com.example.feng.mybabyonline.support.utils.TextVerifyTools;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.igexin.sdk.PushManager;
import com.lzy.okgo.OkGo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 登录
 */

public class LoginActivity extends BaseActivity implements LoginContract.View {

    public static final long DELAY_TIME = 1500;
    @BindView(R.id.sign_btn)
    TextView signBtn;
    @BindView(R.id.account_edit)
    EditText accountEdit;
    @BindView(R.id.clean_account_btn)
    ImageView cleanAccountBtn;
    @BindView(R.id.password_edit)
    EditText passwordEdit;
    @BindView(R.id.clean_password_btn)
    ImageView cleanPasswordBtn;
    @BindView(R.id.password_control_btn)
    ImageView passwordControlBtn;
    @BindView(R.id.forget_password_btn)
    TextView forgetPasswordBtn;
    @BindView(R.id.login_btn)
    TextView loginBtn;
    /**
     * Row holding the validation-code input; whether it is shown decides if the login click sends
     * a code, and any edit to the account hides it again.
     */
    @BindView(R.id.ll_code_view)
    LinearLayout codeView;
    @BindView(R.id.validate_edit)
    EditText etValidate;
    @BindView(R.id.get_validate_btn)
    TextView tvGetValidate;

    /**
     * Set by setupInjector through the Dagger component; initData, the RxBus subscriber and the
     * click handlers all dereference it without a null check.
     */
    @Inject
    LoginPresenter loginPresenter;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        //检测自动更新
        BDAutoUpdateSDK.cpUpdateCheck(this, new MyCPCheckUpdateCallback(this));
        //侦听输入的每个字符和/或编辑。
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入手机号后刷新
                cleanAccountBtn.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                // Changing the phone number hides the code row, so a code requested for the
                // previous number is not sent with the new one, because login reads the code only
                // while the row is shown.
                if (codeView.isShown()) {
                    codeView.setVisibility(View.GONE);
                }
            }
        });
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the password field holds at least one
                // character.
                cleanPasswordBtn.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        //初始化登录请求presenter
        loginPresenter.initData();
        //接受用户登录信息
        RxBus.getDefault().toObservableWithCode(20, User.class)
                .compose(RxLifecycle.bind(this).<User>withObservable())
                .subscribe(new Consumer<User>() {
                    @Override
                    public void accept(@NonNull User user) throws Exception {
                        try {
                            accountEdit.setText(MyCommonUtil.getTextString(user.getPhone()));//填充用户手机账号
                            passwordEdit.setText(MyCommonUtil.getTextString(user.getPassword()));//填充用户密码
                            // Both fields are filled before the presenter is called, so the screen
                            // shows the credentials being used; this path passes an empty code,
                            // while the manual path passes null when the code row is hidden.
                            loginPresenter.login(MyCommonUtil.getTextString(user.getPhone()), MyCommonUtil.getTextString(user.getPassword()), "");//开始登录

                        } catch (Exception e) {
                            // Exceptions are logged and swallowed here, so a failure on one posted
                            // User does not terminate the subscription.
                            LogUtil.e("LoginActivity.java", "accept(行数：112)-->>[user]" + e);
                        }
                    }
                });
    }

    /**
     * 自定义个推 PushService
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Push registration passes the application context, not the activity.
        super.onCreate(savedInstanceState);
        // 注册 PushService
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        // 注册 IntentService
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);
        //获取是否需要更新code登录的信息
        boolean needCode = getIntent().getBooleanExtra("needCode", false);
        //获取是否弹出对话框
        boolean withDialog = getIntent().getBooleanExtra("withDialog", false);
        // The notice says the account signed in on another device; both buttons only dismiss it,
        // and the handler also dismisses it after DIALOG_DISMISS_DELAY, 5000 ms.
        if (withDialog) {
            //弹出Alert对话框
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage("您的账号在另一台设备登录，该设备已经下线")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create();
            //显示Alert对话框
            alertDialog.show();
            //设置对话框消失定时器
            mhandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    alertDialog.dismiss();
                }
            }, DIALOG_DISMISS_DELAY);
        }
        // needCode shows the code row straight away and starts the 60-second countdown with an
        // empty code field.
        if (needCode) {
            changeCodeViewStatus("");
        }
    }

    //对话框消失定时器
    public static final int DIALOG_DISMISS_DELAY = 5000;

    @Override
    protected void setupInjector() {
        // Must have run before initData, which calls loginPresenter; LoginModule receives this
        // activity as the contract View.
        DaggerLoginComponent.builder().loginModule(new LoginModule(this)).build().inject(this);
    }

    /**
     * The keyboard is hidden before every click is dispatched by id; the get-code button is not in
     * this list and only gets a listener when a countdown ends.
     */
    @OnClick({R.id.clean_account_btn, R.id.login_btn, R.id.clean_password_btn, R.id.password_control_btn, R.id.forget_password_btn, R.id.sign_btn})
    public void onViewClicked(View view) {
        //隐藏键盘
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.clean_account_btn:
                accountEdit.setText("");
                break;
            case R.id.login_btn:
                //1.判断账号是否为空
                //2.判断账号是否有效
                //3.判断密码是否为空
                //4.根据codeView是否展示，判断验证码是否为空
                //5.登录
                if (MyCommonUtil.isEmpty(MyCommonUtil.getTextString(accountEdit))) {
                    showSnackBar(getString(R.string.error_account_empty));
                } else if (TextVerifyTools.checkTextEditView("手机号码", accountEdit, false, "^1(3|4|5|7|8)\\d{9}$")) {
                    // Reached only when checkTextEditView accepts the account against the pattern:
                    // exactly 11 digits, a leading 1 and a second digit of 3, 4, 5, 7 or 8, so
                    // 13812345678 passes and 16812345678 does not.
                    if (MyCommonUtil.isEmpty(MyCommonUtil.getTextString(passwordEdit))) {
                        showSnackBar(getString(R.string.error_password_empty));
                    } else {
                        // code stays null while the row is hidden; when the row is shown, an empty
                        // entry shows a snackbar and the break leaves the switch without logging
                        // in.
                        String code = null;
                        if (codeView.isShown()) {
                            if (MyCommonUtil.isEmpty(MyCommonUtil.getTextString(etValidate))) {
                                showSnackBar(getString(R.string.error_validate_empty));
                                break;
                            }
                            code = etValidate.getText().toString();
                        }
                        loginPresenter.login(MyCommonUtil.getTextString(accountEdit), MyCommonUtil.getTextString(passwordEdit), code);
                    }
                }
                break;
            case R.id.clean_password_btn:
                passwordEdit.setText("");
                break;
            case R.id.password_control_btn:
                // The whole input type is compared, so any value other than exactly
                // visible-password text counts as hidden and is switched to visible.
                if (passwordEdit.getInputType() != (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {//若为不可见状态，则可见
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);//密码可见
                    passwordControlBtn.setImageResource(R.mipmap.ic_password_visiable);
                } else {//否则反之
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);//密码不可见
                    passwordControlBtn.setImageResource(R.mipmap.ic_password_gone);
                }
                // Puts the cursor after the last character; the emptiness check skips setSelection
                // for an empty field.
                String pwd = MyCommonUtil.getTextString(passwordEdit);
                if (!MyCommonUtil.isEmpty(pwd)) {
                    passwordEdit.setSelection(pwd.length());
                }
                break;
            case R.id.forget_password_btn:
                loginPresenter.loadForgetPassword();
                break;
            case R.id.sign_btn:
                loginPresenter.loadSign();
        }
    }

    @Override
    public void show(String userName, String password) {
        accountEdit.setText(userName);
        accountEdit.setSelection(userName.length());
        passwordEdit.setText(password);
        passwordEdit.setSelection(password.length());
    }

    @Override
    public void changeCodeViewStatus(String code) {
        codeView.setVisibility(View.VISIBLE);
        afterCodeGetViewChange(code);
    }

    private void afterCodeGetViewChange(String code) {
        // Stores the countdown start time in the static Constants field, shared beyond this
        // activity.
        Constants.Last_code_time = System.currentTimeMillis();
        etValidate.setText(code);//填充验证码
        // Resets the counter to 60 and cancels any running Timer first, so two timers never
        // decrement time together.
        time = 60;
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        setBtnStatus(false);//不可用
        // Runs at once and then every 1000 ms on the Timer thread, decrementing time and posting
        // the label update to the UI thread; the first tick shows (59), and the 60th tick, 59 s
        // after the start, brings time to 0, restores the label, re-enables the button and cancels
        // the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                --time;
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvGetValidate.setText("(" + time + ")秒后重试");
                        //如果时间到则取消定时器
                        if (time <= 0) {
                            setBtnStatus(true);//可用
                            tvGetValidate.setText("获取验证码");
                            // The listener is attached here instead of through @OnClick, so
                            // getCode can only be reached from this button after a countdown has
                            // finished.
                            tvGetValidate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getCode();
                                }
                            });
                            timer.cancel();
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    public void showValidateCode(String code) {

    }

    //倒计时
    private int time;
    /**
     * Replaced on each countdown; onDestroy cancels it so no tick touches the views after the
     * activity is gone.
     */
    Timer timer;

    /**
     * Created during construction on the main thread, so the dismiss task posted from onCreate
     * runs on the UI thread.
     */
    Handler mhandler = new Handler();

    /**
     * 获取验证码
     */
    public void getCode() {
        // Validates the phone the same way as the login path, then posts it to the onlyForPhone
        // endpoint tagged with getTagName(); on success the response text is put on the button and
        // a new countdown starts with an empty code field.
        if (MyCommonUtil.isEmpty(MyCommonUtil.getTextString(accountEdit))) {
            showSnackBar(getString(R.string.error_account_empty));
        } else if (TextVerifyTools.checkTextEditView("手机号码", accountEdit, false, "^1(3|4|5|7|8)\\d{9}$")) {
            String phone = accountEdit.getText().toString();
            /*得到验证码*/
            OkGo.<String>post(Constants.serverUrl() + "api/parents/onlyForPhone")
                    .tag(getTagName())
                    .params("phone", phone)
                    .execute(new MyCallback<String>() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            tvGetValidate.setText(s);
                            afterCodeGetViewChange("");
                        }
                    });

        }
    }

    private void setBtnStatus(boolean enabled) {
        // Only focus and clickability change; the view's enabled state is left as it is.
        tvGetValidate.setFocusable(enabled);
        tvGetValidate.setClickable(enabled);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the Timer thread stops posting updates for this
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
