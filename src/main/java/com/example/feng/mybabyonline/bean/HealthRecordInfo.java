/*
 * Holds one health check of a child as a bean with getters only, so no code in this class can set
 * its six string fields. They stay null unless they are filled from outside the class.
 */
package com.example.feng.mybabyonline.bean;

/**
 * A health check of a child.
 */
public class HealthRecordInfo {
    /**
     * "yyyy-MM-dd".
     */
    private String checkDate;
    /**
     * Centimetres.
     */
    private String height;
    /**
     * Kilograms.
     */
    private String weight;
    private String vision;
    private String teeth;
    private String info;

    public String getCheckDate() {
        return checkDate;
    }

    /**
     * A string, so any arithmetic must parse it first. For example, "98.5" parses to 98.5 cm.
     */
    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getVision() {
        return vision;
    }

    public String getTeeth() {
        return teeth;
    }

    public String getInfo() {
        return info;
    }
}
