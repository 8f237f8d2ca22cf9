package com.mirovo.basemvvm.mvvm.g

import android.os.Bundle
import android.view.View

interface BaseView : MessageReceiver, SafeClickListener {

    fun setup(savedInstanceState: Bundle?)
    fun bindObservers() {}
    fun getClickViews(): List<View?>?
    fun loadData() {}
    /**
     * This must return an Int layout resource or a View, because BaseFragment throws for anything
     * else. An activity may return null to set no content.
     */
    fun getLayoutResOrView(): Any?
}
