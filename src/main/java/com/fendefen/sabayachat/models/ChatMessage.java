package com.fendefen.sabayachat.models;

/**
 * One row of the chat. isMe tells a message the user sent from a reply, and picks the row layout
 * in MessageAdapter.
 */
public class ChatMessage {

    private int id;
    private String message;
    private String date;
    private boolean isMe;

    public void setId(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsme() {
        return isMe;
    }

    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }
}
