/*
 * Holds one photo album as a mutable bean: an id, a name, a creation time and the list of its
 * pictures. Each picture is a nested bean with its own id and stored file name. Being
 * Serializable, the album and its pictures can travel together as an Intent or Bundle extra.
 */
package com.example.feng.mybabyonline.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A photo album; info is its name.
 */
public class AlbumInfo implements Serializable {
    private int id;
    private String info;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
    /**
     * Null until it is set. The getter hands back this same list, not a copy, so changes made
     * through it change the album.
     */
    private List<ImagesBean> images;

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

    /**
     * A picture of the album, by its stored file name.
     */
    public static class ImagesBean implements Serializable {
        private int id;
        /**
         * A stored file name, not a full address.
         */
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
