/*
 * Holds the observable results for searching rooms and users, storing a room and adding a friend,
 * each in its own LiveBeanData. Each public method builds a call from roomControllerApi or
 * userFriendControllerApi and passes it to request with a callback bound to the matching holder,
 * which the screen observes. The two search methods stop early on a blank keyword and show a toast
 * instead of calling the server. The four private callbacks differ only in result type: each hands
 * errors to ApiCallback and then shows the message as a long toast.
 */
package com.mirovo.talktotalk.module.search_channel

import android.widget.Toast
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.live.newLiveBean
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.ApiUserBO
import vc.thinker.swagger.bo.ListResponseOfApiRoomBO
import vc.thinker.swagger.bo.ListResponseOfApiUserBO
import vc.thinker.swagger.bo.SimpleResponse

class SearchChannelViewModel : StoreRegistry() {


    //用户搜索结果
    val userSearchResult: LiveBeanData<ListResponseOfApiUserBO> = newLiveBean()


    //频道搜索结果
    val roomSearchResult: LiveBeanData<ListResponseOfApiRoomBO> =
        newLiveBean()

    //收藏频道
    val storeRoomResult: LiveBeanData<SimpleResponse> =
        newLiveBean()
    
    //添加好友
    val addFriendResult: LiveBeanData<SimpleResponse> =
        newLiveBean()

    /**
     * A keyword of only whitespace, such as "  ", counts as blank, so no request is made and
     * roomSearchResult is left as it was.
     */
    fun searchRoom(keyword: String) {
        if (keyword.isBlank()) {
            getString2(R.string.please_input_channel_name).showToast()
            return
        }
        request(
            roomControllerApi.queryRoomUsingGET(keyword),
            SearchRoomCallback(roomSearchResult, true, roomSearchResult)
        )
    }

    fun searchUser(keyword: String) {
        if (keyword.isBlank()) {
            getString2(R.string.please_input_friend_name).showToast()
            return
        }
        request(
            userFriendControllerApi.queryUserUsingGET(keyword),
            SearchUserCallback(userSearchResult, true, userSearchResult)
        )
    }


    fun storeRoom(itemData: ApiRoomBO, psw: String?) {
        // The room id is put on the holder before the request is issued, so it is already there
        // when the callback updates storeRoomResult; psw may be null and is passed through
        // unchanged.
        storeRoomResult.extra = itemData.id
        request(
            roomControllerApi.storeRoom(itemData.id.toInt(), psw),
            StoreRoomCallback(storeRoomResult, true, storeRoomResult)
        )
    }

    fun addFriend(data: ApiUserBO) {
        request(
            userFriendControllerApi.addFriendUsingPOST(data.uid.toInt()),
            AddFriendCallback(addFriendResult, true, addFriendResult)
        )
    }

    /**
     * Every call site passes showError as true, so each failure of these requests shows a long
     * toast after ApiCallback's own error handling.
     */
    private class StoreRoomCallback(
        data: LiveBeanData<SimpleResponse>,
        private val showError: Boolean,
        listener: LiveBeanData<SimpleResponse>
    ) :
        ApiCallback<SimpleResponse>(listener) {
        override fun onError(errorMsg: String) {
            // super.onError runs before the toast, so the base error handling takes place first.
            super.onError(errorMsg)
            if (showError) {
                errorMsg.showToast(Toast.LENGTH_LONG)
            }
        }
    }

    private class AddFriendCallback(
        data: LiveBeanData<SimpleResponse>,
        private val showError: Boolean,
        listener: LiveBeanData<SimpleResponse>
    ) :
        ApiCallback<SimpleResponse>(listener) {
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            if (showError) {
                errorMsg.showToast(Toast.LENGTH_LONG)
            }
        }
    }

    private class SearchRoomCallback(
        data: LiveBeanData<ListResponseOfApiRoomBO>,
        private val showError: Boolean,
        listener: LiveBeanData<ListResponseOfApiRoomBO>
    ) : ApiCallback<ListResponseOfApiRoomBO>(listener) {
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            if (showError) {
                errorMsg.showToast(Toast.LENGTH_LONG)
            }
        }
    }


    private class SearchUserCallback(
        data: LiveBeanData<ListResponseOfApiUserBO>,
        private val showError: Boolean,
        listener: LiveBeanData<ListResponseOfApiUserBO>
    ) : ApiCallback<ListResponseOfApiUserBO>(listener) {
        override fun onError(errorMsg: String) {
            super.onError(errorMsg)
            if (showError) {
                errorMsg.showToast(Toast.LENGTH_LONG)
            }
        }
    }

}
