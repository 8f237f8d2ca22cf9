/*
 * Sends profile changes to the member API and publishes the outcome in memberUpdateResult, which
 * the update-info screen observes.
 */
package com.mirovo.talktotalk.module.update_userinfo

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ApiMemberUpdateVO
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

class UpdateUserInfoViewModel : StoreRegistry() {
    val memberUpdateResult = LiveBeanUtils.newLiveBean<SingleResponseOfApiMemberBriefBO>()

    fun updateMemberInfo(body: ApiMemberUpdateVO){
        // The callback is built around memberUpdateResult; on error it keeps the base handling and
        // also shows the message in a long toast.
        enqueueCall(StoreRegistry.memberControllerApi.updateInfoUsingPOST(body),object : ApiCallback<SingleResponseOfApiMemberBriefBO>(memberUpdateResult){
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.showToast(errorMsg, Toast.LENGTH_LONG)
            }
        })
    }

    fun updateHeadImage(url: String?){
        // Only headImgPath is set, so the request carries no other profile fields.
        val body = ApiMemberUpdateVO().apply {
            this.headImgPath = url
        }
        updateMemberInfo(body)
    }
}
