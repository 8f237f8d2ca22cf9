/*
 * On error, runs the base ApiCallback handling for the live data given to the constructor, then
 * shows a long toast only when showError is true.
 */
package com.mirovo.talktotalk.module.login

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.talktotalk.network.ApiCallback
import vc.thinker.swagger.bo.SimpleResponse

class VerifyCodeCallback(
    liveData: LiveBeanData<SimpleResponse>,
    val showError: Boolean,
    listener: LiveBeanData<SimpleResponse>?
) : ApiCallback<SimpleResponse>(liveData) {
    override fun onError(errorMsg: String) {
        super.onError(errorMsg)
        if (showError) {
            errorMsg.showToast(Toast.LENGTH_LONG)
        }
    }

}
