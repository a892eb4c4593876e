/*
 * Reads, creates, updates and deletes a member's life beneficiaries and reads the relation types
 * offered for them, each through one asynchronous call on the generic API. Reads parse the body
 * into arrays with the inherited Gson instance and hand resizable lists to their listener. Writes
 * parse the body as GenericApiResult, treat anything but a true success flag as failure, and then
 * reparse the same body as GenericErrorResult to obtain a message. Failure callbacks carry the
 * server's message, GENERIC_ERROR or an empty string, depending on where the request failed.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dallaza.mbr_android.model.results.GenericApiResult;
import com.dallaza.mbr_android.model.results.GenericErrorResult;
import com.dallaza.mbr_android.model.results.LifeBeneficiary;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LifeBeneficiaryController extends ApiController {

    private final String TAG = "LifeBeneficiaryController";

    /**
     * Reported when the relation type list is empty and when a failed write has no parsable error
     * object.
     */
    private final String GENERIC_ERROR = "Failed to process request";

    /**
     * The apiManager and gson fields come from ApiController and must be set before any request
     * method is used.
     */
    public LifeBeneficiaryController() {
        this.apiManager = new ApiManager();
        this.gson = new GsonBuilder().create();
    }

    public void getLifeBeneficiaries(String memberId, String auth_token, BeneficiaryResponseListener beneficiaryResponseListener) {
        String url = "https://mobile-api.company.example/api/v1/beneficiary/{id}/getBeneficiaryList".replace("{id}", memberId);

        Logger.e(TAG, "URL: " + url);

        // The status code is not checked; only what the body parses to decides the outcome.
        this.apiManager.getGenericApi().get(url, auth_token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());

                try {
                    LifeBeneficiary[] lifeBeneficiaries = gson.fromJson(response.body(), LifeBeneficiary[].class);

                    // Only a null parse result takes this branch; the message is logged with a
                    // fixed 500 rather than the real status, and the listener gets the server
                    // message, or an empty string when the body does not parse as an error object
                    // either.
                    if(lifeBeneficiaries == null) {
                        GenericErrorResult errorResult = gson.fromJson(response.body(), GenericErrorResult.class);
                        printApiResponse(TAG, errorResult == null ? "" : errorResult.getErrorMessage(), 500);

                        beneficiaryResponseListener.onFailed(errorResult == null ? "" : errorResult.getErrorMessage());
                    } else {
                        // An empty array still counts as success and yields an empty list; copying
                        // into an ArrayList gives the listener a list it can resize.
                        ArrayList<LifeBeneficiary> beneficiaries = new ArrayList<>(Arrays.asList(lifeBeneficiaries));
                        beneficiaryResponseListener.onSuccess(beneficiaries);
                    }

                } catch (Exception err) {
                    // A body that is not a JSON array, or malformed JSON, ends here with an empty
                    // message.
                    Logger.e(TAG, "JsonSyntaxException: " + err.toString());
                    beneficiaryResponseListener.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                beneficiaryResponseListener.onFailed("");
            }
        });
    }

    public void getRelationTypes(String memberId, String auth_token, RelationTypesListener relationTypesListener) {
        String url = "https://mobile-api.company.example/api/v1/beneficiary/{id}/getRelationTypes".replace("{id}", memberId);

        Logger.e(TAG, "URL: " + url);

        this.apiManager.getGenericApi().get(url, auth_token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());

                try {
                    LifeBeneficiary.RelationType[] relationTypes = gson.fromJson(response.body(), LifeBeneficiary.RelationType[].class);

                    // Unlike beneficiaries, an empty relation type array is a failure, reported
                    // with GENERIC_ERROR, while parse exceptions below report an empty string.
                    if(relationTypes == null || relationTypes.length <= 0) {
                        relationTypesListener.onFailed(GENERIC_ERROR);
                    } else {
                        ArrayList<LifeBeneficiary.RelationType> relationTypeList = new ArrayList<>(Arrays.asList(relationTypes));
                        relationTypesListener.onSuccess(relationTypeList);
                    }

                } catch (Exception err) {
                    Logger.e(TAG, "JsonSyntaxException: " + err.toString());
                    relationTypesListener.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                relationTypesListener.onFailed("");
            }
        });
    }

    /**
     * beneficiaryJson is posted as given; isInsert picks the insert endpoint and false picks
     * update, and both report through BeneficiaryListener.
     */
    public void postBeneficiary(String memberId, String beneficiaryJson, boolean isInsert, String auth_token, BeneficiaryListener beneficiaryListener) {
        String url = "https://mobile-api.company.example/api/v1/beneficiary/{id}/insert".replace("{id}", memberId);

        if(!isInsert) {
            url = "https://mobile-api.company.example/api/v1/beneficiary/{id}/update".replace("{id}", memberId);
        }

        Logger.e(TAG, "URL: " + url);
        Logger.e(TAG, "JSON: " + beneficiaryJson);

        this.apiManager.getGenericApi().post(url, auth_token, beneficiaryJson).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Logs the real status code before the body is parsed.
                printApiResponse(TAG, response.body(), response.code());

                try {
                    GenericApiResult apiResult = gson.fromJson(response.body(), GenericApiResult.class);
                    // Success needs a Boolean true; a missing success value counts as failure just
                    // like false.
                    if(apiResult == null ||
                            apiResult.getSuccess() == null ||
                            !apiResult.getSuccess()) {
                        // The same body is parsed a second time as an error object to recover the
                        // server's message.
                        GenericErrorResult errorResult = gson.fromJson(response.body(), GenericErrorResult.class);
                        printApiResponse(TAG, errorResult == null ? GENERIC_ERROR : errorResult.getErrorMessage(), 500);
                        beneficiaryListener.onFailed(errorResult == null ? GENERIC_ERROR : errorResult.getErrorMessage());
                    } else {
                        beneficiaryListener.onSuccess();
                    }

                } catch (JsonSyntaxException err) {
                    Logger.e(TAG, "JsonSyntaxException: " + err.toString());
                    beneficiaryListener.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                // Transport failures give an empty message, so the listener cannot show a server
                // reason for them.
                beneficiaryListener.onFailed("");
            }
        });
    }

    public void deleteBeneficiary(String memberId, String beneficiaryId, String auth_token, BeneficiaryListener beneficiaryListener) {
        // Both placeholders are replaced and the path ends in a fixed android segment; the request
        // is posted with no body.
        String url = "https://mobile-api.company.example/api/v1/beneficiary/{id}/deleteBeneficiary/{beneficiaryId}/android".replace("{id}", memberId).replace("{beneficiaryId}", beneficiaryId);

        Logger.e(TAG, "URL: " + url);

        this.apiManager.getGenericApi().post(url, auth_token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Response handling is the same as in postBeneficiary, including the second parse
                // for the error message.
                printApiResponse(TAG, response.body(), response.code());

                try {
                    GenericApiResult apiResult = gson.fromJson(response.body(), GenericApiResult.class);
                    if(apiResult == null ||
                            apiResult.getSuccess() == null ||
                            !apiResult.getSuccess()) {
                        GenericErrorResult errorResult = gson.fromJson(response.body(), GenericErrorResult.class);
                        printApiResponse(TAG, errorResult == null ? GENERIC_ERROR : errorResult.getErrorMessage(), 500);
                        beneficiaryListener.onFailed(errorResult == null ? GENERIC_ERROR : errorResult.getErrorMessage());
                    } else {
                        beneficiaryListener.onSuccess();
                    }

                } catch (JsonSyntaxException err) {
                    Logger.e(TAG, "JsonSyntaxException: " + err.toString());
                    beneficiaryListener.onFailed("");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                beneficiaryListener.onFailed("");
            }
        });
    }

    /**
     * onFailed receives an empty string for transport and parse errors and a server or generic
     * message otherwise.
     */
    public interface BeneficiaryResponseListener {
        void onSuccess(ArrayList<LifeBeneficiary> lifeBeneficiaryList);
        void onFailed(String errorMessage);
    }

    /**
     * onSuccess is only called with a non-empty list.
     */
    public interface RelationTypesListener {
        void onSuccess(ArrayList<LifeBeneficiary.RelationType> relationTypes);
        void onFailed(String errorMessage);
    }

    /**
     * Used for both writes and deletes, which only report whether the server returned a true
     * success value.
     */
    public interface BeneficiaryListener {
        void onSuccess();
        void onFailed(String errorMessage);
    }
}
