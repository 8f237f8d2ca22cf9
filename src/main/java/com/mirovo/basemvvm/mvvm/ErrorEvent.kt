package com.mirovo.basemvvm.mvvm

/**
 * An error a ViewModel reports to its screen through errorLiveData.
 */
class ErrorEvent {
    data class ErrorBean(val errorMsg: String?, val errorCode: Int)
}
