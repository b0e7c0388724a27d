/*
 * Holds one class of a school as a mutable bean. Its teachers and children are nested lists of
 * TeacherInfo and BabyInfo, so a single object can carry the whole membership.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A class (grade) of a school with its teachers and children.
 */
public class ClassInfo implements Serializable {
    private int id;
    private String name;
    private String gradeName;
    private int schoolId;
    /**
     * Both lists are null until set. Their getters return the held lists, not copies, so callers
     * should check for null and treat the lists as shared.
     */
    private List<TeacherInfo> teachers;
    private List<BabyInfo> childs;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public List<TeacherInfo> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<TeacherInfo> teachers) {
        this.teachers = teachers;
    }

    public List<BabyInfo> getChilds() {
        return childs;
    }

    public void setChilds(List<BabyInfo> childs) {
        this.childs = childs;
    }
}
