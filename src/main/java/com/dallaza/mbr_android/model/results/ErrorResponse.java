package com.dallaza.mbr_android.model.results;

/**
 * Gson model of the error body of a failed claim submit; message is shown to the member.
 */
public class ErrorResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
