/*
 * Issues a member's claim REST calls through ApiManager's Retrofit interfaces and turns each
 * asynchronous reply into a call on one of the small listener interfaces declared at the end of
 * the class. Each public method fills the member and claim ids into a path template and enqueues
 * the call with the user token. In the callback it either parses the body with the shared Gson
 * instance or compares the status code with Constants.Api.SUCCESS_CODE. The two history requests
 * wrap the array body in a claims object so it maps onto ClaimResult. Creation sends a JSON body
 * built with org.json, while submission and validation read the error body to pass a server
 * message to the listener.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dallaza.mbr_android.model.results.ClaimInfo;
import com.dallaza.mbr_android.model.results.ClaimResult;
import com.dallaza.mbr_android.model.results.ErrorResponse;
import com.dallaza.mbr_android.model.results.ValidateErrorResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.enums.ClaimStatus;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class is the controller that will process the API request for Claims.
 */
public class ClaimsController extends ApiController {

    // Constants

    private static final String TAG = "ClaimsController";

    /**
     * The history endpoints return a bare JSON array, and these two strings wrap it into an object
     * with a claims field so Gson can map it onto ClaimResult; a body of [{...}] becomes
     * {"claims":[{...}]}.
     */
    private static final String ARRAY_JSON = "{\"claims\":";
    private static final String CURLY_BRACE = "}";

    /**
     * Placeholder in every path template, replaced with the member id; String.replace throws
     * NullPointerException if that id is null.
     */
    private static final String ID = "{id}";

    /**
     * Keys of the JSON body that createClaimEntry posts; each is set from the parameter of the
     * same meaning.
     */
    private static final String SUBMITTED_BY_MEMBER_ID = "submittedByMemberId";
    private static final String PATIENT_MEMBER_ID = "patientMemberId";
    private static final String CLAIM_LANGUAGE = "claimLanguage";
    private static final String CLAIM_TYPE = "claimType";
    private static final String PATIENT_TYPE = "patientType";
    private static final String SUBMITTED_FROM = "submittedFrom";

    /**
     * Fixed value always sent under the submittedFrom key; the caller cannot change it.
     */
    private static final String ANDROID = "Android";

    // Members

    private ApiManager apiManager;
    /**
     * Shared by all callbacks of this controller and built with default settings, so model field
     * names must match the JSON keys as written.
     */
    private Gson gson;

    // ----------------------------------------------
    // PUBLIC CONSTRUCTOR

    public ClaimsController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    // ----------------------------------------------
    // PUBLIC METHODS

    public void requestClaimHistory(ClaimStatus status, String userId, String userToken, final ClaimsHistoryCallbackListener claimsHistoryCallbackListener) {
        // The path is chosen from the status by getClaimHistoryRequestUrl; the call is only built
        // here and runs once enqueued.
        Call<String> request = apiManager.getGenericApi().get(getClaimHistoryRequestUrl(status, userId), userToken);
        final ClaimStatus finalStatus = status;
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The status code is not checked. For non-2xx replies Retrofit leaves body() null,
                // so the string becomes {"claims":null}, which parses to a ClaimResult with no
                // claims and ends in onClaimFailed below.
                final String json = ARRAY_JSON + response.body() + CURLY_BRACE;
                Logger.e(TAG, json);
                try {
                    ClaimResult claimResult = gson.fromJson(json, ClaimResult.class);
                    if (claimResult != null) {
                        // A missing claims list counts as failure, while an empty array still
                        // reaches onClaimSuccess.
                        if (claimResult.getClaims() == null) {
                            claimsHistoryCallbackListener.onClaimFailed(finalStatus);
                        } else {
                            claimsHistoryCallbackListener.onClaimSuccess(finalStatus, claimResult);
                        }
                    } else {
                        printApiResponse(TAG, response.body(), response.code());
                        claimsHistoryCallbackListener.onClaimFailed(finalStatus);
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.e(TAG, "JsonSyntaxException: " + ex.toString());
                    claimsHistoryCallbackListener.onClaimFailed(finalStatus);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure: logged through the inherited helper, then
                // reported with the requested status so the caller knows which list failed.
                printFailureResponse(TAG, call, t);
                claimsHistoryCallbackListener.onClaimFailed(finalStatus);
            }
        });
    }

    /**
     * Same parsing as requestClaimHistory but against the sfa ongoing-claims path, and it always
     * reports ClaimStatus.ONGOING to the listener.
     */
    public void requestSfaOngoingClaims(String userId, String userToken, final ClaimsHistoryCallbackListener claimsHistoryCallbackListener) {
        String url = "https://api.example/api/v1/sfa/member/{id}/claims/ongoing".replace(ID, userId);
        final ClaimStatus finalStatus = ClaimStatus.ONGOING;
        Call<String> request = apiManager.getGenericApi().get(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                final String json = ARRAY_JSON + response.body() + CURLY_BRACE;
                Logger.e(TAG, json);
                try {
                    ClaimResult claimResult = gson.fromJson(json, ClaimResult.class);
                    if (claimResult != null) {
                        if (claimResult.getClaims() == null) {
                            claimsHistoryCallbackListener.onClaimFailed(finalStatus);
                        } else {
                            claimsHistoryCallbackListener.onClaimSuccess(finalStatus, claimResult);
                        }
                    } else {
                        printApiResponse(TAG, response.body(), response.code());
                        claimsHistoryCallbackListener.onClaimFailed(finalStatus);
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.e(TAG, "JsonSyntaxException: " + ex.toString());
                    claimsHistoryCallbackListener.onClaimFailed(finalStatus);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                claimsHistoryCallbackListener.onClaimFailed(finalStatus);
            }
        });
    }

    public void createClaimEntry(String submittedByMemberId, String patientMemberId, String claimLanguage,
                                 String claimType, String patientType, String userToken,
                                 final ClaimsCreateCallbackListener claimsCreateCallbackListener) {
        // The body is built with org.json and sent as a string; the submitting member's id is also
        // placed in the path below.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(SUBMITTED_BY_MEMBER_ID, submittedByMemberId);
            jsonObject.put(PATIENT_MEMBER_ID, patientMemberId);
            jsonObject.put(CLAIM_LANGUAGE, claimLanguage);
            jsonObject.put(CLAIM_TYPE, claimType);
            jsonObject.put(PATIENT_TYPE, patientType);
            jsonObject.put(SUBMITTED_FROM, ANDROID);
        } catch (JSONException ex) {
            Logger.e(TAG, ex.toString());
            claimsCreateCallbackListener.onCreateFailed();
        }
        // The claim is created under the submitting member's path, not the patient's.
        String url = "https://api.example/api/v1/member/{id}/claims".replace(ID, submittedByMemberId);
        Call<String> request = apiManager.getGenericApi().post(url, userToken, jsonObject.toString());
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                // Only the exact success code is accepted; any other status, including other 2xx
                // codes, reports failure without reading the body.
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    try {
                        // Gson returns null for a null body, so onCreateSuccess can receive a null
                        // ClaimInfo.
                        ClaimInfo claimInfo = gson.fromJson(response.body(), ClaimInfo.class);
                        claimsCreateCallbackListener.onCreateSuccess(claimInfo);
                    } catch (JsonSyntaxException e) {
                        Logger.e(TAG, e.toString());
                        claimsCreateCallbackListener.onCreateFailed();
                    }
                } else {
                    claimsCreateCallbackListener.onCreateFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                claimsCreateCallbackListener.onCreateFailed();
            }
        });
    }

    public void getClaimInfo(String memberId, String claimId, String userToken,
                             final ClaimsGetInfoCallbackListener claimsGetInfoCallbackListener) {
        // Both placeholders are filled, the member id first and then the claim id.
        String url = "https://api.example/api/v1/member/{id}/claims/{claimId}".replace(ID, memberId)
                .replace("{claimId}", claimId);
        Call<String> request = apiManager.getGenericApi().get(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    try {
                        ClaimInfo claimInfo = gson.fromJson(response.body(), ClaimInfo.class);
                        claimsGetInfoCallbackListener.onGetInfoSuccess(claimInfo);
                    } catch (JsonSyntaxException e) {
                        Logger.e(TAG, e.toString());
                        claimsGetInfoCallbackListener.onGetInfoFailed();
                    }
                } else {
                    claimsGetInfoCallbackListener.onGetInfoFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                claimsGetInfoCallbackListener.onGetInfoFailed();
            }
        });
    }

    public void submitClaimInfo(String memberId, String claimId, String userToken,
                                final ClaimsSubmitCallbackListener claimsSubmitCallbackListener) {
        String url = "https://api.example/api/v1/member/{id}/claims/{claimId}/submit".replace(ID, memberId)
                .replace("{claimId}", claimId);
        // Submission posts with no body; only the path identifies the claim.
        Call<String> request = apiManager.getGenericApi().post(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                printApiResponse(TAG, response.body(), response.code());
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    claimsSubmitCallbackListener.onClaimSubmitSuccess();
                } else {
                    try {
                        // For non-success replies Retrofit puts the payload in errorBody. string()
                        // can throw IOException, and a null errorBody throws NullPointerException;
                        // both are caught below.
                        String bodyResponse = response.errorBody().string();
                        Logger.e(TAG, "Error: " + bodyResponse);
                        ErrorResponse errorResponse = gson.fromJson(bodyResponse, ErrorResponse.class);
                        // A server message is forwarded only when it is non-empty; otherwise the
                        // listener gets null, as on every other failure path in this method.
                        if (errorResponse != null && errorResponse.getMessage() != null && errorResponse.getMessage().length() > 0) {
                            claimsSubmitCallbackListener.onClaimSubmitFailed(errorResponse.getMessage());
                        } else {
                            claimsSubmitCallbackListener.onClaimSubmitFailed(null);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "Error: " + e.toString());
                        claimsSubmitCallbackListener.onClaimSubmitFailed(null);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                claimsSubmitCallbackListener.onClaimSubmitFailed(null);
            }
        });
    }

    public void deleteClaimEntry(ClaimResult.Claim item, String memberId, String userToken,
                                 final ClaimsDeleteCallbackListener claimsDeleteCallbackListener) {
        // The claim id in the path comes from the item's reference id.
        String url = "https://api.example/api/v1/member/{id}/claims/{claimId}".replace(ID, memberId)
                .replace("{claimId}", item.getReferenceId());
        // Kept so the same item can be handed back on success, identifying which entry was
        // removed.
        final ClaimResult.Claim finalItem = item;
        Call<String> request = apiManager.getGenericApi().delete(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                // Success is judged only by the status code; the body is logged but not parsed.
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    claimsDeleteCallbackListener.onClaimDeleteSuccess(finalItem);
                } else {
                    claimsDeleteCallbackListener.onClaimDeleteFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                claimsDeleteCallbackListener.onClaimDeleteFailed();
            }
        });
    }

    /**
     * Uses the claims API, whose validate call takes currencyCode, admissionDate and amount as separate
     * arguments.
     */
    public void validateAmount(String memberId, String currencyCode, String admissionDate, String amount, String userToken,
                               final ClaimsAmountValidateCallbackListener claimsAmountValidateCallbackListener) {
        String url = "https://api.example/api/v1/member/{id}/claims/validateAmount".replace(ID, memberId);
        Call<String> request = apiManager.getClaimsApi().validate(url, userToken, currencyCode, admissionDate, amount);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                // Only the exact success code counts as a valid amount.
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    claimsAmountValidateCallbackListener.onClaimValidateSuccess();
                } else {
                    try {
                        // With no error body the listener gets an empty message.
                        if (response.errorBody() == null) {
                            claimsAmountValidateCallbackListener.onClaimValidateFailed("");
                            return;
                        }
                        // If the error body is empty, Gson returns null and getMessage throws
                        // NullPointerException. The catch below turns that into the fixed fallback
                        // message, as it does for unreadable or malformed bodies.
                        ValidateErrorResult result = gson.fromJson(response.errorBody().string(), ValidateErrorResult.class);
                        claimsAmountValidateCallbackListener.onClaimValidateFailed(result.getMessage());
                    } catch (Exception e) {
                        claimsAmountValidateCallbackListener.onClaimValidateFailed("Claim expenses must be 10 USD above to file for a claim.");
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                // Connection failures get their own fixed message, separate from the fallback used
                // for unreadable error bodies.
                claimsAmountValidateCallbackListener.onClaimValidateFailed("Failed to connect to server");
            }
        });
    }

    // ----------------------------------------------
    // PRIVATE METHODS

    private String getClaimHistoryRequestUrl(ClaimStatus claimStatus, String memberId) {
        // Overwritten in every branch below.
        String url = "";
        // DRAFT and ONGOING map to their own paths; every other status, including null, falls
        // through to the processed-claims path.
        if (claimStatus == ClaimStatus.DRAFT) {
            url = "https://api.example/api/v1/member/{id}/claims/draft".replace(ID, memberId);
        } else if (claimStatus == ClaimStatus.ONGOING) {
            url = "https://api.example/api/v1/member/{id}/claims/ongoing".replace(ID, memberId);
        } else {
            url = "https://api.example/api/v1/member/{id}/claims/processed".replace(ID, memberId);
        }
        return url;
    }

    // ----------------------------------------------
    // CALLBACK LISTENER

    public interface ClaimsHistoryCallbackListener {
        /**
         * Called with the status that was requested, so one listener can serve several claim
         * lists.
         */
        void onClaimSuccess(ClaimStatus claimStatus, ClaimResult claimResult);
        void onClaimFailed(ClaimStatus claimStatus);
    }

    /**
     * Reports the outcome of createClaimEntry.
     */
    public interface ClaimsCreateCallbackListener {
        void onCreateSuccess(ClaimInfo claimInfo);
        void onCreateFailed();
    }

    public interface ClaimsGetInfoCallbackListener {
        void onGetInfoSuccess(ClaimInfo claimInfo);
        void onGetInfoFailed();
    }

    public interface ClaimsDeleteCallbackListener {
        /**
         * Receives the same Claim object that was passed to deleteClaimEntry.
         */
        void onClaimDeleteSuccess(ClaimResult.Claim claim);

        void onClaimDeleteFailed();
    }

    public interface ClaimsSubmitCallbackListener {
        void onClaimSubmitSuccess();

        /**
         * customMessage is the server's non-empty error message, or null when none could be read
         * or the request failed to reach the server.
         */
        void onClaimSubmitFailed(String customMessage);
    }

    public interface ClaimsAmountValidateCallbackListener {
        void onClaimValidateSuccess();

        /**
         * message is the parsed server message (which may be null), an empty string when there was
         * no error body, or one of two fixed texts for unreadable bodies and connection failures.
         */
        void onClaimValidateFailed(String message);
    }

}
