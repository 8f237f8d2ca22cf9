/*
 * Holds one stored chat message as a plain object: the sender's id, name and avatar, text, image
 * and voice content, room code and name, and send time. All twelve fields come in through the full
 * constructor and are read through getters. The id alone also has a setter, so every other field
 * stays as constructed.
 */
package com.mirovo.greenDao.entity;

public class ChatRecord {
    /**
     * Boxed so it can be null until assigned; it is the one field that can change after
     * construction.
     */
    private Long id;
    private String friendId;
    private String sendHeadPic;

    private String messageText;
    private String messageImage;

    /**
     * Primitive, so a record built with the no-argument constructor reads 0 here, not null.
     */
    private long sendTime;
    private String sendName;
    private String sendId;

    private String roomCode;

    private String roomName;

    private String messageVoice;

    /**
     * Boxed, unlike sendTime, so a missing voice duration stays null.
     */
    private Long messageVoiceTime;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getMessageImage() {
        return messageImage;
    }

    public String getMessageText() {
        return messageText;
    }

    public String getMessageVoice() {
        return messageVoice;
    }

    public Long getMessageVoiceTime() {
        return messageVoiceTime;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSendHeadPic() {
        return sendHeadPic;
    }

    public String getSendId() {
        return sendId;
    }

    public String getSendName() {
        return sendName;
    }

    public long getSendTime() {
        return sendTime;
    }

    public String getFriendId() {
        return friendId;
    }

    public ChatRecord(Long id, String friendId, String sendHeadPic, String messageText, String messageImage, long sendTime,
                      String sendName, String sendId, String roomCode, String roomName, String messageVoice, Long messageVoiceTime) {
        this.id = id;
        this.friendId = friendId;
        this.sendHeadPic = sendHeadPic;
        this.messageText = messageText;
        this.messageImage = messageImage;
        this.sendTime = sendTime;
        this.sendName = sendName;
        this.sendId = sendId;
        this.roomCode = roomCode;
        this.roomName = roomName;
        this.messageVoice = messageVoice;
        this.messageVoiceTime = messageVoiceTime;
    }

    /**
     * Leaves object fields null and sendTime 0, and only the id can be set afterwards.
     */
    public ChatRecord() {
    }
}
