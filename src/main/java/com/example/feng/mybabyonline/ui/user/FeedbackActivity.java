/*
 * Collects free-text feedback capped at maxNumber characters, with a live "length/max" counter,
 * and posts it to the server. initData sets the title and counter and installs a watcher that
 * trims over-long input. The submit button sends the text along with the logged-in user's id, name
 * and phone, then closes the screen on success.
 */
package com.example.feng.mybabyonline.ui.user;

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
import com.example.feng.mybabyonline.bean.User;
import com.example.feng.mybabyonline.support.utils.PreferencesUtil;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.back_btn)
    ImageView backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.content_edit)
    EditText contentEdit;
    @BindView(R.id.content_number_edit)
    TextView contentNumberEdit;
    @BindView(R.id.send_btn)
    TextView sendBtn;

    /**
     * Character cap shared by the trimming watcher and the counter text; initData sets it again
     * before use.
     */
    int maxNumber = 200;
    String title = "输入";
    public static final int BACK_CODE = 123;

    private User user;


    @Override
    protected int setRootViewId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initData() {
        try {
            maxNumber = 200;
            user = PreferencesUtil.getUser();
            titleTv.setText("我要反馈");

            // Shows the starting count, for example "0/200" for an empty field.
            contentNumberEdit.setText(MyCommonUtil.getTextString(contentEdit).length() + "/" + maxNumber);
            contentEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        Editable editable = contentEdit.getText();
                        int len = editable.length();

                        // Over the cap, the text is cut to its first maxNumber characters and the
                        // cursor is kept at its old end, clamped to the new length. Pasting to 210
                        // characters leaves 200 with the cursor at 200. The setText call fires
                        // this watcher again, but then the length equals the cap, so the trim does
                        // not repeat.
                        if (len > maxNumber) {
                            int selEndIndex = Selection.getSelectionEnd(editable);
                            String str = editable.toString();
                            //截取新字符串
                            String newStr = str.substring(0, maxNumber);
                            contentEdit.setText(newStr);
                            editable = contentEdit.getText();

                            //新字符串的长度
                            int newLen = editable.length();
                            //旧光标位置超过字符串长度
                            if (selEndIndex > newLen) {
                                selEndIndex = editable.length();
                            }
                            //设置新光标所在的位置
                            Selection.setSelection(editable, selEndIndex);

                        }
                        // Updated after any trimming, so the count never shows more than the cap.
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

    @Override
    protected void setupInjector() {

    }

    @OnClick({R.id.back_btn, R.id.btn_submit})
    public void onViewClicked(View view) {
        // The keyboard is hidden before any click is handled.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.back_btn:
                finishActivity();
                break;
            case R.id.btn_submit:
                // Only non-empty content is sent; otherwise a snackbar reports the empty input.
                if (!MyCommonUtil.isEmpty(contentEdit)) {
                    submitFeedback();
                } else {
                    showSnackBar(R.string.error_input_empty);
                }
                break;
        }
    }

    /**
     * Builds a FEED_BACK_ADD request with type 0 and the user fields read from the user loaded in
     * initData, serialized as a string under "object". On success it shows a toast and finishes
     * the activity.
     */
    private void submitFeedback() {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", user.getId());
            object.put("type", 0);
            object.put("name", user.getUserName());
            object.put("phone", user.getPhone());
            object.put("content", contentEdit.getText().toString());

            JSONObject js = new JSONObject();
            js.put("requestCode", "FEED_BACK_ADD");
            js.put("object", object.toString());

            OkGo.<String>post()
                    .upJson(js)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            showShortToast("提交反馈成功");
                            finishActivity();
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
