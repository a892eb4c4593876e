/*
 * Refreshes the OAuth access token and keeps the refresh token it needs in encrypted shared
 * preferences. The constructor opens the encrypted store once. The save, remove and get methods
 * each read or write one key in that store, and refreshToken posts the stored value with grant
 * type refresh_token to the token endpoint. If the store cannot be created, prefs stays null and
 * each store method becomes a no-op or returns an empty result.
 */
package com.dallaza.mbr_android.controller.api;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.google.gson.GsonBuilder;
import com.dallaza.mbr_android.model.TokenResponse;
import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TokenController extends ApiController {
    private static final String TAG = "TokenController";
    private final Context context;

    private final SharedPreferences prefs;

    public TokenController(Context context) {
        this.context = context;
        // prefs must be created after context is assigned, because getEncryptedSharedPreferences
        // reads the context field.
        prefs = getEncryptedSharedPreferences();
        apiManager = new ApiManager();
        gson = new GsonBuilder().create();
    }

    public void refreshToken(final OnRefreshTokenResponse onRefreshTokenResponse) {
        // Callers can check hasSavedToken first; with nothing stored, this request carries an
        // empty refresh token.
        Call<String> call = apiManager.getTokenApi().refresh("https://login.insurer.example/insurer.example/B2C_1_SIGN_IN/oauth2/v2.0/token", "refresh_token", getRefreshToken());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The body holds the issued tokens, so only the status code is logged
                printApiResponse(TAG, null, response.code());
                if (response.code() == Constants.Api.SUCCESS_CODE) {
                    TokenResponse tokenResponse = gson.fromJson(response.body(), TokenResponse.class);
                    // A success code alone is not enough: the parsed response must also carry a
                    // non-empty access token, otherwise onFailed is called.
                    if (tokenResponse != null && !StringUtil.isNullOrEmpty(tokenResponse.getAccessToken())) {
                        onRefreshTokenResponse.onSuccess(tokenResponse);
                    } else {
                        onRefreshTokenResponse.onFailed();
                    }
                } else {
                    onRefreshTokenResponse.onFailed();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                onRefreshTokenResponse.onFailed();
            }
        });
    }

    /**
     * True only when prefs exists and holds a non-empty refresh token.
     */
    public boolean hasSavedToken() {
        return !StringUtil.isNullOrEmpty(getRefreshToken());
    }

    public void saveRefreshToken(String token) {
        if (prefs == null)
            return;

        Logger.e(TAG, "Saving refresh token");
        // apply updates the in-memory values at once and writes to disk asynchronously, so a read
        // on the same preferences right after this sees the new token.
        prefs.edit().putString("com.dallaza.mbr_android.Utility.REFRESH_TOKEN", token).apply();
    }

    public void removeRefreshToken() {
        if (prefs == null)
            return;

        prefs.edit().remove("com.dallaza.mbr_android.Utility.REFRESH_TOKEN").apply();
    }

    private String getRefreshToken() {
        if (prefs == null)
            return "";

        return prefs.getString("com.dallaza.mbr_android.Utility.REFRESH_TOKEN", "");
    }

    /**
     * Any failure while creating the key or opening the store returns null instead of throwing,
     * and the null checks in the methods above depend on this.
     */
    public SharedPreferences getEncryptedSharedPreferences() {
        try {
            return EncryptedSharedPreferences.create(
                    "encrypted_shared_prefs",
                    MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            );
        } catch (Exception e) {
            return null;
        }
    }

    public interface OnRefreshTokenResponse {
        void onSuccess(TokenResponse tokenResponse);

        void onFailed();
    }
}
