package com.example.feng.mybabyonline.bean;

/**
 * A category of the video square.
 */
public class VideoTypeInfo {
    private int id;
    private String name;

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

    /** The name, as a category list (the upload screen's spinner) shows it. */
    @Override
    public String toString() {
        return name;
    }
}
