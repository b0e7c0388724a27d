/*
 * Holds one post of the class feed as a mutable bean: the poster, the text, the time, and three
 * nested lists of small static beans for pictures, likes and comments. The point flag sits beside
 * the likes list, but nothing here derives it from that list, so whoever changes the likes must
 * set the flag as well. It is not Serializable.
 */
package com.example.feng.mybabyonline.bean;

import java.util.List;

/**
 * A post in the class news feed with its likes and comments.
 */
public class ClassNewsInfo {
    private int id;
    /**
     * Id of the poster.
     */
    private String userId;
    private String userName;
    private String userIcon;
    private String info;
    /**
     * Milliseconds since the epoch.
     */
    private long createTime;
    /**
     * Each list is null until set. Each getter returns the held list itself, not a copy.
     */
    private List<ImagesBean> images;
    private List<PointInfo> points;
    private List<CommentInfo> comments;
    /**
     * Set on the client: whether the current user likes this post.
     */
    private boolean point;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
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

    public List<PointInfo> getPoints() {
        return points;
    }

    public void setPoints(List<PointInfo> points) {
        this.points = points;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

    public void setComments(List<CommentInfo> comments) {
        this.comments = comments;
    }

    public boolean isPoint() {
        return point;
    }

    /**
     * Changing this flag does not touch the points list, so the two can disagree until the list is
     * changed too.
     */
    public void setPoint(boolean point) {
        this.point = point;
    }

    /**
     * A picture of the post, a file name under gradeGroup/.
     */
    public static class ImagesBean {
        private int id;
        /**
         * Only a file name. It has to be joined with the gradeGroup/ directory to be loaded.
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

    /**
     * A like. Type 1 counts as liked.
     */
    public static class PointInfo {
        private int id;
        /**
         * A String, compared to the current user with equals.
         */
        private String userId;
        private String userName;
        /**
         * Only type 1 counts as a like. For types [1, 0, 1], the post has two likes.
         */
        private int type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * A comment; a reply carries the id and user name of the comment it answers.
     */
    public static class CommentInfo {
        private int id;
        private String userId;
        private String userName;
        private String info;
        /**
         * A comment whose value is never set keeps 0, the int default.
         */
        private int parentId;
        /**
         * Null unless set, so showing a reply label needs a null check.
         */
        private String parentUserName;
        /**
         * A long. The unit is not stated in this class.
         */
        private long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public String getParentUserName() {
            return parentUserName;
        }

        public void setParentUserName(String parentUserName) {
            this.parentUserName = parentUserName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
