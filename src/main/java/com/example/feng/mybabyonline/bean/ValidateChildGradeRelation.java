/*
 * Holds one pending request for a child to join a class: the request id, the child's id, the class
 * id and the class name. Getters and setters store the values unchecked.
 */
package com.example.feng.mybabyonline.bean;

/**
 * A pending request of a child to join a class.
 */
public class ValidateChildGradeRelation {
    private int id;
    private int childId;
    private int gradeId;
    /**
     * Kept beside gradeId; nothing in this class ties the two together.
     */
    private String gradeName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getGradeId() {
        return gradeId;
    }

    public void setGradeId(int gradeId) {
        this.gradeId = gradeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }
}
