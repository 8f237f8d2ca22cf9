/*
 * A LoadingViewSwitcher that also implements LoadingDisplay, so callers can drive it through
 * display and setOnRetryListener. display first sets whether the switch animates and switches to
 * the requested view. It then fills that view's message text and, for the empty and error views,
 * its icon. Once the view is attached to a window, clicks on the error or empty view go through
 * SingleClickListener to the stored retry listener, along with the type of view that was clicked.
 */
package com.mirovo.talktotalk.baselib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mirovo.basemvvm.mvvm.g.SingleClickListener
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.basemvvm.view.LoadingViewSwitcher.ViewType
import com.mirovo.talktotalk.R

class LoadingView : LoadingViewSwitcher, LoadingDisplay {
    override fun getView(): View = this

    override fun display(
        viewType: ViewType,
        animated: Boolean,
        message: String?,
        iconRes: Int?,
    ) {
        // Assigned before switchView, so the flag is already set when this switch happens.
        needSwitcherAnim = animated
        switchView(viewType)
        when (viewType) {
            ViewType.LoadingView -> {
                getLoadingView()?.findViewById<TextView>(R.id.loadingMessageTv)
                    ?.setTextFrom(message)
            }
            ViewType.EmptyView -> {
                // A null iconRes leaves the current image in place, while the text below is set
                // regardless.
                iconRes?.let { getEmptyView()?.findViewById<ImageView>(R.id.emptyHintIv)?.setImageResource(it) }
                getEmptyView()?.findViewById<TextView>(R.id.emptyHintTv)?.setTextFrom(message)
            }
            ViewType.ErrorView -> {
                iconRes?.let { getErrorView()?.findViewById<ImageView>(R.id.errorHintIv)?.setImageResource(it) }
                getErrorView()?.findViewById<TextView>(R.id.errorHintTv)?.setTextFrom(message)
            }
            else -> {}
        }
    }

    override fun setOnRetryListener(listener: (ViewType) -> Unit) {
        // Only stored here. The click listeners from onAttachedToWindow read it at click time, so
        // it may be set before or after attach.
        retryListener = listener
    }

    override fun setContentRes(resId: Int) {
        setContentView(resId)
    }

    override fun setLoadingOverContentView(overlay: Boolean) {
        isLoadingViewOverlay = overlay
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.getLoadingView()?.apply {
            // Consume clicks on the loading view without doing anything
            setOnClickListener { }
        }
        this.getErrorView()?.apply {
            // These listeners are installed again on every attach, replacing earlier ones. If
            // retryListener is still null when a click arrives, the click does nothing.
            setOnClickListener(SingleClickListener {
                retryListener?.invoke(ViewType.ErrorView)
            })
        }
        this.getEmptyView()?.apply {
            setOnClickListener(SingleClickListener {
                retryListener?.invoke(ViewType.EmptyView)
            })
        }
    }

    private var retryListener: ((ViewType) -> Unit)? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
