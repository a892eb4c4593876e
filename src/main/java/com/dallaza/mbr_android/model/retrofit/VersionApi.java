/*
 * Declares one header-less GET to a fixed absolute address that returns app settings as text.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VersionApi {

    @GET("https://mobile-api.company.example/api/v1/mobile/android/mobileAppSettings")
    Call<String> getVersion();
}
