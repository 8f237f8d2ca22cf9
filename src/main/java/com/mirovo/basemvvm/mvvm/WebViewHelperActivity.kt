/*
 * Shows a web page in a full activity with pull-to-refresh, a progress bar, a loading and error
 * switcher, and an optional header and title view. Options live in companion fields that Builder
 * sets before start navigates here, so every instance shares them. The base onCreate fixes the
 * order: loadData applies the status bar and header, setup configures the web view and installs
 * its clients, and bindObservers wires refresh and loads the url. The view client switches the
 * loading layout between content and error views, and the chrome client shows, updates and hides
 * the progress bar.
 */
package com.mirovo.basemvvm.mvvm

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import com.tencent.smtt.export.external.interfaces.WebResourceError
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import com.mirovo.basemvvm.R
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.view.LoadingSwipeRefreshLayout
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.basemvvm.widget.BaseLinearLayout
import com.mirovo.basemvvm.widget.BaseWebView
import java.lang.ref.WeakReference

class WebViewHelperActivity : BaseMvvmActivity<TaskViewModel>() {
    companion object {
        /**
         * Read once in bindObservers. It stays set after this activity closes, so a later start
         * without withUrl loads the same url.
         */
        private var url: String? = null
        private var statusBarColor: Int? = null
        private var lightStatusBar = false
        private var translucentStatus = false
        /**
         * Header and title are held weakly, and onDestroy clears and drops both references.
         */
        private var headerView: WeakReference<View>? = null

        /**
         * Receives each page title from onReceivedTitle. Nothing happens while it is unset or
         * collected.
         */
        private var titleView: WeakReference<TextView>? = null

        fun setUrl(url: String?) {
            this.url = url
        }

        fun setTranslucentStatus(translucentStatus: Boolean) {
            this.translucentStatus = translucentStatus
        }
    }

    /**
     * Lets show and hide run once per load rather than on every progress step.
     */
    private var progressShown = false

    private fun reloadPage() {
        findViewById<BaseWebView>(R.id.helperWebView).reload()
    }

    private fun setupWebView() {
        //添加客户端支持
        findViewById<BaseWebView>(R.id.helperWebView).webViewClient =
            object : WebViewClient() {
                // A main-frame error sets this false, so the onPageFinished that follows keeps the
                // error view. Each page start sets it true again.
                var contentShown = true
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    if (contentShown) {
                        findViewById<LoadingSwipeRefreshLayout>(R.id.helperLoading).showViewType(
                            LoadingViewSwitcher.ViewType.ContentView
                        )
                    }
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    contentShown = true
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    // A failed image or other sub-resource leaves the page shown.
                    if (request?.isForMainFrame != true) {
                        return
                    }
                    findViewById<LoadingSwipeRefreshLayout>(R.id.helperLoading).showViewType(
                        LoadingViewSwitcher.ViewType.ErrorView
                    )
                    contentShown = false
                }

                // Every navigation stays in this web view. Network urls are loaded here, while
                // null or other schemes are dropped. True is returned in all cases, so the default
                // handling never runs.
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    val url = request?.url?.toString()
                    try {
                        //非网络链接直接拦截，不加载
                        if (!URLUtil.isNetworkUrl(url)) {
                            return true
                        }
                    } catch (e: Exception) {
                        return true
                    }
                    view?.loadUrl(url)
                    return true
                }
            }
        //添加WebChromeClient
        findViewById<BaseWebView>(R.id.helperWebView).setWebChromeClient(object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                // With progress values 30, 70, 100: 30 shows the bar and sets 30, 70 only sets 70,
                // and 100 hides it.
                if (newProgress < 100) {
                    if (!progressShown) {
                        progressShown = true
                        findViewById<ContentLoadingProgressBar>(R.id.helperPb).show()
                    }
                    findViewById<ContentLoadingProgressBar>(R.id.helperPb)
                        .progress = newProgress
                } else {
                    if (progressShown) {
                        progressShown = false
                        findViewById<ContentLoadingProgressBar>(R.id.helperPb).hide()
                    }
                }
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                titleView?.get()?.text = title
            }
        })
    }

    /**
     * Back walks the page history first and closes the activity only when there is none left.
     */
    override fun onBackPressed() {
        val webView = findViewById<BaseWebView>(R.id.helperWebView)
        if (!webView.canGoBack()) {
            super.onBackPressed()
        } else {
            webView.goBack()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<BaseWebView>(R.id.helperWebView).destroy()
        // Clearing the shared references stops the next instance from reusing this header or
        // title.
        headerView?.clear()
        headerView = null
        titleView?.clear()
        titleView = null
    }

    override fun onPause() {
        super.onPause()
        findViewById<BaseWebView>(R.id.helperWebView).onPause()
    }

    override fun onResume() {
        super.onResume()
        findViewById<BaseWebView>(R.id.helperWebView).onResume()
    }

    /**
     * In the base onCreate this runs after setup, so both clients are in place before the first
     * load.
     */
    override fun bindObservers() {
        // A pull shows the loading view and reloads. onPageFinished or a main-frame error later
        // replaces that view.
        findViewById<LoadingSwipeRefreshLayout>(R.id.helperLoading).setOnRefreshListener {
            findViewById<LoadingSwipeRefreshLayout>(R.id.helperLoading).showViewType(
                LoadingViewSwitcher.ViewType.LoadingView
            )
            reloadPage()
        }
        findViewById<BaseWebView>(R.id.helperWebView).loadUrl(url)
    }

    override fun getClickViews(): List<View?> {
        return listOf()
    }

    override fun loadData() {
        statusBarColor?.let {
            window.statusBarColor = it
        }
        UiUtils.setStatusBarBlackText(this, lightStatusBar)
        // The header goes in at index 0, above the page, at full width and its own height.
        headerView?.get()?.let { headerView ->
            findViewById<BaseLinearLayout>(R.id.helperRootView).addView(
                headerView,
                0,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
        }
        if (translucentStatus) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        supportActionBar?.hide()
    }

    override fun getLayoutResOrView(): Any? {
        return R.layout.activity_web_view_helper
    }

    /**
     * Runs after loadData and before bindObservers, and installs the clients last through
     * setupWebView.
     */
    override fun setup(savedInstanceState: Bundle?) {
        //设置swipRefreshLayout
        findViewById<BaseWebView>(R.id.helperWebView).setSwipeRefreshLayout(
            findViewById(R.id.helperLoading)
        )
        findViewById<BaseWebView>(R.id.helperWebView).setFloatUpTopButton(
            findViewById(
                R.id.helperFab
            )
        )
        findViewById<BaseWebView>(R.id.helperWebView).settings.also {
            it?.javaScriptEnabled = true   //支持js
            it?.domStorageEnabled = true
            it?.databaseEnabled = true
            it?.mixedContentMode = android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            it?.allowFileAccess = true
            it?.javaScriptCanOpenWindowsAutomatically = true
            it?.loadsImagesAutomatically = true  //支持自动加载图片
            it?.setGeolocationEnabled(true)
            it?.cacheMode = WebSettings.LOAD_NO_CACHE //不使用缓存，始终从网络上取数据。
        }
        setupWebView()
    }

    override fun onSingleClick(view: View) {
    }

    /**
     * Each with call writes the companion fields at once, before start. start with a null activity
     * navigates nowhere, but the fields remain set.
     */
    class Builder {
        fun withUrl(url: String?): Builder {
            setUrl(url)
            return this
        }

        fun withTranslucentStatus(translucentStatus: Boolean): Builder {
            setTranslucentStatus(translucentStatus)
            return this
        }

        fun start(activity: AppCompatActivity?) {
            activity?.apply {
                UiUtils.navigateTo(this, WebViewHelperActivity::class.java)
            }
        }
    }
}
