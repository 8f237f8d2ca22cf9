/*
 * Fragment version of the loading base. It builds the same lazy vertical root with a loading
 * display around the layout from getLayoutId. setup adds a toolbar only when isRootViewEnabled is
 * true, which it is not by default, then calls initView. Unlike the activity, it does not lock
 * orientation, does not register in App.activities and does not set an action bar.
 * createLoadingView needs an attached context.
 */
package com.mirovo.talktotalk.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.mirovo.basemvvm.mvvm.BaseFragment
import com.mirovo.basemvvm.mvvm.BaseViewModel
import com.mirovo.basemvvm.utils.NetworksUtils
import com.mirovo.basemvvm.view.LoadingViewSwitcher.ViewType
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.baselib.view.DelegatingLoadingView
import com.mirovo.talktotalk.baselib.view.LoadingDisplay
import com.mirovo.talktotalk.baselib.view.LoadingView
import com.mirovo.talktotalk.baselib.view.SwipeView

abstract class BaseLoadingFragment<T : BaseViewModel<*>> : BaseFragment<T>() {
    /**
     * Built on first access from getLayoutResOrView, which also initializes loadingView. Calling
     * show* before that throws.
     */
    private val rootView by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addLoadingView(this)
            setBackgroundResource(R.color.colorBackground)
        }
    }

    private fun createLoadingView(): Any? {
        // Without a context nothing is created, so addLoadingView adds nothing and loadingView
        // stays unset. Any later show* call then throws.
        val ctx = context ?: return null
        // Pull-to-refresh calls onRefresh. Both branches hide the concrete view behind
        // LoadingDisplay.
        loadingView = if (isSwipeRefreshEnabled()) {
            DelegatingLoadingView(SwipeView(ctx).apply {
                setOnRefreshListener { onRefresh() }
            })
        } else {
            DelegatingLoadingView(LoadingView(ctx))
        }
        loadingView.setContentRes(getLayoutId())
        // Retry taps come back through onRetryListener with the shown ViewType.
        loadingView.setOnRetryListener(::onRetryListener)
        return loadingView.getView().apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    /**
     * 下拉刷新
     */
    open fun onRefresh() {

    }

    fun showContentView(show: Boolean = true) {
        loadingView.display(ViewType.ContentView, show)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 白屏的时候点击重试
     *
     * @param type 类型
     */
    protected open fun onRetryListener(type: ViewType) {

    }

    /**
     * Assigned only when createLoadingView finds a context.
     */
    private lateinit var loadingView: LoadingDisplay

    fun showLoadingView(show: Boolean = true, message: String? = null) {
        loadingView.display(ViewType.LoadingView, show, message)
    }

    /**
     * Assigned only by setupToolbar, so it stays unset when isRootViewEnabled is false.
     */
    private lateinit var toolbar: Toolbar

    final override fun getLayoutResOrView(): Any? {
        return rootView
    }

    fun showEmptyOrErrorView(message: String?, iconRes: Int? = null, show: Boolean = true) {
        if (NetworksUtils.isOnline()) {
            showEmptyView(message, show, iconRes)
        } else {
            showEmptyView(message, show, iconRes)
        }
    }

    /**
     * Unlike the activity's version, show and iconRes have defaults here, so showEmptyView(msg)
     * shows the empty view without an icon.
     */
    fun showEmptyView(message: String?, show: Boolean = true, iconRes: Int? = null) {
        loadingView.display(ViewType.EmptyView, show, message, iconRes)
    }

    fun setLoadingOverContent(overContent: Boolean) {
        loadingView.setLoadingOverContentView(overContent)
    }

    final override fun setup(bundle: Bundle?) {
        // Reading rootView here builds the root first if getLayoutResOrView has not done so yet.
        if (isRootViewEnabled()) {
            setupToolbar(rootView)
        }
        initView(bundle)
    }

    /**
     * Fragments get no toolbar unless they override this to return true.
     */
    open fun isRootViewEnabled(): Boolean = false

    override fun onError(message: String?, code: Int) {
        super.onError(message, code)
    }

    private fun setupToolbar(rootView: ViewGroup) {
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val customToolbar = getCustomToolbar()
        // The toolbar is only placed at the top of the root. It is not made the action bar and
        // gets no styling or back arrow here.
        toolbar = customToolbar ?: Toolbar(context)
        if (customToolbar == null) {
            rootView.addView(toolbar, 0, layoutParams)
        }
    }

    abstract fun initView(bundle: Bundle?)

    override fun onSingleClick(view: View) {

    }

    override fun getClickViews(): List<View?>? {
        return null
    }

    open fun getCustomToolbar(): Toolbar? {
        return null
    }

    private fun addLoadingView(rootView: ViewGroup) {
        // A layout id is inflated without attaching and then added. A View is added directly.
        // Null, as from a missing context, adds nothing.
        when (val view = createLoadingView()) {
            is Int -> rootView.addView(layoutInflater.inflate(view, rootView, false))
            is View -> rootView.addView(view)
        }
    }

    /** 是否启用下拉刷新 */
    protected open fun isSwipeRefreshEnabled(): Boolean {
        return false
    }

}
