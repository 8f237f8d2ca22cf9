/*
 * Retrofit service with one GET to api/param/query_app_img, returning a SingleResponseOfApiImgBO.
 */
package api.service;

import retrofit2.Call;
import retrofit2.http.GET;

import vc.thinker.swagger.bo.SingleResponseOfApiImgBO;

public interface AppImageApi {
    @GET("api/param/query_app_img")
    Call<SingleResponseOfApiImgBO> queryAppImage();
}
