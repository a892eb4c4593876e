package com.dallaza.mbr_android.model.results;

/**
 * Boxed flag, so a body without "success" leaves null, which callers treat as failure.
 */
public class GenericApiResult {

    private Boolean success;

    public Boolean getSuccess() {
        return success;
    }
}
