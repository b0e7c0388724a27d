// Stand-in for TimePickerDialog's OnDateSetListener (com.jzxiang.pickerview).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    /** The picked date, at the start of that day in the default time zone. */
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
