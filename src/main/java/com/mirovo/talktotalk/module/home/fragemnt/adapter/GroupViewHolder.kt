/*
 * Fills one room row from an ApiRoomBO: a logo background showing online state, the name, a
 * description with room code and online/total counts, a lock icon for password rooms, and a
 * speaker name from the shared audioMessages map.
 */
package com.mirovo.talktotalk.module.home.fragemnt.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.invisible
import com.mirovo.basemvvm.utils.setIcon
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.visible
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.helper.ChatHelper
import vc.thinker.swagger.bo.ApiRoomBO

class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val logoView = itemView.findViewById<ImageView>(R.id.groupLogoIv)
    private val nameView = itemView.findViewById<TextView>(R.id.groupNameTv)
    private val desView = itemView.findViewById<TextView>(R.id.groupDesTv)
    private val speakView = itemView.findViewById<TextView>(R.id.groupSpeakTv)

    fun bind(itemData: ApiRoomBO) {
        if (itemData.isisOnlineIs == true) {
            logoView.setBackgroundResource(R.drawable.round_theme)
        } else {
            logoView.setBackgroundResource(R.drawable.round_bg_light)
        }
        nameView.setTextFrom(itemData.name)
        val prefix =
            if (itemData.isisEnterIs == true) "[\u5f53\u524d\u6240\u5728]" else ""
        // For example id 12, onlineNum 3 and totalNum 10 give the room code label followed by "12
        // (3/10)", with the bracketed marker in front only when isisEnterIs is true.
        desView.setTextFrom("${prefix}${getString2(R.string.room_code)}" + itemData.id + "  (" + itemData.onlineNum + "/" + itemData.totalNum + ")")

        // Null, empty or whitespace-only passwords count as open and clear the icon.
        if (itemData.password.isNullOrBlank()) {

            desView.setIcon(null)
        } else {
            desView.setIcon(R.drawable.small_lock)

        }
        // The key is the room id turned into text, so a null id looks up "null".
        val audioMessageBean = audioMessages[itemData.id.toString()]
        if (audioMessageBean == null) {
            speakView.invisible()
        } else {
            speakView.visible()
            speakView.text = ChatHelper.getUserNameFromBean(audioMessageBean)
        }
    }

    companion object {
        /**
         * Shared by every room row and keyed by String, unlike the friend map; a null value hides
         * the speaker like a missing key.
         */
        val audioMessages = mutableMapOf<String?, AudioMessageBean?>()

    }
}
