/*
 * Uploads one image as a multipart POST to api/upload/image; the caller builds the
 * MultipartBody.Part with its name and content.
 */
package api.service;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import vc.thinker.swagger.bo.SingleResponseOfApiImageBO;

public interface ImageUploadApi{

    @Multipart
    @POST("api/upload/image")
    Call<SingleResponseOfApiImageBO> uploadImage(@Part MultipartBody.Part image);

}
