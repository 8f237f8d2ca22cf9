/*
 * A LoadingSwipeRefreshLayout exposed as a LoadingDisplay, with the pull-to-refresh colour set to
 * colorAccent. State changes go through showViewType and its inner loadingViewSwitcher. display
 * fills the empty and error views the way LoadingView does but leaves the loading view's text
 * untouched. After attach, clicks on the error and empty views go to the stored retry listener;
 * unlike LoadingView, it puts no click handler on the loading view.
 */
package com.mirovo.talktotalk.baselib.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.mirovo.basemvvm.mvvm.g.SingleClickListener
import com.mirovo.basemvvm.utils.getColor
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.view.LoadingSwipeRefreshLayout
import com.mirovo.basemvvm.view.LoadingViewSwitcher.ViewType
import com.mirovo.talktotalk.R

class SwipeView : LoadingSwipeRefreshLayout, LoadingDisplay {
    override fun getView(): View = this

    private var retryListener: ((ViewType) -> Unit)? = null

    /**
     * Both constructors set the colour, so views inflated from XML and views built in code look
     * the same.
     */
    constructor(context: Context) : super(context) {
        setColorSchemeColors(getColor(R.color.colorAccent))
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setColorSchemeColors(getColor(R.color.colorAccent))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // As in LoadingView, the listeners are set again on each attach and check retryListener at
        // click time, so a listener set later still takes effect.
        loadingViewSwitcher.getErrorView()?.apply {
            setOnClickListener(SingleClickListener {
                retryListener?.invoke(ViewType.ErrorView)
            })
        }
        loadingViewSwitcher.getEmptyView()?.apply {
            setOnClickListener(SingleClickListener {
                retryListener?.invoke(ViewType.EmptyView)
            })
        }
    }

    override fun setContentRes(resId: Int) {
        loadingViewSwitcher.setContentView(resId)
    }

    override fun setLoadingOverContentView(overlay: Boolean) {
    }

    override fun setOnRetryListener(listener: (ViewType) -> Unit) {
        retryListener = listener
    }

    override fun display(
        viewType: ViewType,
        animated: Boolean,
        message: String?,
        iconRes: Int?
    ) {
        // The flag is set on the inner switcher before showViewType, so it is already in place
        // when the switch happens.
        loadingViewSwitcher.needSwitcherAnim = animated
        showViewType(viewType)
        // Loading and any other type fall into the empty else branch, so message and iconRes are
        // ignored for them.
        when (viewType) {
            ViewType.EmptyView -> {
                iconRes?.let {
                    loadingViewSwitcher.getEmptyView()?.findViewById<ImageView>(R.id.emptyHintIv)
                        ?.setImageResource(it)
                }
                loadingViewSwitcher.getEmptyView()?.findViewById<TextView>(R.id.emptyHintTv)
                    ?.setTextFrom(message)
            }
            ViewType.ErrorView -> {
                iconRes?.let {
                    loadingViewSwitcher.getErrorView()?.findViewById<ImageView>(R.id.errorHintIv)
                        ?.setImageResource(it)
                }
                loadingViewSwitcher.getErrorView()?.findViewById<TextView>(R.id.errorHintTv)
                    ?.setTextFrom(message)
            }
            else -> {

            }
        }
    }

}
