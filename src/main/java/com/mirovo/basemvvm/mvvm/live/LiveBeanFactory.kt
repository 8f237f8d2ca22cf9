/*
 * Re-exports newLiveBean from com.mirovo.basemvvm.mvvm.g under this package.
 */
package com.mirovo.basemvvm.mvvm.live

import com.mirovo.basemvvm.mvvm.g.LiveBeanData

fun <T> newLiveBean(): LiveBeanData<T> = com.mirovo.basemvvm.mvvm.g.newLiveBean()
