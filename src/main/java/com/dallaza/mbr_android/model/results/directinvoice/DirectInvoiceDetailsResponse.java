/*
 * Holds one direct invoice's full record as parsed by Gson from JSON, including a list of attached
 * files, and turns its raw submission timestamp into a display date. getConvertedDate first tries
 * a timestamp pattern with fractional seconds. If DateUtil throws, a private helper tries the same
 * pattern without the fraction, and if that also throws the result is an empty string. Every other
 * member is a plain getter or setter over a field whose JSON key is set by @SerializedName.
 */
package com.dallaza.mbr_android.model.results.directinvoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.List;

public class DirectInvoiceDetailsResponse {

    @SerializedName("directInvoiceId")
    @Expose
    private String directInvoiceId;
    @SerializedName("loaNumber")
    @Expose
    private String loaNumber;
    @SerializedName("directInvoiceName")
    @Expose
    private String directInvoiceName;
    @SerializedName("directInvoiceDetail")
    @Expose
    private String directInvoiceDetail;
    @SerializedName("diStatus")
    @Expose
    private String diStatus;
    @SerializedName("mccRemarks")
    @Expose
    private String mccRemarks;
    @SerializedName("submittedBy")
    @Expose
    private String submittedBy;
    @SerializedName("submittedDate")
    @Expose
    private String submittedDate;
    /**
     * Stays null when the JSON has no fileAttachments key or sends null, so callers must check for
     * null as well as for an empty list.
     */
    @SerializedName("fileAttachments")
    @Expose
    private List<FileAttachment> fileAttachments = null;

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

    public String getDirectInvoiceName() {
        return directInvoiceName;
    }

    public void setDirectInvoiceName(String directInvoiceName) {
        this.directInvoiceName = directInvoiceName;
    }

    public String getDirectInvoiceDetail() {
        return directInvoiceDetail;
    }

    public void setDirectInvoiceDetail(String directInvoiceDetail) {
        this.directInvoiceDetail = directInvoiceDetail;
    }

    public String getDiStatus() {
        return diStatus;
    }

    public void setDiStatus(String diStatus) {
        this.diStatus = diStatus;
    }

    public String getMccRemarks() {
        return mccRemarks;
    }

    public void setMccRemarks(String mccRemarks) {
        this.mccRemarks = mccRemarks;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public List<FileAttachment> getFileAttachments() {
        return fileAttachments;
    }

    public void setFileAttachments(List<FileAttachment> fileAttachments) {
        this.fileAttachments = fileAttachments;
    }

    //yyyy-MM-dd'T'HH:mm:ss.SS
    public String getConvertedDate() {
        String date;
        try {
            // This first attempt needs a fractional-seconds part after a dot; the output is an
            // abbreviated month, an unpadded day and a four-digit year.
            date = DateUtil.getDate(submittedDate, "yyyy-MM-dd'T'HH:mm:ss.SS", "MMM d, yyyy");
        } catch (Exception e) {
            // Any failure is logged under the class name and retried with the fraction-free
            // pattern, so a timestamp that stops at the seconds still yields a date.
            Logger.e(getClass().getName(), e.toString());
            date = getConvertedDateUsingAnotherPattern();
        }

        return date;
    }

    /**
     * Called only by getConvertedDate; it never throws, because its own failure is logged and
     * mapped to an empty string.
     */
    private String getConvertedDateUsingAnotherPattern() {
        String date;
        try {
            date = DateUtil.getDate(submittedDate, "yyyy-MM-dd'T'HH:mm:ss", "MMM d, yyyy");
        } catch (Exception e) {
            Logger.e(getClass().getName(), e.toString());
            date = "";
        }
        return date;
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing
     * DirectInvoiceDetailsResponse; it maps one entry of the fileAttachments array.
     */
    public class FileAttachment {
        @SerializedName("filename")
        @Expose
        private String filename;
        @SerializedName("attachmentUrl")
        @Expose
        private String attachmentUrl;
        @SerializedName("checksum")
        @Expose
        private String checksum;

        public String getFilename() {
            return filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public void setAttachmentUrl(String attachmentUrl) {
            this.attachmentUrl = attachmentUrl;
        }

        public String getChecksum() {
            return checksum;
        }

        public void setChecksum(String checksum) {
            this.checksum = checksum;
        }

    }
}
