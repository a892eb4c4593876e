package com.dallaza.mbr_android.model.results;

import java.util.List;

/**
 * Gson model of the currency list. The server sends a bare array, which the controller wraps as
 * {"currencies":[...]} before parsing.
 */
public class CurrenciesResponse {

    private List<Currency> currencies;

    public List<Currency> getCurrencies() {
        return currencies;
    }

    public static class Currency {

        private String currencyCode;

        public String getCurrencyCode() {
            return currencyCode;
        }
    }
}
