/*
 * Wraps a RecyclerView in a frame with a mini floating button pinned bottom-end that returns the
 * list to its start. The scroll listener re-checks the scroll distance only when scrolling settles
 * to idle, showing the button past fabShowThreshold and hiding it otherwise. A click compares the
 * same distance with instantScrollThreshold to choose between an instant jump and a smooth scroll,
 * then hides the button until the next idle check.
 */
package com.mirovo.basemvvm.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.mirovo.basemvvm.R
import com.mirovo.basemvvm.utils.dipToPx
import com.mirovo.basemvvm.widget.BaseFrameLayout
import kotlin.math.abs
import kotlin.math.max

class AutoTopRecyclerView:
    BaseFrameLayout {
    val rcv by lazy {
        RecyclerView(context)
    }
    val floatActionButton by lazy {
        FloatingActionButton(context)
    }
    private var fabClickListener: ((FloatingActionButton) -> Unit)? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Both constructors build the same children in the same order, list first and button
        // second, so the button is drawn above the list.
        addView(rcv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rcv.addOnScrollListener(ScrollListener())
        // Starts hidden; after this only updateFabVisibility and a click change its visibility.
        floatActionButton.hide()
        floatActionButton.setImageResource(R.drawable.scroll_to_top)
        floatActionButton.size = FloatingActionButton.SIZE_MINI
        floatActionButton.setOnClickListener(ClickListener())
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.setMargins(0, 0, dipToPx(context, 16), dipToPx(context, 32))
        addView(floatActionButton, params)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        addView(rcv, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        rcv.addOnScrollListener(ScrollListener())
        floatActionButton.hide()
        floatActionButton.setImageResource(R.drawable.scroll_to_top)
        floatActionButton.size = FloatingActionButton.SIZE_MINI
        floatActionButton.setOnClickListener(ClickListener())
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.setMargins(0, 0, dipToPx(context, 16), dipToPx(context, 32))
        addView(floatActionButton, params)
    }

    inner class ClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // A distance beyond dipToPx(2000) jumps straight to item 0, while anything shorter
            // animates to it.
            val scroll = getScroll()
            // Far from the top: jump directly, otherwise scroll smoothly
            if (scroll > dipToPx(context, instantScrollThreshold)) {
                rcv.scrollToPosition(0)
            } else {
                rcv.smoothScrollToPosition(0)
            }
            // Hidden right away; the next idle scroll state re-evaluates whether it should show.
            floatActionButton.hide()
            fabClickListener?.invoke(floatActionButton)
        }

    }

    inner class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                updateFabVisibility()
            }
        }
    }

    /**
     * Takes the larger absolute offset of the two axes, so the same checks work for vertical and
     * horizontal layout managers; at the start of the list it is 0.
     */
    private fun getScroll(): Int {
        return max(
            abs(rcv.computeVerticalScrollOffset()),
            abs(rcv.computeHorizontalScrollOffset())
        )
    }

    private fun updateFabVisibility() {
        val scroll = getScroll()
        if (scroll > dipToPx(context, fabShowThreshold)) {
            floatActionButton.show()
        } else {
            floatActionButton.hide()
        }
    }

    /**
     * Both thresholds are in dp and are converted with dipToPx at each check; the show threshold
     * is below the jump threshold, so a visible button can lead to either kind of scroll.
     */
    private var fabShowThreshold = 1000
    private var instantScrollThreshold = 2000

}
