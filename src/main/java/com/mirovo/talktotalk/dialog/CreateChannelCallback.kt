/*
 * Extends ApiCallback for SimpleResponse requests. It hands the listener to the base class and,
 * after the base error handling, shows the error text as a long toast when showError is set.
 */
package com.mirovo.talktotalk.dialog

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.talktotalk.network.ApiCallback
import vc.thinker.swagger.bo.SimpleResponse

class CreateChannelCallback(liveData: LiveBeanData<SimpleResponse>, private val showError: Boolean, listener: LiveBeanData<SimpleResponse>) :
    ApiCallback<SimpleResponse>(listener) {

    override fun onError(errorMsg: String) {
        super.onError(errorMsg)
        if (showError) {
            errorMsg.showToast(Toast.LENGTH_LONG)
        }
    }
}
