/*
 * Groups the content parts of one message: avatar path, text, voice clips with duration and
 * status, an image, room name, latitude and longitude, and a user name. Each field has its own
 * getter and setter, so any mix of them may be filled while the rest stay null.
 */
package com.mirovo.talktotalk.bean;

import java.util.List;

public class ChatDetailBean {

    private String headPath;
    private String textMessage;
    /**
     * Boxed, so an absent duration is null rather than 0; unboxing it without a check throws.
     */
    private Long voiceTime;
    /**
     * The setter keeps the given list reference, so later changes to that list show up here.
     */
    private List<String> voiceList;
    private String voiceStatus;
    private String imageMessage;
    private String roomName;
    /**
     * Both coordinates are boxed, so a message without a location can leave them null instead of
     * 0.0, which is a real point.
     */
    private Double latitude;
    private Double longitude;
    private String userName;


    public String getHeadPath() {
        return headPath;
    }

    public void setHeadPath(String headPath) {
        this.headPath = headPath;
    }

    public String getTextMessage() {
        return textMessage;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }


    public Long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(Long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public List<String> getVoiceList() {
        return voiceList;
    }

    public void setVoiceList(List<String> voiceList) {
        this.voiceList = voiceList;
    }

    public String getVoiceStatus() {
        return voiceStatus;
    }

    public void setVoiceStatus(String voiceStatus) {
        this.voiceStatus = voiceStatus;
    }

    public String getImageMessage() {
        return imageMessage;
    }

    public void setImageMessage(String imageMessage) {
        this.imageMessage = imageMessage;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
