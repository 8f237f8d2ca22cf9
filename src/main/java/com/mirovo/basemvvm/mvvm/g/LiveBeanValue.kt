package com.mirovo.basemvvm.mvvm.g

/**
 * A mutable holder: postStatus changes and re-sets the same instance instead of making a new one.
 */
class LiveBeanValue<T>(status:LiveStatus,value:T?,errorMsg:String?) {
    private var status:LiveStatus = status
    private var value:T? = value
    private var errorMsg:String? = errorMsg

    fun setStatus(value:LiveStatus) {
        status = value
    }

    fun getStatus():LiveStatus = status

    fun setValue(value:T?) {
        this.value = value
    }

    fun getValue():T? = value

    fun getErrorMsg(): String? {
        return errorMsg
    }

    fun setErrorMsg(value:String?) {
        errorMsg = value
    }

    /**
     * Equality covers status, value and errorMsg, so two holders with the same contents are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveBeanValue<*>) return false
        if (status != other.status) return false
        if (value != other.value) return false
        if (errorMsg != other.errorMsg) return false
        return true
    }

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
