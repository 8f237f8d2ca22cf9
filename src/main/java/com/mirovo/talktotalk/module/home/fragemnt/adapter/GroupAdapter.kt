/*
 * Lists rooms in rows built from rcv_home_group_item; each row is bound from its ApiRoomBO alone,
 * with no extra lookup.
 */
package com.mirovo.talktotalk.module.home.fragemnt.adapter

import android.view.View
import com.mirovo.basemvvm.view.BaseListAdapter
import com.mirovo.talktotalk.R
import vc.thinker.swagger.bo.ApiRoomBO

class GroupAdapter : BaseListAdapter<ApiRoomBO, GroupViewHolder>() {

    override fun getItemLayoutRes(): Int {
        return R.layout.rcv_home_group_item
    }

    override fun createViewHolder(view: View): GroupViewHolder {
        return GroupViewHolder(view)
    }

    override fun bindItem(holder: GroupViewHolder, position: Int, item: ApiRoomBO) {
        holder.bind(item)
    }
}
