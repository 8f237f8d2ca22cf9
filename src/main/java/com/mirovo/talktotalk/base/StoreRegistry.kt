/*
 * Gives view models one shared set of HTTP service clients and a thin layer for sending calls. The
 * companion object builds each service through OAuthManager.createService when it is first
 * accessed. Kotlin runs a companion's init block and property initializers in source order, so the
 * ImageUploadApi service is created before the others. Extension functions rename service methods
 * to swagger-style operation names. enqueue, request and the Call extension all pass a call and
 * its callback to the two-argument enqueueCall.
 */
package com.mirovo.talktotalk.base

import api.client.OAuthManager
import api.service.AppImageApi
import api.service.FriendApi
import api.service.ImageUploadApi
import api.service.LogoutApi
import api.service.MemberApi
import api.service.RoomApi
import com.mirovo.basemvvm.mvvm.TaskViewModel
import com.mirovo.talktotalk.network.ApiCallback
import retrofit2.Call
import retrofit2.Callback
import vc.thinker.swagger.bo.ApiMemberUpdateVO

/**
 * Services are built once, when the companion is first used, and shared by every subclass. Each
 * field is named after the swagger controller whose API it reaches.
 */
abstract class StoreRegistry : TaskViewModel() {
    companion object {
        init {
            // Created first, ahead of the exposed services; the instance itself is not kept
            OAuthManager.createService(ImageUploadApi::class.java)
        }

        val systemControllerApi: AppImageApi = OAuthManager.createService(AppImageApi::class.java)

        val memberControllerApi: MemberApi = OAuthManager.createService(MemberApi::class.java)

        val roomControllerApi: RoomApi = OAuthManager.createService(RoomApi::class.java)

        val userControllerApi: LogoutApi = OAuthManager.createService(LogoutApi::class.java)

        val userFriendControllerApi: FriendApi = OAuthManager.createService(FriendApi::class.java)

        // Swagger operation names used by the view models, mapped onto the services above
        fun AppImageApi.startAdUsingGET() = queryAppImage()

        /**
         * Each alias returns exactly what the service method returns, with nothing added. Because
         * they are declared in the companion, StoreRegistry and its subclasses can call them on
         * the shared services without qualifying them.
         */
        fun MemberApi.myInfoUsingGET() = getMyInfo()
        fun MemberApi.updateInfoUsingPOST(vo: ApiMemberUpdateVO) = updateInfo(vo)
        fun MemberApi.videoGuideUsingPOST() = getVideoGuide()
        fun MemberApi.updatePasswordUsingPOST(password: String) = updatePasswordByPassword(password)
        fun MemberApi.sendVerifycodeUsingGET(phoneNumber: String) = sendMobileVerifyCode(phoneNumber)

        fun LogoutApi.logoutUsingGET() = logout()

        fun RoomApi.roomListUsingGET() = listRooms()
        fun RoomApi.joinRoomMultiplyUsingGET(roomId: Int) = joinRoomMultiply(roomId)
        fun RoomApi.leaveRoomUsingGET(roomId: Int) = leaveRoom(roomId)
        fun RoomApi.breakRoomUsingGET(roomId: Int) = breakRoom(roomId)
        fun RoomApi.deleteRoomUsingGET(roomId: Int) = deleteRoom(roomId)
        fun RoomApi.enterRoomUsingGET(roomId: Int) = enterRoom(roomId)
        /**
         * password is nullable and passed through as given, so a null reaches storeRoom unchanged.
         */
        fun RoomApi.storeRoomUsingGET(roomId: Int, password: String?) = storeRoom(roomId, password)
        /**
         * Both nullable arguments are forwarded unchanged and in the same order as listRoomUsers
         * takes them.
         */
        fun RoomApi.roomUsersUsingGET(roomId: Int, onlineIs: Boolean?, roleType: Int?) = listRoomUsers(roomId, onlineIs, roleType)
        fun RoomApi.queryRoomUsingGET(keyword: String) = queryRooms(keyword)

        fun FriendApi.listUsingGET(keyword: String?) = listFriends(keyword)
        fun FriendApi.queryUserUsingGET(keyword: String) = queryUsers(keyword)
        fun FriendApi.addFriendUsingPOST(friendUid: Int) = inviteFriend(friendUid)
        /**
         * agreeIs comes first, matching dealInvite's parameter order, and the friend's id comes
         * second.
         */
        fun FriendApi.respondFriendRequestUsingPOST(agreeIs: Boolean, friendUid: Int) = dealInvite(agreeIs, friendUid)
        fun FriendApi.inviteToRoomUsingPOST(friendUid: Int, roomCode: String) = inviteToRoom(friendUid, roomCode)
        /**
         * The swagger name and the service name differ here: startGroupTalkUsingPOST sends
         * agreeTempTalk, and endUsingPOST below sends deleteFriend.
         */
        fun FriendApi.startGroupTalkUsingPOST(friendUid: Int) = agreeTempTalk(friendUid)
        fun FriendApi.endUsingPOST(friendUid: Int) = deleteFriend(friendUid)
    }

    /**
     * Returns the shared companion instance, so no new service is created per call.
     */
    fun memberApi(): MemberApi = memberControllerApi

    fun <BO> enqueue(call: Call<BO>, callback: Callback<BO>) = enqueueCall(call, callback)

    /**
     * Identical to enqueue; both forward the call and callback to enqueueCall unchanged.
     */
    fun <BO> request(call: Call<BO>, callback: Callback<BO>) = enqueueCall(call, callback)

    /**
     * Lets code write call.enqueueCall(callback). Passing two arguments selects the two-argument
     * enqueueCall with the receiver as the call, so this extension does not call itself.
     */
    fun <BO : Any> Call<BO>.enqueueCall(callback: ApiCallback<BO>) = enqueueCall(this, callback)
}
