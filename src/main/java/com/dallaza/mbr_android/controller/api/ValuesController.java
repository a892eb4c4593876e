/*
 * Fetches a member's currency list and card numbers, each in sfa/ and plain path variants that
 * differ only in the URL prefix. The public methods substitute the id into the path and delegate
 * to a private helper, which sends a GET with the token, logs the result and parses it with Gson.
 * A listener is told of success only when the parsed data has at least one entry. Bad status
 * codes, null bodies, parse errors, empty data and transport failures all end in its failure
 * callback.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.card.CardNumber;
import com.dallaza.mbr_android.model.results.CurrenciesResponse;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValuesController extends ApiController {
    private static final String TAG = "ValuesController";
    private static final String CURRENCIES_ENTRY_TAG = "{currencies}";
    /**
     * Template that puts the raw currencies body under a currencies key, so a body [...] becomes
     * {"currencies":[...]} and can be parsed as a CurrenciesResponse object.
     */
    private static final String CURRENCIES_LIST_JSON_NODE = "{\"currencies\":" + CURRENCIES_ENTRY_TAG + "}";
    /**
     * These fields are set here rather than in a constructor, so every instance has its own
     * ApiManager and Gson.
     */
    private ApiManager apiManager = new ApiManager();
    private Gson gson = new GsonBuilder().create();

    public void requestCurrenciesSfa(String id, String token, CurrenciesResponseListener listener) {
        String url = "https://mobile-api.insurer.example/api/v1/sfa/member/{id}/currencies".replace("{id}", id);
        requestCurrencies(url, token, listener);
    }

    public void requestCurrenciesMfa(String id, String token, CurrenciesResponseListener listener) {
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/currencies".replace("{id}", id);
        requestCurrencies(url, token, listener);
    }

    private void requestCurrencies(String url, String token, CurrenciesResponseListener currenciesResponseListener) {
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                if (response.code() == Constants.Api.SUCCESS_CODE && response.body() != null) {
                    CurrenciesResponse result;
                    try {
                        // The body is spliced in as text, not re-encoded, so it must itself be
                        // valid JSON for the wrapped document to parse.
                        String input = CURRENCIES_LIST_JSON_NODE.replace(CURRENCIES_ENTRY_TAG, response.body());
                        result = gson.fromJson(input, CurrenciesResponse.class);
                    } catch (Exception e) {
                        // Malformed JSON is reported as onCurrenciesFailed.
                        Logger.e(TAG, "JsonSyntaxException: " + e.toString());
                        currenciesResponseListener.onCurrenciesFailed();
                        return;
                    }
                    // Success needs a non-null currencies list with at least one entry; an empty
                    // list is reported the same way as a failed call.
                    if (result != null && result.getCurrencies() != null && result.getCurrencies().size() > 0) {
                        currenciesResponseListener.onCurrenciesSuccess(result);
                    } else {
                        printApiResponse(TAG, response.body(), response.code());
                        currenciesResponseListener.onCurrenciesFailed();
                    }
                } else {
                    currenciesResponseListener.onCurrenciesFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                currenciesResponseListener.onCurrenciesFailed();
            }
        });
    }

    /**
     * The two card paths differ only by the sfa/ prefix.
     */
    public void requestCardNumbersMfa(String id, String token, CardNumbersResponseListener cardNumbersResponseListener) {
        String url = "member/{id}/memberCards".replace("{id}", id);
        requestCardNumbers(url, token, cardNumbersResponseListener);
    }

    public void requestCardNumbersSfa(String id, String token, CardNumbersResponseListener cardNumbersResponseListener) {
        String url = "sfa/member/{id}/memberCards".replace("{id}", id);
        requestCardNumbers(url, token, cardNumbersResponseListener);
    }

    private void requestCardNumbers(String url, String token, CardNumbersResponseListener cardNumbersResponseListener) {
        Logger.e(TAG, url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                if (response.code() == Constants.Api.SUCCESS_CODE && response.body() != null) {
                    try {
                        CardNumber[] cardNumbers = gson.fromJson(response.body(), CardNumber[].class);
                        // Only the first member entry and its first card are checked: there must
                        // be at least one entry, it must have a non-null card list, and its first
                        // card must have a card number. An exception from parsing or from these
                        // checks falls into the catch below and is reported as failure.
                        if (cardNumbers != null && cardNumbers.length > 0 && cardNumbers[0].getCards() != null && cardNumbers[0].getCards().get(0).getCardNo() != null) {
                            cardNumbersResponseListener.onCardNumbersSuccess(cardNumbers);
                        } else {
                            printApiResponse(TAG, response.body(), response.code());
                            cardNumbersResponseListener.onCardNumbersFailed();
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "JsonSyntaxException: " + e.toString());
                        cardNumbersResponseListener.onCardNumbersFailed();
                    }
                } else {
                    cardNumbersResponseListener.onCardNumbersFailed();
                }
            }

            // Network-level failures are logged through printFailureResponse and reported like any
            // other failure.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                cardNumbersResponseListener.onCardNumbersFailed();
            }
        });
    }

    /**
     * Both listeners report failure without a cause, so callers cannot tell an error response from
     * empty data.
     */
    public interface CardNumbersResponseListener {
        void onCardNumbersSuccess(CardNumber[] cardNumbers);

        void onCardNumbersFailed();
    }

    public interface CurrenciesResponseListener {
        void onCurrenciesSuccess(CurrenciesResponse currenciesResponse);

        void onCurrenciesFailed();
    }
}
