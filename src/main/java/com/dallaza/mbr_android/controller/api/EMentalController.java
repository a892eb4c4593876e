/*
 * Logs one use of the e-psychologist module for a member by sending an asynchronous call with the
 * platform and module names, then reports the outcome to an OnTrackListener.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EMentalController extends ApiController {

  private static final String TAG = "EMentalController";

  private static final String MODULE = "E-Psychologist";
  private static final String PLATFORM = "Android";

  public EMentalController() {
    apiManager = new ApiManager();
    gson = new GsonBuilder().create();
  }

  public void trackUsage(String mbasId, boolean isMfa, String token, OnTrackListener listener) {

    // The sfa path is the default, and with MFA the plain member path is used; both are relative,
    // and {id} becomes the mbasId.
    String trackUsageURL = "sfa/member/{id}/epsychologist/createERequestLog";

    if (isMfa) {
      trackUsageURL = "member/{id}/epsychologist/createERequestLog";
    }

    trackUsageURL = trackUsageURL.replace("{id}", mbasId);

    Call<String> call =
        apiManager.geteMentalApi().call(trackUsageURL, token, PLATFORM, MODULE);

    call.enqueue(
        new Callback<String>() {
          @Override
          public void onResponse(Call<String> call, Response<String> response) {
            Logger.e(TAG, "Response: " + response.body());
            Logger.e(TAG, "Code: " + response.code());

            // Success needs an empty body together with SUCCESS_CODE; a null body, any text in the
            // body, another code or a transport failure all end in onFailed.
            if (response.body() == null) {
              listener.onFailed();
              return;
            }

            if (response.body().length() == 0 && response.code() == Constants.Api.SUCCESS_CODE) {
              listener.onSuccess();

            } else {
              listener.onFailed();
            }
          }

          @Override
          public void onFailure(Call<String> call, Throwable t) {
            printFailureResponse(TAG, call, t);
            listener.onFailed();
          }
        });
  }

  public interface OnTrackListener {

    void onSuccess();

    void onFailed();
  }
}
