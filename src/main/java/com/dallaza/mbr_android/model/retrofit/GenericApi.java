/*
 * Declares token-authorized GET, POST, PUT and DELETE calls to any address, each returning the
 * response body as a String.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface GenericApi {

    @GET
    Call<String> get(@Url() String url, @Header("Authorization") String token);

    @POST
    Call<String> post(@Url() String url, @Header("Authorization") String token);

    /**
     * The fixed Content-Type header replaces the scalar converter's text/plain, so the String body
     * goes out labelled as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST
    Call<String> post(@Url() String url, @Header("Authorization") String token, @Body String body);

    @Headers("Content-Type: application/json")
    @PUT
    Call<String> put(@Url() String url, @Header("Authorization") String token, @Body String body);

    @DELETE
    Call<String> delete(@Url() String url, @Header("Authorization") String token);

}
