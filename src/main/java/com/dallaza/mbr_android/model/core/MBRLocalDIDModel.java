/*
 * Groups one country model with a hotline and an email string, stored as passed to the
 * constructor.
 */
package com.dallaza.mbr_android.model.core;

public class MBRLocalDIDModel {

    public MBRLocalCountryModel country;
    public String hotline;
    public String email;

    public MBRLocalDIDModel(MBRLocalCountryModel country, String hotline, String email) {
        this.country = country;
        this.hotline = hotline;
        this.email = email;
    }
}
