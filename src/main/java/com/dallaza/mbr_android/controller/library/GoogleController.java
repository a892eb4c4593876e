/*
 * Fetches details for one place from the Google Places Details web service and passes a parsed
 * GoogleResult to a listener. requestPlacesApi builds the URL, sends it asynchronously through the
 * generic Retrofit API as a raw String, then parses the body with Gson when the response arrives.
 * Any path that doesn't yield a non-null result ends in onGooglePlaceFailed.
 */
package com.dallaza.mbr_android.controller.library;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.GoogleResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoogleController {

    private static final String TAG = "GoogleController";
    private static final String GOOGLE_PLACE_URL = "https://maps.googleapis.com/maps/api/place/details/json?placeid=";
    private static final String KEY = "&key=";
    private Gson gson;

    private ApiManager apiManager;

    public GoogleController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public interface GooglePlaceCallbackListener {
        void onGooglePlaceSuccess(GoogleResult result);
        void onGooglePlaceFailed();
    }

    public void requestPlacesApi(String placeId, final GooglePlaceCallbackListener googlePlaceCallbackListener) {
        // Plain concatenation with no encoding: placeId "abc" becomes "...placeid=abc&key="
        // followed by the key.
        String url = GOOGLE_PLACE_URL + placeId + KEY + "YOUR_GOOGLE_API_KEY";
        Call<String> call = apiManager.getGenericApi().get(url, "");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // A null body also covers non-2xx responses, because Retrofit puts those in
                    // errorBody rather than body.
                    if (response.body() == null || response.body().equals("")) {
                        googlePlaceCallbackListener.onGooglePlaceFailed();
                    } else {
                        GoogleResult result = gson.fromJson(response.body(), GoogleResult.class);
                        // fromJson can still return null when the body holds no JSON value, for
                        // example only whitespace.
                        if (result != null) {
                            googlePlaceCallbackListener.onGooglePlaceSuccess(result);
                        } else {
                            googlePlaceCallbackListener.onGooglePlaceFailed();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JsonSyntaxException: " + e.toString());
                    googlePlaceCallbackListener.onGooglePlaceFailed();
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, t.toString());
                googlePlaceCallbackListener.onGooglePlaceFailed();
            }
        });
    }


}
