/*
 * Holds a provider's name, image name, hotline, email and list of countries. The list is stored by
 * reference, not copied, so later changes to the caller's list show through this object.
 */
package com.dallaza.mbr_android.model.core;

import java.util.ArrayList;

public class MBRLocalProviderModel {

    public ArrayList<MBRLocalCountryModel> countries;
    public String hotline;
    public String email;
    public String imageName;
    public String name;

    public MBRLocalProviderModel(ArrayList<MBRLocalCountryModel> countries, String hotline, String email, String imageName, String name) {
        this.countries = countries;
        this.hotline = hotline;
        this.email = email;
        this.imageName = imageName;
        this.name = name;
    }
}
