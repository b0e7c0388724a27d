/*
 * Holds one invitation to join a child's family as a mutable bean, linking a child id and a parent
 * id with a message, a state and a creation time. It is not Serializable, so it cannot be put in a
 * Bundle as a Serializable extra.
 */
package com.example.feng.mybabyonline.bean;

/**
 * An invitation to become a family member of a child.
 */
public class ChildParentsRelationMessage {
    private int id;
    private int childId;
    private int parentsId;
    private int parentsType;
    private String info;
    /**
     * 0 pending, 1 agreed, 2 rejected.
     */
    private int statue;
    /**
     * 0 not handled yet.
     */
    private int type;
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

    public int getChildId() {
        return childId;
    }

    public void setChildId(int childId) {
        this.childId = childId;
    }

    public int getParentsId() {
        return parentsId;
    }

    public void setParentsId(int parentsId) {
        this.parentsId = parentsId;
    }

    public int getParentsType() {
        return parentsType;
    }

    public void setParentsType(int parentsType) {
        this.parentsType = parentsType;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStatue() {
        return statue;
    }

    /**
     * Stored without checking; only 0, 1 and 2 have the meanings listed on the field.
     */
    public void setStatue(int statue) {
        this.statue = statue;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Expects milliseconds. A value of 1,000,000 given in seconds would read as 1,000 seconds
     * after the epoch, still in January 1970.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
