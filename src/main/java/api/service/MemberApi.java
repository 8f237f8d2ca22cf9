/*
 * Retrofit service for the api/member endpoints: reading and updating the member's info, fetching
 * the video guide, changing the password and sending a phone verification code. Only updateInfo
 * sends a body, serialized by the client's converters as JSON; the other calls pass their
 * arguments as query parameters.
 */
package api.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import vc.thinker.swagger.bo.ApiMemberUpdateVO;
import vc.thinker.swagger.bo.ListResponseOfApiVideoGuideBO;
import vc.thinker.swagger.bo.SimpleResponse;
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO;

public interface MemberApi {

    @GET("api/member/getMyInfo")
    Call<SingleResponseOfApiMemberBriefBO> getMyInfo();

    @Headers("Content-Type:application/json")
    @POST("api/member/updateInfo")
    Call<SingleResponseOfApiMemberBriefBO> updateInfo(@Body ApiMemberUpdateVO updateVO);

    @POST("api/member/getVideoGuide")
    Call<ListResponseOfApiVideoGuideBO> getVideoGuide();

    @POST("api/member/update_password_by_password")
    Call<SimpleResponse> updatePasswordByPassword(@Query("password") String passwordMD5);

    @GET("api/member/sendModileVerifycode")
    Call<SimpleResponse> sendMobileVerifyCode(@Query("phoneNumber") String phoneNumber);
}
