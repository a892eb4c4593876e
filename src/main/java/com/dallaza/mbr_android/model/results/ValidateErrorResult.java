package com.dallaza.mbr_android.model.results;

/**
 * Gson model of the error body of a rejected claim amount; message is shown to the member.
 */
public class ValidateErrorResult {

    private String message;

    public String getMessage() {
        return message;
    }
}
