package com.dallaza.mbr_android.model.results.card;

/**
 * Gson model of a pending or registered ID card. url is the member photo, loaded without
 * authorization. isRequired is boxed and callers unbox it, so it must be present.
 */
public class IdCard {

    private String mbasId;
    private String name;
    private String effectiveDate;
    private String birthdate;
    private String url;
    private Boolean isRequired;

    public String getMbasId() {
        return mbasId;
    }

    public String getName() {
        return name;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public String getUrl() {
        return url;
    }

    public Boolean getIsRequired() {
        return isRequired;
    }
}
