/*
 * Models the package list answer: a list of membership packages, each with an id, name,
 * description and price, plus a selection flag held only on the client. The outer type only wraps
 * the list, and order records reuse the nested type to name a bought package.
 */
package com.example.feng.mybabyonline.bean;

import java.util.List;

/**
 * The whole answer to GET_ALL_ORDER_TYPE, whose result_data is a JSON array.
 */
public class OrderTypeResBean {
    /**
     * Null until set, so a caller must check it before iterating.
     */
    private List<ResultDataBean> result_data;

    public List<ResultDataBean> getResult_data() {
        return result_data;
    }

    public void setResult_data(List<ResultDataBean> result_data) {
        this.result_data = result_data;
    }

    /**
     * A membership package.
     */
    public static class ResultDataBean {
        private int id;
        private String name;
        private String info;
        private double price;
        /**
         * Set on the client.
         */
        private boolean selected;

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

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Starts false for each new package, so a picker can flip it without touching server
         * fields.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
