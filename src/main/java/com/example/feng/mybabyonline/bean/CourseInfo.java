package com.example.feng.mybabyonline.bean;

/**
 * A lesson of a class's weekly course table.
 */
public class CourseInfo {
    /**
     * 1 (Monday) to 7 (Sunday).
     */
    private int weekDay;
    /**
     * Place of the lesson in its day, from 1.
     */
    private int lessonNo;
    /**
     * "HH:mm-HH:mm".
     */
    private String time;
    private String name;

    public int getWeekDay() {
        return weekDay;
    }

    public int getLessonNo() {
        return lessonNo;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }
}
