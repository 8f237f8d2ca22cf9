/*
 * The three stages of a LiveBeanData; START is also the default before any value.
 */
package com.mirovo.basemvvm.mvvm.g

enum class LiveStatus {
    START,
    SUCCESS,
    FAIL
}
