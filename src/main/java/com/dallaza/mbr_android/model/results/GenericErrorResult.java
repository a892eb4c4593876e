package com.dallaza.mbr_android.model.results;

/**
 * Gson model of a failed beneficiary call; errorMessage is null when the body has no such key.
 */
public class GenericErrorResult {

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
