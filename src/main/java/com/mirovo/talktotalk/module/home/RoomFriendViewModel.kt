/*
 * Turns room and friend actions into server requests whose outcomes land in LiveBeans that the UI
 * observes. Every public method builds a call and hands it to enqueueCall with an ApiCallback
 * bound to one result bean. On error each runs the base handler before toasting the message.
 * Several actions share actionResult, so observers see only the latest outcome, not which method
 * produced it. Construction also fetches the start-up ad image once and caches it in shared
 * preferences.
 */
package com.mirovo.talktotalk.module.home

import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.talktotalk.network.ApiCallback
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.ListResponseOfApiRoomBO
import vc.thinker.swagger.bo.ListResponseOfApiUserBO

class RoomFriendViewModel : StoreRegistry() {

    /**
     * This runs before the beans declared further down are initialized, because Kotlin runs
     * initializers and init blocks in source order; code added here that reads those beans
     * synchronously would find them null.
     */
    init {
        loadStartAd()
    }

    /**
     * A plain Retrofit enqueue is used instead of enqueueCall, so no bean is updated and no toast
     * is shown; the result goes only to shared preferences.
     */
    private fun loadStartAd() {
        systemControllerApi.startAdUsingGET()
            .enqueue(object : retrofit2.Callback<vc.thinker.swagger.bo.SingleResponseOfApiImgBO> {
                override fun onResponse(
                    call: retrofit2.Call<vc.thinker.swagger.bo.SingleResponseOfApiImgBO>,
                    response: retrofit2.Response<vc.thinker.swagger.bo.SingleResponseOfApiImgBO>
                ) {
                    // A missing body or a missing item returns without writing, which leaves
                    // whatever was stored earlier under SP_START_AD.
                    val bo = response.body() ?: return
                    val item = bo.item ?: return
                    com.mirovo.basemvvm.utils.SharedPrefsUtils.spPut(
                        com.mirovo.basemvvm.utils.AppHelper.application,
                        "SP_START_AD",
                        com.mirovo.basemvvm.utils.AppHelper.gson.toJson(item)
                    )
                }

                // Failures are dropped silently, so the cached ad stays as it was.
                override fun onFailure(
                    call: retrofit2.Call<vc.thinker.swagger.bo.SingleResponseOfApiImgBO>,
                    t: Throwable
                ) {
                    // ignore
                }
            })
    }

    val roomListResult = LiveBeanUtils.newLiveBean<ListResponseOfApiRoomBO>()
    /**
     * breakRoom and deleteRoom each have their own bean, so their outcomes are not mixed into the
     * shared actionResult.
     */
    val breakRoomResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.SimpleResponse>()
    val deleteRoomResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.SimpleResponse>()
    /**
     * Join, leave, start-talk, store, end-friend, respond and plain enter all share this bean, so
     * a value here cannot be traced to the call that produced it.
     */
    val actionResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.SimpleResponse>()
    val friendListResult = LiveBeanUtils.newLiveBean<ListResponseOfApiUserBO>()
    val inviteResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.SimpleResponse>()
    val enterRoomResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.SimpleResponse>()
    val historyAudioResult = LiveBeanUtils.newLiveBean<vc.thinker.swagger.bo.ListResponseOfHistoryAudio>()

    fun loadRoomList() {
        enqueueCall(roomControllerApi.roomListUsingGET(), object : ApiCallback<ListResponseOfApiRoomBO>(roomListResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun joinRoom(roomCode: Int) {
        enqueueCall(roomControllerApi.joinRoomMultiplyUsingGET(roomCode), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun leaveRoom(roomCode: Int) {
        enqueueCall(roomControllerApi.leaveRoomUsingGET(roomCode), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun breakRoom(roomCode: Int) {
        enqueueCall(roomControllerApi.breakRoomUsingGET(roomCode), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(breakRoomResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun deleteRoom(roomCode: Int) {
        enqueueCall(roomControllerApi.deleteRoomUsingGET(roomCode), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(deleteRoomResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun loadFriendList() {
        // Null is passed as the list endpoint's only argument.
        enqueueCall(userFriendControllerApi.listUsingGET(null), object : ApiCallback<ListResponseOfApiUserBO>(friendListResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    /**
     * Unlike the room methods, this one sends the room code to the server as a String without
     * conversion.
     */
    fun inviteFriendToRoom(friendId: Int, roomCode: String) {
        enqueueCall(userFriendControllerApi.inviteToRoomUsingPOST(friendId, roomCode), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(inviteResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun startFriendTalk(friendUid: Int) {
        enqueueCall(userFriendControllerApi.startGroupTalkUsingPOST(friendUid), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun storeRoom(roomCode: String, psw: String?) {
        // toInt() throws NumberFormatException on a non-numeric code before any request is made; a
        // code such as "0123" is sent as 123.
        enqueueCall(roomControllerApi.storeRoomUsingGET(roomCode.toInt(), psw), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun endFriend(uid: Long) {
        // toInt() keeps only the low 32 bits of the Long, so 4294967297 becomes 1.
        enqueueCall(userFriendControllerApi.endUsingPOST(uid.toInt()), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun respondFriendRequest(friendId: Int, agree: Boolean) {
        // The API takes agree before friendId, which is the reverse of this method's parameter
        // order.
        enqueueCall(userFriendControllerApi.respondFriendRequestUsingPOST(agree, friendId), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun enterRoom(room: ApiRoomBO) {
        // This sends the same request as enterRoomAndNotify, but the result goes to the shared
        // actionResult with no room attached.
        enqueueCall(roomControllerApi.enterRoomUsingGET(room.id.toInt()), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(actionResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }

    fun enterRoomAndNotify(room: ApiRoomBO) {
        // attach the room so observers know which one was entered
        enterRoomResult.extra = room
        // extra is assigned before the request is queued; calling again before the first response
        // arrives overwrites it with the newer room.
        enqueueCall(roomControllerApi.enterRoomUsingGET(room.id.toInt()), object : ApiCallback<vc.thinker.swagger.bo.SimpleResponse>(enterRoomResult) {
            override fun onError(errorMsg: String) {
                super.onError(errorMsg)
                UiUtils.toast(errorMsg)
            }
        })
    }
}
