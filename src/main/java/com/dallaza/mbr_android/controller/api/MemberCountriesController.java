/*
 * Fetches a member's countries from the mfa or sfa member path and passes them to a
 * MemberCountriesResponse listener. Both public methods only build the relative path and then
 * share requestApi, which sends the GET with the token. requestApi wraps the bare JSON array body
 * in an object under "countries" so Gson can map it onto MemberCountriesResult. It reports failure
 * for a non-200 status, a null result or a transport error.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.MemberCountriesResult;
import com.dallaza.mbr_android.model.retrofit.ApiManager;

import java.net.HttpURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberCountriesController extends ApiController {

    private static final String TAG = "MemberCountriesController";
    private static final String CURLY_BRACE = "}";
    private MemberCountriesResponse memberCountriesResponse;
    private ApiManager apiManager;
    private Gson gson;


    /**
     * ARRAY_JSON and CURLY_BRACE wrap the array body; for example, [a,b] becomes
     * {"countries":[a,b]}.
     */
    private static final String ARRAY_JSON = "{\"countries\":";
    private static final String SFA_MEMBER = "sfa/member/";
    private static final String MEMBER = "member/";
    private static final String COUNTRIES = "/countries";

    public MemberCountriesController(MemberCountriesResponse memberCountriesResponse) {
        this.memberCountriesResponse = memberCountriesResponse;
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public void requestCountriesMfa(String memberID, String per_token) {
        // The path is relative, for example member/42/countries for member ID 42.
        String apiUrl = MEMBER + memberID + COUNTRIES;
        requestApi(per_token, apiUrl);
    }

    public void requestCountriesSfa(String memberID, String per_token) {
        String apiUrl = SFA_MEMBER + memberID + COUNTRIES;
        requestApi(per_token, apiUrl);
    }

    private void requestApi(String per_token, String apiUrl) {

        Call<String> callApi = apiManager.getGenericApi().get(apiUrl, per_token);
        callApi.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only status 200 counts as success; other 2xx codes also go to
                // onMemberCountriesFailed.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    printApiResponse(TAG, response.body(), response.code());
                    /*
                    The backend gives a bare JSON array.
                    We wrap it with curly braces and introduce a key,
                    then convert it to a POJO
                    */
                    String json = ARRAY_JSON + response.body() + CURLY_BRACE;
                    // A null body would be concatenated as the text null, giving
                    // {"countries":null}, which Gson still maps to a non-null result.
                    MemberCountriesResult memberCountriesResult = gson.fromJson(json, MemberCountriesResult.class);
                    if (memberCountriesResult != null) {
                        memberCountriesResponse.onMemberCountriesResponse(memberCountriesResult);
                    } else {
                        memberCountriesResponse.onMemberCountriesFailed();
                    }
                } else {
                    memberCountriesResponse.onMemberCountriesFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                memberCountriesResponse.onMemberCountriesFailed();
            }
        });
    }

    /**
     * onMemberCountriesResponse gets the parsed result, while onMemberCountriesFailed carries no
     * reason.
     */
    public interface MemberCountriesResponse {
        void onMemberCountriesResponse(MemberCountriesResult memberCountriesResult);

        void onMemberCountriesFailed();
    }
}
