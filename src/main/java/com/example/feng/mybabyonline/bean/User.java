package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * A parent account, as the login answer carries it. Also stored in preferences and handed to the
 * settings page as JSON.
 */
public class User implements Serializable {
    /**
     * Kept as text on the client; the server may send it as a number.
     */
    private String id;
    private String phone;
    private String password;
    private String userName;
    /**
     * File name of the avatar under parents/.
     */
    private String userIcon;
    private int schoolId;
    /**
     * Live video permission: 1 trial ended, 2 plan ended, anything else allowed.
     */
    private int permissionStat;
    private int sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getPermissionStat() {
        return permissionStat;
    }

    public void setPermissionStat(int permissionStat) {
        this.permissionStat = permissionStat;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
