/*
 * Declares two country lookups and one form-encoded send call, each carrying an Authorization
 * header and a caller-supplied address, with String responses.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TelemedApi {

    /**
     * Identifies the client by the productClientId query key. A null countryName is left out of
     * the query.
     */
    @GET
    Call<String> getCountries(@Url() String url, @Header("Authorization") String token,
                              @Query("productClientId") String clientId,
                              @Query("countryName") String countryName);

    /**
     * Matches getCountries except that the client goes under the query key ClientIDMBAS.
     */
    @GET
    Call<String> getCountriesMfa(@Url() String url, @Header("Authorization") String token,
                              @Query("ClientIDMBAS") String clientIdMbas,
                              @Query("countryName") String countryName);

    /**
     * Six form fields are sent with the Authorization header. Any null value is left out of the
     * body.
     */
    @FormUrlEncoded
    @POST
    Call<String> send(@Url() String url, @Header("Authorization") String token,
                      @Field("PatientMbasID") String clientIdMbas,
                      @Field("Country") String country,
                      @Field("EmailAddress") String emailAddress,
                      @Field("PhoneNumber") String phoneNumber,
                      @Field("Platform") String platform,
                      @Field("Module") String module);
}
