package com.example.feng.mybabyonline.app;

/**
 * What a request callback may report to the screen it belongs to.
 */
public interface BaseView {

    void showSnackBar(String msg);
}
