/*
 * LiveData of a LiveBeanValue with shortcuts to its fields; before any value, data and errorMsg
 * read null and status reads START.
 */
package com.mirovo.basemvvm.mvvm.g

import androidx.lifecycle.MutableLiveData

class LiveBeanData<T> : MutableLiveData<LiveBeanValue<T>>() {
    var extra: Any? = null

    val data: T?
        get() {
            return value?.value
        }

    val errorMsg: String?
        get() {
            return value?.errorMsg
        }

    val status: LiveStatus
        get() = value?.status ?: LiveStatus.START
}
