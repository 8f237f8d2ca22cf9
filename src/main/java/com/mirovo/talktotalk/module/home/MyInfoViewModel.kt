/*
 * Fetches the signed-in member's brief info into myInfoResult for observers; on failure the base
 * callback handler runs first, and then the error text is shown as a toast.
 */
package com.mirovo.talktotalk.module.home

import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry

class MyInfoViewModel: StoreRegistry() {
    val myInfoResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO>()

    /**
     * Each call starts a new request, and nothing here stops loads from overlapping.
     */
    fun loadMyInfo() {
        enqueueCall(memberControllerApi.myInfoUsingGET(), object : ApiCallback<vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO>(myInfoResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })

    }
}
