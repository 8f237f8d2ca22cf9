package com.mirovo.talktotalk.module.update_userinfo

import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ApiMemberUpdateVO
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

/**
 * Sends member edits and publishes the result in memberUpdateResult.
 */
class UpdateUserInfoViewModel : StoreRegistry() {
    val memberUpdateResult = LiveBeanUtils.newLiveBean<SingleResponseOfApiMemberBriefBO>()

    fun updateMemberInfo(body: ApiMemberUpdateVO){
        val call = StoreRegistry.memberControllerApi.updateInfoUsingPOST(body)
        // ApiCallback drives memberUpdateResult's status. onError also shows the message as a
        // toast.
        enqueueCall(call,object : ApiCallback<SingleResponseOfApiMemberBriefBO>(memberUpdateResult){
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.showToast(errorMsg,1)
            }
        })
    }

    /**
     * Only headImgPath is set, so the request changes just the avatar. A null URL is sent as is.
     */
    fun updateHeadImage(data: String?){
        val body = ApiMemberUpdateVO().apply {
            this.headImgPath = data
        }
        updateMemberInfo(body)
    }
}
