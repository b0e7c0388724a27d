package com.example.feng.mybabyonline.bean;

import java.util.List;

/**
 * A growth record of a child.
 */
public class RecordInfo {
    /**
     * Timeline flags worked out on the client by RecordPresenter.
     */
    public boolean isShowTime;
    public boolean isShowYear;
    public int nearTimeType;

    private int id;
    private int childId;
    /**
     * 1 a class news post, whose pictures are under gradeGroup/; otherwise under childGrowthImage/.
     */
    private int type;
    private String info;
    /**
     * Age text of the child when the record was made.
     */
    private String birthDate;
    /**
     * 1 public, 0 private.
     */
    private int isOpen;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
    private List<ImagesBean> images;
    /**
     * Set on the client.
     */
    private boolean checked;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public List<ImagesBean> getImages() {
        return images;
    }

    public void setImages(List<ImagesBean> images) {
        this.images = images;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * A picture of the record, by its stored file name.
     */
    public static class ImagesBean {
        private int id;
        private String imageAddress;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImageAddress() {
            return imageAddress;
        }

        public void setImageAddress(String imageAddress) {
            this.imageAddress = imageAddress;
        }
    }
}
