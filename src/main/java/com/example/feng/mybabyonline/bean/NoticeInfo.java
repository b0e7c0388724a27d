/*
 * Holds one class notice as plain data: a numeric id, a title, the notice text, the teacher's name
 * and a creation time in epoch milliseconds. Each field has a plain getter and setter with no
 * checks, so null text and any number pass straight through.
 */
package com.example.feng.mybabyonline.bean;

/**
 * A class notice.
 */
public class NoticeInfo {
    private int id;
    private String title;
    private String info;
    private String teacherName;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
