/*
 * Wraps a raw token string and formats it as a bearer credential. getAuthorization returns "Bearer
 * abc" for the token "abc", and "Bearer null" for a null token.
 */
package com.dallaza.mbr_android.model;

public class Token {

    private static final String AUTHORIZATION = "Authorization: ";
    private static final String BEARER = "Bearer ";

    private String token;

    public Token(String token){
        this.token = token;
    }

    public String getAuthorization() {
        return BEARER + token;
    }

    public String getRawToken() { return token; }

}
