/*
 * Backs the profile screen's member-info update and logout requests. Each public method passes a
 * generated API call plus a callback bound to the matching LiveBeanData to the inherited request
 * helper, so observers of that field receive the outcome.
 */
package com.mirovo.talktotalk.module.home.fragemnt

import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.livedata.newLiveBean
import com.mirovo.basemvvm.utils.toast
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.network.ApiCallback
import vc.thinker.swagger.bo.ApiMemberUpdateVO
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO
import vc.thinker.swagger.bo.SingleResponseOfboolean

class ProfileViewModel : StoreRegistry() {

    val logoutState: LiveBeanData<SingleResponseOfboolean> = newLiveBean()

    val updateInfoState: LiveBeanData<SingleResponseOfApiMemberBriefBO> = newLiveBean()

    fun updateInfo(body: ApiMemberUpdateVO) {
        request(memberControllerApi.updateInfoUsingPOST(body), UpdateInfoCallback(updateInfoState))
    }

    fun logout() {
        request(userControllerApi.logoutUsingGET(), LogoutCallback(logoutState))
    }

    /**
     * Only the head image path is set on the update body; going through updateInfo means the
     * result reaches updateInfoState like any other profile edit.
     */
    fun updateHeadImg(headImgPath: String?) {
        val updateVO = ApiMemberUpdateVO()
        updateVO.headImgPath = headImgPath
        updateInfo(updateVO)
    }

    class UpdateInfoCallback(data: LiveBeanData<SingleResponseOfApiMemberBriefBO>) :
        ApiCallback<SingleResponseOfApiMemberBriefBO>(data) {
        /**
         * Runs the base error handling before showing the message as a toast; LogoutCallback below
         * does the same for the logout response.
         */
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            errorMsg.toast()
        }
    }

    class LogoutCallback(data: LiveBeanData<SingleResponseOfboolean>) :
        ApiCallback<SingleResponseOfboolean>(data) {
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            errorMsg.toast()
        }
    }


}
