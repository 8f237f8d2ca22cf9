/*
 * Provides a base dialog fragment that wraps the subclass content in a FrameLayout filling the
 * window, whose empty area can dismiss the dialog. onCreateView lets the subclass set the
 * content's gravity through configureLayoutParams, and that gravity also selects the default
 * window animation. onStart stretches the window, sets the dim amount and clears its background.
 * loadData, setup and click wiring run in onViewCreated, while bindObservers and MessageBus
 * registration run in onActivityCreated. The bus is left in onDestroyView, and permission results
 * for code 1450 go to a stored callback.
 */
package com.mirovo.basemvvm.mvvm

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentActivity
import com.mirovo.basemvvm.R
import com.mirovo.basemvvm.mvvm.g.BaseView
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.TimeUtils

abstract class BaseMvvmDialogFragment : AppCompatDialogFragment(), BaseView {
    private val viewModels = mutableListOf<BaseViewModel<*>>()
    /**
     * Layout of the content inside the root frame: full width and its own height. Its gravity, set
     * by configureLayoutParams, also picks the default animation.
     */
    private val contentParams = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )

    override fun dismiss() {
        try {
            // If the normal dismiss throws, for example once state has been saved, the dialog is
            // dismissed without keeping state.
            super.dismiss()
        } catch (e: Exception) {
            dismissAllowingStateLoss()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindObservers()
        MessageBus.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutResOrView = getLayoutResOrView()
        val rootView = FrameLayout(inflater.context)
        // Must run before applyWindowAnimation, which reads the gravity set here.
        configureLayoutParams(contentParams)
        val targetView = when (layoutResOrView) {
            is Int -> inflater.inflate(layoutResOrView, container, false)
            is View -> layoutResOrView
            else -> throw IllegalArgumentException("getLayoutResOrView() only return view/LayoutRes")
        }
        rootView.addView(targetView, contentParams)
        // The root covers the whole window after onStart, so a tap outside the content lands here.
        // It dismisses only when isCancelableOnTouchOutside is true.
        rootView.setOnClickListener {
            if (isCancelableOnTouchOutside()) {
                dismiss()
            }
        }
        // Setting even a null listener makes the content clickable, so taps on it are consumed and
        // never reach the root's dismiss handler.
        targetView.setOnClickListener(null)
        applyWindowAnimation()
        return rootView
    }

    private fun applyWindowAnimation() {
        if (!shouldAnimate()) {
            return
        }
        // An explicit style from getWindowAnimations wins. Otherwise the gravity is matched
        // exactly: Gravity.BOTTOM or CENTER_HORIZONTAL matches none of the three cases and falls
        // back to AnimScaleCenter.
        val animations = getWindowAnimations()
        if (animations != null) {
            dialog?.window?.setWindowAnimations(animations)
        } else {
            dialog?.window?.setWindowAnimations(
                when (contentParams.gravity) {
                    Gravity.CENTER -> R.style.AnimScaleCenter
                    Gravity.TOP -> R.style.PopupWindowTopIn
                    Gravity.BOTTOM -> R.style.PopupWindowBottomIn
                    else -> R.style.AnimScaleCenter
                }
            )
        }
    }

    override fun onDestroy() {
        viewModels.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Paired with registration in onActivityCreated, so a recreated view registers again.
        MessageBus.unregister(this)
        super.onDestroyView()
        onViewReleased()
    }

    open fun onViewReleased() {
    }

    private var permissionCallback: ((Boolean) -> Unit)? = null
    private val permissionRequestCode = 1450

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == permissionRequestCode) {
            // An interrupted request brings no results, and grants nothing.
            var allSucceed = grantResults.isNotEmpty()
            grantResults.forEach { result ->
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allSucceed = false
                }
            }
            permissionCallback?.invoke(allSucceed)
        }
    }

    override fun onStart() {
        super.onStart()
        // Window settings are applied here because the dialog and its window exist by onStart.
        dialog?.setCanceledOnTouchOutside(isCancelableOnTouchOutside())
        dialog?.window?.also { window ->
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val layoutParams = window.attributes
            if (layoutParams != null) {
                // A full-window size lets the root frame cover the screen, so the content's
                // gravity places it and outside taps reach the root.
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // Defaults to 0.6 through getDimAmount.
                layoutParams.dimAmount = getDimAmount()
                dialog?.window?.attributes = layoutParams
            }
            // With a transparent background, only the content view and the dim are visible.
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
        setup(savedInstanceState)
        getClickViews()?.forEach { it?.setOnClickListener(this) }
    }

    protected open fun getDimAmount(): Float {
        return 0.6f
    }

    protected open fun configureLayoutParams(lp: FrameLayout.LayoutParams) {
        lp.gravity = Gravity.CENTER
    }

    protected open fun getWindowAnimations(): Int? {
        return null
    }

    protected open fun shouldAnimate(): Boolean {
        return true
    }

    protected open fun isCancelableOnTouchOutside(): Boolean {
        return false
    }

    fun showIn(activity: FragmentActivity?) {
        // The fragment tag is the class's simple name. A null activity shows nothing.
        TimeUtils.tryCatchFinally {
            activity?.apply {
                show(supportFragmentManager, this@BaseMvvmDialogFragment.javaClass.simpleName)
            }
        }
    }
}
