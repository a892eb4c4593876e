package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;

/**
 * Base of the API controllers. Subclasses create apiManager and gson in their constructors and use
 * the two print helpers to log responses and transport failures.
 */
public class ApiController {

    protected ApiManager apiManager;
    protected Gson gson;

    protected void printApiResponse(String tag, String body, int code) {
        Logger.e(tag, "Code: " + code + " Response: " + body);
    }

    /**
     * Logs the request URL and the cause of a call that got no response.
     */
    protected void printFailureResponse(String tag, Call<String> call, Throwable t) {
        Logger.e(tag, "Failed: " + call.request().url() + " " + t.toString());
    }
}
