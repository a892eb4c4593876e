/*
 * Declares one form-encoded POST that sends platform and module fields with an Authorization
 * header to a caller-supplied address and returns the response as a String.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface EMentalApi {

    @FormUrlEncoded
    @POST
    Call<String> call(@Url() String url, @Header("Authorization") String token,
                      @Field("platform") String platform,
                      @Field("module") String module);

}
