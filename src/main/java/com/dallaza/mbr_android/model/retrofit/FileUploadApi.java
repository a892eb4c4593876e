/*
 * Declares two multipart POST uploads, each sending one file part plus text parts and an
 * Authorization header to a caller-supplied address, and returning the response text.
 */
package com.dallaza.mbr_android.model.retrofit;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface FileUploadApi {

    @Multipart
    @POST
    retrofit2.Call<String> uploadFile(@Url() String url, @PartMap Map<String, RequestBody> params,
                                      @Part MultipartBody.Part file,
                                      @Header("Authorization") String token);

    /**
     * Sends one text part named "fileType" in place of a map of parts.
     */
    @Multipart
    @POST
    Call<String> uploadFile(@Url() String url, @Part("fileType") RequestBody fileType, @Part MultipartBody.Part file, @Header("Authorization") String token);
}
