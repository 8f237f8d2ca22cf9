/*
 * Retrofit service for the api/friend endpoints; every argument goes as a URL query parameter,
 * none in a body, and each method returns a Retrofit Call that runs only when executed or
 * enqueued. The list and user-search calls use GET and return users in a ListResponseOfApiUserBO,
 * while the invite, delete and agree actions use POST and return a SimpleResponse.
 */
package api.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vc.thinker.swagger.bo.ListResponseOfApiUserBO;
import vc.thinker.swagger.bo.SimpleResponse;

public interface FriendApi {

    @POST("api/friend/deal_invite")
    Call<SimpleResponse> dealInvite(@Query("agreeIs") Boolean agreeIs, @Query("friendUid") Integer friendUid);

    @POST("api/friend/agree_temp_talk")
    Call<SimpleResponse> agreeTempTalk(@Query("friendUid") Integer accountId);

    @POST("api/friend/invite_room")
    Call<SimpleResponse> inviteToRoom(@Query("friendUid") Integer accountId, @Query("roomCode") String roomCode);

    @GET("api/friend/list")
    Call<ListResponseOfApiUserBO> listFriends(@Query("keyword") String keyword);

    @POST("api/friend/delete_friend")
    Call<SimpleResponse> deleteFriend(@Query("friendUid") Integer accountId);

    @GET("api/friend/query_user")
    Call<ListResponseOfApiUserBO> queryUsers(@Query("keyword") String keyword);

    @POST("api/friend/invite")
    Call<SimpleResponse> inviteFriend(@Query("friendUid") Integer accountId);

}
