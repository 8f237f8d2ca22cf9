/*
 * A recycler view that scrolls itself to its last item whenever its size changes.
 */
package com.mirovo.talktotalk.view

import android.content.Context
import android.util.AttributeSet
import com.mirovo.basemvvm.widget.BaseRecyclerView

class AlwaysScrollBottomRcv : BaseRecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keep the last item in view after a size change
        post {
            adapter?.apply {
                // The guard matters for an empty adapter, where itemCount - 1 would be -1.
                if (itemCount > 0) {
                    smoothScrollToPosition(itemCount - 1)
                }
            }
        }
    }
}
