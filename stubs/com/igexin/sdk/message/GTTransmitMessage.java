// Stand-in for the Getui push SDK's GTTransmitMessage (com.igexin.sdk): a pass-through message and its payload.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private byte[] payload;
    private String taskId;
    private String messageId;

    public GTTransmitMessage() {
    }

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
