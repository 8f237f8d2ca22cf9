/*
 * Adapter base for rows of several layouts, where the subclass describes each position by a view
 * type and a layout through getItemInfo. resolveItemType stores that pair in viewTypeLayouts, and
 * createItemViewHolder later looks up the layout by type, inflates it and passes it to
 * createViewHolderWithType. A type is only known once getItemViewType has reported it for some
 * position.
 */
package com.mirovo.basemvvm.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class MutableItemAdapter<P> : BaseListAdapter<P, RecyclerView.ViewHolder>() {

    /**
     * One type reported with two different layouts keeps the later layout.
     */
    private val viewTypeLayouts = mutableMapOf<Int, Int>()

    data class MutableItemInfo(var viewType: Int, var itemLayoutRes: Int)

    abstract fun getItemInfo(position: Int): MutableItemInfo

    abstract fun createViewHolderWithType(view: View, viewType: Int): RecyclerView.ViewHolder

    final override fun getItemLayoutRes(): Int {
        return 0
    }

    final override fun resolveItemType(position: Int): Int {
        return getItemInfo(position).let {
            viewTypeLayouts[it.viewType] = it.itemLayoutRes
            it.viewType
        }
    }

    final override fun createViewHolder(itemView: View): RecyclerView.ViewHolder {
        return MutableItemViewHolder(itemView, itemView)
    }

    final override fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Throws when no position has yet reported this type through getItemInfo.
        val layoutRes =
            viewTypeLayouts[viewType] ?: throw IllegalArgumentException("getMutableItemInfo返回了null数据")
        val inflate =
            LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
        return createViewHolderWithType(inflate,viewType)
    }

    class MutableItemViewHolder(view: View, itemView: View) : RecyclerView.ViewHolder(itemView)
}
