/*
 * Holds a chat's message list as observable data and fills it from the chat repository for a given
 * chat id.
 */
package com.mirovo.talktotalk.module.chat

import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.greenDao.db.ChatRepository
import com.mirovo.greenDao.entity.ChatRecord
import com.mirovo.talktotalk.base.StoreRegistry

class ChartViewModel : StoreRegistry() {

    val chatMessages: LiveBeanData<List<ChatRecord>> = LiveBeanUtils.newLiveBean()


    fun loadMessages(chatId: Long?) {
        // A null chatId becomes the text "null" through Kotlin's nullable toString before it
        // reaches the repository.
        ChatRepository.instance.loadFriendMessages(chatId.toString(), chatMessages)
    }

}
