/*
 * Holds one teacher of a class as plain data: id, name, avatar file name and phone number. It is
 * Serializable with no serialVersionUID declared, so Java computes the stream id from the class
 * shape, and that id changes when fields change.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * A teacher of a class.
 */
public class TeacherInfo implements Serializable {
    private int id;
    private String teacherName;
    /**
     * File name of the avatar under teacher/.
     */
    private String teacherIcon;
    private String phone;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
