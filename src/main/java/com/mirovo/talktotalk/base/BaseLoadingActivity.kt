/*
 * Base activity that puts a loading display and an optional toolbar in a vertical root layout. The
 * subclass's layout from getLayoutId becomes the content. getLayoutResOrView and setup are final.
 * The first fixes portrait and returns the lazily built root. The second registers the activity in
 * App.activities, adds the toolbar, then calls initView. Subclasses switch between the content,
 * loading and empty views through the show* methods, which all go to loadingView. Key events pass
 * through dispatchKeyEvent, which can hand them to MediaButtonReceiver.
 */
package com.mirovo.talktotalk.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.Toolbar
import com.mirovo.basemvvm.mvvm.BaseMvvmActivity
import com.mirovo.basemvvm.mvvm.BaseViewModel
import com.mirovo.basemvvm.utils.NetworksUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.logInfo
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.view.LoadingViewSwitcher.ViewType
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.baselib.view.DelegatingLoadingView
import com.mirovo.talktotalk.baselib.view.LoadingDisplay
import com.mirovo.talktotalk.baselib.view.LoadingView
import com.mirovo.talktotalk.baselib.view.SwipeView
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.module.help.CustomVoiceKeyActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.ppt.PptActivity
import com.mirovo.talktotalk.module.server.socketio.MediaButtonReceiver
import com.mirovo.talktotalk.module.welcome.WelcomeActivity

abstract class BaseLoadingActivity<T : BaseViewModel<*>> : BaseMvvmActivity<T>() {
    /**
     * Built on first access from getLayoutResOrView. That also initializes loadingView, so the
     * show* methods throw if called before then.
     */
    private val rootView by lazy {
        LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The loading view is added here, before setupToolbar runs, so a default toolbar
            // inserted at index 0 ends up above it.
            addLoadingView(this)
            setBackgroundResource(R.color.colorBackground)
        }
    }

    /**
     * Assigns loadingView as a side effect, then returns its view sized to match the parent.
     */
    private fun createLoadingView(): Any? {
        // With swipe refresh on, a pull gesture calls onRefresh. Either way the view is wrapped in
        // DelegatingLoadingView, so the rest of the class only sees LoadingDisplay.
        loadingView = if (isSwipeRefreshEnabled()) {
            DelegatingLoadingView(SwipeView(this).apply {
                setOnRefreshListener { onRefresh() }
            })
        } else {
            DelegatingLoadingView(LoadingView(this))
        }
        loadingView.setContentRes(getLayoutId())
        // Retry taps on the loading display reach onRetryListener along with the ViewType being
        // shown.
        loadingView.setOnRetryListener(::onRetryListener)
        return loadingView.getView().apply {
            layoutParams =
                ViewGroup.LayoutParams(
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

    override fun onDestroy() {
        // Pairs with the add in setup.
        App.activities.remove(this)
        super.onDestroy()
    }

    override fun onMessage(message: Any?, code: Int) {
        super.onMessage(message, code)
        // Code 2 triggers the offline toast and logout only in WelcomeActivity and HomeActivity.
        // Other activities get only the parent's handling.
        if (code == 2
            && (this is WelcomeActivity || this is HomeActivity)
        ) {
            getString2(R.string.user_being_off_line).showToast(Toast.LENGTH_LONG)
            ChatHelper.logout(this)
        }
    }

    /**
     * 白屏的时候点击重试
     *
     * @param type 类型
     */
    protected open fun onRetryListener(type: ViewType) {

    }

    /**
     * Set only by createLoadingView.
     */
    private lateinit var loadingView: LoadingDisplay

    fun showLoadingView(show: Boolean = true, message: String? = null) {
        loadingView.display(ViewType.LoadingView, show, message)
    }

    /**
     * Assigned only when setupToolbar gets past its action bar check. Reading it in any other case
     * throws.
     */
    lateinit var toolbar: Toolbar

    final override fun getLayoutResOrView(): Any? {
        // Every subclass is locked to portrait because this method is final.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        return rootView
    }

    fun showEmptyOrErrorView(message: String?, iconRes: Int? = null, show: Boolean = true) {
        if (NetworksUtils.isOnline()) {
            showEmptyView(message, show, iconRes)
        } else {
            showEmptyView(message, show, iconRes)
        }
    }

    fun showEmptyView(message: String?, show: Boolean, iconRes: Int?) {
        loadingView.display(ViewType.EmptyView, show, message, iconRes)
    }

    final override fun setup(bundle: Bundle?) {
        // Registered before the toolbar and initView run, and removed again in onDestroy.
        App.activities.add(this)
        // When this returns false no toolbar is created, but rootView is still the layout returned
        // to the parent.
        if (isRootViewEnabled()) {
            setupToolbar(rootView)
        }
        // Runs last, so a toolbar created here already exists inside initView.
        initView(bundle)
    }

    open fun isRootViewEnabled(): Boolean = true

    override fun onError(message: String?, code: Int) {
        super.onError(message, code)
    }

    private fun setupToolbar(rootView: ViewGroup) {
        // If an action bar already exists, for example from the theme, the method stops here and
        // toolbar is never assigned.
        if (supportActionBar != null) {
            return
        }
        val layoutParams =
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val customToolbar = getCustomToolbar()
        toolbar = customToolbar ?: Toolbar(this)
        // A custom toolbar is not added here. Only the default one is inserted.
        if (customToolbar == null) {
            rootView.addView(toolbar, 0, layoutParams)
        }
        setSupportActionBar(toolbar)

        toolbar.setBackgroundResource(R.color.colorAccent)
        toolbar.setTitleTextAppearance(this, R.style.ToolBarTitle)
        if (isHomeAsUpEnabled()) {
            // The back arrow shown here is mapped to onBackPressed in onOptionsItemSelected.
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    abstract fun initView(bundle: Bundle?)

    override fun onSingleClick(view: View) {

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // After onBackPressed the item still goes to the parent's handler.
        if (isHomeAsUpEnabled() && item?.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun getClickViews(): List<View?>? {
        return null
    }

    open fun isHomeAsUpEnabled(): Boolean {
        return true
    }

    open fun getCustomToolbar(): Toolbar? {
        return null
    }

    private fun addLoadingView(rootView: ViewGroup) {
        // A layout id is inflated with the root's params but not attached, then added. A View is
        // added as is. Any other value adds nothing.
        when (val view = createLoadingView()) {
            is Int -> rootView.addView(layoutInflater.inflate(view, rootView, false))
            is View -> rootView.addView(view)
        }
    }

    /** 是否启用下拉刷新 */
    protected open fun isSwipeRefreshEnabled(): Boolean {
        return false
    }

    fun setLoadingOverContent(overContent: Boolean) {
        loadingView.setLoadingOverContentView(overContent)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        logInfo(event?.toString())
        if (event == null) {
            return super.dispatchKeyEvent(event)
        }
        // These keys skip MediaButtonReceiver and get normal dispatch.
        when (event.keyCode) {
            KeyEvent.KEYCODE_ENTER,
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
            KeyEvent.KEYCODE_MEDIA_PLAY,
            KeyEvent.KEYCODE_MEDIA_NEXT,
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                return super.dispatchKeyEvent(event)
            }
        }
        // In all other activities, remaining keys go to MediaButtonReceiver first, and the event
        // is consumed when it returns true. PptActivity and CustomVoiceKeyActivity always get
        // normal dispatch.
        if (this !is PptActivity && this !is CustomVoiceKeyActivity) {
            logInfo(event.toString())
            if (MediaButtonReceiver.handleKeyEvent(event, "", false)) {
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }
}
