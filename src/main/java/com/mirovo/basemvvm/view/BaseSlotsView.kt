/*
 * Lays out a row of columnCount vertical lists, one per slot, each filled by an adapter of ten
 * numbered text rows. Sizing waits for a posted callback so the view's own width and height are
 * known; the first pass creates the slot lists, and a later pass with slots present only resizes
 * them. Every touch event is intercepted here, so the inner lists never receive them.
 */
package com.mirovo.basemvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.widget.BaseLinearLayout
import com.mirovo.basemvvm.widget.BaseRecyclerView

class BaseSlotsView:
    BaseLinearLayout {

    private var columnCount = 3
    private var spacing = 0
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    private val slotViews = arrayListOf<ItemRcv>()

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        orientation = HORIZONTAL
        // Posted because width and height are still 0 during construction; layoutSlots returns
        // early if they are still 0.
        post {
            layoutSlots(width, height)
        }
    }

    private fun layoutSlots(width: Int, height: Int) {
        if (width == 0 || height == 0) {
            return
        }
        // Width left for the slots after padding and gaps; for example 330px wide, no padding,
        // spacing 0 and 3 columns gives 110px per slot when the slots are first created.
        val contentWidth = width - paddingStart - paddingEnd - (columnCount - 1) * spacing
        val slotHeight = height - paddingTop - paddingBottom
        if (slotViews.isEmpty()) {
            // 如果没有子 View 就补
            repeat(columnCount) {
                addSlotView(contentWidth / columnCount, slotHeight)
            }
        } else {
            // 目前不主动修改 childCount
            assert(columnCount == slotViews.size)
            // Resizing relies on the slot count still equalling columnCount, as the assert above
            // expects.
            slotViews.forEach {
                val layoutParams = it.layoutParams
                layoutParams.height = slotHeight
                layoutParams.width = contentWidth
                it.layoutParams = layoutParams
            }
        }
    }

    private fun addSlotView(childWidth: Int, childHeight: Int) {
        val params = LayoutParams(childWidth, childHeight)
        // Each slot list gets its own LinearLayoutManager and SlotAdapter instance.
        val recyclerView = ItemRcv(context)
        slotViews.add(recyclerView)
        addView(recyclerView, params)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = SlotAdapter()
    }

    /**
     * Returning true claims every gesture for this layout, so the child lists cannot be scrolled
     * by touch.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    private class ItemRcv : BaseRecyclerView {
        constructor(context: Context) : super(context)
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
            context,
            attrs,
            defStyle
        )
    }

    private class SlotAdapter : RecyclerView.Adapter<SlotHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlotHolder {
            val view = TextView(parent.context)
            return SlotHolder(view)
        }

        override fun onBindViewHolder(holder: SlotHolder, position: Int) {
            val view = holder.itemView as TextView
            view.text = "${position}"
        }

        /**
         * Fixed count, so every slot shows rows labelled 0 to 9.
         */
        override fun getItemCount() = 10

    }

    private class SlotHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
