package com.example.hitpool.activity.groupchat;

/**
 * One group chat message. newMsg: 0 = not sent yet (ChatAdapter sends it), 1 = sending, 2 = done.
 */
public class Chat {
    private Friend friend;
    private String content;
    private String time;
    private int newMsg;
    private boolean sendByMe;

    public Chat(Friend friend, String content, String time, int newMsg, boolean sendByMe) {
        this.friend = friend;
        this.content = content;
        this.time = time;
        this.newMsg = newMsg;
        this.sendByMe = sendByMe;
    }

    public Chat(Friend friend, String content, String time, int newMsg) {
        this(friend, content, time, newMsg, false);
    }

    public Friend getFriend() {
        return friend;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public int getNewMsg() {
        return newMsg;
    }

    public void setNewMsg(int newMsg) {
        this.newMsg = newMsg;
    }

    public boolean getSendByme() {
        return sendByMe;
    }
}
