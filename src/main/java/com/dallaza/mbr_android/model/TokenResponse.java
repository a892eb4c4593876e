package com.dallaza.mbr_android.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the token endpoint's answer to a refresh_token grant; only the access token is
 * read.
 */
public class TokenResponse {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
