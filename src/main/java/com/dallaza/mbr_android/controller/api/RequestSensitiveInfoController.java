/*
 * Each public method fills the base URL's id placeholder with mbasId, appends an action segment,
 * and enqueues a GET, POST or PUT through the generic API with the token. Details, create and
 * update all pass the response through parseRequest, which logs it and keeps a MemberRequest only
 * when it carries a non-empty memberRequestId; create and update also share one callback through
 * enqueueCreateOrUpdate. A transport error is logged with its URL and reported through the
 * listener's failure method.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.requestinfo.RequestSensitiveInfoAll;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Member requests for sensitive information: list, details, create and status update. The
 * outcome depends on the parsed body alone, not on the status code.
 */
public class RequestSensitiveInfoController extends ApiController {

    private static final String TAG = "RequestSensitiveInfoController";
    /**
     * The base ends with a slash, so each action name is appended directly with no separator.
     */
    private static final String URL = "https://api.example/api/v1/member/MemberRequest/{id}/";

    public RequestSensitiveInfoController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public interface RequestAllListener {
        void onRequestAllSuccess(ArrayList<RequestSensitiveInfoAll.MemberRequest> requests);
        void onRequestAllFailed();
    }

    public interface RequestDetailsListener {
        void onRequestDetailsSuccess(RequestSensitiveInfoAll.MemberRequest request);
        void onRequestDetailsFailed();
    }

    public interface RequestDetailsCreateUpdateListener {
        void onRequestSuccess(RequestSensitiveInfoAll.MemberRequest data);
        void onRequestFailed();
    }

    /**
     * The body is {"memberRequestList":[...],"pagination":{...}}; only the list is passed on. A
     * missing list fails, an empty one succeeds.
     */
    public void getAllRequests(String mbasId, String token, RequestAllListener listener) {
        String url = URL.replace(Constants.Api.REPLACE_ID, mbasId) + "memberRequestList";
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                try {
                    // For a non-2xx answer body() is null and gson returns null, so the else
                    // branch reports failure even when the error body holds a list.
                    RequestSensitiveInfoAll all = gson.fromJson(response.body(), RequestSensitiveInfoAll.class);
                    if (all != null && all.getMemberRequestList() != null) {
                        listener.onRequestAllSuccess(all.getMemberRequestList());
                    } else {
                        listener.onRequestAllFailed();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, e.toString());
                    listener.onRequestAllFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onRequestAllFailed();
            }
        });
    }

    public void getRequestDetails(String mbasId, String requestId, String token, RequestDetailsListener listener) {
        // The details segment with its own placeholder is appended before replacing, so the first
        // replace fills mbasId and the second fills requestId in the same string.
        String url = (URL + "memberRequestDetails/{request_info_id}").replace(Constants.Api.REPLACE_ID, mbasId)
                .replace(Constants.Api.REPLACE_REQUEST_INFO_ID, requestId);
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // parseRequest logs the response itself, which is why this callback does not call
                // printApiResponse.
                RequestSensitiveInfoAll.MemberRequest request = parseRequest(response);
                if (request != null) {
                    listener.onRequestDetailsSuccess(request);
                } else {
                    listener.onRequestDetailsFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onRequestDetailsFailed();
            }
        });
    }

    /**
     * jsonBody is a serialized MemberRequest, posted as given.
     */
    public void createRequest(String mbasId, String jsonBody, String token, RequestDetailsCreateUpdateListener listener) {
        String url = URL.replace(Constants.Api.REPLACE_ID, mbasId) + "insert";
        Logger.e(TAG, url);
        // post and put return a Call not yet started; enqueueCreateOrUpdate starts it, so create
        // and update share one way of judging the answer.
        enqueueCreateOrUpdate(apiManager.getGenericApi().post(url, token, jsonBody), listener);
    }

    /**
     * jsonBody carries memberRequestId and the new memberRequestStatus, sent as a PUT.
     */
    public void updateRequestStatus(String mbasId, String jsonBody, String token, RequestDetailsCreateUpdateListener listener) {
        String url = URL.replace(Constants.Api.REPLACE_ID, mbasId) + "update";
        Logger.e(TAG, url);
        enqueueCreateOrUpdate(apiManager.getGenericApi().put(url, token, jsonBody), listener);
    }

    /**
     * Success needs the server to answer with a MemberRequest that has an id; a 2xx with an empty
     * body or an id-less object is reported as failed.
     */
    private void enqueueCreateOrUpdate(Call<String> request, RequestDetailsCreateUpdateListener listener) {
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                RequestSensitiveInfoAll.MemberRequest data = parseRequest(response);
                if (data != null) {
                    listener.onRequestSuccess(data);
                } else {
                    listener.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onRequestFailed();
            }
        });
    }

    /**
     * Returns the MemberRequest in the body, or null when the body is missing, unparsable or has
     * no memberRequestId.
     */
    private RequestSensitiveInfoAll.MemberRequest parseRequest(Response<String> response) {
        // Logging happens here, before parsing, so even answers that end as failures are recorded.
        printApiResponse(TAG, response.body(), response.code());
        try {
            RequestSensitiveInfoAll.MemberRequest request =
                    gson.fromJson(response.body(), RequestSensitiveInfoAll.MemberRequest.class);
            // An empty id counts as missing: a body of {"memberRequestId":""} gives null and so a
            // failed callback.
            if (request != null && request.getMemberRequestId() != null && request.getMemberRequestId().length() > 0) {
                return request;
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return null;
    }
}
