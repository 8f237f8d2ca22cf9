/*
 * A common contract for views that switch between loading, empty, error and content states;
 * message and iconRes default to null.
 */
package com.mirovo.talktotalk.baselib.view

import android.view.View
import com.mirovo.basemvvm.view.LoadingViewSwitcher.ViewType

interface LoadingDisplay {

    fun getView(): View

    fun setContentRes(resId: Int)
    fun setLoadingOverContentView(overlay: Boolean)

    fun display(viewType: ViewType, animated: Boolean, message: String? = null, iconRes: Int? = null)

    fun setOnRetryListener(listener: (ViewType) -> Unit)
}
