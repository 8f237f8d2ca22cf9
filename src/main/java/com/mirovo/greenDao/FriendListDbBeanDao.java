/*
 * Maps session records to a six-column table keyed by a text id. The schema master calls the
 * static create and drop methods. Once the session builds the DAO, greenDAO's base class calls
 * bindValues to fill insert and update statements, and readKey and readEntity to turn query rows
 * back into records. Column order in the CREATE statement, the Property ordinals, the bind
 * positions (ordinal plus one) and the cursor offsets must all agree.
 */
package com.mirovo.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mirovo.greenDao.entity.SessionRecord;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_LIST_DB_BEAN".
*/
public class FriendListDbBeanDao extends AbstractDao<SessionRecord, String> {

    public static final String TABLENAME = "FRIEND_LIST_DB_BEAN";

    /**
     * Properties of entity SessionRecord.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's cursor position relative to the entity's offset; the
         * boolean marks the primary key, and the last argument is the SQL column name used in
         * queries.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property FriendId = new Property(1, String.class, "friendId", false, "FRIEND_ID");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property LastMessageTime = new Property(3, long.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public final static Property LastMessage = new Property(4, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property LastSender = new Property(5, String.class, "lastSender", false, "LAST_SENDER");
    }


    public FriendListDbBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "FRIEND_LIST_DB_BEAN" (...), so a second call leaves the existing table alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FRIEND_LIST_DB_BEAN\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"FRIEND_ID\" TEXT," + // 1: friendId
                "\"ROOM_ID\" TEXT," + // 2: roomId
                "\"LAST_MESSAGE_TIME\" INTEGER NOT NULL ," + // 3: lastMessageTime
                "\"LAST_MESSAGE\" TEXT," + // 4: lastMessage
                "\"LAST_SENDER\" TEXT);"); // 5: lastSender
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_LIST_DB_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionRecord entity) {
        // Cleared first so a null field is bound as NULL instead of keeping the last record's
        // value when the statement is reused.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // The id must be set before inserting, since the ID column is NOT NULL and has no
            // generated value to fall back on.
            stmt.bindString(1, id);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(2, friendId);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
        // Bound unconditionally because the property is a primitive long and the column is NOT
        // NULL.
        stmt.bindLong(4, entity.getLastMessageTime());
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }
 
        String lastSender = entity.getLastSender();
        if (lastSender != null) {
            stmt.bindString(6, lastSender);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionRecord entity) {
        // Same binding as the DatabaseStatement overload, for the plain Android statement; a
        // change to one must be made to the other.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String friendId = entity.getFriendId();
        if (friendId != null) {
            stmt.bindString(2, friendId);
        }
 
        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }
        stmt.bindLong(4, entity.getLastMessageTime());
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }
 
        String lastSender = entity.getLastSender();
        if (lastSender != null) {
            stmt.bindString(6, lastSender);
        }
    }

    /** Reads the primary key from the cursor. */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which is 0 for a plain query on
        // this table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** Builds an entity from the cursor row. */
    @Override
    public SessionRecord readEntity(Cursor cursor, int offset) {
        SessionRecord entity = new SessionRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // friendId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomId
            cursor.getLong(offset + 3), // lastMessageTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastMessage
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // lastSender
        );
        return entity;
    }
    
    /** The key is a text column, so it is not taken from the row id. */
    @Override
    protected final String updateKeyAfterInsert(SessionRecord entity, long rowId) {
        // Example: an insert that SQLite gives row id 12 still returns the record's own text id,
        // and nothing is written back to the record.
        return entity.getId();
    }

    /** SessionRecord has no setters, so a loaded record cannot be refreshed in place. */
    @Override
    protected void readEntity(Cursor cursor, SessionRecord entity, int offset) {
        // Callers must load a new instance by key instead of asking the DAO to refresh an existing
        // one.
        throw new UnsupportedOperationException("SessionRecord is immutable");
    }

    @Override
    protected String getKey(SessionRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean hasKey(SessionRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
