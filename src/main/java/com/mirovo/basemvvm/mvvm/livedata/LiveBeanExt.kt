/*
 * Extension wrappers that forward each LiveBeanData state change to the same-named function in
 * com.mirovo.basemvvm.mvvm.g, passing the receiver first.
 */
package com.mirovo.basemvvm.mvvm.livedata

import com.mirovo.basemvvm.mvvm.g.LiveBeanData

fun <T> newLiveBean(): LiveBeanData<T> = com.mirovo.basemvvm.mvvm.g.newLiveBean()

fun <T> LiveBeanData<T>.startLoading() = com.mirovo.basemvvm.mvvm.g.startLoading(this)

fun <T> LiveBeanData<T>.postSuccess(data: T?) = com.mirovo.basemvvm.mvvm.g.postSuccess(this, data)

fun <T> LiveBeanData<T>.postFail(errorMsg: String) = com.mirovo.basemvvm.mvvm.g.postFail(this, errorMsg)
