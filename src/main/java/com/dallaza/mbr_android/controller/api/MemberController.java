/*
 * Wraps the member endpoints of the mobile API. Each public method puts the member ID into a path
 * template and sends the request asynchronously through ApiManager's generic API with the caller's
 * token. It reports the outcome to one of the listener interfaces declared here. Reads parse the
 * raw String body with Gson or org.json, while updates send a PUT with a JSON string body. The
 * listener given to the constructor serves only the two member fetches; every other call takes its
 * own listener. A saved registration email from RegistrationData replaces the contact email on
 * fetched members and is cleared after a successful details update.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.data.RegistrationData;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.model.member.MBRMemberHasValidProductModel;
import com.dallaza.mbr_android.model.results.BankInfoErrorResult;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.ValidateDependentResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberController extends ApiController  {

    private static final String TAG = "MemberController";
    /**
     * Receives the results of requestMember and requestSfaMember only, and only the one-argument
     * constructor sets it.
     */
    private MemberCallbackListener memberCallbackListener;

    /**
     * Holds the saved registration email that the member fetches apply and that a successful
     * details update removes.
     */
    private RegistrationData registrationData;

    private static final String PARAMETERS = "Parameters: ";

    /**
     * Keys of the JSON body built by updateBankInfo. The outer object holds consentGiven,
     * canClientOverrideMemberBankInfo and bankInformation; the nested bankInformation object holds
     * the account, bank, branch, SWIFT, country and currency fields.
     */
    private static final String SWIFT_CODE = "swiftCode";
    private static final String BANK_COUNTRY = "bankCountry";
    private static final String CURRENCY_CODE = "currencyCode";
    private static final String IS_MAIN_BRANCH = "isMainBranch";
    private static final String CAN_CLIENT_OVERRIDE = "canClientOverrideMemberBankInfo";
    private static final String CONSENT_GIVEN = "consentGiven";
    private static final String BANK_INFORMATION = "bankInformation";
    private static final String ACCOUNT_NAME = "accountName";
    private static final String BANK_NAME = "bankName";
    private static final String IBAN = "iban";
    private static final String ACCOUNT_NUMBER = "accountNumber";
    private static final String BRANCH_CODE = "branchCode";
    private static final String BRANCH_NAME = "branchName";
    /**
     * Generic message given to onBankInfoFailed whenever no field-level error can be read from the
     * server's reply.
     */
    private static final String FAILED_BANK_INFO = "Failed to update bank info";

    /**
     * Use this constructor before calling requestMember or requestSfaMember, because they report
     * through memberCallbackListener and read registrationData, and both are set only here.
     */
    public MemberController(MemberCallbackListener memberCallbackListener) {
        this.memberCallbackListener = memberCallbackListener;
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
        registrationData = new RegistrationData();
    }

    /**
     * Sets up only the API manager and Gson, which fits the methods that take their own listener
     * as an argument.
     */
    public MemberController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    /**
     * Callback for the member fetches. onMemberFailed gets the HTTP status, or 400 when the
     * request never got a response.
     */
    public interface MemberCallbackListener{
        void onMemberSuccess(Member member);
        void onMemberFailed(int errorCode);
    }

    public interface MemberUpdateDetailsCallbackListener{
        void onMemberUpdateSuccess();
        void onMemberUpdateFailed();
    }

    public interface MemberProductsCallbackListener{
        void onProductSuccess(MBRMemberHasValidProductModel memberHasProduct);
        void onProductFailed();
    }

    public interface MemberClaimantsCallbackListener{
        void onClaimantsSuccess(MBRMemberClaimantsGetModel memberClaimants);
        void onClaimantsFailed();
    }

    public interface MemberUpdateBankCallbackListener{
        void onBankInfoSuccess();
        void onBankInfoFailed(String message);
    }

    /**
     * onShowPrompt is chosen only when the server reports no dependents on waiting period; every
     * other outcome, including parse and network errors, leads to noPrompt.
     */
    public interface ValidateDependentsCallbackListener{
        void onShowPrompt();
        void noPrompt();
    }

    /**
     * Fetches the member and hands it to memberCallbackListener, after putting any saved
     * registration email in place of the returned contact email.
     */
    public void requestMember(String memberID, String pertoken) {
        String url = "https://mobile-api.example/api/v1/member/{id}";
        url = url.replace("{id}", memberID);
        Logger.e(TAG, url);
        // The generic GET takes the whole URL and the token and returns the body as a raw String,
        // which is parsed below.
        Call<String> callApi = apiManager.getGenericApi().get(url, pertoken);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A non-2xx response has a null body, and Gson returns null for it, so such
                // responses reach onMemberFailed with their status code.
                Member member = gson.fromJson(response.body(), Member.class);
                if (member != null) {
                    // Only a non-empty saved email replaces the server value; when nothing is
                    // saved, the address from the server is kept.
                    if (getSavedRegistrationEmail().length() > 0) {
                        member.getContactInfo().setEmailAddress(getSavedRegistrationEmail());
                    }
                    memberCallbackListener.onMemberSuccess(member);
                } else {
                    printApiResponse(TAG, response.body(), response.code());
                    memberCallbackListener.onMemberFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                // A transport failure has no HTTP status, so a fixed 400 is passed to the
                // listener.
                memberCallbackListener.onMemberFailed(400);
            }
        });
    }

    /**
     * Same flow as requestMember but against the sfa path. It logs the response before parsing, so
     * a failed parse is logged twice.
     */
    public void requestSfaMember(String memberID, String pertoken) {
        String url = "https://mobile-api.example/api/v1/sfa/member/{id}";
        url = url.replace("{id}", memberID);
        Logger.e(TAG, url);
        Call<String> callApi = apiManager.getGenericApi().get(url, pertoken);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                Member member = gson.fromJson(response.body(), Member.class);
                if (member != null) {
                    if (getSavedRegistrationEmail().length() > 0) {
                        member.getContactInfo().setEmailAddress(getSavedRegistrationEmail());
                    }
                    memberCallbackListener.onMemberSuccess(member);
                } else {
                    printApiResponse(TAG, response.body(), response.code());
                    memberCallbackListener.onMemberFailed(response.code());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                memberCallbackListener.onMemberFailed(400);
            }
        });
    }

    //Member validity check
    public void requestMemberProducts(String memberID, String eventDate, String per_token,
                                    MemberProductsCallbackListener memberProductsCallbackListener) {
        // Asks whether the member holds a valid product on eventDate. The server returns a bare
        // JSON array, which is wrapped as {"claims": [...]} so the model can be built from an
        // object.
        String url = "https://mobile-api.example/api/v1/member/{id}/hasValidProduct/{date}";
        // The date is put into the path as given, so the caller must pass it already in the form
        // the server expects.
        url = url.replace("{id}", memberID).replace("{date}", eventDate);
        Logger.e(TAG, url);
        Call<String> callApi = apiManager.getGenericApi().get(url, per_token);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Any org.json or model parsing error is caught and reported as onProductFailed,
                // so a bad body never escapes the callback.
                try {
                    if (response.body() != null) {
                        printApiResponse(TAG, response.body(), response.code());
                        JSONArray jsonArrayResponse = new JSONArray(response.body());
                        JSONObject jsonObjectResponse = new JSONObject();

                        // Success needs a non-empty array and at least one parsed claim type; an
                        // empty array, or a null or empty claimTypes list, gives onProductFailed.
                        if (jsonArrayResponse.length() > 0) {
                            jsonObjectResponse.put("claims", jsonArrayResponse);
                            MBRMemberHasValidProductModel memberHasValidProductModel = new MBRMemberHasValidProductModel(jsonObjectResponse);
                            if (memberHasValidProductModel.claimTypes != null && memberHasValidProductModel.claimTypes.size() > 0) {
                                memberProductsCallbackListener.onProductSuccess(memberHasValidProductModel);
                            } else {
                                memberProductsCallbackListener.onProductFailed();
                            }
                        } else {
                            memberProductsCallbackListener.onProductFailed();
                        }
                    } else {
                        Logger.e(TAG, "Response is null");
                        memberProductsCallbackListener.onProductFailed();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Response: " + e.toString());
                    memberProductsCallbackListener.onProductFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                memberProductsCallbackListener.onProductFailed();
            }
        });
    }

    /**
     * Fetches the member's claimants with the same array wrapping as requestMemberProducts, but
     * under the key "claimants". Success needs at least one parsed claimant.
     */
    public void requestMemberClaimants(String memberID, String pertoken,
                                      MemberClaimantsCallbackListener memberClaimantsCallbackListener) {
        String url = "https://mobile-api.example/api/v1/member/{id}/claimants";
        url = url.replace("{id}", memberID);
        Logger.e(TAG, url);
        Call<String> callApi = apiManager.getGenericApi().get(url, pertoken);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        printApiResponse(TAG, response.body(), response.code());
                        JSONArray jsonArrayResponse = new JSONArray(response.body());
                        JSONObject jsonObjectResponse = new JSONObject();

                        if (jsonArrayResponse.length() > 0) {
                            jsonObjectResponse.put("claimants", jsonArrayResponse);
                            MBRMemberClaimantsGetModel memberClaimantsGetModel = new MBRMemberClaimantsGetModel(jsonObjectResponse);
                            if (memberClaimantsGetModel.claimants != null && memberClaimantsGetModel.claimants.size() > 0) {
                                memberClaimantsCallbackListener.onClaimantsSuccess(memberClaimantsGetModel);
                            } else {
                                memberClaimantsCallbackListener.onClaimantsFailed();
                            }
                        } else {
                            memberClaimantsCallbackListener.onClaimantsFailed();
                        }
                    } else {
                        Logger.e(TAG, "Response is null");
                        memberClaimantsCallbackListener.onClaimantsFailed();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Response: " + e.toString());
                    memberClaimantsCallbackListener.onClaimantsFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                memberClaimantsCallbackListener.onClaimantsFailed();
            }
        });
    }

    /**
     * Sfa variant of requestMemberClaimants. It logs the raw body and the failure throwable
     * directly instead of through the shared print helpers.
     */
    public void requestSfaMemberClaimants(String memberID, String pertoken,
                                       MemberClaimantsCallbackListener memberClaimantsCallbackListener) {
        String url = "https://mobile-api.example/api/v1/sfa/member/{id}/claimants";
        url = url.replace("{id}", memberID);
        Logger.e(TAG, url);
        Call<String> callApi = apiManager.getGenericApi().get(url, pertoken);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Logger.e(TAG, "Response: " + response.body());
                        JSONArray jsonArrayResponse = new JSONArray(response.body());
                        JSONObject jsonObjectResponse = new JSONObject();

                        if (jsonArrayResponse.length() > 0) {
                            jsonObjectResponse.put("claimants", jsonArrayResponse);
                            MBRMemberClaimantsGetModel memberClaimantsGetModel = new MBRMemberClaimantsGetModel(jsonObjectResponse);
                            if (memberClaimantsGetModel.claimants != null && memberClaimantsGetModel.claimants.size() > 0) {
                                memberClaimantsCallbackListener.onClaimantsSuccess(memberClaimantsGetModel);
                            } else {
                                memberClaimantsCallbackListener.onClaimantsFailed();
                            }
                        } else {
                            memberClaimantsCallbackListener.onClaimantsFailed();
                        }
                    } else {
                        Logger.e(TAG, "Response is null");
                        memberClaimantsCallbackListener.onClaimantsFailed();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Response: " + e.toString());
                    memberClaimantsCallbackListener.onClaimantsFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Response: " + t.toString());
                memberClaimantsCallbackListener.onClaimantsFailed();
            }
        });
    }

    //Member dependents sfa
    public void requestDependentsSfa(String memberID, String per_token,
                                       MemberClaimantsCallbackListener memberClaimantsCallbackListener) {
        // Dependents are parsed into the claimants model and reported through the claimants
        // listener, so callers handle them the same way as claimants.
        String url = "https://mobile-api.example/api/v1/sfa/member/{id}/dependents";
        url = url.replace("{id}", memberID);

        requestDependents(url, per_token, memberClaimantsCallbackListener);
    }

    //Member dependents mfa
    public void requestDependentsMfa(String memberID, String per_token,
                                     MemberClaimantsCallbackListener memberClaimantsCallbackListener) {
        String url = "https://mobile-api.example/api/v1/member/{id}/dependents";
        url = url.replace("{id}", memberID);

        requestDependents(url, per_token, memberClaimantsCallbackListener);
    }

    /**
     * Shared by both dependents calls, which pass in the finished URL. It does the same array
     * wrapping and non-empty checks as the claimants requests.
     */
    private void requestDependents(String url, String per_token,
                                         MemberClaimantsCallbackListener memberClaimantsCallbackListener) {
        Logger.e(TAG, url);
        Call<String> callApi = apiManager.getGenericApi().get(url, per_token);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.body() != null) {
                        Logger.e(TAG, "Response: " + response.body());
                        JSONArray jsonArrayResponse = new JSONArray(response.body());
                        JSONObject jsonObjectResponse = new JSONObject();

                        if (jsonArrayResponse.length() > 0) {
                            // Uses the same "claimants" key as the claimants requests, so the same
                            // model can be built from the dependents array.
                            jsonObjectResponse.put("claimants", jsonArrayResponse);
                            MBRMemberClaimantsGetModel memberClaimantsGetModel = new MBRMemberClaimantsGetModel(jsonObjectResponse);
                            if (memberClaimantsGetModel.claimants != null && memberClaimantsGetModel.claimants.size() > 0) {
                                memberClaimantsCallbackListener.onClaimantsSuccess(memberClaimantsGetModel);
                            } else {
                                memberClaimantsCallbackListener.onClaimantsFailed();
                            }
                        } else {
                            memberClaimantsCallbackListener.onClaimantsFailed();
                        }
                    } else {
                        Logger.e(TAG, "Response is null");
                        memberClaimantsCallbackListener.onClaimantsFailed();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Response: " + e.toString());
                    memberClaimantsCallbackListener.onClaimantsFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Response: " + t.toString());
                memberClaimantsCallbackListener.onClaimantsFailed();
            }
        });
    }

    //Update Member details
    public void updateMemberDetailsSfa(String memberId, String params, String pertoken,
                                    MemberUpdateDetailsCallbackListener memberUpdateDetailsCallbackListener) {
        // The sfa and mfa variants differ only in the path; both delegate to updateMemberDetails.
        String url = "https://mobile-api.example/api/v1/sfa/member/{id}";
        url = url.replace("{id}", memberId);

        updateMemberDetails(url, params, pertoken, memberUpdateDetailsCallbackListener);
    }

    public void updateMemberDetailsMfa(String memberId, String params, String pertoken,
                                   MemberUpdateDetailsCallbackListener memberUpdateDetailsCallbackListener) {
        String url = "https://mobile-api.example/api/v1/member/{id}";
        url = url.replace("{id}", memberId);

        updateMemberDetails(url, params, pertoken, memberUpdateDetailsCallbackListener);
    }

    /**
     * PUTs the caller's already-serialized JSON params to the resolved member URL.
     */
    private void updateMemberDetails(String url, String params, String pertoken,
                                         MemberUpdateDetailsCallbackListener memberUpdateDetailsCallbackListener) {
        Logger.e(TAG, url);
        Logger.e(TAG, "Parameters: " + params);

        Call<String> callApi = apiManager.getGenericApi().put(url, pertoken, params);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());

                //Compare with successful codes
                if(response.code() == Constants.Api.SUCCESS_CODE && StringUtil.isNullOrEmpty(response.body())){
                    // Success here means the configured success code together with an empty body;
                    // that code with any body counts as failure. Only on success is the saved
                    // registration email cleared, so it no longer overrides fetched members.
                    removeSavedRegistrationEmail();
                    memberUpdateDetailsCallbackListener.onMemberUpdateSuccess();
                } else {
                    memberUpdateDetailsCallbackListener.onMemberUpdateFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                memberUpdateDetailsCallbackListener.onMemberUpdateFailed();
            }
        });
    }

    //Update Member bank info
    public void updateBankInfo(String memberId,
                               String accountName,
                               String bankName,
                               String accountNumber,
                               String iban,
                               String swiftCode,
                               String bankCountry,
                               String currencyCode,
                               boolean branchOrNot,
                               String branchCode,
                               String branchName,
                               boolean shouldOverrideBankInfo,
                               String pertoken,
                               MemberUpdateBankCallbackListener memberUpdateBankCallbackListener) {
        // Builds the PUT body. Consent is always sent as true, the override flag comes from the
        // caller, and the bank fields sit in a nested bankInformation object. JSONObject.put drops
        // a key whose value is null instead of sending it.
        JSONObject jsonObjectParams = new JSONObject();
        try {
            JSONObject bankInformation = new JSONObject();
            bankInformation.put(ACCOUNT_NAME, accountName);
            bankInformation.put(BANK_NAME, bankName);
            bankInformation.put(ACCOUNT_NUMBER, accountNumber);
            bankInformation.put(IBAN, iban);
            bankInformation.put(SWIFT_CODE, swiftCode);
            bankInformation.put(BANK_COUNTRY, bankCountry);
            bankInformation.put(CURRENCY_CODE, currencyCode);
            bankInformation.put(IS_MAIN_BRANCH, branchOrNot);
            bankInformation.put(BRANCH_CODE, branchCode);
            bankInformation.put(BRANCH_NAME, branchName);

            jsonObjectParams.put(CONSENT_GIVEN, true);
            jsonObjectParams.put(CAN_CLIENT_OVERRIDE, shouldOverrideBankInfo);
            jsonObjectParams.put(BANK_INFORMATION, bankInformation);
        } catch (JSONException e) {
            e.printStackTrace();
            memberUpdateBankCallbackListener.onBankInfoFailed(FAILED_BANK_INFO);
        }

        // Uses the non-sfa member path for every member.
        String url = "https://mobile-api.example/api/v1/member/{id}";
        url = url.replace("{id}", memberId);
        Logger.e(TAG, url);
        Logger.e(TAG, "Parameters: " + jsonObjectParams.toString());
        Call<String> callApi = apiManager.getGenericApi().put(url, pertoken, jsonObjectParams.toString());
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                //Compare with successful codes
                if(response.code() == Constants.Api.SUCCESS_CODE){
                    // Unlike updateMemberDetails, any body is accepted along with the success
                    // code.
                    memberUpdateBankCallbackListener.onBankInfoSuccess();
                } else {
                    try {
                        // Retrofit puts non-2xx bodies in errorBody, and its stream can be read
                        // only once, so it is copied into a String before logging and parsing.
                        String errorBody = null;
                        if (response.errorBody() != null) {
                            errorBody = response.errorBody().string();
                            Logger.e(TAG, "ErrorBody: " + errorBody);
                        } else {
                            memberUpdateBankCallbackListener.onBankInfoFailed(FAILED_BANK_INFO);
                            return;
                        }
                        // Only the first SWIFT-code message from the parsed error is passed on. If
                        // that list is null or empty, the exception is caught below and the
                        // generic message is used instead.
                        BankInfoErrorResult bankInfoErrorResult = gson.fromJson(errorBody, BankInfoErrorResult.class);

                        if (bankInfoErrorResult != null) {
                            memberUpdateBankCallbackListener
                                        .onBankInfoFailed(bankInfoErrorResult.getBankInformationSwiftCode().get(0));
                        } else {
                            //Return message to the page to show error
                            memberUpdateBankCallbackListener.onBankInfoFailed(FAILED_BANK_INFO);
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "Response: " + e.toString());
                        memberUpdateBankCallbackListener.onBankInfoFailed(FAILED_BANK_INFO);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                memberUpdateBankCallbackListener.onBankInfoFailed(FAILED_BANK_INFO);
            }
        });
    }

    public void validateDependentsOnWaitingPeriod(String memberID, boolean isMfa, String pertoken,
                                       ValidateDependentsCallbackListener validateDependentsCallbackListener) {
        String url = "member/{id}/validateDependentsOnWaitingPeriod";
        url = url.replace("{id}", memberID);

        // The mfa path is built first and is replaced by the sfa path when isMfa is false.
        if(!isMfa) {
            url = "sfa/member/{id}/validateDependentsOnWaitingPeriod";
            url = url.replace("{id}", memberID);
        }

        Logger.e(TAG, url);
        Call<String> callApi = apiManager.getGenericApi().get(url, pertoken);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    printApiResponse(TAG, response.body(), response.code());
                    ValidateDependentResult validateDependentResult = gson.fromJson(response.body(), ValidateDependentResult.class);
                    // A true getNoDependentsOnWaitingPeriod leads to onShowPrompt; a null result
                    // or false leads to noPrompt.
                    if (validateDependentResult != null && validateDependentResult.getNoDependentsOnWaitingPeriod()) {
                        validateDependentsCallbackListener.onShowPrompt();
                    } else {
                        validateDependentsCallbackListener.noPrompt();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "Response: " + e.toString());
                    validateDependentsCallbackListener.noPrompt();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "Response: " + t.toString());
                validateDependentsCallbackListener.noPrompt();
            }
        });
    }

    /**
     * Reads registrationData, which only the one-argument constructor creates.
     */
    private String getSavedRegistrationEmail() {
        return registrationData.getRegistrationEmail();
    }

    private void removeSavedRegistrationEmail() {
        // A fresh RegistrationData is assigned before the delete call, so the field is non-null
        // afterwards.
        registrationData = new RegistrationData();
        registrationData.deleteRegistrationEmail();
    }
}
