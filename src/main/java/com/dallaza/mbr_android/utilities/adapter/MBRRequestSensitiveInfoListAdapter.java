/*
 * Turns a list of member requests into list rows, each showing the request name and its status.
 * The status turns red when denied and green when processed. Each getView call builds a new row
 * through inflateNormalEntry. A row whose name equals a placeholder constant is hidden and gets no
 * click handling. Every other row stores its request as the view tag, so a tap can recover the
 * request and pass it to the callback given at construction.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.requestinfo.RequestSensitiveInfoAll;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class MBRRequestSensitiveInfoListAdapter extends ArrayAdapter<RequestSensitiveInfoAll.MemberRequest> {

    /**
     * Log tag used when a row or a tap has no request to work with.
     */
    private final String TAG = "MBRRequestSensitiveInfoListAdapter";
    /**
     * Both statuses are matched ignoring case, so "DENIED" or "processed" also pick the colour.
     */
    private static final String DENIED_STATUS = "Denied";
    private static final String PROCESSED_STATUS = "Processed";
    private OnRequestSelected onRequestSelected;

    private LayoutInflater li;

    public MBRRequestSensitiveInfoListAdapter(Context context,
                                              ArrayList<RequestSensitiveInfoAll.MemberRequest> alerts,
                                              OnRequestSelected onRequestSelected) {
        super(context, 0, alerts);
        this.onRequestSelected = onRequestSelected;
        li = LayoutInflater.from(getContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RequestSensitiveInfoAll.MemberRequest memberRequest = getItem(position);

        if (memberRequest == null) {
            Logger.e(TAG, "Something went wrong: " + position);
            // With no item at this position, the error is logged and the recycled view passed in
            // is handed back unchanged.
            return convertView;
        }

        return inflateNormalEntry(parent, memberRequest);

    }

    private View inflateNormalEntry(ViewGroup parent, RequestSensitiveInfoAll.MemberRequest memberRequest) {
        // A fresh row is inflated on every call; attachToRoot is false because the list adds the
        // row itself.
        View view = li.inflate(R.layout.item_senstive_info_entry, parent, false);
        AppCompatTextView nameTV = view.findViewById(R.id.sensitive_info_name_text);
        AppCompatTextView statusTV = view.findViewById(R.id.sensitive_info_status_text);

        // The placeholder entry is made GONE with no text, tag or listener, so it takes no space
        // and cannot be tapped.
        if (memberRequest.getMemberRequestName().equals(Constants.Conditions.DUMMY_DIRECT_INVOICE_NAME_ENTRY)){
            view.setVisibility(View.GONE);
        } else {
            // Style Text
            nameTV.setText(memberRequest.getMemberRequestName());

            String status = memberRequest.getMemberRequestStatus();
            statusTV.setText(status);

            // Any status other than these two keeps the text colour set in the layout.
            if (status.equalsIgnoreCase(DENIED_STATUS))
                statusTV.setTextColor(Color.RED);
            else if (status.equalsIgnoreCase(PROCESSED_STATUS)){
                statusTV.setTextColor(getContext().getResources().getColor(R.color.colorGreen));
            }


            // implementEntryClickListener reads this tag back to know which request was tapped.
            view.setTag(memberRequest);
            view.setOnClickListener(this::implementEntryClickListener);
        }

        return view;
    }

    private void implementEntryClickListener(View view) {

        RequestSensitiveInfoAll.MemberRequest memberRequest = (RequestSensitiveInfoAll.MemberRequest) view.getTag();

        if (memberRequest == null) {
            Logger.e(TAG, "Something went wrong");
            return;
        }

        // Without a callback a tap is simply ignored.
        if (onRequestSelected != null)
            onRequestSelected.onSelected(memberRequest);

    }


    public interface OnRequestSelected {
        void onSelected(RequestSensitiveInfoAll.MemberRequest memberRequest);
    }
}
