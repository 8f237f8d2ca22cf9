package com.mirovo.greenDao.entity;

/**
 * Only the constructors set fields; there are no setters, so a record cannot change after it is
 * built.
 */
public class SessionRecord {

    private String key;
    private String name;
    private String path;
    private long size;
    private String type;
    private String hash;

    /**
     * Leaves every String null and size 0.
     */
    public SessionRecord() {
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public long getSize() {
        return size;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    // Column names of FRIEND_LIST_DB_BEAN, as the DAO reads them
    public String getId() {
        return key;
    }

    public String getFriendId() {
        return name;
    }

    public String getRoomId() {
        return path;
    }

    public long getLastMessageTime() {
        return size;
    }

    public String getLastMessage() {
        return type;
    }

    public String getLastSender() {
        return hash;
    }

    /**
     * Five of the six parameters are String, so swapped arguments still compile; keep the call
     * order exact.
     */
    public SessionRecord(String key, String name, String path, long size, String type, String hash) {
        this.key = key;
        this.name = name;
        this.path = path;
        this.size = size;
        this.type = type;
        this.hash = hash;
    }
}
