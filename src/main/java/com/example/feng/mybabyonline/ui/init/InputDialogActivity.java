/*
 * Provides a small dialog-style input window that is configured entirely from intent extras: hint
 * text, a maximum length, an optional format pattern, and whether to use a numeric keyboard.
 * onCreate binds the views, applies the extras in initData, and registers the activity with
 * AppManager. onDestroy removes it from AppManager again. On send, the text is checked for
 * emptiness and against the pattern. Numeric input returns through the activity result, and other
 * input goes out on RxBus with code 2012.
 */
package com.example.feng.mybabyonline.ui.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.feng.mybabyonline.support.utils.TextVerifyTools;
import com.example.feng.mybabyonline.support.utils.ToastUtils;
import com.example.uilibrary.manager.AppManager;
import com.example.uilibrary.utils.LogUtil;

public class InputDialogActivity extends Activity {

    @BindView(R.id.content_edit)
    EditText contentEdit;
    private String hint;
    private int limit;
    private String pattern;
    private boolean inputTypeIsNumber;


    /**
     * 隐藏软键盘
     */
    public void hideKeyboard(View v) {
        // Any failure while hiding the keyboard is logged and swallowed, so callers never see an
        // exception.
        try {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        } catch (Exception e) {
            LogUtil.e("BaseActivity.java", "hideKeyboard(行数：102)-->>[v]" + e);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_dialog);
        // Binding must happen before initData, because initData configures contentEdit.
        ButterKnife.bind(this);
        initData();
        AppManager.getInstance().addActivity(this);
    }

    protected void initData() {
        //在屏幕外是否关闭Activity
        setFinishOnTouchOutside(true);
        hint = getIntent().getStringExtra("hint");
        // Without a "limit" extra, input is capped at 10 characters.
        limit = getIntent().getIntExtra("limit",10);
        pattern = getIntent().getStringExtra("pattern");
        inputTypeIsNumber = getIntent().getBooleanExtra("inputTypeIsNumber",false);

        // Switches to a numeric keyboard only when requested. The flag also decides later how the
        // value is returned.
        if (inputTypeIsNumber){
            contentEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        contentEdit.setHint(hint);

        // setFilters replaces any filters already on the field, so this LengthFilter is the only
        // one left. It blocks characters past the limit as they are typed.
        InputFilter[] filters = {new InputFilter.LengthFilter(limit)};
        contentEdit.setFilters(filters);//限制输入长度

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);
    }



    @OnClick({R.id.tv_cancel, R.id.send_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.send_btn:
                Intent intent = new Intent();
                String value = contentEdit.getText().toString();
                //判断是否为空
                if (TextUtils.isEmpty(value)){
                    ToastUtils.showShort("请输入内容");
                    break;
                }
                // Passes when no pattern was given, or when a pattern was given and checkFormat
                // accepts the value. A failed check leaves the dialog open with no message.
                if ((!TextUtils.isEmpty(pattern)&&TextVerifyTools.checkFormat(value, pattern))||TextUtils.isEmpty(pattern)){
                    // Numeric mode sets only the "data" result. Text mode posts only on RxBus code
                    // 2012, so a caller must listen on the matching channel.
                    if (inputTypeIsNumber){
                        intent.putExtra("data", value);
                        setResult(RESULT_OK, intent);

                    }else {
                        RxBus.getDefault().postWithCode(2012,value);
                    }
                    finish();
                }
                break;
            default:
                break;

        }
    }


}
