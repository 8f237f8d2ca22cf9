/*
 * Base RecyclerView adapter that holds a list of P items and, when a subclass turns on
 * hasLoadMore, adds one footer row after the last item. getItemViewType and onCreateViewHolder
 * send the position equal to items.size to the footer layout and every other position to the
 * subclass's item type and holder. onBindViewHolder fires loadMoreListener when the footer is
 * bound; for other rows it attaches the optional click listener and then calls bindItem.
 * refreshList replaces the contents: it diffs old against new, dispatches the changes, copies the
 * new list in and rearms the load-more trigger.
 */
package com.mirovo.basemvvm.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.R
import com.mirovo.basemvvm.mvvm.g.SingleClickListener
import com.mirovo.basemvvm.utils.dipToPx

abstract class BaseListAdapter<P, T : RecyclerView.ViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var itemClickListener: ((View, Int, P) -> Unit)? = null
    private var clickViewId: Int? = null

    protected open fun hasLoadMore(): Boolean = false
    protected open fun getLoadMoreLayoutRes() = R.layout.default_load_more

    /**
     * View type reported for the footer position; onCreateViewHolder inflates the footer for it,
     * so resolveItemType must never return this value.
     */
    private val loadMoreViewType = -1104
    private var loadMoreView: View? = null

    /**
     * Receives the whole current list, not only the rows added last.
     */
    var loadMoreListener: ((List<P>) -> Unit)? = null
    /**
     * Set when the footer asks for more, and cleared when refreshList brings the next list, so the
     * listener fires once per list.
     */
    private var loadMoreTriggered = false

    /**
     * Positions 0 until size map to these items, and position size is the footer when hasLoadMore
     * is true; changing this list directly sends no notification to RecyclerView.
     */
    var items: MutableList<P> = mutableListOf()

    abstract fun getItemLayoutRes(): Int

    /**
     * Type for a non-footer position, 0 by default; the value reaches createItemViewHolder as
     * viewType.
     */
    open fun resolveItemType(position: Int) = 0

    abstract fun createViewHolder(itemView: View): T

    /**
     * Inflates getItemLayoutRes whatever viewType is, so a subclass with several layouts must
     * override this.
     */
    open fun createItemViewHolder(parent: ViewGroup, viewType: Int): T {
        val view = LayoutInflater.from(parent.context).inflate(getItemLayoutRes(), parent, false)
        return createViewHolder(view)
    }

    abstract fun bindItem(holder: T, position: Int, item: P)

    /**
     * With clickViewId set, the listener runs on clicks on that child view, which every row layout
     * must contain; otherwise it runs on clicks on the whole row. It only reaches rows bound after
     * this call.
     */
    fun setOnItemClickListener(clickViewId: Int? = null, listener: (View, Int, P) -> Unit) {
        this.itemClickListener = listener
        this.clickViewId = clickViewId
    }

    /**
     * An empty list has no footer either, so it gives 0, not 1; 10 items with load more give 11.
     */
    final override fun getItemCount(): Int {
        return if (items.isEmpty()) {
            0
        } else {
            if (hasLoadMore()) items.size + 1 else items.size
        }
    }

    final override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //底部loadMore
        if (hasLoadMore() && position == items.size) {
            if (!loadMoreTriggered) {
                loadMoreTriggered = true
                loadMoreListener?.invoke(items)
            }
            return
        }
        // Skips any footer holder, which would fail the cast to T below.
        if (holder is LoadMoreViewHolder) {
            return
        }

        val item = items[position]
        // A new SingleClickListener is set on each bind and replaces the previous one, so a
        // recycled row reports the position and item of its latest bind.
        itemClickListener?.let { listener ->
            if (clickViewId != null) {
                holder.itemView.findViewById<View>(clickViewId!!)
                    .setOnClickListener (SingleClickListener{
                        listener(it, position, item)
                    })
            } else {
                holder.itemView.setOnClickListener (SingleClickListener{
                    listener(it, position, item)
                })
            }
        }

        bindItem(holder as T, position, item)
    }


    fun refreshList(
        newList: List<P>,
        areItemTheSame: (P, P) -> Boolean = { _, _ -> false },
        areContentsTheSame: (P, P) -> Boolean = { _, _ -> false }
    ) {
        // With the default comparers, which always return false, every old item counts as removed
        // and every new one as inserted, so the whole list is redrawn. The true argument turns on
        // move detection.
        val result = DiffUtil.calculateDiff(
            DiffCallback(
                items, newList, areItemTheSame, areContentsTheSame
            ), true
        )
        // hadFooter has to be read before items is cleared, since it depends on the old size.
        val hadFooter = hasLoadMore() && items.isNotEmpty()
        val hasFooter = hasLoadMore() && newList.isNotEmpty()
        result.dispatchUpdatesTo(this);
        items.clear()
        items.addAll(newList)
        loadMoreTriggered = false
        // The footer, which the diff does not count, comes or goes when the list fills or empties.
        if (hadFooter != hasFooter) {
            // Example: 0 to 5 items, the diff inserts rows 0–4 and the footer is inserted at 5; 5
            // to 0, the diff removes rows 0–4, the footer moves to 0 and is removed there.
            if (hadFooter) notifyItemRemoved(newList.size) else notifyItemInserted(newList.size)
        }
    }

    /**
     * Feeds the two lists and the caller's comparers to DiffUtil; a null list counts as size 0.
     */
    inner class DiffCallback(
        private val oldList: List<P>?,
        private val newList: List<P>?,
        private val areItemSame: (P, P) -> Boolean,
        private val areContentSame: (P, P) -> Boolean
    ) : DiffUtil.Callback() {
        override fun getNewListSize(): Int {
            return newList?.size ?: 0
        }

        override fun getOldListSize(): Int {
            return oldList?.size ?: 0
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areContentSame(oldList?.get(oldItemPosition) as P, newList?.get(newItemPosition) as P)
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return areItemSame(oldList?.get(oldItemPosition) as P, newList?.get(newItemPosition) as P)
        }

    }

    /**
     * Only when hasLoadMore is true does position items.size become the footer; every other
     * position goes to resolveItemType.
     */
    final override fun getItemViewType(position: Int): Int {
        if (hasLoadMore()) {
            if (position == items.size) {
                return loadMoreViewType;
            }
        }
        return resolveItemType(position)
    }

    final override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (hasLoadMore()) {
            if (viewType == loadMoreViewType) {
                val view =
                    LayoutInflater.from(parent.context).inflate(getLoadMoreLayoutRes(), parent, false)
                loadMoreView = view;
                return LoadMoreViewHolder(view)
            }
        }
        return createItemViewHolder(parent, viewType)
    }

    /**
     * The footer layout must contain an MvvmDefaultLoadingView with id mvvmDefaultLoadingView, or
     * building this holder fails; its dot radius is set to 3.5dp in pixels.
     */
    class LoadMoreViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        private val loadingView: MvvmDefaultLoadingView =
            item.findViewById(R.id.mvvmDefaultLoadingView)

        init {
            loadingView.dotRadius = dipToPx(item.context, 3.5f).toFloat()
        }
    }
}

/**
 * Listens to clicks on whole items.
 */
fun <P> BaseListAdapter<P, *>.setOnItemClick(listener: (View, Int, P) -> Unit) = setOnItemClickListener(null, listener)
