/*
 * Adapts a lambda into a SafeClickListener, so the lambda gets only throttled clicks.
 */
package com.mirovo.basemvvm.mvvm.g

import android.view.View

class SingleClickListener(private val onSingleClick:(v: View) -> Unit) : SafeClickListener {
    override fun onSingleClick(v: View) {
        onSingleClick.invoke(v)
    }
}
