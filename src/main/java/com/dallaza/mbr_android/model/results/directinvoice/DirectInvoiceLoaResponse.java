/*
 * Holds the LOAs from the JSON and turns them into display labels for a selection list, while
 * getLoaValue maps a chosen index back to its LOA number. Both rely on the label array having the
 * same order and size as loas.
 */
package com.dallaza.mbr_android.model.results.directinvoice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.List;

public class DirectInvoiceLoaResponse {

    @SerializedName("loas")
    @Expose
    private List<Loa> loas = null;

    public List<Loa> getLoas() {
        return loas;
    }

    public void setLoas(List<Loa> loas) {
        this.loas = loas;
    }


    /**
     * Builds one label per entry as the number, a spaced dash, then the from-date formatted by
     * convertDate. It returns null rather than an empty array when loas is null.
     */
    public String[] getAvailableLoa() {
        if (loas == null) return null;
        String[] loaList = new String[getLoas().size()];
        for (int i = 0; i < getLoas().size(); i++) {
            loaList[i] = getLoas().get(i).getLoaNumber() + " - " + convertDate(getLoas().get(i).getLoaFromDate());
        }
        return loaList;

    }

    /**
     * position must lie between 0 and loas.size() - 1, because List.get throws
     * IndexOutOfBoundsException otherwise.
     */
    public String getLoaValue(int position) {
        if (loas == null) return null;
        return loas.get(position).getLoaNumber();
    }

    private String convertDate(String date) {

        String formattedDate;
        try {

            // Only the fraction-free pattern is tried here, so on failure the label ends in the
            // dash and a trailing space.
            formattedDate = DateUtil.getDate(date, "yyyy-MM-dd'T'HH:mm:ss", "MMM d, yyyy");
        } catch (Exception e) {

            Logger.e(getClass().getName(), e.toString());
            formattedDate = "";
        }
        return formattedDate;
    }

    public class Loa {

        @SerializedName("loaNumber")
        @Expose
        private String loaNumber;
        @SerializedName("loaFromDate")
        @Expose
        private String loaFromDate;

        public String getLoaNumber() {
            return loaNumber;
        }

        public void setLoaNumber(String loaNumber) {
            this.loaNumber = loaNumber;
        }

        public String getLoaFromDate() {
            return loaFromDate;
        }

        public void setLoaFromDate(String loaFromDate) {
            this.loaFromDate = loaFromDate;
        }

    }
}
