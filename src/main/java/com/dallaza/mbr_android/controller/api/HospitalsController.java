/*
 * Fetches hospital lists from the member API over Retrofit and hands the parsed result to a
 * HospitalsG2CallbackListener. Each of the four public methods only builds an endpoint URL from
 * the member id, choosing the sfa or plain member path and the nearby-accredited or general list,
 * then delegates to one of two private request methods with identical bodies. Those enqueue an
 * asynchronous call through the ApiManager, wrap the returned JSON text in a hospitals object,
 * parse it with the shared Gson instance and report one success or failure per response.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.HospitalsResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HospitalsController {

    private static final String TAG = "HospitalsController";

    private ApiManager apiManager;
    private Gson gson;

    /**
     * Together with CURLY_BRACE this wraps the response body into an object, so a body such as
     * [{...}] becomes {"hospitals":[{...}]}, which is the text parsed into HospitalsResult.
     */
    private final String ARRAY_JSON = "{\"hospitals\":";
    private final String CURLY_BRACE = "}";

    public HospitalsController() {
        this.apiManager = new ApiManager();
        this.gson = new GsonBuilder().create();
    }

    /**
     * The memberId replaces the {id} placeholder verbatim, with no URL encoding, and a null
     * memberId makes replace throw before any request is made.
     */
    public void requestHospitalsNearbySfa(String memberId, String country, String city, String hospitalName, int pageSize, String auth_token, Double latitude, Double longitude, HospitalsG2CallbackListener hospitalsG2CallbackListener) {
        String requestUrl = "https://mobile-api.company.example/api/v1/sfa/member/{id}/hospitals/nearbyAccreditedHospitals".replace("{id}", memberId);
        this.requestHospitalsNearby(requestUrl, country, city, hospitalName, pageSize, auth_token, latitude, longitude, hospitalsG2CallbackListener);
    }

    /**
     * Same as the sfa variant but on the plain member path; filters, page size and coordinates
     * pass through unchanged.
     */
    public void requestHospitalsNearbyMfa(String memberId, String country, String city, String hospitalName, int pageSize, String auth_token, Double latitude, Double longitude, HospitalsG2CallbackListener hospitalsG2CallbackListener) {
        String requestUrl = "https://mobile-api.company.example/api/v1/member/{id}/hospitals/nearbyAccreditedHospitals".replace("{id}", memberId);
        this.requestHospitalsNearby(requestUrl, country, city, hospitalName, pageSize, auth_token, latitude, longitude, hospitalsG2CallbackListener);
    }


    private void requestHospitalsNearby(String requestUrl, String country, String city, String hospitalName, int pageSize, String auth_token, Double latitude, Double longitude, HospitalsG2CallbackListener hospitalsG2CallbackListener) {
        Logger.e(TAG, requestUrl);

        // The call is asynchronous, so the listener is invoked later from a Retrofit callback,
        // never before this method returns.
        apiManager.getHospitalsApi().request(requestUrl, auth_token, country, city, hospitalName, pageSize, latitude, longitude).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                Logger.e(TAG, "Code: " + response.code());

                // Any status other than SUCCESS_CODE goes straight to onHospitalsG2Failed without
                // reading the body.
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    // A null body concatenates as the text null, giving {"hospitals":null}.
                    String json = ARRAY_JSON +  response.body() + CURLY_BRACE;
                    Logger.e(TAG, "Response: " + json);

                    // Parse errors are caught so that the listener gets onHospitalsG2Failed
                    // instead of the exception leaving the callback.
                    try {
                        HospitalsResult hospitalsResult = gson.fromJson(json, HospitalsResult.class);
                        // Gson returns null for empty input, which is reported as a failure rather
                        // than as an empty result.
                        if(hospitalsResult != null) {
                            hospitalsG2CallbackListener.onHospitalsG2Success(hospitalsResult);
                        } else {
                            hospitalsG2CallbackListener.onHospitalsG2Failed();
                        }
                    } catch (Exception err) {
                        Logger.e(TAG, err.toString());
                        hospitalsG2CallbackListener.onHospitalsG2Failed();
                    }
                } else {
                    hospitalsG2CallbackListener.onHospitalsG2Failed();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and requests that could not be sent arrive here instead of in
                // onResponse and are reported like a bad status code.
                Logger.e(TAG, "Response: " + t.toString());
                hospitalsG2CallbackListener.onHospitalsG2Failed();
            }
        });
    }

    /**
     * Targets the general hospitals list rather than the nearby accredited one; the handling
     * afterwards is the same.
     */
    public void requestHospitalsG2Sfa(String memberId, String country, String city, String hospitalName, int pageSize, String auth_token, Double latitude, Double longitude, HospitalsG2CallbackListener hospitalsG2CallbackListener) {
        String requestUrl = "https://mobile-api.company.example/api/v1/sfa/member/{id}/hospitals".replace("{id}", memberId);
        this.requestHospitalsG2(requestUrl, country, city, hospitalName, pageSize, auth_token, latitude, longitude, hospitalsG2CallbackListener);
    }

    public void requestHospitalsG2Mfa(String memberId, String country, String city, String hospitalName, int pageSize, String auth_token, Double latitude, Double longitude, HospitalsG2CallbackListener hospitalsG2CallbackListener) {
        String requestUrl = "https://mobile-api.company.example/api/v1/member/{id}/hospitals".replace("{id}", memberId);
        this.requestHospitalsG2(requestUrl, country, city, hospitalName, pageSize, auth_token, latitude, longitude, hospitalsG2CallbackListener);
    }


    /**
     * Apart from the URL it receives, this follows requestHospitalsNearby step for step.
     */
    private void requestHospitalsG2(String requestUrl, String country, String city, String hospitalName, int pageSize, String auth_token, Double latitude, Double longitude, HospitalsG2CallbackListener hospitalsG2CallbackListener) {
        Logger.e(TAG, requestUrl);

        apiManager.getHospitalsApi().request(requestUrl, auth_token, country, city, hospitalName, pageSize, latitude, longitude).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                Logger.e(TAG, "Code: " + response.code());

                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    String json = ARRAY_JSON +  response.body() + CURLY_BRACE;
                    Logger.e(TAG, "Response: " + json);

                    try {
                        HospitalsResult hospitalsResult = gson.fromJson(json, HospitalsResult.class);
                        if(hospitalsResult != null) {
                            hospitalsG2CallbackListener.onHospitalsG2Success(hospitalsResult);
                        } else {
                            hospitalsG2CallbackListener.onHospitalsG2Failed();
                        }
                    } catch (Exception err) {
                        Logger.e(TAG, err.toString());
                        hospitalsG2CallbackListener.onHospitalsG2Failed();
                    }
                } else {
                    hospitalsG2CallbackListener.onHospitalsG2Failed();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Response: " + t.toString());
                hospitalsG2CallbackListener.onHospitalsG2Failed();
            }
        });
    }


    /**
     * onHospitalsG2Failed carries no reason, so a caller cannot tell a network error from a bad
     * status or unparsable JSON.
     */
    public interface HospitalsG2CallbackListener {

        void onHospitalsG2Success(HospitalsResult data);

        void onHospitalsG2Failed();
    }
}
