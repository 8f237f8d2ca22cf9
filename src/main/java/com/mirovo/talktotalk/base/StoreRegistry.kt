package com.mirovo.talktotalk.base

import api.net.client.ApiClient
import api.service.AppImageApi
import api.service.FriendApi
import api.service.ImageUploadApi
import api.service.LogoutApi
import api.service.MemberApi
import api.service.RoomApi
import com.mirovo.basemvvm.mvvm.TaskViewModel

/**
 * Services are built once, when the companion is first used, and shared by every subclass. Each
 * field's type, not its name, says which API it reaches.
 */
abstract class StoreRegistry : TaskViewModel() {
    companion object {
        init {
            // Created first, ahead of the exposed services; the instance itself is not kept
            ApiClient.create(ImageUploadApi::class.java)
        }

        val accountStore: AppImageApi = ApiClient.create(AppImageApi::class.java)

        val messageStore: MemberApi = ApiClient.create(MemberApi::class.java)

        val chatStore: RoomApi = ApiClient.create(RoomApi::class.java)

        val userStore: LogoutApi = ApiClient.create(LogoutApi::class.java)

        val mediaStore: FriendApi = ApiClient.create(FriendApi::class.java)

    }
}
