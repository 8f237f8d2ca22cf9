/*
 * Holds one conversation summary: its id, the friend or room it belongs to, and the time, text and
 * sender of its last message, set only through the six-argument constructor.
 */
package com.mirovo.greenDao.entity;

public class SessionRecord {

    private String id;
    private String friendId;
    private String roomId;
    private long lastMessageTime;
    private String lastMessage;
    private String lastSender;

    /**
     * Leaves object fields null and lastMessageTime 0, with no setters to fill them later.
     */
    public SessionRecord() {
    }

    public String getFriendId() {
        return friendId;
    }

    public String getId() {
        return id;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public String getLastSender() {
        return lastSender;
    }

    public String getRoomId() {
        return roomId;
    }

    public SessionRecord(String id, String friendId, String roomId, long lastMessageTime, String lastMessage, String lastSender) {
        this.id = id;
        this.friendId = friendId;
        this.roomId = roomId;
        this.lastMessageTime = lastMessageTime;
        this.lastMessage = lastMessage;
        this.lastSender = lastSender;
    }
}
