/*
 * Implements LoadingDisplay by forwarding every method, with the same arguments, to the wrapped
 * view. All of its behaviour therefore comes from the LoadingDisplay passed to the constructor.
 */
package com.mirovo.talktotalk.baselib.view

import android.view.View
import com.mirovo.basemvvm.view.LoadingViewSwitcher.ViewType

class DelegatingLoadingView(private val view: LoadingDisplay) : LoadingDisplay {
    override fun display(viewType: ViewType, animated: Boolean, message: String?, iconRes: Int?) {
        view.display(viewType, animated, message, iconRes)
    }

    override fun setOnRetryListener(listener: (ViewType) -> Unit) {
        view.setOnRetryListener(listener)
    }

    /**
     * Returns the wrapped display's View, not this wrapper.
     */
    override fun getView(): View {
        return view.getView()
    }

    override fun setContentRes(resId: Int) {
        view.setContentRes(resId)
    }

    override fun setLoadingOverContentView(overlay: Boolean) {
        view.setLoadingOverContentView(overlay)
    }
}
