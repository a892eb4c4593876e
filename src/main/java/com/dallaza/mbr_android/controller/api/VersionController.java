/*
 * Fetches the Android app settings from the version API and passes the parsed VersionResult to the
 * listener given at construction. request can be called more than once; each call enqueues a new
 * request and reports back through the same listener.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.VersionResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VersionController extends ApiController {
    private final VersionResponseListener versionResponseListener;

    /**
     * The listener is fixed for the lifetime of this controller.
     */
    public VersionController(VersionResponseListener versionResponseListener) {
        this.versionResponseListener = versionResponseListener;
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public void request() {
        String url = "https://mobile-api.insurer.example/api/v1/mobile/android/mobileAppSettings";
        Logger.e("Version", "url: " + url);
        Call<String> call = apiManager.getVersionApi().getVersion();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // Gson returns null for a null or empty body, which the check below sends to
                    // onVersionResponseFailed; malformed JSON throws and is caught.
                    VersionResult result = gson.fromJson(response.body(), VersionResult.class);
                    if (result != null) {
                        versionResponseListener.onVersionResponseSuccess(result);
                    } else {
                        versionResponseListener.onVersionResponseFailed();
                    }
                } catch (Exception e) {
                    Logger.e("Version", "response handling failed: " + e);
                    versionResponseListener.onVersionResponseFailed();
                }
            }

            // Transport failures reach the listener with no detail, only as
            // onVersionResponseFailed.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                versionResponseListener.onVersionResponseFailed();
            }
        });
    }

    public interface VersionResponseListener {
        void onVersionResponseSuccess(VersionResult versionResult);

        void onVersionResponseFailed();
    }
}
