package com.mirovo.greenDao.db

import android.content.Context
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.AppHelper
import com.mirovo.greenDao.DaoMaster
import com.mirovo.greenDao.DaoSession
import com.mirovo.greenDao.FriendMessageDbBeanDao
import com.mirovo.greenDao.entity.ChatRecord
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.bean.ChatDetailBean

/**
 * Stores chat messages in FRIEND_MESSAGE_DB_BEAN and reads a friend's history back.
 */
object ChatRepository {
    private const val DB_NAME = "talk.db"

    private lateinit var context: Context

    private val daoSession: DaoSession by lazy {
        DaoMaster(DaoMaster.DevOpenHelper(context, DB_NAME, null).writableDb).newSession()
    }

    val instance: ChatRepository
        get() = this

    /** Must run before the first read or write; App passes itself. */
    fun init(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * The other party of a direct message is toUserId for my own message and the sender otherwise;
     * a room message has no friend and is found by its roomCode.
     */
    fun toDbBean(c: ChatBean): ChatRecord {
        val detail = c.detailBean ?: AppHelper.gson.fromJson(c.message, ChatDetailBean::class.java) ?: ChatDetailBean()
        val friendId = when {
            c.toUserId.isNullOrBlank() -> null
            c.uid == App.getCurrentMember()?.uid?.toString() -> c.toUserId
            else -> c.uid
        }
        return ChatRecord(
            null,
            friendId,
            detail.headPath,
            detail.textMessage,
            detail.imageMessage,
            c.timestamp?.toLongOrNull() ?: System.currentTimeMillis(),
            detail.userName ?: c.userName,
            c.uid,
            c.roomCode,
            detail.roomName,
            detail.voiceList?.joinToString(","),
            detail.voiceTime
        )
    }

    fun saveMessage(c: ChatBean) {
        daoSession.friendMessageDbBeanDao.insert(toDbBean(c))
    }

    fun loadFriendMessages(chatId: String, out: LiveBeanData<List<ChatRecord>>) {
        LiveBeanUtils.startLoading(out)
        val list = daoSession.friendMessageDbBeanDao.queryBuilder()
            .where(FriendMessageDbBeanDao.Properties.FriendId.eq(chatId))
            .orderAsc(FriendMessageDbBeanDao.Properties.SendTime)
            .list()
        LiveBeanUtils.postSuccess(out, list)
    }
}
