/*
 * Retrofit service for the api/room endpoints that list, search, create, enter, leave, store,
 * break, delete and join rooms, and list a room's users. Only createRoom uses POST; every other
 * call, including those that change state, is a GET, and all arguments travel as query parameters.
 */
package api.service;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vc.thinker.swagger.bo.ListResponseOfApiRoomBO;
import vc.thinker.swagger.bo.ListResponseOfApiUserBO;
import vc.thinker.swagger.bo.SimpleResponse;

public interface RoomApi {
    @GET("api/room/room_list")
    Call<ListResponseOfApiRoomBO> listRooms();

    @GET("api/room/leave_room")
    Call<SimpleResponse> leaveRoom(@Query("roomId") Integer roomId);

    /**
     * Retrofit drops a query parameter whose argument is null, so onlineIs or roleType can be
     * passed as null to leave it out of the URL.
     */
    @GET("api/room/room_user_list")
    Call<ListResponseOfApiUserBO> listRoomUsers(@Query("roomId") Integer roomId, @Query("onlineIs") Boolean onlineIs, @Query("roleType") Integer roleType);

    @GET("api/room/store_room")
    Call<SimpleResponse> storeRoom(@Query("roomId") Integer roomId, @Query("password") String password);

    @GET("api/room/query_room")
    Call<ListResponseOfApiRoomBO> queryRooms(@Query("keyword") String keyword);

    @POST("api/room/create_room")
    Call<SimpleResponse> createRoom(@Query("name") String name, @Query("publicIs") Boolean publicIs, @Query("password") String password);

    @GET("api/room/enter_room")
    Call<SimpleResponse> enterRoom(@Query("roomId") Integer roomId);

    @GET("api/room/break_room")
    Call<SimpleResponse> breakRoom(@Query("roomId") Integer roomId);

    @GET("api/room/delete_room")
    Call<SimpleResponse> deleteRoom(@Query("roomId") Integer roomId);

    @GET("api/room/join_room_multiply")
    Call<SimpleResponse> joinRoomMultiply(@Query("roomId") Integer roomId);

}
