/*
 * Wraps the SDK WebView so that scrolling drives three things: an optional listener, a
 * pull-to-refresh layout and a back-to-top button. Callers attach the refresh layout and the
 * button, and each onScrollChanged updates them from scrollY.
 */
package com.mirovo.talktotalk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.tencent.smtt.sdk.WebView
import com.mirovo.basemvvm.utils.dipToPx
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.visible

class BaseWebViewTx : WebView {

    /**
     * Holds a single listener; setOnScrollChanged replaces any earlier one.
     */
    private var onScrollChangedListener: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? = null

    var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Assigning a view also installs its click handler, which jumps to the top and hides the
     * button again.
     */
    var floatUpTopButton: View? = null
        set(value) {
            field = value
            value?.setOnClickListener {
                scrollTo(0, 0)
                floatUpTopButton?.gone()
            }
        }


    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedListener?.invoke(l, t, oldl, oldt)
        // Refresh is enabled only at the very top, so a downward swipe mid-page scrolls the page
        // instead.
        swipeRefreshLayout?.isEnabled = scrollY == 0
        // The button appears only past the dipToPx(context, 1000) offset and hides again below it.
        if (scrollY > dipToPx(context, 1000)) {
            floatUpTopButton?.visible()
        } else {
            floatUpTopButton?.gone()
        }
    }

    fun setOnScrollChanged(listener: (l: Int, t: Int, oldl: Int, oldt: Int) -> Unit) {
        onScrollChangedListener = listener
    }
}
