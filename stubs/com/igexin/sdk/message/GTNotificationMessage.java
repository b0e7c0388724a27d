// Stand-in for the Getui push SDK's GTNotificationMessage (com.igexin.sdk): a notification shown or clicked.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
