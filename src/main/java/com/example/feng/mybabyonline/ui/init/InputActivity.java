/*
 * Gives a full screen for typing free text, capped at an upper length that the caller supplies,
 * with a live "length/max" counter under the field. initData reads the title and cap from the
 * launching intent, then installs a TextWatcher that trims any overflow and refreshes the counter.
 * The send button hands non-empty text back both on RxBus and as the activity result before
 * closing. The back button closes the screen without setting a result.
 */
package com.example.feng.mybabyonline.ui.init;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.app.BaseActivity;
import com.example.feng.mybabyonline.support.rxbus.RxBus;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

/**
 * Screen for entering free text of at most maxNumber characters. A non-empty result goes out
 * twice: on RxBus with code {@link #BACK_CODE} and as the "data" extra of the activity result.
 */
public class InputActivity extends BaseActivity {
    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.send_btn)
    TextView sendBtn;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.content_number_edit)
    TextView contentNumberEdit;
    /**
     * Cap on the text length. It is overwritten in initData by the "maxNumber" extra, which also
     * falls back to 200 when absent.
     */
    int maxNumber = 200;
    String title = "输入";
    public static final int BACK_CODE = 123;

    @Override
    protected int setRootViewId() {
        return R.layout.activity_input;
    }

    @Override
    protected void setupInjector() {
    }

    @Override
    protected void initData() {
        try {
            // The title is read from the "titile" extra key exactly as spelled. When that extra is
            // missing, getStringExtra returns null and replaces the default "输入".
            title = getIntent().getStringExtra("titile");
            maxNumber = getIntent().getIntExtra("maxNumber", 200);
            titleTv.setText(title);
            // Shows the starting count before any typing, e.g. "0/200" for an empty field with the
            // default cap.
            contentNumberEdit.setText(MyCommonUtil.getTextString(contentEdit).length() + "/" + maxNumber);

            contentEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                        Editable editable = contentEdit.getText();
                        // The length is taken from the field's current content rather than from s,
                        // so it matches what setText later replaces.
                        int len = editable.length();
                        if (len > maxNumber) {
                            // The cursor end is saved before setText, because replacing the text
                            // resets the selection.
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String str = editable.toString();
                            //截取新字符串
                            String newStr = str.substring(0, maxNumber);
                            // setText fires this watcher again. On that nested pass the length is
                            // within the cap, so only the counter is refreshed.
                            contentEdit.setText(newStr);
                            // The Editable is fetched again because setText installs new content.
                            // Selection must be applied to the new object.
                            editable = contentEdit.getText();
                            //新字符串的长度
                            int newLen = editable.length();
                            //旧光标位置超过字符串长度
                            if (selEndIndex > newLen) selEndIndex = editable
                                    .length();
                            // 设置新光标所在的位置
                            Selection.setSelection(editable, selEndIndex);

                        }
                        // Runs on every change, so the counter always shows the length after any
                        // trimming.
                        contentNumberEdit.setText(MyCommonUtil.getTextString(contentEdit).length() + "/" + maxNumber);
                    } catch (Exception e) {
                        LogUtil.e("InputActivity.java", "afterTextChanged(行数：65)-->>[s]" + e);
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("InputActivity.java", "initData(行数：49)-->>[]" + e);
        }


    }

    @OnClick({R.id.back_btn, R.id.send_btn})
    public void onViewClicked(View view) {
        //点击屏幕关闭软键盘
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.send_btn:
                // Empty input keeps the screen open and only shows a snackbar.
                if (!MyCommonUtil.isEmpty(contentEdit)) {
                    String textString = MyCommonUtil.getTextString(contentEdit);
                    //暴露出数据
                    RxBus.getDefault().postWithCode(BACK_CODE, textString);
                    Intent intent = new Intent();
                    intent.putExtra("data", textString);
                    setResult(RESULT_OK, intent);
                    finishActivity();

                } else {
                    showSnackBar(R.string.error_input_empty);
                }
                break;

            default:
                break;
        }
    }
}
