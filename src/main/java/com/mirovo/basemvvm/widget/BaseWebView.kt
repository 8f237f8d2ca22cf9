/*
 * Extends the X5 WebView to couple two optional views to its scroll position. Each scroll change
 * enables the swipe-refresh layout only at the very top and shows the scroll-to-top button once
 * the page is scrolled past 1000 dp. Both views are set by the caller and may be null.
 */
package com.mirovo.basemvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.smtt.sdk.WebView
import com.mirovo.basemvvm.utils.dipToPx
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.visible

/**
 * A Tencent X5 WebView that allows pull-to-refresh only at the top and shows a scroll-to-top button far down.
 */
open class BaseWebView : WebView {
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var floatUpTopButton: View? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setSwipeRefreshLayout(layout: SwipeRefreshLayout?) {
        swipeRefreshLayout = layout
    }

    fun setFloatUpTopButton(button: View?) {
        floatUpTopButton = button
        // A click jumps to the top and hides the button at once, without waiting for the next
        // scroll callback.
        button?.setOnClickListener {
            scrollTo(0, 0)
            floatUpTopButton?.gone()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Refresh is allowed only at scrollY 0, so a downward swipe in mid-page scrolls the page
        // instead of refreshing it.
        swipeRefreshLayout?.isEnabled = scrollY == 0
        if (scrollY > dipToPx(context, 1000)) {
            floatUpTopButton?.visible()
        } else {
            floatUpTopButton?.gone()
        }
    }
}
