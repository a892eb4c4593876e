/*
 * Sends telemedicine requests for a member: one emails the patient's contact details and one
 * fetches the available countries, each in an sfa/ path variant and a plain member path variant.
 * The public methods only build the URL with mbasId and hand off to a private helper, which
 * enqueues the Retrofit call and maps the outcome to a listener. Failures reach the listener with
 * the HTTP status code, or with 400 when the request itself fails. Country bodies are wrapped in a
 * small JSON object before Gson parses them.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.TelemedCountriesResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TelemedController {
    private final String TAG = "TelemedController";
    /**
     * This field can read JSON_TARGET, which is declared later, because that is a compile-time
     * constant; the result is {"response":{json}}, and requestCountries swaps the placeholder for
     * the raw body.
     */
    private final String enclosure = "{\"response\":" + JSON_TARGET + "}";
    private ApiManager apiManager;
    private Gson gson;

    /**
     * module and platform are sent as fixed values with every email request.
     */
    private static final String module = "E-Doctor";
    private static final String JSON_TARGET = "{json}";
    private static final String platform = "Android";

    public TelemedController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public void sendEmailSfa(String mbasId, String patientMbasId, String phoneNumber, String emailAddress, String country, String token, SendEmailResponse listener) {
        // The {id} segment takes mbasId. token is passed on as the Authorization header.
        String url = "https://mobile-api.insurer.example/api/v1/sfa/member/{id}/sendMail".replace("{id}", mbasId);
        sendEmail(url, patientMbasId, phoneNumber, emailAddress, country, token, listener);
    }

    public void sendEmailMfa(String mbasId, String patientMbasId, String phoneNumber, String emailAddress, String country, String token, SendEmailResponse listener) {
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/sendMail".replace("{id}", mbasId);
        sendEmail(url, patientMbasId, phoneNumber, emailAddress, country, token, listener);
    }

    /**
     * Both email variants share this helper, so the request fields, platform and module stay
     * identical and only the URL differs.
     */
    private void sendEmail(String url, String patientMbasId, String phoneNumber, String emailAddress,
                           String country, String token, SendEmailResponse sendEmailResponse) {
        Logger.e(TAG, url);
        Logger.e(TAG, token);
        apiManager.getTelemedApi().send(url, token, patientMbasId, country, emailAddress, phoneNumber, platform, module).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Request URL: " + call.request().url());
                // Any code other than SUCCESS_CODE is passed through to onEmailFailed, so the
                // caller can react to a 401 differently from a 500.
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    sendEmailResponse.onEmailSuccess();
                } else {
                    sendEmailResponse.onEmailFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Response: " + t.toString());
                // An outright failure has no HTTP code and is reported with 400, the same code a
                // real 400 response would give.
                sendEmailResponse.onEmailFailed(400);
            }
        });
    }

    public void requestCountriesSfa(String mbasId, String clientId, String countryName, String token, GetCountriesResponse listener) {
        String url = "https://mobile-api.insurer.example/api/v1/sfa/member/{id}/telemedCountry".replace("{id}", mbasId);
        // The two country requests use different TelemedApi methods, so the Call is built here and
        // the shared helper only enqueues it.
        Call<String> countriesCall = apiManager.getTelemedApi().getCountries(url, token, clientId, countryName);
        requestCountries(url, countriesCall, listener);
    }

    public void requestCountriesMfa(String mbasId, String clientId, String countryName, String token, GetCountriesResponse listener) {
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/telemedCountry".replace("{id}", mbasId);
        Call<String> countriesCall = apiManager.getTelemedApi().getCountriesMfa(url, token, clientId, countryName);
        requestCountries(url, countriesCall, listener);
    }

    private void requestCountries(String url, Call<String> call, GetCountriesResponse getCountriesResponse) {
        Logger.e(TAG, url);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A success code with a null body is treated as failure and reported with that
                // success code.
                if (response.code() == Constants.Api.SUCCESS_CODE && response.body() != null) {
                    Logger.e(TAG, call.request().url().toString());
                    // For example, a body [{...}] becomes {"response":[{...}]}, which gives Gson
                    // an object root to parse into TelemedCountriesResult.
                    String input = enclosure.replace(JSON_TARGET, response.body());
                    TelemedCountriesResult result = gson.fromJson(input, TelemedCountriesResult.class);
                    if (result != null) {
                        getCountriesResponse.onCountriesSuccess(result);
                    } else {
                        getCountriesResponse.onCountriesFailed(response.code());
                    }
                } else {
                    getCountriesResponse.onCountriesFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                getCountriesResponse.onCountriesFailed(400);
            }
        });
    }

    public interface SendEmailResponse {
        void onEmailSuccess();

        void onEmailFailed(int code);
    }

    public interface GetCountriesResponse {
        void onCountriesSuccess(TelemedCountriesResult result);

        void onCountriesFailed(int code);
    }
}
