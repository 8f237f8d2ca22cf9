/*
 * Carries an add-friend message as a Gson-mapped object, with each SerializedName key matching its
 * field name, so renaming a field in code leaves the JSON keys unchanged.
 */
package com.mirovo.talktotalk.bean;

import com.google.gson.annotations.SerializedName;

public class AddFriendBean {

    @SerializedName("api")
    private String api;
    @SerializedName("textMessage")
    private String textMessage;
    /**
     * timestamp and uid are primitives, so keys missing from the JSON leave them at 0, while the
     * String fields stay null.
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
