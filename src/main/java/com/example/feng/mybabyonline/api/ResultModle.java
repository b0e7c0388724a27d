package com.example.feng.mybabyonline.api;

import java.io.Serializable;

/**
 * The envelope of every server answer: {"result_code":0,"result_desc":"...","result_data":...}.
 * The field names are the JSON keys.
 */
public class ResultModle<T> implements Serializable {
    public int result_code;
    public String result_desc;
    public Object result_data;

    /**
     * The paging of a list answer, sent beside the envelope as "pageResult".
     */
    public static class PageResult implements Serializable {
        private int totalPage;

        public int getTotalPage() {
            return totalPage;
        }

        public void setTotalPage(int totalPage) {
            this.totalPage = totalPage;
        }
    }
}
