/*
 * Drops clicks that come within getClickInterval() milliseconds of the last accepted one; one
 * timestamp is shared by all implementers.
 */
package com.mirovo.basemvvm.mvvm.g

import android.view.View
import com.mirovo.basemvvm.utils.AppConfig

interface SafeClickListener : View.OnClickListener {
    companion object {
        /**
         * Example: with an interval of 500, clicks at 1000 and 1300 ms leave the second dropped,
         * since 300 < 500.
         */
        var lastClickTime = 0L
    }

    // 距上次点击不足getClickInterval()毫秒时忽略本次点击
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - lastClickTime >= getClickInterval()) {
            lastClickTime = System.currentTimeMillis()
            v?.let { view ->
                onSingleClick(view)
            }
        }
    }

    fun onSingleClick(v: View)

    fun getClickInterval(): Long {
        return AppConfig.timeoutMillis
    }
}
