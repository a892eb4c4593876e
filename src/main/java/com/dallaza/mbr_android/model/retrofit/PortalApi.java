/*
 * Declares two form-encoded POSTs with fixed absolute addresses, one for registration and one for
 * changing a password. Each sends identity fields plus a password and returns the response text.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PortalApi {

    /**
     * The absolute address overrides ApiManager's base. The primitive boolean is always sent as
     * "true" or "false", and null String fields are left out of the form.
     */
    @FormUrlEncoded
    @POST("https://portal.company.example/api/v1/mobile/register")
    Call<String> register(@Header("Authorization") String token, @Field("AgreesToPolicy") boolean agreesToPrivacyPolicy,
                          @Field("FirstName") String firstName,
                          @Field("MiddleName") String middleName,
                          @Field("LastName") String lastName,
                          @Field("BirthDate") String dateOfBirth,
                          @Field("Email") String email,
                          @Field("MbasId") String clientID,
                          @Field("Password") String password,
                          @Field("ConfirmPassword") String confirmPassword);

    /**
     * Sends only the new password, with no confirm field, alongside the names, birth date and
     * MbasId.
     */
    @FormUrlEncoded
    @POST("https://portal.company.example/api/v1/mobile/changepassword")
    Call<String> changePassword(@Header("Authorization") String token, @Field("FirstName") String firstName,
                                @Field("LastName") String lastName, @Field("BirthDate") String dateOfBirth,
                                @Field("MbasId") String clientIDMBAS, @Field("Password") String password);


}
