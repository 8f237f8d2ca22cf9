/*
 * Helpers that move a LiveBeanData through START, SUCCESS and FAIL, each keeping the fields it
 * does not change; all of them go through postStatus.
 */
package com.mirovo.basemvvm.mvvm.g

import android.os.Looper

fun<T> newLiveBean(): LiveBeanData<T> {
    return LiveBeanData<T>()
}

fun<T> startLoading(liveBeanData: LiveBeanData<T>) {
    val oldData = liveBeanData.data
    val oldErrorMsg = liveBeanData.errorMsg
    postStatus(liveBeanData,LiveStatus.START,oldData,oldErrorMsg)
}

fun<T> postSuccess(liveBeanData: LiveBeanData<T>,data:T?) {
    postStatus(liveBeanData,LiveStatus.SUCCESS,data, liveBeanData.errorMsg)
}

/**
 * Example: after postSuccess(l, x), postFail(l, msg) leaves data x with FAIL and msg, and a later
 * postSuccess keeps msg.
 */
fun<T> postFail(liveBeanData: LiveBeanData<T>,errorMsg:String) {
    postStatus(liveBeanData,LiveStatus.FAIL, liveBeanData.data,errorMsg)
}

fun<T> postStatus(liveBeanData: LiveBeanData<T>,status:LiveStatus,data:T?,errorMsg:String?) {
    // The existing holder is changed in place and set again, so observers receive the same object
    // each time; a new one is made only on first use.
    val oldValue = liveBeanData.value ?: LiveBeanValue<T>(LiveStatus.START,null,null)
    oldValue.status = status
    oldValue.value = data
    oldValue.errorMsg = errorMsg
    // 主线程直接设置，其他线程通过postValue投递
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        liveBeanData.setValue(oldValue)
    } else {
        // postValue delivers later, and several posts made before then reach observers only once.
        liveBeanData.postValue(oldValue)
    }
}

/**
 * The functions above, for callers that name them through LiveBeanUtils.
 */
object LiveBeanUtils {
    fun <T> newLiveBean(): LiveBeanData<T> = com.mirovo.basemvvm.mvvm.g.newLiveBean()

    fun <T> startLoading(liveBeanData: LiveBeanData<T>) = com.mirovo.basemvvm.mvvm.g.startLoading(liveBeanData)

    fun <T> postSuccess(liveBeanData: LiveBeanData<T>, data: T?) = com.mirovo.basemvvm.mvvm.g.postSuccess(liveBeanData, data)

    fun <T> postFail(liveBeanData: LiveBeanData<T>, errorMsg: String) = com.mirovo.basemvvm.mvvm.g.postFail(liveBeanData, errorMsg)
}
