/*
 * Maps one direct invoice record from JSON through Gson, using only getters and setters and no
 * derived values.
 */
package com.dallaza.mbr_android.model.results.directinvoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Unlike DirectInvoiceDetailsResponse, this class carries mbasId and platform but has no
 * submission or attachment fields.
 */
public class DirectInvoiceEntry {

    /**
     * All fields are strings, so identifiers and status values are kept as sent and any comparison
     * or conversion is left to callers.
     */
    @SerializedName("directInvoiceId")
    @Expose
    private String directInvoiceId;
    @SerializedName("loaNumber")
    @Expose
    private String loaNumber;
    @SerializedName("mbasId")
    @Expose
    private String mbasId;
    @SerializedName("directInvoiceName")
    @Expose
    private String directInvoiceName;
    /**
     * The details text comes from the plural key directInvoiceDetails, not directInvoiceDetail as
     * in the details response. The key must match the JSON's spelling exactly, because a mismatch
     * leaves the field null and Gson reports no error.
     */
    @SerializedName("directInvoiceDetails")
    @Expose
    private String directInvoiceDetails;
    @SerializedName("diStatus")
    @Expose
    private String diStatus;
    @SerializedName("platform")
    @Expose
    private String platform;

    public String getDirectInvoiceId() {
        return directInvoiceId;
    }

    public void setDirectInvoiceId(String directInvoiceId) {
        this.directInvoiceId = directInvoiceId;
    }

    public String getLoaNumber() {
        return loaNumber;
    }

    public void setLoaNumber(String loaNumber) {
        this.loaNumber = loaNumber;
    }

    public String getMbasId() {
        return mbasId;
    }

    public void setMbasId(String mbasId) {
        this.mbasId = mbasId;
    }

    public String getDirectInvoiceName() {
        return directInvoiceName;
    }

    public void setDirectInvoiceName(String directInvoiceName) {
        this.directInvoiceName = directInvoiceName;
    }

    public String getDirectInvoiceDetails() {
        return directInvoiceDetails;
    }

    public void setDirectInvoiceDetails(String directInvoiceDetails) {
        this.directInvoiceDetails = directInvoiceDetails;
    }

    public String getDiStatus() {
        return diStatus;
    }

    public void setDiStatus(String diStatus) {
        this.diStatus = diStatus;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

}
