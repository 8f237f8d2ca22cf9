/*
 * Shows chat records in two row styles. A record whose sendId equals the current user's uid gets
 * the right-hand layout and ChatRightHolder; every other record gets the left-hand layout and
 * ChatLeftHolder. getItemInfo picks the type number and layout, createViewHolderWithType builds
 * the holder for that number, and bindItem fills it.
 */
package com.mirovo.talktotalk.module.send_fragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.view.MutableItemAdapter
import com.mirovo.greenDao.entity.ChatRecord
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R

class ChatAdapter : MutableItemAdapter<ChatRecord>() {

    override fun getItemInfo(position: Int): MutableItemInfo {
        // uid is compared as a string against sendId, so a null current user puts every row on the
        // left.
        return if (items[position].sendId == App.current()?.uid?.toString()) {
            MutableItemInfo(1, R.layout.rcv_chat_type_right)
        } else {
            MutableItemInfo(0, R.layout.rcv_chat_type_left)
        }
    }

    /**
     * Type numbers here must match the ones getItemInfo returns, and any other number throws.
     */
    override fun createViewHolderWithType(itemView: View, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> ChatLeftHolder(itemView)
            1 -> ChatRightHolder(itemView)
            else -> throw IllegalArgumentException("type error")
        }
    }

    override fun bindItem(holder: RecyclerView.ViewHolder, i: Int, itemData: ChatRecord) {
        when (holder) {
            is ChatRightHolder -> holder.bindData(itemData)
            is ChatLeftHolder -> holder.bindData(itemData)
        }
    }
}
