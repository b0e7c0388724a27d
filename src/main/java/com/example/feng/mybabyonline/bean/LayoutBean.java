package com.example.feng.mybabyonline.bean;

/**
 * A tile of the kindergarten page: its picture and title.
 */
public class LayoutBean {
    private int drawRes;
    private String title;

    public LayoutBean(int drawRes, String title) {
        this.drawRes = drawRes;
        this.title = title;
    }

    public int getDrawRes() {
        return drawRes;
    }

    public String getTitle() {
        return title;
    }
}
