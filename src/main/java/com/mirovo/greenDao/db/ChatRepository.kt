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
    fun toDbBean(chat: ChatBean): ChatRecord {
        val detail = chat.detailBean ?: AppHelper.gson.fromJson(chat.message, ChatDetailBean::class.java) ?: ChatDetailBean()
        val friendId = when {
            chat.toUserId.isNullOrBlank() -> null
            chat.uid == App.getCurrentMember()?.uid?.toString() -> chat.toUserId
            else -> chat.uid
        }
        return ChatRecord(
            null,
            friendId,
            detail.headPath,
            detail.textMessage,
            detail.imageMessage,
            chat.timestamp?.toLongOrNull() ?: System.currentTimeMillis(),
            detail.userName ?: chat.userName,
            chat.uid,
            chat.roomCode,
            detail.roomName,
            detail.voiceList?.joinToString(","),
            detail.voiceTime
        )
    }

    fun saveMessage(chat: ChatBean) {
        daoSession.friendMessageDbBeanDao.insert(toDbBean(chat))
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
