package com.mirovo.basemvvm.mvvm.g

import androidx.lifecycle.MutableLiveData

class LiveBeanData<T> : MutableLiveData<LiveBeanValue<T>>() {
    /**
     * Setting extra does not notify observers.
     */
    private var extra: Any? = null

    fun setExtra(value:Any?) {
        this.extra = value
    }

    fun getData(): T? {
        return value?.getValue()
    }

    fun getErrorMsg(): String? {
        return value?.getErrorMsg()
    }

    /**
     * Before any value is posted, the status reads as START and the data and error are null.
     */
    fun getStatus(): LiveStatus = value?.getStatus() ?: LiveStatus.START

    fun getExtra(): Any? {
        return extra
    }
}
