/*
 * Plain holder for one chat message: ids, text, creation time, a separate date and time, and an
 * int for the chat side. It is not Serializable and does nothing beyond storing and returning
 * values.
 */
package com.ixraria.city.Structure;

public class ChatDataItem {

    private String chat_id;
    private String sender_id;
    private String receiver_id;
    private String message;
    private String created_at;
    /**
     * date and time are held independently of created_at; nothing here derives one from the other.
     */
    private String date;
    private String time;
    /**
     * An int that defaults to 0 until setLeft_right_chat runs; the class gives no meaning to
     * particular values.
     */
    private int left_right_chat;

    public String getChat_id() {
        return chat_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getDate() {
        return date;
    }

    public int getLeft_right_chat() {
        return left_right_chat;
    }

    public String getMessage() {
        return message;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getTime() {
        return time;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLeft_right_chat(int left_right_chat) {
        this.left_right_chat = left_right_chat;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
