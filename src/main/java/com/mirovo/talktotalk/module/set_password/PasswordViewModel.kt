/*
 * Submits a new password to the member API and reports the call's progress through updateState,
 * which SetPasswordActivity observes. On error the message is also shown as a long toast.
 */
package com.mirovo.talktotalk.module.set_password

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.SimpleResponse

class PasswordViewModel : StoreRegistry() {
    val updateState = LiveBeanUtils.newLiveBean<SimpleResponse>()
    fun updatePassword(password: String) {
        enqueueCall(memberApi().updatePasswordUsingPOST(password), object : ApiCallback<SimpleResponse>(updateState) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.showToast(errorMsg, Toast.LENGTH_LONG)
            }
        })
    }

}
