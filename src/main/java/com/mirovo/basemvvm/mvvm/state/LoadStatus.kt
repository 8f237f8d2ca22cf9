package com.mirovo.basemvvm.mvvm.state

/**
 * The load states, in the order of LiveStatus.
 */
enum class LoadStatus {
    START,
    SUCCESS,
    FAIL
}
