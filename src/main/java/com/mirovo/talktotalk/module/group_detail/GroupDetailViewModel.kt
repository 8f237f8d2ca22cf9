/*
 * Loads the user list of a chat room and sends friend requests, publishing each result to its own
 * live bean that a screen can observe. Each method builds a request from the inherited
 * roomControllerApi or userFriendControllerApi and passes it to enqueue with a callback bound to
 * the matching live bean. Both callbacks let the base ApiCallback handle an error first, then show
 * the message as a long toast when showError is set.
 */
package com.mirovo.talktotalk.module.group_detail

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.livedata.newLiveBean
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ApiUserBO
import vc.thinker.swagger.bo.ListResponseOfApiUserBO
import vc.thinker.swagger.bo.SimpleResponse

class GroupDetailViewModel() :
    StoreRegistry() {


    /**
     * 获取用户列表
     */
    val roomUsers = newLiveBean<ListResponseOfApiUserBO>()

    /**
     * 添加好友回调
     */
    val addFriendResult = newLiveBean<SimpleResponse>()


    fun loadRoomUsers(roomId: Int) {
        // Passing true for showError means a failed room load always shows its message as a toast.
        enqueue(roomControllerApi.roomUsersUsingGET(roomId, null, null), RoomUsersCallback(roomUsers, true))
    }

    fun addFriend(data: ApiUserBO) {
        enqueue(userFriendControllerApi.addFriendUsingPOST(data.uid.toInt()), AddFriendCallback(addFriendResult, true))
    }

    /**
     * 加载聊天室用户回调
     */
    class RoomUsersCallback(
        liveData: LiveBeanData<ListResponseOfApiUserBO>,
        private val showError: Boolean,
    ) : ApiCallback<ListResponseOfApiUserBO>(liveData) {
        /**
         * super.onError runs first, so the base callback gets the error before any toast appears.
         */
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            if (showError) errorMsg.showToast(Toast.LENGTH_LONG)
        }
    }

    /**
     * 添加好友回调
     */
    class AddFriendCallback(
        liveData: LiveBeanData<SimpleResponse>,
        private val showError: Boolean,
    ) : ApiCallback<SimpleResponse>(liveData) {
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            if (showError) errorMsg.showToast(Toast.LENGTH_LONG)
        }
    }
}
