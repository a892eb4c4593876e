/*
 * Declares one form-encoded POST that sends currency, admission date and amount, with an
 * Authorization header, to an address the caller supplies, and returns the raw response text.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ClaimsApi {

    /**
     * Every value is sent as a string. Retrofit leaves a null field out of the form and drops the
     * header when the token is null.
     */
    @FormUrlEncoded
    @POST
    Call<String> validate(@Url() String url, @Header("Authorization") String token,
                          @Field("Currency") String currencyCode,
                          @Field("AdmissionDate") String admissionDate,
                          @Field("Amount") String amount);

}
