/*
 * Holds one bought membership order as plain data: an id, an order code, the end of the paid
 * period in epoch milliseconds, and the package it bought. Getters and setters store and return
 * the values unchecked.
 */
package com.example.feng.mybabyonline.bean;

/**
 * A bought membership order.
 */
public class OrderRecordBean {
    private int id;
    private String orderCode;
    /**
     * Milliseconds since the epoch.
     */
    private long payEndTime;
    /**
     * The bought package, reusing the package type from the package list answer.
     */
    private OrderTypeResBean.ResultDataBean orderType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public long getPayEndTime() {
        return payEndTime;
    }

    public void setPayEndTime(long payEndTime) {
        this.payEndTime = payEndTime;
    }

    public OrderTypeResBean.ResultDataBean getOrderType() {
        return orderType;
    }

    public void setOrderType(OrderTypeResBean.ResultDataBean orderType) {
        this.orderType = orderType;
    }
}
