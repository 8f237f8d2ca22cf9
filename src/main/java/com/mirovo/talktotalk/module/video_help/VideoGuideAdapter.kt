/*
 * Binds a list of ApiVideoGuideBO items to rows inflated from rcv_video_list, creating one
 * VideoGuideViewHolder per row and passing each item to its bind method.
 */
package com.mirovo.talktotalk.module.video_help

import android.view.View
import com.mirovo.basemvvm.view.BaseListAdapter
import com.mirovo.talktotalk.R
import vc.thinker.swagger.bo.ApiVideoGuideBO

/**
 * 视频指南 适配器
 */
class VideoGuideAdapter : BaseListAdapter<ApiVideoGuideBO, VideoGuideViewHolder>() {

    override fun getItemLayoutRes() = R.layout.rcv_video_list

    override fun createViewHolder(itemView: View) = VideoGuideViewHolder(itemView)

    /**
     * The position is not used, so a row's content depends only on its item.
     */
    override fun bindItem(holder: VideoGuideViewHolder, position: Int, itemData: ApiVideoGuideBO) {
        holder.bind(itemData)
    }
}
