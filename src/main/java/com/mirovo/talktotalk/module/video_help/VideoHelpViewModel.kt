/*
 * Fetches the video guide list through the member API and publishes the result in guideLiveData
 * for screens to observe. On failure the callback also shows the error message as a long toast.
 */
package com.mirovo.talktotalk.module.video_help

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.livedata.newLiveBean
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ListResponseOfApiVideoGuideBO

/**
 * 视频指南 ViewModel
 */
class VideoHelpViewModel : StoreRegistry() {

    val guideLiveData = newLiveBean<ListResponseOfApiVideoGuideBO>()

    fun loadGuides() {
        // The same live data is passed as both callback arguments, and true turns on the error
        // toast.
        enqueueCall(memberControllerApi.videoGuideUsingPOST(), GuideListCallback(guideLiveData, true, guideLiveData))
    }

    private class GuideListCallback(
        liveData: LiveBeanData<ListResponseOfApiVideoGuideBO>,
        private val showErrorToast: Boolean,
        resultLiveData: LiveBeanData<ListResponseOfApiVideoGuideBO>
    ) : ApiCallback<ListResponseOfApiVideoGuideBO>(resultLiveData) {
        override fun onError(errorMsg: String) {
            // The base callback handles the error first, and the toast is shown after it.
            super.onError(errorMsg)
            if (showErrorToast) {
                errorMsg.showToast(Toast.LENGTH_LONG)
            }
        }
    }
}
