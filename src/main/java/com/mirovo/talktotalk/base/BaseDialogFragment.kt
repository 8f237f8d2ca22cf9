/*
 * Base for dialog fragments that adds a 36 dp start and end margin on top of the layout params the
 * parent class sets.
 */
package com.mirovo.talktotalk.base

import android.view.View
import android.widget.FrameLayout
import com.mirovo.basemvvm.mvvm.BaseMvvmDialogFragment
import com.mirovo.basemvvm.utils.dipToPx

abstract class BaseDialogFragment : BaseMvvmDialogFragment() {

    override fun configureLayoutParams(lp: FrameLayout.LayoutParams) {
        super.configureLayoutParams(lp)
        // Throws if the fragment has no context when this runs.
        context!!.run {
            val margin = dipToPx(36)
            lp.marginStart = margin
            lp.marginEnd = margin
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSingleClick(view: View) {
    }
}
