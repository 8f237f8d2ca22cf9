package com.mirovo.greenDao.entity;

/**
 * Only the constructors set fields; there are no setters, so a record cannot change after it is
 * built.
 */
public class SessionRecord {

    private String id;
    private String friendId;
    private String roomId;
    private long lastMessageTime;
    private String lastMessage;
    private String lastSender;

    /**
     * Leaves every String null and lastMessageTime 0.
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

    /**
     * Five of the six parameters are String, so swapped arguments still compile; keep the call
     * order exact.
     */
    public SessionRecord(String id, String friendId, String roomId, long lastMessageTime, String lastMessage, String lastSender) {
        this.id = id;
        this.friendId = friendId;
        this.roomId = roomId;
        this.lastMessageTime = lastMessageTime;
        this.lastMessage = lastMessage;
        this.lastSender = lastSender;
    }
}
