package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * The relation between a parent and a child, or a pending invitation to one.
 */
public class ParentRelationtBean implements Serializable {
    private int id;
    private int childId;
    private int parentsId;
    /**
     * Relation, a 1-based index into R.array.Relation.
     */
    private int parentsType;
    /**
     * 1 marks the master account of the child.
     */
    private int type;
    /**
     * 0 marks the default child (for an invitation: still pending).
     */
    private int statue;
    private BabyInfo child;
    /**
     * The registered parent, null for an empty slot.
     */
    private User parents;
    /**
     * Set on the client.
     */
    private boolean inviting;
    /**
     * Set on the client.
     */
    private boolean master;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }

    public BabyInfo getChild() {
        return child;
    }

    public void setChild(BabyInfo child) {
        this.child = child;
    }

    public User getParents() {
        return parents;
    }

    public void setParents(User parents) {
        this.parents = parents;
    }

    public boolean isInviting() {
        return inviting;
    }

    public void setInviting(boolean inviting) {
        this.inviting = inviting;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }
}
