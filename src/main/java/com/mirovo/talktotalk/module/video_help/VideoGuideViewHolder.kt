/*
 * Holds one video guide row and shows the guide's name in the urlTv text view, which is looked up
 * once when the holder is created.
 */
package com.mirovo.talktotalk.module.video_help

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.talktotalk.R
import vc.thinker.swagger.bo.ApiVideoGuideBO

/**
 * 视频指南 ViewHolder
 */
class VideoGuideViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val urlText: TextView = itemView.findViewById(R.id.urlTv)

    fun bind(bean: ApiVideoGuideBO) {
        urlText.setTextFrom(bean.name)
    }

    companion object
}
