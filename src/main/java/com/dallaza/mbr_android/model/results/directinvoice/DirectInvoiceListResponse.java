/*
 * Holds the list of direct invoices sent in the JSON, each with an id, name, status and submission
 * timestamp, parsed by Gson. Each DirectInvoice formats its own timestamp for display using the
 * same fallback as DirectInvoiceDetailsResponse: first with fractional seconds, then without, then
 * an empty string.
 */
package com.dallaza.mbr_android.model.results.directinvoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.List;

public class DirectInvoiceListResponse {

    /**
     * Null when the JSON lacks the directInvoices key or sends null, so an absent list must be
     * handled apart from an empty one.
     */
    @SerializedName("directInvoices")
    @Expose
    private List<DirectInvoice> directInvoices = null;

    public List<DirectInvoice> getDirectInvoices() {
        return directInvoices;
    }

    public void setDirectInvoices(List<DirectInvoice> directInvoices) {
        this.directInvoices = directInvoices;
    }


    /**
     * Static nested, so instances exist without an enclosing DirectInvoiceListResponse.
     */
    public static class DirectInvoice {
        @SerializedName("directInvoiceId")
        @Expose
        private String directInvoiceId;
        @SerializedName("directInvoiceName")
        @Expose
        private String directInvoiceName;
        @SerializedName("diStatus")
        @Expose
        private String diStatus;
        @SerializedName("submittedDate")
        @Expose
        private String submittedDate;

        public String getDirectInvoiceId() {
            return directInvoiceId;
        }

        public void setDirectInvoiceId(String directInvoiceId) {
            this.directInvoiceId = directInvoiceId;
        }

        public String getDirectInvoiceName() {
            return directInvoiceName;
        }

        public void setDirectInvoiceName(String directInvoiceName) {
            this.directInvoiceName = directInvoiceName;
        }

        public String getDiStatus() {
            return diStatus;
        }

        public void setDiStatus(String diStatus) {
            this.diStatus = diStatus;
        }

        public String getSubmittedDate() {
            return submittedDate;
        }

        public void setSubmittedDate(String submittedDate) {
            this.submittedDate = submittedDate;
        }

        public String getConvertedDate() {
            String date;
            try {
                // The output is an abbreviated month, an unpadded day and a four-digit year; this
                // first attempt needs a fraction after the seconds.
                date = DateUtil.getDate(submittedDate, "yyyy-MM-dd'T'HH:mm:ss.SS", "MMM d, yyyy");
            } catch (Exception e) {
                Logger.e(getClass().getName(), e.toString());
                // The failure is logged and the fraction-free pattern is tried instead of
                // rethrowing, so this method itself never throws.
                date = getConvertedDateUsingAnotherPattern();
            }

            return date;
        }

        private String getConvertedDateUsingAnotherPattern() {
            String date;
            try {
                date = DateUtil.getDate(submittedDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM d, yyyy");
            } catch (Exception e) {
                Logger.e(getClass().getName(), e.toString());
                // Both patterns failed, so an empty string is returned in place of the raw
                // timestamp.
                date = "";
            }
            return date;
        }
    }
}
