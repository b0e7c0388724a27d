// Stand-in for TimePickerDialog's Type (com.jzxiang.pickerview): which fields the picker shows.
package com.jzxiang.pickerview.data;

public enum Type {
    YEAR_MONTH_DAY
}
