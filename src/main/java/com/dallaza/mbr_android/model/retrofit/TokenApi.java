/*
 * Declares the form-encoded POST that exchanges a refresh token for new tokens.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface TokenApi {

    /**
     * There is no Authorization header. The grant_type and refresh_token field names follow the
     * OAuth 2.0 refresh request.
     */
    @FormUrlEncoded
    @POST
    Call<String> refresh(@Url String url, @Field("grant_type") String grantType, @Field("refresh_token") String refreshToken);
}
