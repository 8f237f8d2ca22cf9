/*
 * ViewSwitcher that shows one of four states (content, loading, empty or error) by moving the
 * chosen view into whichever of its two FrameLayout slots is hidden and flipping to it. The slots
 * come from makeView, and the factory is only installed once a content view exists, taken from an
 * XML attribute, a single XML child or setContentView; the first slot built holds the content
 * view. switchView is the entry point. It either swaps slots through showViewType or, when
 * isLoadingViewOverlay is set, lays the loading view over the shown slot and later removes it.
 * Loading, empty and error views are created lazily from overridable default layouts when none was
 * set.
 */
package com.mirovo.basemvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ViewSwitcher
import com.mirovo.basemvvm.R

open class LoadingViewSwitcher : ViewSwitcher, ViewSwitcher.ViewFactory {

    constructor(context: Context?) : super(context) {
    }

    /**
     * Each layout attribute defaults to -1, and when it is unset that view is left alone, to be
     * filled by a setter or, for all but content, by a default layout.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (context != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.LoadingViewSwitcher)

            needSwitcherAnim =
                typedArray.getBoolean(R.styleable.LoadingViewSwitcher_needSwitcherAnim, true)
            isLoadingViewOverlay =
                typedArray.getBoolean(R.styleable.LoadingViewSwitcher_isLoadingViewOverlay, false)

            inAnimationRes = typedArray.getResourceId(
                R.styleable.LoadingViewSwitcher_inAnimationAnimRes,
                android.R.anim.slide_in_left
            )
            outAnimationRes = typedArray.getResourceId(
                R.styleable.LoadingViewSwitcher_outAnimationAnimRes,
                android.R.anim.slide_out_right
            )

            val contentViewLayoutRes =
                typedArray.getResourceId(R.styleable.LoadingViewSwitcher_contentViewLayoutRes, -1)
            if (contentViewLayoutRes != -1) {
                contentView = LayoutInflater.from(context).inflate(contentViewLayoutRes, null, false)
            }


            val errorViewLayoutRes =
                typedArray.getResourceId(R.styleable.LoadingViewSwitcher_errorViewLayoutRes, -1)
            if (errorViewLayoutRes != -1) {
                errorView = LayoutInflater.from(context).inflate(errorViewLayoutRes, null, false)
            }

            val emptyViewLayoutRes =
                typedArray.getResourceId(R.styleable.LoadingViewSwitcher_emptyViewLayoutRes, -1)
            if (emptyViewLayoutRes != -1) {
                emptyView = LayoutInflater.from(context).inflate(emptyViewLayoutRes, null, false)
            }

            val loadingViewLayoutRes =
                typedArray.getResourceId(R.styleable.LoadingViewSwitcher_loadingViewLayoutRes, -1)
            if (loadingViewLayoutRes != -1) {
                loadingView = LayoutInflater.from(context).inflate(loadingViewLayoutRes, null, false)
            }

            typedArray.recycle()
        }
    }

    /**
     * Starts as LoadingView until makeView places the content view and sets ContentView.
     * showViewType compares against it to skip a switch to the state already shown. In overlay
     * mode, showing loading leaves it unchanged, so it still names the state beneath.
     */
    var currentViewType = ViewType.LoadingView

    /**
     * The defaults are inflated with no parent so they can later be added to either slot.
     */
    @SuppressLint("InflateParams")
    open fun getDefaultLoadingView(): View =
        LayoutInflater.from(context).inflate(R.layout.default_loading_view, null, false)

    @SuppressLint("InflateParams")
    open fun getDefaultErrorView(): View =
        LayoutInflater.from(context).inflate(R.layout.default_error_view, null, false)

    @SuppressLint("InflateParams")
    open fun getDefaultEmptyView(): View =
        LayoutInflater.from(context).inflate(R.layout.default_empty_view, null, false)

    /**
     * Must be set before the factory is installed, because makeView reads it; reading it earlier
     * throws.
     */
    private lateinit var contentView: View
    private var errorView: View? = null
    private var emptyView: View? = null
    private var loadingView: View? = null
    /**
     * Keeps setFactory to one call, so the two slots are built once; a later setContentView only
     * replaces the field and does not touch the slots already built.
     */
    private var factorySet = false
    // true while the loading view's exit animation is running; switching is ignored meanwhile
    private var switching = false

    /**
     * The same params object is reused for every addView.
     */
    private val matchParentParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

    /**
     * Used by showViewType through setInAnimation and setOutAnimation, and by the overlay path
     * directly on the loading view.
     */
    var inAnimationRes = android.R.anim.slide_in_left
    var outAnimationRes = android.R.anim.slide_out_right
    var needSwitcherAnim = true
    var isLoadingViewOverlay = false


    /**
     * The default is inflated only while no view is set; passing null to setEmptyView makes the
     * next call inflate a new default. The error and loading getters work the same way.
     */
    fun getEmptyView(): View? {
        if (emptyView == null) {
            emptyView = getDefaultEmptyView()
        }
        return emptyView
    }

    fun getErrorView(): View? {
        if (errorView == null) {
            errorView = getDefaultErrorView()
        }
        return errorView
    }

    fun getLoadingView(): View? {
        if (loadingView == null) {
            loadingView = getDefaultLoadingView()
        }
        return loadingView
    }

    fun setContentView(id: Int) {
        setContentView(LayoutInflater.from(context).inflate(id, null, false))
    }

    /**
     * The first call installs the factory, which builds both slots and shows this view; this is
     * what makes a switcher declared with no child usable.
     */
    fun setContentView(view: View) {
        this.contentView = view
        ensureFactory()
    }

    fun setEmptyView(emptyView: View?) {
        this.emptyView = emptyView
    }

    fun setErrorView(errorView: View?) {
        this.errorView = errorView
    }

    fun setEmptyView(id: Int) {
        this.emptyView = LayoutInflater.from(context).inflate(id, null, false)
    }

    fun setErrorView(id: Int) {
        errorView = LayoutInflater.from(context).inflate(id, null, false)
    }

    fun setLoadingView(loadingView: View?) {
        this.loadingView = loadingView
    }

    fun setLoadingView(id: Int) {
        loadingView = LayoutInflater.from(context).inflate(id, null, false)
    }


    private fun ensureFactory() {
        if (!factorySet) {
            factorySet = true
            setFactory(this)
        }
    }

    /**
     * The loading view is added on top of the displayed slot, so that slot's state stays in
     * currentViewType. Any other state first takes the loading view off, with or without
     * animation, and then switches slots as usual.
     */
    private fun switchWithOverlay(viewType: ViewType) {
        if (viewType == ViewType.LoadingView) {
            val currentView = currentView
            // If it is already on this slot there is nothing to do; otherwise it is detached from
            // its earlier parent first, since a view can have only one parent.
            if (currentView == getLoadingView()?.parent)
                return
            getLoadingView()?.parent?.run {
                (this as ViewGroup).removeView(getLoadingView())
            }

            (currentView as FrameLayout).addView(getLoadingView(), matchParentParams)
            if (needSwitcherAnim) {
                getLoadingView()?.startAnimation(AnimationUtils.loadAnimation(context, inAnimationRes))
            }
        } else {
            // When the loading view is not attached, parent is null and the block is skipped, so
            // the switch goes straight to showViewType.
            getLoadingView()?.parent?.run {
                if (needSwitcherAnim) {
                    switching = true
                    val outAnim = AnimationUtils.loadAnimation(context, outAnimationRes)
                    // fillAfter holds the loading view in its end state until onAnimationEnd
                    // removes it, while showViewType below runs at once and brings the new slot in
                    // underneath.
                    outAnim.fillAfter = true
                    outAnim.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) {
                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            (getLoadingView()?.parent as ViewGroup).removeView(getLoadingView())
                            switching = false
                        }

                        override fun onAnimationStart(animation: Animation?) {
                        }
                    })
                    getLoadingView()?.startAnimation(outAnim)
                } else {
                    (getLoadingView()?.parent as ViewGroup).removeView(getLoadingView())
                }
            }
            showViewType(viewType)
        }
    }

    /**
     * setFactory calls this once for each slot. Only the first call finds contentView without a
     * parent, so slot 0 gets the content view and slot 1 starts empty.
     */
    override fun makeView(): View {
        val frameLayout = FrameLayout(context)
        frameLayout.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (contentView.parent == null) {
            frameLayout.addView(contentView, matchParentParams)
            currentViewType = ViewType.ContentView
        }
        return frameLayout
    }

    /**
     * A single XML child becomes the content view: it is taken out of the switcher so the factory
     * can put it inside a slot. More than one child throws IllegalArgumentException.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        when (childCount) {
            0 -> {
                // With no content view yet, setContentView makes the factory later.
                if (::contentView.isInitialized) ensureFactory()
            }
            1 -> {
                contentView = getChildAt(0);
                removeAllViews();
                ensureFactory()
            }
            else -> {
                throw IllegalArgumentException("最多只能有1个子view")
            }
        }
    }

    fun switchView(viewType: ViewType) {
        if (switching) {
            return
        }
        if (isLoadingViewOverlay) {
            switchWithOverlay(viewType)
        } else {
            showViewType(viewType)
        }
    }

    /**
     * The slot that is not displayed, found from displayedChild: Robolectric, the host here, keeps
     * the displayed child apart from the field ViewSwitcher's own getNextView reads.
     */
    override fun getNextView(): View = getChildAt(if (displayedChild == 0) 1 else 0)

    /**
     * The target goes into the hidden slot, replacing whatever was parked there, and showNext
     * flips to it. Example: with content in slot 0, switching to error fills slot 1 and shows it;
     * switching to empty then clears slot 0, dropping the content view, which is added to a slot
     * again the next time content is asked for.
     */
    private fun showViewType(viewType: ViewType) {
        if (viewType == currentViewType) {
            return
        }
        currentViewType = viewType
        val showView = when (viewType) {
            ViewType.ContentView -> contentView
            ViewType.LoadingView -> getLoadingView()
            ViewType.EmptyView -> getEmptyView()
            ViewType.ErrorView -> getErrorView()
        }
        (nextView as FrameLayout).removeAllViews()
        (nextView as FrameLayout).addView(showView, matchParentParams)
        // When needSwitcherAnim is false, nothing is set here, so the switcher keeps whatever
        // animations it already has.
        if (needSwitcherAnim) {
            setInAnimation(context, inAnimationRes)
            setOutAnimation(context, outAnimationRes)
        }
        showNext()
    }

    enum class ViewType {
        ErrorView,
        EmptyView,
        LoadingView,
        ContentView
    }
}
