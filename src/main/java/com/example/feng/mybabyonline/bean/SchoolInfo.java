/*
 * Holds one kindergarten as plain data: id, name and city, with unchecked getters and setters.
 * Being Serializable, an instance can pass through Java serialization with all three fields kept.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * A kindergarten.
 */
public class SchoolInfo implements Serializable {
    private int id;
    private String schoolName;
    private String city;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
