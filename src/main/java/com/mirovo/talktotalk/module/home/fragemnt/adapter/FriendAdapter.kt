/*
 * Lists friends in rows built from rcv_home_friend_item, pairing each friend with their chats
 * taken from chatsByUser.
 */
package com.mirovo.talktotalk.module.home.fragemnt.adapter

import android.view.View
import com.mirovo.basemvvm.view.BaseListAdapter
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.bean.ChatBean
import vc.thinker.swagger.bo.ApiUserBO

class FriendAdapter : BaseListAdapter<ApiUserBO, FriendViewHolder>() {

    /**
     * Keys are uids in string form, matching the toString() lookup in bindItem.
     */
    var chatsByUser: Map<String, List<ChatBean>>? = null

    override fun getItemLayoutRes(): Int {
        return R.layout.rcv_home_friend_item
    }

    override fun createViewHolder(view: View): FriendViewHolder {
        return FriendViewHolder(view)
    }

    override fun bindItem(holder: FriendViewHolder, position: Int, item: ApiUserBO) {
        // A null map or a missing key passes null, which hides the row's message badge.
        holder.bind(item, chatsByUser?.get(item.uid.toString()))
    }
}
