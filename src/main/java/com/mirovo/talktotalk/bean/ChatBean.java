/*
 * Holds one chat message: api, sender uid and name, target user id, room code, timestamp and
 * message text, with further content in a nested ChatDetailBean. Every field is a String or object
 * reference, so anything never set reads as null.
 */
package com.mirovo.talktotalk.bean;

public class ChatBean{

    private String api;
    private String uid;
    private String userName;
    private String toUserId;
    private String roomCode;
    /**
     * Kept as text here, unlike the long timestamp in AddFriendBean and InviteJoinGroupBean, so
     * callers must convert it themselves.
     */
    private String timestamp;
    private String message;
    /**
     * Holds avatar, voice, image, location and room name content that the flat fields lack; stays
     * null until setDetailBean is called.
     */
    private ChatDetailBean detailBean;



    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }


    public ChatDetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(ChatDetailBean detailBean) {
        this.detailBean = detailBean;
    }
}
