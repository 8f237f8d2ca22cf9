/*
 * Fills one friend row: a message count badge from the chat list passed in, the nickname, a
 * status-prefixed description with the user code, an avatar whose placeholder depends on online
 * state, and a speak indicator read from the shared audioMessages map.
 */
package com.mirovo.talktotalk.module.home.fragemnt.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.invisible
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.visible
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.helper.ChatHelper
import vc.thinker.swagger.bo.ApiUserBO

class FriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val logoView = itemView.findViewById<ImageView>(R.id.groupLogoIv)
    private val nameView = itemView.findViewById<TextView>(R.id.groupNameTv)
    private val desView = itemView.findViewById<TextView>(R.id.groupDesTv)

    private val messageCountView = itemView.findViewById<TextView>(R.id.messageNumber)
    private val speakView = itemView.findViewById<View>(R.id.groupSpeakTv)

    fun bind(bean: ApiUserBO, messages: List<ChatBean>?) {
        // A null or empty list hides the badge; otherwise the count is capped, so 7 messages show
        // "7" and 150 show "99+".
        if (messages.isNullOrEmpty()) {
            messageCountView.invisible()
        } else {
            messageCountView.visible()
            messageCountView.text =
                if (messages.size > 99) "99+" else messages.size.toString()
        }
        nameView.setTextFrom(bean.nickname)
        // Only an explicit true counts as online; false and null both take the offline branch,
        // with the other prefix, the friend placeholder and a true last argument.
        if (bean.isisOnlineIs == true) {
            desView.setTextFrom("[\u5728\u7ebf] ${getString2(R.string.user_id)}" + bean.code)
            ChatHelper.loadImageInto(logoView, bean.headImgPath, R.drawable.friend_1, false)
        } else {
            desView.setTextFrom("[\u79bb\u7ebf] ${getString2(R.string.user_id)}" + bean.code)
            ChatHelper.loadImageInto(logoView, bean.headImgPath, R.drawable.friend, true)
        }
        // Looked up by user code, not uid; a missing key and a key mapped to null both hide the
        // indicator.
        if (audioMessages[bean.code] == null) {
            speakView.invisible()
        } else {
            speakView.visible()
        }
    }

    companion object {
        /**
         * Shared by every friend row; a row reflects changes here only when it is bound again.
         */
        val audioMessages = mutableMapOf<Long?, AudioMessageBean?>()

    }

}
