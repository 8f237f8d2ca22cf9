/*
 * Places a LoadingViewSwitcher inside a SwipeRefreshLayout and ties the pull-to-refresh indicator
 * to the state view being shown. The attrs constructor only configures the switcher from XML
 * attributes; onFinishInflate adds it later, moving any single XML child into it as the content
 * view, while the code-only constructor adds it at once. showViewType is the entry point for
 * changing state.
 */
package com.mirovo.basemvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mirovo.basemvvm.R

open class LoadingSwipeRefreshLayout:
    SwipeRefreshLayout {
    /**
     * Lazily created on first access, which happens in either constructor.
     */
    private val _loadingViewSwitcher by lazy {
        LoadingViewSwitcher(context)
    }
    val loadingViewSwitcher: LoadingViewSwitcher
        get() = _loadingViewSwitcher

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Animation is on by default, using the platform slide-in-left and slide-out-right
        // animations.
        context.obtainStyledAttributes(attrs, R.styleable.LoadingSwipeRefreshLayout).let {
            _loadingViewSwitcher.needSwitcherAnim = it.getBoolean(
                R.styleable.LoadingSwipeRefreshLayout_needSwitcherAnimation,
                true
            )
            _loadingViewSwitcher.inAnimationRes = it.getResourceId(
                R.styleable.LoadingSwipeRefreshLayout_inAnimationRes,
                android.R.anim.slide_in_left
            )
            _loadingViewSwitcher.outAnimationRes = it.getResourceId(
                R.styleable.LoadingSwipeRefreshLayout_outAnimationRes,
                android.R.anim.slide_out_right
            )
            // -1 marks an attribute that was not given, leaving that switcher view unset.
            var resId = it.getResourceId(R.styleable.LoadingSwipeRefreshLayout_contentViewLayout, -1)
            if (resId != -1) {
                _loadingViewSwitcher.setContentView(resId)
            }
            resId = it.getResourceId(R.styleable.LoadingSwipeRefreshLayout_errorViewLayout, -1)
            if (resId != -1) {
                _loadingViewSwitcher.setErrorView(LayoutInflater.from(context).inflate(resId, null, false))
            }
            resId = it.getResourceId(R.styleable.LoadingSwipeRefreshLayout_emptyViewLayout, -1)
            if (resId != -1) {
                _loadingViewSwitcher.setEmptyView(LayoutInflater.from(context).inflate(resId, null, false))
            }
            resId = it.getResourceId(R.styleable.LoadingSwipeRefreshLayout_loadingViewLayout, -1)
            if (resId != -1) {
                _loadingViewSwitcher.setLoadingView(LayoutInflater.from(context).inflate(resId, null, false))
            }
            it.recycle()
        }
    }

    constructor(context: Context) : super(context) {
        addView(_loadingViewSwitcher)
    }

    fun showViewType(viewType: LoadingViewSwitcher.ViewType){
        if (_loadingViewSwitcher.currentViewType == viewType){
            // Requesting the type already shown never switches views; it only stops refreshing
            // unless that type is LoadingView.
            if(viewType == LoadingViewSwitcher.ViewType.LoadingView){
                // keep the refresh indicator while loading
            }else{
                isRefreshing = false
            }
        }else{
            // LoadingView only turns the refresh indicator on and does not switch views, so coming
            // from ContentView the content stays visible under the spinner; the other three types
            // switch the view and stop refreshing.
            isRefreshing = when (viewType) {
                LoadingViewSwitcher.ViewType.ErrorView,
                LoadingViewSwitcher.ViewType.EmptyView,
                LoadingViewSwitcher.ViewType.ContentView -> {
                    _loadingViewSwitcher.switchView(viewType)
                    false
                }
                LoadingViewSwitcher.ViewType.LoadingView -> true
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Child 0 is the refresh indicator that the base layout adds itself, so a count of 1 means
        // no XML child and 2 means one XML child to wrap.
        when (childCount) {
            1 -> {
                addView(_loadingViewSwitcher)
            }
            2 -> {
                val oldView = getChildAt(1)
                removeView(oldView)
                _loadingViewSwitcher.setContentView(oldView)
                addView(_loadingViewSwitcher)
            }
            else -> {
                throw IllegalArgumentException("最多只能有1个子view")
            }
        }
    }
}
