/*
 * Fetches a member's ID cards from the member-photo API, either the pending ones or the registered
 * ones, choosing the plain or sfa path by the isMfa flag. Both requests run asynchronously, parse
 * the body as an IdCard array with the inherited Gson instance and route the outcome to a
 * PendingCardsListener by whether the array is null, empty or non-empty.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.card.IdCard;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdCardController extends ApiController {

    private static String TAG = "IdCardController";

    /**
     * The apiManager and gson fields come from ApiController and must be set here, because both
     * request methods use them.
     */
    public IdCardController() {
        this.apiManager = new ApiManager();
        this.gson = new GsonBuilder().create();
    }

    public void requestPendingCards(String memberId, boolean isMfa, String auth_token, PendingCardsListener pendingCardsListener) {
        String url = "https://mobile-api.company.example/api/v1/member/memberPhoto/{id}/getpendingcards".replace("{id}", memberId);
        // A false isMfa switches to the sfa path; the memberId replaces {id} in either URL.
        if(!isMfa) {
            url = "https://mobile-api.company.example/api/v1/sfa/member/memberPhoto/{id}/getpendingcards".replace("{id}", memberId);
        }

        Logger.e(TAG, "URL: " + url);

        this.apiManager.getGenericApi().get(url, auth_token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());

                // The status code is not checked, so any response whose body parses as an array is
                // handled the same way whatever its code.
                try {
                    IdCard[] cards = gson.fromJson(response.body(), IdCard[].class);

                    // A null or empty body makes Gson return null and ends in onRequestFailed; []
                    // gives onRequestNoPending, and a two-element array gives onRequestHavePending
                    // with both cards.
                    if(cards == null) {
                        pendingCardsListener.onRequestFailed();
                    } else {
                        if(cards.length > 0) {
                            pendingCardsListener.onRequestHavePending(cards);
                        } else {
                            pendingCardsListener.onRequestNoPending();
                        }
                    }
                } catch (Exception err) {
                    // A JSON object or malformed text throws while being read as an array and also
                    // ends in onRequestFailed.
                    Logger.e(TAG, "JsonSyntaxException: " + err.toString());
                    pendingCardsListener.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                pendingCardsListener.onRequestFailed();
            }
        });
    }

    /**
     * Same flow as requestPendingCards against the getIdCards endpoint; it reuses
     * PendingCardsListener, so registered cards arrive through onRequestHavePending and an empty
     * list through onRequestNoPending.
     */
    public void getRegisteredCards(String memberId, boolean isMfa, String auth_token, PendingCardsListener pendingCardsListener) {
        String url = "https://mobile-api.company.example/api/v1/member/memberPhoto/{id}/getIdCards".replace("{id}", memberId);
        if(!isMfa) {
            url = "https://mobile-api.company.example/api/v1/sfa/member/memberPhoto/{id}/getIdCards".replace("{id}", memberId);
        }

        Logger.e(TAG, "URL: " + url);
        this.apiManager.getGenericApi().get(url, auth_token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, response.body());

                try {
                    IdCard[] cards = gson.fromJson(response.body(), IdCard[].class);

                    if(cards == null) {
                        pendingCardsListener.onRequestFailed();
                    } else {
                        if(cards.length > 0) {
                            pendingCardsListener.onRequestHavePending(cards);
                        } else {
                            pendingCardsListener.onRequestNoPending();
                        }
                    }
                } catch (Exception err) {
                    Logger.e(TAG, "JsonSyntaxException: " + err.toString());
                    pendingCardsListener.onRequestFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                pendingCardsListener.onRequestFailed();
            }
        });
    }

    /**
     * Exactly one of these methods is called for each completed request.
     */
    public interface PendingCardsListener {
        void onRequestHavePending(IdCard[] cards);
        void onRequestNoPending();
        void onRequestFailed();
    }
}
