/*
 * Maps chat messages to a twelve-column table whose key is a SQLite-generated integer. The schema
 * master calls the static create and drop methods. Within a session, greenDAO's base class calls
 * bindValues to fill insert and update statements, updateKeyAfterInsert to write the new row id
 * back onto the message, and readKey and readEntity to build messages from query rows. When a
 * column is added, the Property ordinals, CREATE column order, bind positions (ordinal plus one)
 * and cursor offsets must stay aligned.
 */
package com.mirovo.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirovo.greenDao.entity.ChatRecord;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_MESSAGE_DB_BEAN".
*/
public class FriendMessageDbBeanDao extends AbstractDao<ChatRecord, Long> {

    public static final String TABLENAME = "FRIEND_MESSAGE_DB_BEAN";

    /**
     * Properties of entity ChatRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike the other table, the key column is named _id rather than ID; it is a Long so an
         * unsaved message can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FriendId = new Property(1, String.class, "friendId", false, "FRIEND_ID");
        public final static Property SendHeadPic = new Property(2, String.class, "sendHeadPic", false, "SEND_HEAD_PIC");
        public final static Property MessageText = new Property(3, String.class, "messageText", false, "MESSAGE_TEXT");
        public final static Property MessageImage = new Property(4, String.class, "messageImage", false, "MESSAGE_IMAGE");
        /**
         * SendTime is a primitive long in a NOT NULL column, while MessageVoiceTime is a nullable
         * Long, so the bind and read code treats the two differently.
         */
        public final static Property SendTime = new Property(5, long.class, "sendTime", false, "SEND_TIME");
        public final static Property SendName = new Property(6, String.class, "sendName", false, "SEND_NAME");
        public final static Property SendId = new Property(7, String.class, "sendId", false, "SEND_ID");
        public final static Property RoomCode = new Property(8, String.class, "roomCode", false, "ROOM_CODE");
        public final static Property RoomName = new Property(9, String.class, "roomName", false, "ROOM_NAME");
        public final static Property MessageVoice = new Property(10, String.class, "messageVoice", false, "MESSAGE_VOICE");
        public final static Property MessageVoiceTime = new Property(11, Long.class, "messageVoiceTime", false, "MESSAGE_VOICE_TIME");
    }


    /**
     * Built only by the session, which passes a config already cloned and given its identity
     * scope.
     */
    public FriendMessageDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_MESSAGE_DB_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"FRIEND_ID\" TEXT," + // 1: friendId
                "\"SEND_HEAD_PIC\" TEXT," + // 2: sendHeadPic
                "\"MESSAGE_TEXT\" TEXT," + // 3: messageText
                "\"MESSAGE_IMAGE\" TEXT," + // 4: messageImage
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 5: sendTime
                "\"SEND_NAME\" TEXT," + // 6: sendName
                "\"SEND_ID\" TEXT," + // 7: sendId
                "\"ROOM_CODE\" TEXT," + // 8: roomCode
                "\"ROOM_NAME\" TEXT," + // 9: roomName
                "\"MESSAGE_VOICE\" TEXT," + // 10: messageVoice
                "\"MESSAGE_VOICE_TIME\" INTEGER);"); // 11: messageVoiceTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw, so callers pass true
        // when unsure.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_MESSAGE_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatRecord entity) {
        // Cleared so that fields left null on this message go in as NULL rather than as the
        // previous message's values on a reused statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Left unbound when id is null, so the NULL _id lets SQLite pick the next row id on
            // insert.
            stmt.bindLong(1, id);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(2, friendId);
        }
 
        String sendHeadPic = entity.getSendHeadPic();
        if (sendHeadPic != null) {
            stmt.bindString(3, sendHeadPic);
        }
 
        String messageText = entity.getMessageText();
        if (messageText != null) {
            stmt.bindString(4, messageText);
        }
 
        String messageImage = entity.getMessageImage();
        if (messageImage != null) {
            stmt.bindString(5, messageImage);
        }
        // Bound with no null check because sendTime is a primitive and the column is NOT NULL.
        stmt.bindLong(6, entity.getSendTime());
 
        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(7, sendName);
        }
 
        String sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindString(8, sendId);
        }
 
        String roomCode = entity.getRoomCode();
        if (roomCode != null) {
            stmt.bindString(9, roomCode);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(10, roomName);
        }
 
        String messageVoice = entity.getMessageVoice();
        if (messageVoice != null) {
            stmt.bindString(11, messageVoice);
        }
 
        Long messageVoiceTime = entity.getMessageVoiceTime();
        if (messageVoiceTime != null) {
            // Only a non-null voice length is bound; otherwise the column stays NULL, which
            // readEntity turns back into a null Long.
            stmt.bindLong(12, messageVoiceTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatRecord entity) {
        // Mirror of the DatabaseStatement overload for the Android statement type; both must bind
        // the same twelve positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(2, friendId);
        }
 
        String sendHeadPic = entity.getSendHeadPic();
        if (sendHeadPic != null) {
            stmt.bindString(3, sendHeadPic);
        }
 
        String messageText = entity.getMessageText();
        if (messageText != null) {
            stmt.bindString(4, messageText);
        }
 
        String messageImage = entity.getMessageImage();
        if (messageImage != null) {
            stmt.bindString(5, messageImage);
        }
        stmt.bindLong(6, entity.getSendTime());
 
        String sendName = entity.getSendName();
        if (sendName != null) {
            stmt.bindString(7, sendName);
        }
 
        String sendId = entity.getSendId();
        if (sendId != null) {
            stmt.bindString(8, sendId);
        }
 
        String roomCode = entity.getRoomCode();
        if (roomCode != null) {
            stmt.bindString(9, roomCode);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(10, roomName);
        }
 
        String messageVoice = entity.getMessageVoice();
        if (messageVoice != null) {
            stmt.bindString(11, messageVoice);
        }
 
        Long messageVoiceTime = entity.getMessageVoiceTime();
        if (messageVoiceTime != null) {
            stmt.bindLong(12, messageVoiceTime);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // For a plain query on this table offset is 0, so the key is column 0, the _id value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Builds an entity from the cursor row. */
    @Override
    public ChatRecord readEntity(Cursor cursor, int offset) {
        ChatRecord entity = new ChatRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sendHeadPic
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // messageText
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // messageImage
            cursor.getLong(offset + 5), // sendTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sendName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sendId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // roomCode
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // roomName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // messageVoice
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11) // messageVoiceTime
        );
        return entity;
    }
    
    /** Stores the generated row id as the entity's key. */
    @Override
    protected final Long updateKeyAfterInsert(ChatRecord entity, long rowId) {
        // Example: a message inserted with a null id gets row id 7 from SQLite; setId(7) stores it
        // on the object and 7 is returned as its key.
        entity.setId(rowId);
        return rowId;
    }

    /** ChatRecord only has a setter for id, so a loaded message cannot be refreshed in place. */
    @Override
    protected void readEntity(Cursor cursor, ChatRecord entity, int offset) {
        // Refreshing a loaded message through the DAO therefore fails, so callers must load a new
        // instance by its id instead.
        throw new UnsupportedOperationException("ChatRecord is immutable");
    }

    @Override
    protected Long getKey(ChatRecord entity) {
        if (entity != null) {
            // Null until the message has been inserted, unless the caller set an id.
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(ChatRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
