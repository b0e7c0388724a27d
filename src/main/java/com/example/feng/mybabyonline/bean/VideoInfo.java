/*
 * Models two kinds of video record in one shape. A live channel of a class uses the channel id,
 * name, service code, online and switch flags and a list of opening windows. A video square video
 * uses the title, cover picture, video address and creation time. Fields of the kind not in use
 * stay at their defaults, null or 0, unless set. The class is Serializable, and so is each opening
 * window in its list, so the whole object graph can be serialized.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A live channel of a class, or a video of the video square.
 */
public class VideoInfo implements Serializable {
    private int id;
    /**
     * Channel id as text, separate from the numeric record id above it.
     */
    private String channelId;
    private String channelName;
    /**
     * Stored as given, with no format check.
     */
    private String serviceCode;
    /**
     * 1 online.
     */
    private int type;
    /**
     * 1 switched on.
     */
    private int status;
    /**
     * Opening hours; an empty list means always open.
     */
    private List<VideoManagerSwitch> videoManagerSwitch;
    /**
     * Title of a video square video.
     */
    private String name;
    /**
     * Cover picture of a video square video.
     */
    private String imageAddress;
    /**
     * Address of a video square video.
     */
    private String videoAddress;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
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

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored reference rather than a copy, so a caller's edits change this object; the
     * field is null until set.
     */
    public List<VideoManagerSwitch> getVideoManagerSwitch() {
        return videoManagerSwitch;
    }

    public void setVideoManagerSwitch(List<VideoManagerSwitch> videoManagerSwitch) {
        this.videoManagerSwitch = videoManagerSwitch;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageAddress() {
        return imageAddress;
    }

    public void setImageAddress(String imageAddress) {
        this.imageAddress = imageAddress;
    }

    public String getVideoAddress() {
        return videoAddress;
    }

    public void setVideoAddress(String videoAddress) {
        this.videoAddress = videoAddress;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
