package com.example.uilibrary.utils;

import android.widget.TextView;

import java.util.Collection;

/**
 * Checks for empty values and reads text from views.
 */
public class MyCommonUtil {

    /**
     * True for null, empty or blank text.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * True for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * True for a null view or a view whose text is empty or blank.
     */
    public static boolean isEmpty(TextView view) {
        return view == null || isEmpty(view.getText());
    }

    /**
     * The view's text without leading and trailing blanks; "" for a null view.
     */
    public static String getTextString(TextView view) {
        if (view == null || view.getText() == null) {
            return "";
        }
        return view.getText().toString().trim();
    }

    /**
     * The text itself, or "" for null.
     */
    public static String getTextString(String text) {
        return text == null ? "" : text;
    }
}
