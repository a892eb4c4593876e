/*
 * Declares one GET that searches hospitals by country, city, name and location, returning raw
 * text.
 */
package com.dallaza.mbr_android.model.retrofit;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface HospitalsApi {

    /**
     * Retrofit leaves out null query values, while pageSize is an int and always sent. For
     * example, ("A", null, null, 20, null, null) sends ?Country=A&PageSize=20.
     */
    @GET
    Call<String> request(@Url() String url, @Header("Authorization") String token,
                         @Query("Country") String country,
                         @Query("City") String city,
                         @Query("Name") String hospitalsName,
                         @Query("PageSize") int pageSize,
                         @Query("Latitude") Double userLatitude,
                         @Query("Longitude") Double userLongitude);
}
