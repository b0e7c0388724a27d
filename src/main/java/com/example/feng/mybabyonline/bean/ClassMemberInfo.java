package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * A row of the class member list, built on the client. itemType 131 and 121 are the teacher and
 * child section headers, 132 and 122 a teacher and a child.
 */
public class ClassMemberInfo implements Serializable {
    private int id;
    private String name;
    private int sex;
    /**
     * Full address of the avatar, or null.
     */
    private String userIcon;
    private int itemType;
    private int parentsId;
    private String gradeName;
    /**
     * File name of the child's growth page background.
     */
    private String growBg;

    public ClassMemberInfo(int itemType) {
        this.itemType = itemType;
    }

    public ClassMemberInfo(int id, String name, int sex, String userIcon, int itemType) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.userIcon = userIcon;
        this.itemType = itemType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public int getItemType() {
        return itemType;
    }

    public int getParentsId() {
        return parentsId;
    }

    public void setParentsId(int parentsId) {
        this.parentsId = parentsId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGrowBg() {
        return growBg;
    }

    public void setGrowBg(String growBg) {
        this.growBg = growBg;
    }
}
