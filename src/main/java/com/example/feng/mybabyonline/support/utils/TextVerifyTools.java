package com.example.feng.mybabyonline.support.utils;

import android.text.TextUtils;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Checks of entered text against patterns.
 */
public class TextVerifyTools {

    /**
     * @return whether value matches regex
     */
    public static boolean checkFormat(String value, String regex) {
        return value != null && Pattern.matches(regex, value);
    }

    /**
     * Checks the text of an edit field. A failed check is shown on the field.
     *
     * @param name       the field's name, used in the error text
     * @param canBeEmpty whether an empty field passes
     * @return whether the text passes
     */
    public static boolean checkTextEditView(String name, EditText editText, boolean canBeEmpty, String regex) {
        String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            if (!canBeEmpty) {
                editText.setError(name + "不能为空");
                editText.requestFocus();
            }
            return canBeEmpty;
        }
        if (!checkFormat(text, regex)) {
            editText.setError(name + "格式不正确");
            editText.requestFocus();
            return false;
        }
        return true;
    }
}
