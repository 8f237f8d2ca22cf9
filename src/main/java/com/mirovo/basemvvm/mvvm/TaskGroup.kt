/*
 * Holds okhttp calls and cancels every one not yet cancelled; BaseViewModel calls cancelAll on its
 * model when cleared. The nested ErrorBean is a value type, equal by message and code.
 */
package com.mirovo.basemvvm.mvvm

import androidx.lifecycle.MutableLiveData
import java.util.ArrayList

open class TaskGroup {
    private val tasks = ArrayList<okhttp3.Call>()
    /**
     * Calls already cancelled are skipped, so a repeated cancelAll cancels nothing twice.
     */
    fun cancelAll() {
        tasks.forEach {
            if (!it.isCanceled()) {
                it.cancel()
            }
        }
    }

    fun observeErrors(errorLiveData: MutableLiveData<ErrorEvent.ErrorBean>) {
    }

    class ErrorBean {
        var errorMsg: String? = null
            private set
        var errorCode: Int = 0
            private set
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorBean) return false
            if (errorMsg != other.errorMsg) return false
            if (errorCode != other.errorCode) return false
            return true
        }

        override fun hashCode(): Int {
            // Example: a null message and code 5 give 0 * 31 + 5 = 5.
            var result = errorMsg?.hashCode() ?: 0
            result = 31 * result + errorCode
            return result
        }

        override fun toString(): String {
            return "ErrorDataBean(errorMsg=$errorMsg, errorCode=$errorCode)"
        }
    }
}
