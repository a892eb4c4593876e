/*
 * Fetches and saves a member's direct-invoice data through ApiManager's generic Retrofit interface
 * and reports each asynchronous result to a listener interface declared at the end of the class.
 * Every public method takes an isMember flag that switches between two path families, a member one
 * and one under sfa, and fills the id placeholders before enqueueing the call with the user token.
 * Responses are parsed with the shared Gson instance, and list-shaped bodies are first wrapped in
 * an object so they map onto the response classes. Success is decided by whether the parsed object
 * carries the expected fields, not by the status code. Create and update differ only in path and
 * HTTP verb and share one private callback.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceDetailsResponse;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceEntry;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceListResponse;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceLoaResponse;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends ApiController, whose printApiResponse and printFailureResponse helpers are used for
 * logging here.
 */
public class DirectInvoiceController extends ApiController {

    // Constants

    private final String TAG = "DirectInvoiceController";

    /**
     * The list endpoint returns a bare array, which is wrapped as {"directInvoices":[...]} so Gson
     * maps it onto DirectInvoiceListResponse.
     */
    private static final String ARRAY_JSON_LIST = "{\"directInvoices\":";
    private static final String CURLY_BRACE = "}";

    /**
     * Same wrapping for the LOA endpoint, mapped onto the loas field of DirectInvoiceLoaResponse.
     */
    private static final String ARRAY_JSON_LOA = "{\"loas\":";

    // Members

    private ApiManager apiManager;
    private Gson gson;

    // ----------------------------------------------
    // PUBLIC CONSTRUCTOR

    public DirectInvoiceController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    // ----------------------------------------------
    // PUBLIC METHODS

    public void getAllRequests(String id,
                               boolean isMember,
                               String userToken,
                               final GetAllRequestListener getAllRequestListener) {
        // The member path is the default and is replaced by the sfa path when the caller is not a
        // member; the id must be non-null or replace throws.
        String url = "https://api.example/api/v1/member/directinvoice/{id}/directinvoicelist".replace("{id}", id);
        if (!isMember) {
            url = "https://api.example/api/v1/sfa/member/directinvoice/{id}/directinvoicelist".replace("{id}", id);
        }
        Logger.e(TAG, "URL: " + url);
        Call<String> request = apiManager.getGenericApi().get(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // A null body, as Retrofit gives for any non-2xx reply, becomes
                // {"directInvoices":null} and fails the null check below rather than throwing.
                final String json = ARRAY_JSON_LIST + response.body() + CURLY_BRACE;
                Logger.e(TAG, json);
                try {
                    DirectInvoiceListResponse directInvoiceListResponse = gson.fromJson(json, DirectInvoiceListResponse.class);
                    if (directInvoiceListResponse != null && directInvoiceListResponse.getDirectInvoices() != null) {
                        // Copied into an ArrayList because the listener takes that concrete type;
                        // an empty list still counts as success.
                        ArrayList<DirectInvoiceListResponse.DirectInvoice> directInvoices =
                                new ArrayList<>(directInvoiceListResponse.getDirectInvoices());
                        getAllRequestListener.onRequestSuccess(directInvoices);
                    } else {
                        // The failure is logged through the base helper as code 500 with an empty
                        // body, whatever status the server actually sent.
                        printApiResponse(TAG, "", 500);
                        getAllRequestListener.onRequestFailed();
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.e(TAG, "JsonSyntaxException: " + ex.toString());
                    getAllRequestListener.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                getAllRequestListener.onRequestFailed();
            }
        });
    }

    /**
     * Same flow as getAllRequests but for the LOA list; the whole parsed response, not just the
     * list, goes to the listener.
     */
    public void getAvailableLoa(String id,
                                boolean isMember,
                               String userToken,
                               final GetLoaRequestListener getLoaRequestListener) {
        String url = "https://api.example/api/v1/member/directinvoice/{id}/loaNumberWithDirectInvoice".replace("{id}", id);
        if (!isMember) {
            url = "https://api.example/api/v1/sfa/member/directinvoice/{id}/loaNumberWithDirectInvoice".replace("{id}", id);
        }
        Logger.e(TAG, "URL: " + url);
        Call<String> request = apiManager.getGenericApi().get(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                final String json = ARRAY_JSON_LOA + response.body() + CURLY_BRACE;
                Logger.e(TAG, json);
                try {
                    DirectInvoiceLoaResponse directInvoiceLoaResponse = gson.fromJson(json, DirectInvoiceLoaResponse.class);
                    if (directInvoiceLoaResponse != null && directInvoiceLoaResponse.getLoas() != null) {
                        getLoaRequestListener.onRequestLoaSuccess(directInvoiceLoaResponse);
                    } else {
                        printApiResponse(TAG, "", 500);
                        getLoaRequestListener.onRequestLoaFailed();
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.e(TAG, "JsonSyntaxException: " + ex.toString());
                    getLoaRequestListener.onRequestLoaFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                getLoaRequestListener.onRequestLoaFailed();
            }
        });
    }

    public void getDirectInvoiceDetails(String id,
                                        String directInvoiceId,
                                        boolean isMember,
                                        String userToken,
                                        final GetDirectInvoiceDetailsListener getDirectInvoiceDetailsListener) {
        // Both placeholders are filled for either path family.
        String url = "https://api.example/api/v1/member/directinvoice/{id}/directInvoiceDetails/{direct_invoice_id}"
                .replace("{id}", id)
                .replace("{direct_invoice_id}", directInvoiceId);
        if (!isMember) {
            url = "https://api.example/api/v1/sfa/member/directinvoice/{id}/directInvoiceDetails/{direct_invoice_id}"
                    .replace("{id}", id)
                    .replace("{direct_invoice_id}", directInvoiceId);
        }
        Logger.e(TAG, "URL: " + url);
        Call<String> request = apiManager.getGenericApi().get(url, userToken);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The details body is a single object, so it is parsed unwrapped; a null body
                // makes Gson return null and takes the failure branch.
                final String json = response.body();
                Logger.e(TAG, json);
                try {
                    DirectInvoiceDetailsResponse directInvoiceDetailsResponse = gson.fromJson(json, DirectInvoiceDetailsResponse.class);
                    // A reply without directInvoiceId, such as an error object, counts as failure.
                    if (directInvoiceDetailsResponse != null && directInvoiceDetailsResponse.getDirectInvoiceId() != null) {
                        getDirectInvoiceDetailsListener.onRequestDetailsSuccess(directInvoiceDetailsResponse);
                    } else {
                        printApiResponse(TAG, "", 500);
                        getDirectInvoiceDetailsListener.onRequestDetailsFailed();
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.e(TAG, "JsonSyntaxException: " + ex.toString());
                    getDirectInvoiceDetailsListener.onRequestDetailsFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                getDirectInvoiceDetailsListener.onRequestDetailsFailed();
            }
        });
    }

    /**
     * Posts the caller-built JSON string unchanged, so its shape is entirely the caller's
     * responsibility.
     */
    public void createDirectInvoice(String id,
                                    String jsonParam,
                                    boolean isMember,
                                    String userToken,
                                    CreateDirectInvoiceListener createDirectInvoiceListener) {
        String url = "https://api.example/api/v1/member/directinvoice/{id}/insert".replace("{id}", id);
        if (!isMember) {
            url = "https://api.example/api/v1/sfa/member/directinvoice/{id}/insert".replace("{id}", id);
        }
        Logger.e(TAG, url);
        Call<String> request = apiManager.getGenericApi().post(url, userToken, jsonParam);
        initializeCreateOrUpdateRequest(request, createDirectInvoiceListener);
    }

    /**
     * Same as createDirectInvoice but sends a PUT to the update path, and reports through the same
     * listener and its onCreate callbacks.
     */
    public void updateDirectInvoice(String id,
                                    String jsonParam,
                                    boolean isMember,
                                    String userToken,
                                    CreateDirectInvoiceListener createDirectInvoiceListener) {
        String url = "https://api.example/api/v1/member/directinvoice/{id}/update".replace("{id}", id);
        if (!isMember) {
            url = "https://api.example/api/v1/sfa/member/directinvoice/{id}/update".replace("{id}", id);
        }
        Logger.e(TAG, url);
        Call<String> request = apiManager.getGenericApi().put(url, userToken, jsonParam);
        initializeCreateOrUpdateRequest(request, createDirectInvoiceListener);
    }

    // ----------------------------------------------
    // PRIVATE METHODS

    private void initializeCreateOrUpdateRequest(Call<String> request, CreateDirectInvoiceListener createDirectInvoiceListener) {
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                try {
                    // The status code is not checked. Any reply, including an error, succeeds only
                    // if it parses to an entry with a non-empty directInvoiceId, and a null body
                    // from a non-2xx reply parses to null and fails.
                    DirectInvoiceEntry directInvoiceEntry = gson.fromJson(response.body(), DirectInvoiceEntry.class);
                    if (directInvoiceEntry != null && directInvoiceEntry.getDirectInvoiceId() != null
                            && directInvoiceEntry.getDirectInvoiceId().length() != 0) {
                        createDirectInvoiceListener.onCreateSuccess(directInvoiceEntry);
                    } else {
                        printApiResponse(TAG, "", 500);
                        createDirectInvoiceListener.onCreateFailed();
                    }
                } catch (JsonSyntaxException ex) {
                    Logger.e(TAG, "JsonSyntaxException: " + ex.toString());
                    createDirectInvoiceListener.onCreateFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                createDirectInvoiceListener.onCreateFailed();
            }
        });
    }

    // ----------------------------------------------
    // CALLBACK LISTENER

    public interface GetAllRequestListener {
        /**
         * Receives a new ArrayList holding the parsed entries.
         */
        void onRequestSuccess(ArrayList<DirectInvoiceListResponse.DirectInvoice> directInvoices);
        void onRequestFailed();
    }

    public interface GetLoaRequestListener {
        void onRequestLoaSuccess(DirectInvoiceLoaResponse directInvoiceLoaResponse);
        void onRequestLoaFailed();
    }

    public interface GetDirectInvoiceDetailsListener {
        void onRequestDetailsSuccess(DirectInvoiceDetailsResponse directInvoiceDetailsResponse);
        void onRequestDetailsFailed();
    }

    public interface CreateDirectInvoiceListener {
        /**
         * Used for both create and update results.
         */
        void onCreateSuccess(DirectInvoiceEntry directInvoiceEntry);
        void onCreateFailed();
    }

}
