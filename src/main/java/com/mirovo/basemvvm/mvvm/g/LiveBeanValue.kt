/*
 * Mutable holder of a status, a value and an error message, compared by all three fields.
 */
package com.mirovo.basemvvm.mvvm.g

class LiveBeanValue<T>(status:LiveStatus,value:T?,errorMsg:String?) {
    var status:LiveStatus = status
    var value:T? = value
    var errorMsg:String? = errorMsg

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveBeanValue<*>) return false
        if (status != other.status) return false
        if (value != other.value) return false
        if (errorMsg != other.errorMsg) return false
        return true
    }

    /**
     * The hash follows the mutable fields, so it changes whenever postStatus updates this holder.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (value?.hashCode() ?: 0)
        result = 31 * result + (errorMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveBeanValue(status=$status, value=$value, errorMsg=$errorMsg)"
    }
}
