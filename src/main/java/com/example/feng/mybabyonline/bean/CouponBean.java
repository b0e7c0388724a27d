/*
 * Holds one coupon entry of the parent as a mutable bean: an id, a text, a coupon count and the
 * worth of each coupon.
 */
package com.example.feng.mybabyonline.bean;

/**
 * The parent's cash coupons: number coupons worth count each.
 */
public class CouponBean {
    private int id;
    private String info;
    private int number;
    /**
     * The total value is number times count. For example, 3 coupons of 5.0 make 15.0. Since count
     * is a double, sums may carry floating-point rounding.
     */
    private double count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getCount() {
        return count;
    }

    public void setCount(double count) {
        this.count = count;
    }
}
