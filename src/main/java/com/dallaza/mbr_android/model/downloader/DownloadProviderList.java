/*
 * Gson-mapped response holding a list of providers plus hotline and email strings at the top
 * level, with each Provider carrying id, name, contact, logo and checksum fields. @SerializedName
 * ties each field to its JSON key, and @Expose keeps the field when Gson is built to skip
 * unannotated fields.
 */
package com.dallaza.mbr_android.model.downloader;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DownloadProviderList {

    /**
     * Stays null when the JSON has no providers key, so callers of getProviders must check for
     * null before iterating.
     */
    @SerializedName("providers")
    @Expose
    private List<Provider> providers = null;
    /**
     * Like the other top-level fields, these stay null when their keys are absent from the JSON.
     */
    @SerializedName("didHotline")
    @Expose
    private String didHotline;
    @SerializedName("didEmail")
    @Expose
    private String didEmail;

    public List<Provider> getProviders() {
        return providers;
    }

    public void setProviders(List<Provider> providers) {
        this.providers = providers;
    }

    public String getDidHotline() {
        return didHotline;
    }

    public void setDidHotline(String didHotline) {
        this.didHotline = didHotline;
    }

    public String getDidEmail() {
        return didEmail;
    }

    public void setDidEmail(String didEmail) {
        this.didEmail = didEmail;
    }


    /**
     * Provider is a non-static inner class, so creating one in Java code requires an enclosing
     * DownloadProviderList instance.
     */
    public class Provider {

        /**
         * Boxed Integer so a missing id remains null instead of becoming 0.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("providerName")
        @Expose
        private String providerName;
        @SerializedName("providerEmail")
        @Expose
        private String providerEmail;
        @SerializedName("providerLogo")
        @Expose
        private String providerLogo;
        @SerializedName("providerHotline")
        @Expose
        private String providerHotline;
        /**
         * Checksum and logo URL are kept as the raw strings from the JSON; nothing here validates
         * or normalizes them.
         */
        @SerializedName("providerChecksum")
        @Expose
        private String providerChecksum;
        @SerializedName("providerLogoUrl")
        @Expose
        private String providerLogoUrl;


        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getProviderName() {
            return providerName;
        }

        public void setProviderName(String providerName) {
            this.providerName = providerName;
        }

        public String getProviderEmail() {
            return providerEmail;
        }

        public void setProviderEmail(String providerEmail) {
            this.providerEmail = providerEmail;
        }

        public String getProviderLogo() {
            return providerLogo;
        }

        public void setProviderLogo(String providerLogo) {
            this.providerLogo = providerLogo;
        }

        public String getProviderHotline() {
            return providerHotline;
        }

        public void setProviderHotline(String providerHotline) {
            this.providerHotline = providerHotline;
        }

        public String getProviderChecksum() {
            return providerChecksum;
        }

        public void setProviderChecksum(String providerChecksum) {
            this.providerChecksum = providerChecksum;
        }

        public String getProviderLogoUrl() {
            return providerLogoUrl;
        }

        public void setProviderLogoUrl(String providerLogoUrl) {
            this.providerLogoUrl = providerLogoUrl;
        }

    }

}
