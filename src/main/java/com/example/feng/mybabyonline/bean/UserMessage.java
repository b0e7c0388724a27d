package com.example.feng.mybabyonline.bean;

/**
 * A notification for the user, such as the answer to a join request.
 */
public class UserMessage {
    private int id;
    private String info;
    /**
     * 0 unread.
     */
    private int stat;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;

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

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
