/*
 * Retrofit interface with two calls. The first is a streamed GET of a caller-supplied URL, which
 * replaces the base URL. The second is a multipart POST of a file part plus a "file" part to a
 * fixed path under the base URL.
 */
package com.renrolix.mobilink.jazzwifi2.http.downloadandupload;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface R2ApiDownloadAndUploadService {

    @GET
    @Streaming
    Call<ResponseBody> downloadWithDynamicUrl(@Url String url);

    @POST("retrofit_example/upload_image.php")
    @Multipart
    Call<ResponseBody> uploadFile(@Part MultipartBody.Part file, @Part("file") RequestBody name);
}
