/*
 * Plain holder for a country's name, code, flag and currency strings, all set directly from the
 * constructor arguments.
 */
package com.dallaza.mbr_android.model.core;

public class MBRLocalCountryModel {

    public String name;
    public String code;
    public String flag;
    public String currency;

    public MBRLocalCountryModel(String name, String code, String flag, String currency) {
        this.name = name;
        this.code = code;
        this.flag = flag;
        this.currency = currency;
    }
}
