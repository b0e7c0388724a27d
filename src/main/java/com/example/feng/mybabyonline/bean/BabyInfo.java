/*
 * Holds one child's profile as a mutable bean with a getter and a setter per field. Codes such as
 * sex, join state and relation are ints with fixed meanings, while measurements and dates are
 * strings kept exactly as given.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * A child of the parent.
 */
public class BabyInfo implements Serializable {
    private int id;
    /**
     * An int, so it reads 0 when never set.
     */
    private int parentsId;
    /**
     * 0 girl, 1 boy.
     */
    private int babySex;
    /**
     * 0 not in a class, 1 admitted, 2 join request pending.
     */
    private int isOpen;
    /**
     * Relation of the parent to the child, a 1-based index into R.array.Relation.
     */
    private int type;
    /**
     * Height and weight are strings, so nothing here checks their units or that they are numbers.
     */
    private String height;
    private String weight;
    private String babyName;
    /**
     * File name of the avatar under child/.
     */
    private String userIcon;
    /**
     * A plain string. No date format is parsed or enforced in this class.
     */
    private String birthDate;
    /**
     * File name of the growth page background under childBackgroundImage/.
     */
    private String growthBackground;
    private int statue;
    /**
     * Id of the class the child is in.
     */
    private int gradeId;
    /**
     * A string, unlike the millisecond longs used for times in the other beans.
     */
    private String createDate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentsId() {
        return parentsId;
    }

    public void setParentsId(int parentsId) {
        this.parentsId = parentsId;
    }

    public int getBabySex() {
        return babySex;
    }

    /**
     * Any int is stored. Only 0 and 1 carry the meanings listed on the field.
     */
    public void setBabySex(int babySex) {
        this.babySex = babySex;
    }

    public int getIsOpen() {
        return isOpen;
    }

    /**
     * The value is not checked, so anything outside 0, 1 and 2 is kept as it is.
     */
    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getType() {
        return type;
    }

    /**
     * A reader indexes the array at type - 1, so type 1 gives the first entry and type 3 the
     * third. The unset default, 0, has no entry.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getGrowthBackground() {
        return growthBackground;
    }

    public void setGrowthBackground(String growthBackground) {
        this.growthBackground = growthBackground;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    /**
     * Reads 0 while unset, the same as a child with no class id.
     */
    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
