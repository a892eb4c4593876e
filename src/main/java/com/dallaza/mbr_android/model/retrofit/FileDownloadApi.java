/*
 * Declares a GET that fetches a file from any address as a raw body, with no Authorization header.
 */
package com.dallaza.mbr_android.model.retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadApi {

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url() String url);
}
