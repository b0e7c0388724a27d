/*
 * Wraps PromptDialog to show two kinds of dialog on the given activity: a warning with cancel and
 * confirm buttons, and a bottom sheet that lists choices under a cancel button. Button clicks are
 * passed on to the OnDialogSelectListener callbacks given by the caller, and any of them may be
 * null. One PromptDialog created in the constructor is reused by later calls and recreated only if
 * the field is null.
 */
package com.example.feng.mybabyonline.support.utils;

import android.app.Activity;
import android.graphics.Color;

import com.example.feng.mybabyonline.R;
import com.example.feng.mybabyonline.support.other.OnDialogSelectListener;
import com.example.uilibrary.dialog.PromptButton;
import com.example.uilibrary.dialog.PromptButtonListener;
import com.example.uilibrary.dialog.PromptDialog;
import com.example.uilibrary.utils.LogUtil;
import com.example.uilibrary.utils.MyCommonUtil;

import java.util.List;

/**
 * description：显示一个公用的dialog
 */

public class ShowDialogUtil {
    private PromptDialog promptDialog;
    private Activity activity;

    public ShowDialogUtil(Activity activity) {
        this.activity = activity;
        promptDialog = new PromptDialog(activity);
    }

    /**
     * Warning dialog: confirm calls onSubmitListener and cancel calls onDissmissListener; a null
     * listener means that click triggers no callback.
     */
    public void showDialog(final String content, final OnDialogSelectListener.OnDissmissListener onDissmissListener, final OnDialogSelectListener.OnSubmitListener onSubmitListener) {
        try {
            if (promptDialog == null)
                promptDialog = new PromptDialog(activity);
            PromptButton submitBtn = new PromptButton("确定", new PromptButtonListener() {
                @Override
                public void onClick(PromptButton button) {
                    if (onSubmitListener != null)
                        onSubmitListener.onSubmitListener();
                }
            });
            submitBtn.setTextColor(Color.parseColor("#DAA520"));
            submitBtn.setTextSize(12);
            submitBtn.setFocusBacColor(Color.parseColor("#FAFAD2"));
            PromptButton cancel = new PromptButton("取消", new PromptButtonListener() {
                @Override
                public void onClick(PromptButton button) {
                    if (onDissmissListener != null)
                        onDissmissListener.onDissmissListener();
                }
            });
            // The cancel text color comes from an app color resource, while the confirm button
            // uses fixed hex colors.
            cancel.setTextColor(activity.getResources().getColor(R.color.text_show));
            cancel.setTextSize(12);
            cancel.setFocusBacColor(Color.parseColor("#FAFAD2"));
            // Buttons are passed cancel first, then confirm.
            promptDialog.showWarnAlert(content, cancel, submitBtn);
        } catch (Exception e) {
            // Any exception while building or showing the dialog is logged, and nothing is shown.
            LogUtil.e("ShowDialogUtil.java", "showDialog(行数：35)-->>[content, onDissmissListener, onSubmitListener]" + e);
        }
    }

    /**
     * 显示底部弹窗
     *
     * @param title
     * @param contents
     * @param onDissmissListener
     * @param onSelectListener
     */
    public void showDialog(String title, List<String> contents, final OnDialogSelectListener.OnDissmissListener onDissmissListener, final OnDialogSelectListener.OnSelectListener onSelectListener) {
        // contents must not be null; an empty list shows no sheet at all.
        int size = contents.size();
        if (size > 0) {
            if (promptDialog == null)
                promptDialog = new PromptDialog(activity);
            PromptButton promptButton = new PromptButton("取消", new PromptButtonListener() {
                @Override
                public void onClick(PromptButton button) {
                    if (onDissmissListener != null)
                        onDissmissListener.onDissmissListener();
                }
            });
            promptButton.setTextColor(Color.parseColor("#0076ff"));
            // The array has one extra slot: slot 0 holds cancel and the choices start at slot 1.
            PromptButton[] promptButtons = new PromptButton[size + 1];
            promptButtons[0] = promptButton;
            for (int i = 1; i < size + 1; i++) {
                // The index given to the listener is 1-based: with contents ["A", "B"], tapping
                // "B" passes 2, so callers subtract 1 to look up contents.
                final int index = i;
                promptButtons[i] = new PromptButton(contents.get(i - 1), new PromptButtonListener() {
                    @Override
                    public void onClick(PromptButton button) {
                        if (onSelectListener != null)
                            onSelectListener.onSelectListener(index);
                    }
                });
            }
            // The title goes through MyCommonUtil.getTextString before the sheet is shown with
            // cancel followed by the choices in list order.
            promptDialog.showAlertSheet(MyCommonUtil.getTextString(title), true, promptButtons);
        }
    }
}
