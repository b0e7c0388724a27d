/*
 * Carries a server answer that has only a code and a description, and can turn it into the full
 * envelope type.
 */
package com.example.feng.mybabyonline.api;

import java.io.Serializable;

/**
 * An envelope without data.
 */
public class SimpleResultModle implements Serializable {
    public int result_code;
    public String result_desc;

    public ResultModle toResultModle() {
        // The envelope built here is raw, and its result_data is never set, so it stays null.
        ResultModle resultModle = new ResultModle();
        resultModle.result_code = result_code;
        resultModle.result_desc = result_desc;
        return resultModle;
    }
}
