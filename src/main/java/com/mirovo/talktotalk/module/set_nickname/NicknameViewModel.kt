/*
 * Sends a nickname change to the member API and publishes the request's progress and result
 * through updateState, which SetNickNameActivity observes.
 */
package com.mirovo.talktotalk.module.set_nickname

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ApiMemberUpdateVO
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

class NicknameViewModel : StoreRegistry() {
    val updateState =
        LiveBeanUtils.newLiveBean<SingleResponseOfApiMemberBriefBO>()

    fun updateNickname(nickName: String) {
        enqueueCall(
            memberApi().updateInfoUsingPOST(ApiMemberUpdateVO().nickname(nickName)),
            object : ApiCallback<SingleResponseOfApiMemberBriefBO>(updateState) {
                // The error first goes through ApiCallback's own handling. Its message is then
                // also shown as a long toast.
                override fun onError(errorMsg: String) {
                    super.onError(errorMsg)
                    UiUtils.showToast(errorMsg, Toast.LENGTH_LONG)
                }
            }
        )
    }
}
