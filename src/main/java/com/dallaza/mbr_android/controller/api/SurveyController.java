/*
 * Wraps three survey calls to the member API. Each call builds its URL by substituting path
 * segments into a fixed address and sends it asynchronously through the generic API with the
 * token. Every response is logged and then handed to the matching listener: questions arrive as a
 * Gson-parsed array, saving is judged only by status code, and a previous answer is parsed into
 * one object. Parse errors, empty results and transport failures all end in the listener's
 * onFailed, so callers only need two callback paths. All three methods share the apiManager and
 * gson set in the constructor.
 */
package com.dallaza.mbr_android.controller.api;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.results.survey.SurveyAnswersResponse;
import com.dallaza.mbr_android.model.results.survey.SurveyQuestionsResponse;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SurveyController extends ApiController {
    private final String TAG = "SurveyController";

    /**
     * Each instance builds its own ApiManager and Gson, and every request method below depends on
     * them.
     */
    public SurveyController() {
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public void getSurveyQuestions(String memberId, String token, final GetSurveyQuestions listener) {
        // memberId fills the {id} path segment. token is passed as the second argument of get.
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/getsurveyquestions/claims".replace("{id}", memberId);
        Logger.e(TAG, "URL: " + url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                try {
                    // Gson returns null for a null or empty body, so the null check below covers a
                    // response with no content; a body that is not a JSON array throws and goes to
                    // the catch.
                    SurveyQuestionsResponse[] result = gson.fromJson(response.body(), SurveyQuestionsResponse[].class);
                    if (result == null) {
                        listener.onFailed();
                    } else {
                        // An empty array such as [] parses to length 0 and is treated as failure,
                        // so onReceivedQuestions only ever gets at least one question.
                        if (result.length > 0) {
                            listener.onReceivedQuestions(result);
                        } else {
                            listener.onFailed();
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JsonSyntaxException: " + e.toString());
                    listener.onFailed();
                }
            }

            // Transport failures such as no connection or a timeout never reach onResponse; they
            // are reported here with the same onFailed as bad data.
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * jsonBody is sent unchanged as the POST body, so the caller must pass already serialised
     * answers.
     */
    public void insertSurveyAnswers(String memberId, String jsonBody, String token, SaveSurveyListener listener) {
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/insertSurvey".replace("{id}", memberId);
        Logger.e(TAG, "URL: " + url);
        Logger.e(TAG, "Value: " + jsonBody);
        apiManager.getGenericApi().post(url, token, jsonBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                try {
                    // Only the status code decides the result: the body is logged but never
                    // parsed, and any code other than SUCCESS_CODE goes to onFailed.
                    if (response.code() == Constants.Api.SUCCESS_CODE) {
                        listener.onSuccess();
                    } else {
                        listener.onFailed();
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JsonSyntaxException: " + e.toString());
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                listener.onFailed();
            }
        });
    }

    public void getPreviousSurveyAnswer(String memberId, String claimId, String token, GetSurveyAnswerListener listener) {
        // claimId fills the {claimId} segment.
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/getsurveyanswer/{claimId}".replace("{id}", memberId).replace("{claimId}", claimId);
        Logger.e(TAG, "URL: " + url);
        apiManager.getGenericApi().get(url, token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Logger.e(TAG, "Response: " + response.body());
                try {
                    SurveyAnswersResponse result = gson.fromJson(response.body(), SurveyAnswersResponse.class);
                    if (result == null) {
                        listener.onFailed();
                    } else {
                        // A parsed object with no answer choices, or with an empty list of them,
                        // counts as no previous answer and is reported as failure.
                        if (result.getSurveyAnswerChoices() == null || result.getSurveyAnswerChoices().size() == 0) {
                            listener.onFailed();
                        } else {
                            listener.onSuccess(result);
                        }
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "JsonSyntaxException: " + e.toString());
                    listener.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logger.e(TAG, "JsonSyntaxException: " + call.toString());
                listener.onFailed();
            }
        });
    }

    /**
     * Callback for getSurveyQuestions; onFailed carries no cause, so callers cannot tell a network
     * error from an empty result.
     */
    public interface GetSurveyQuestions {
        void onReceivedQuestions(SurveyQuestionsResponse[] result);

        void onFailed();
    }

    public interface SaveSurveyListener {
        void onSuccess();

        void onFailed();
    }

    public interface GetSurveyAnswerListener {
        void onSuccess(SurveyAnswersResponse surveyAnswersResponse);

        void onFailed();
    }
}
