/*
 * Retrofit service with one GET to api/logout, answered with a boolean response.
 */
package api.service;

import retrofit2.Call;
import retrofit2.http.GET;

import vc.thinker.swagger.bo.SingleResponseOfboolean;

public interface LogoutApi {
    @GET("api/logout")
    Call<SingleResponseOfboolean> logout();
}
