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
 * Keeps the app's AuthState as JSON in SharedPreferences, saved after every change so it survives
 * restarts. Every manager reads the same stored state, so the sign-in flow (on an executor) and the
 * screens (on the main thread) always see one state.
 */
public class AuthStateManager {

    private static final String TAG = "AuthStateManager";
    private static final String STORE_NAME = "AuthState";
    private static final String KEY_STATE = "state";

    private static AuthStateManager instance;

    private final SharedPreferences prefs;

    private AuthStateManager(Context context) {
        prefs = context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static AuthStateManager getInstance(Context context) {
        synchronized (AuthStateManager.class) {
            if (instance == null) {
                instance = new AuthStateManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * The saved state; nothing saved, or unreadable JSON, gives an empty AuthState.
     */
    public synchronized AuthState getCurrent() {
        String json = prefs.getString(KEY_STATE, null);
        if (json != null) {
            try {
                return AuthState.jsonDeserialize(json);
            } catch (JSONException e) {
                Logger.e(TAG, "Failed to read saved AuthState: " + e.getMessage());
            }
        }
        return new AuthState();
    }

    public synchronized void replace(AuthState state) {
        prefs.edit().putString(KEY_STATE, state.jsonSerializeString()).commit();
    }

    /**
     * A failed registration (null response) leaves the state unchanged.
     */
    public synchronized void updateAfterRegistration(RegistrationResponse response, AuthorizationException ex) {
        if (response != null) {
            AuthState state = getCurrent();
            state.update(response);
            replace(state);
        }
    }

    public synchronized void updateAfterAuthorization(AuthorizationResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        replace(state);
    }

    public synchronized void updateAfterTokenResponse(TokenResponse response, AuthorizationException ex) {
        AuthState state = getCurrent();
        state.update(response, ex);
        replace(state);
    }
}
