package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * One opening window of a live channel.
 */
public class VideoManagerSwitch implements Serializable {
    private int id;
    /**
     * Time of day, "HH:mm:ss".
     */
    private String startDate;
    /**
     * Time of day, "HH:mm:ss".
     */
    private String endtDate;
    /**
     * 0 every day, 1 Monday ... 7 Sunday.
     */
    private int weekDay;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndtDate() {
        return endtDate;
    }

    public void setEndtDate(String endtDate) {
        this.endtDate = endtDate;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
