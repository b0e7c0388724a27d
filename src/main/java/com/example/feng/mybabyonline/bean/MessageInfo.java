/*
 * Holds one mailbox message as a mutable bean: a title, the content, the receivers packed into one
 * string, the sender, a type, a read flag and a creation time. Being Serializable, it can be
 * passed whole as an Intent or Bundle extra.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;

/**
 * A mailbox message.
 */
public class MessageInfo implements Serializable {
    private int id;
    /**
     * Title.
     */
    private String name;
    private String content;
    /**
     * Receivers as "id;name,id;name".
     */
    private String receiver;
    /**
     * A String id, so matching it against a user needs equals.
     */
    private String sendUserId;
    private String sendUserName;
    private int type;
    /**
     * 0 unread, 1 read.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStat() {
        return stat;
    }

    /**
     * Setting 1 marks the message as read on this object only. This class sends nothing to the
     * server.
     */
    public void setStat(int stat) {
        this.stat = stat;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Expects milliseconds since the epoch, as noted on the field.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
