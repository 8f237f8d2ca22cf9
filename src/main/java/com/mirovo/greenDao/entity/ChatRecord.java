package com.mirovo.greenDao.entity;

/**
 * Only id has a setter; every other field is fixed by a constructor.
 */
public class ChatRecord {
    private Long id;
    private String label;
    private String content;

    private String owner;
    private String region;

    private long time;
    private String mime;
    private String source;

    private String target;

    private String extra;

    private String messageVoice;

    /**
     * Boxed like id, so it may be null; check before unboxing to long.
     */
    private Long messageVoiceTime;

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getRegion() {
        return region;
    }

    public String getOwner() {
        return owner;
    }

    public String getMessageVoice() {
        return messageVoice;
    }

    public Long getMessageVoiceTime() {
        return messageVoiceTime;
    }

    public String getTarget() {
        return target;
    }

    public String getExtra() {
        return extra;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public String getMime() {
        return mime;
    }

    public long getTime() {
        return time;
    }

    public String getLabel() {
        return label;
    }

    // Column names of FRIEND_MESSAGE_DB_BEAN, as the DAO reads them
    public String getFriendId() {
        return label;
    }

    public String getSendHeadPic() {
        return content;
    }

    public String getMessageText() {
        return owner;
    }

    public String getMessageImage() {
        return region;
    }

    public long getSendTime() {
        return time;
    }

    public String getSendName() {
        return mime;
    }

    public String getSendId() {
        return source;
    }

    public String getRoomCode() {
        return target;
    }

    public String getRoomName() {
        return extra;
    }

    /**
     * Ten of the twelve parameters are String, so a swapped pair still compiles; match this order
     * exactly.
     */
    public ChatRecord(Long id, String label, String content, String owner, String region, long time,
                      String mime, String source, String target, String extra, String messageVoice, Long messageVoiceTime) {
        this.id = id;
        this.label = label;
        this.content = content;
        this.owner = owner;
        this.region = region;
        this.time = time;
        this.mime = mime;
        this.source = source;
        this.target = target;
        this.extra = extra;
        this.messageVoice = messageVoice;
        this.messageVoiceTime = messageVoiceTime;
    }

    /**
     * Leaves id and messageVoiceTime null, time 0 and every String null.
     */
    public ChatRecord() {
    }
}
