package com.dallaza.mbr_android.utilities.oauth;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallaza.mbr_android.utilities.Logger;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.TokenResponse;

import org.json.JSONException;

/**
 * Keeps the single AuthState of the app and saves it as JSON in SharedPreferences after every
 * change, so it survives restarts. Methods are synchronized because the sign-in flow runs on an
 * executor as well as the main thread.
 */
public class AuthStateManager {

    private static final String TAG = "AuthStateManager";
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    private static AuthStateManager instance;

    private final SharedPreferences prefs;
    private AuthState current;

    private AuthStateManager(Context context) {
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AuthStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthStateManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Loads the saved state on first use. Nothing saved, or unreadable JSON, gives an empty
     * AuthState.
     */
    public synchronized AuthState getCurrent() {
        if (current == null) {
            current = new AuthState();
            String json = prefs.getString(KEY_STATE, null);
            if (json != null) {
                try {
                    current = AuthState.jsonDeserialize(json);
                } catch (JSONException e) {
                    Logger.e(TAG, "Failed to read saved AuthState: " + e.getMessage());
                }
            }
        }
        return current;
    }

    public synchronized void replace(AuthState state) {
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).apply();
        current = state;
    }

    /**
     * A failed registration (null response) leaves the state unchanged.
     */
    public synchronized void updateAfterRegistration(RegistrationResponse response, AuthorizationException ex) {
        if (response != null) {
            getCurrent().update(response);
            replace(current);
        }
    }

    public synchronized void updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        getCurrent().update(response, ex);
        replace(current);
    }

    public synchronized void updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        getCurrent().update(response, ex);
        replace(current);
    }
}
