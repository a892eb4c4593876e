/*
 * Turns claims into claim-history rows showing the reference id, the last-modified date, the
 * patient's full name, the member id and the status. Each getView call inflates a new row. The
 * modification timestamp is cut down to a date with DateUtil, and the date is left blank when it
 * cannot be converted. Rows get no click handling.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.ClaimResult;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class MBRSfaOngoingListAdapter extends ArrayAdapter<ClaimResult.Claim> {

    private static final String TAG = "MBRSfaOngoingListAdapter";
    private LayoutInflater li;

    public MBRSfaOngoingListAdapter(Context context,
                                    ArrayList<ClaimResult.Claim> alerts) {
        super(context, 0, alerts);
        li = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ClaimResult.Claim memberRequest = getItem(position);

        // With no claim at this position, the error is logged and the recycled view passed in is
        // returned as is.
        if (memberRequest == null) {
            Logger.e(TAG, "Something went wrong: " + position);
            return convertView;
        }

        return inflateNormalEntry(parent, memberRequest);

    }

    private View inflateNormalEntry(ViewGroup parent, ClaimResult.Claim claim) {
        // A new row is inflated each time; the list attaches it, hence attachToRoot false.
        View view = li.inflate(R.layout.item_claim_history, parent, false);
        AppCompatTextView referenceNumberText = view.findViewById(R.id.reference_number);
        AppCompatTextView dateUpdatedText = view.findViewById(R.id.date_updated);
        AppCompatTextView nameTV = view.findViewById(R.id.patient_name);
        AppCompatTextView mbasIdTV = view.findViewById(R.id.mbas_id);
        AppCompatTextView statusTV = view.findViewById(R.id.status);

        // Style Text
        referenceNumberText.setText(claim.getReferenceId());
        dateUpdatedText.setText(getDateForTextView(claim.getModifiedOn()));
        // First and last names are joined with one space, so "Ana" and "Cruz" show as "Ana Cruz".
        nameTV.setText(claim.getPatientFirstName() + " " + claim.getPatientLastName());
        mbasIdTV.setText(claim.getPatientMemberId());
        statusTV.setText(claim.getStatus());

        view.setTag(claim);


        return view;
    }

    /**
     * Converts the server timestamp to a date-only string, or returns an empty string if the
     * conversion throws.
     */
    private String getDateForTextView(String dateResult){
        String date = "";
        try {
            // The input is read as an ISO-style timestamp with two fractional-second digits, and
            // only the year, month and day are written out.
            date = DateUtil.getDate(dateResult, "yyyy-MM-dd'T'HH:mm:ss.SS", "yyyy-MM-dd");
        } catch (Exception e) {
            Logger.e(TAG, "Failed to convert date");
            Logger.e(TAG, e.toString());
        }

        return date;
    }
}
