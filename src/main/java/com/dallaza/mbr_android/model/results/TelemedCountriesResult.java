package com.dallaza.mbr_android.model.results;

import java.util.List;

/**
 * Gson model of the tele-doctor providers for a country. The server sends a bare array, which the
 * controller wraps as {"response":[...]}; an empty list means the country is not supported.
 */
public class TelemedCountriesResult {

    private List<Response> response;

    public List<Response> getResponse() {
        return response;
    }

    public static class Response {

        private String providerName;

        public String getProviderName() {
            return providerName;
        }
    }
}
