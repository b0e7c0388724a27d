// Stand-in for the wheel date picker TimePickerDialog (com.jzxiang.pickerview): a DialogFragment
// that shows the framework's DatePickerDialog and reports the picked date in milliseconds.
package com.jzxiang.pickerview;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private OnDateSetListener callBack;
    private String cancelText;
    private String sureText;
    private String title;
    private long minMillseconds;
    private long currentMillseconds = System.currentTimeMillis();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(currentMillseconds);
        // The library draws its own scrolling wheels; here the framework's DatePickerDialog is
        // shown instead, so only a date can be picked, never a time of day.
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.clear();
                picked.set(year, month, dayOfMonth);
                if (callBack != null) {
                    callBack.onDateSet(TimePickerDialog.this, picked.getTimeInMillis());
                }
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        if (minMillseconds > 0) {
            dialog.getDatePicker().setMinDate(minMillseconds);
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        // The dialog handles its own buttons; only their texts change.
        if (sureText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, sureText, dialog);
        }
        if (cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dialog);
        }
        return dialog;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.title = text;
            return this;
        }

        /** The framework picker labels its own fields; kept for the caller's chain. */
        public Builder setYearText(String text) {
            return this;
        }

        public Builder setMonthText(String text) {
            return this;
        }

        public Builder setDayText(String text) {
            return this;
        }

        /** Not applicable to the framework picker. */
        public Builder setCyclic(boolean cyclic) {
            // Ignored here, unlike the library, where this makes the wheels wrap around from the
            // last value to the first.
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        /** The framework picker keeps its theme's colours and sizes. */
        public Builder setThemeColor(int color) {
            // Ignored here, unlike the library, which paints its own views in this colour.
            return this;
        }

        /** Only {@link Type#YEAR_MONTH_DAY} exists: the framework picker shows year, month and day. */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
