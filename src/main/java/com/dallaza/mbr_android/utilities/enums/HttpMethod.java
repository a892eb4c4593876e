package com.dallaza.mbr_android.utilities.enums;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE
}
