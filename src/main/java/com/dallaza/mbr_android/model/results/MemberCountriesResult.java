/*
 * Holds the country list from a member countries response and turns it into arrays of names for
 * display, with lookups by list position or by name. Each helper reads the countries list
 * directly, so the list must be set, by parsing or by setCountries, before any helper runs. While
 * the list is still null, the helpers throw NullPointerException.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberCountriesResult {


    @SerializedName("countries")
    @Expose
    private List<Country> countries = null;

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }


    /**
     * Builds an array one longer than the list, with title at index 0 and the names shifted up by
     * one. For title "Select" and countries A and B, the result is ["Select", "A", "B"], so a
     * position picked from this array is one higher than the matching list index.
     */
    public String[] getCountriesArrayWithTitle(String title) {
        String[] countriesArray = new String[getCountries().size() + 1];

        countriesArray[0] = title;
        for (int i = 1; i <= getCountries().size(); i++) {
            countriesArray[i] = getCountries().get(i - 1).getCountryName();

        }

        return countriesArray;
    }

    public String[] getCountriesArray() {
        String[] countriesArray = new String[getCountries().size()];

        for (int i = 0; i < getCountries().size(); i++) {
            countriesArray[i] = getCountries().get(i).getCountryName();

        }

        return countriesArray;
    }

    /**
     * position is a list index from 0 to size minus 1; any value outside that range throws
     * IndexOutOfBoundsException.
     */
    public String getCountryAt(int position) {
        return (getCountries().get(position)).getCountryName();
    }

    /**
     * Scans the list in order, ignores case, and returns the first match. It returns null when no
     * name matches, including when countryName is null.
     */
    public Country getCountryAt(String countryName) {
        for (Country country : countries) {
            if (country.getCountryName().equalsIgnoreCase(countryName)) {
                return country;
            }
        }
        return null;
    }

    public static class Country {

        @SerializedName("countryCode")
        @Expose
        private String countryCode;
        @SerializedName("countryName")
        @Expose
        private String countryName;
        @SerializedName("isEuropean")
        @Expose
        private Boolean isEuropean;

        @SerializedName("ibanRequired")
        @Expose
        private Boolean ibanRequired;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public Boolean getIsEuropean() {
            return isEuropean;
        }

        public void setIsEuropean(Boolean isEuropean) {
            this.isEuropean = isEuropean;
        }

        public Boolean getIbanRequired() {
            return ibanRequired;
        }

        public void setIbanRequired(Boolean ibanRequired) {
            this.ibanRequired = ibanRequired;
        }
    }
}
