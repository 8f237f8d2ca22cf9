/*
 * Carries an invitation to join a room as a Gson-mapped object: a uid and user name, room code and
 * password, a text message and a timestamp. Each SerializedName key matches its field name, so
 * renaming a field in code keeps the JSON keys.
 */
package com.mirovo.talktotalk.bean;

import com.google.gson.annotations.SerializedName;

public class InviteJoinGroupBean {

    @SerializedName("api")
    private String api;
    /**
     * Kept as a plain String, so Gson writes it into the JSON as is whenever this object is
     * serialized.
     */
    @SerializedName("password")
    private String password;
    @SerializedName("roomCode")
    private String roomCode;
    @SerializedName("textMessage")
    private String textMessage;
    /**
     * timestamp and uid are primitives and read 0 when missing from the JSON, while the String
     * fields stay null.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("uid")
    private int uid;
    @SerializedName("userName")
    private String userName;


    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public void setRoomCode(String roomCode) {
        this.roomCode = roomCode;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
