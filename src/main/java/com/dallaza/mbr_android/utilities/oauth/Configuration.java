package com.dallaza.mbr_android.utilities.oauth;

import android.content.Context;
import android.net.Uri;

import com.dallaza.mbr_android.R;

import net.openid.appauth.connectivity.ConnectionBuilder;
import net.openid.appauth.connectivity.DefaultConnectionBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Sign-in settings read from res/raw/auth_config.json. is2FA, set before readConfiguration, picks
 * the sign-in policy: the plain endpoint keys serve the At-home (MFA, 2FA) sign-in, whose refresh
 * tokens TokenController redeems at the same policy; the "_sfa" keys serve the On-board sign-in.
 */
public class Configuration {

    private final Context context;

    public boolean is2FA;
    public String mConfigError;

    private String clientId;
    private String scope;
    private Uri redirectUri;
    private Uri authEndpointUri;
    private Uri tokenEndpointUri;
    private Uri registrationEndpointUri;

    private Configuration(Context context) {
        this.context = context;
    }

    public static Configuration getInstance(Context context) {
        return new Configuration(context.getApplicationContext());
    }

    /**
     * Reads the JSON file again, so a change of is2FA takes effect. client_id and
     * registration_endpoint_uri may be left out; the other keys are required.
     */
    public void readConfiguration() throws InvalidConfigurationException {
        mConfigError = null;
        try (InputStream in = context.getResources().openRawResource(R.raw.auth_config);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            JSONObject json = new JSONObject(scanner.hasNext() ? scanner.next() : "");
            String suffix = is2FA ? "" : "_sfa";
            clientId = json.optString("client_id", null);
            scope = json.getString("authorization_scope");
            redirectUri = Uri.parse(json.getString("redirect_uri"));
            authEndpointUri = Uri.parse(json.getString("authorization_endpoint_uri" + suffix));
            tokenEndpointUri = Uri.parse(json.getString("token_endpoint_uri" + suffix));
            registrationEndpointUri = json.has("registration_endpoint_uri")
                    ? Uri.parse(json.getString("registration_endpoint_uri")) : null;
        } catch (IOException | JSONException ex) {
            throw new InvalidConfigurationException("Failed to read auth_config.json: " + ex.getMessage());
        }
    }

    public boolean isValid() {
        return mConfigError == null;
    }

    /**
     * Marks the configuration just read as the one in use. The AuthState is always discarded
     * before this, so nothing is kept to detect later changes.
     */
    public void acceptConfiguration() {
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public Uri getRedirectUri() {
        return redirectUri;
    }

    public Uri getAuthEndpointUri() {
        return authEndpointUri;
    }

    public Uri getTokenEndpointUri() {
        return tokenEndpointUri;
    }

    public Uri getRegistrationEndpointUri() {
        return registrationEndpointUri;
    }

    /**
     * AppAuth's default builder, which accepts https endpoints only.
     */
    public ConnectionBuilder getConnectionBuilder() {
        return DefaultConnectionBuilder.INSTANCE;
    }

    public static class InvalidConfigurationException extends Exception {
        InvalidConfigurationException(String reason) {
            super(reason);
        }
    }
}
