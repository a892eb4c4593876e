/*
 * Shows ClaimFile attachments in item_new_claim cells and loads each image with Glide. A cell's
 * role comes only from its position: index 0 is the visitation image, index 1 is the invoice
 * image, and any later index is handled as an added document.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.uploadfile.ClaimFile;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;

import java.util.ArrayList;

public class MBRClaimAttachmentListAdapter extends ArrayAdapter<ClaimFile> {

    private static final String TAG = "MBRNewClaimListAdapter";

    public MBRApplication application;
    public boolean isClaimsReview;

    /**
     * These positions are fixed, so callers must keep the visitation file first and the invoice
     * file second in the list.
     */
    private static final int VISITATION_INDEX = 0;
    private static final int INVOICE_INDEX = 1;


    public MBRClaimAttachmentListAdapter(@NonNull Context context, ArrayList<ClaimFile> users) {
        super(context, 0, users);
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        ClaimFile claimFile = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_claim, parent, false);
        }

        // For a null item the view is returned without a Glide load, so a recycled cell keeps
        // whatever image it last showed.
        if (claimFile == null) {
            Logger.e(TAG, "Photo is null");
            return convertView;
        }

        if (position == VISITATION_INDEX) {
            setupVisitationButton(convertView, claimFile);
        } else if (position == INVOICE_INDEX) {
            setupInvoiceButton(position, convertView, claimFile);
        } else {
            setupAddDocumentButton(convertView, claimFile, position);
        }

        return convertView;
    }

    private void setupAddDocumentButton(View convertView, ClaimFile claimFile, int position) {
        ImageView bitmap = convertView.findViewById(R.id.imageView1);
        // Here the ClaimFile object itself is the Glide load source, while positions 0 and 1 load
        // claimFile.getBitmap().
        Glide.with(getContext())
                .load(claimFile)
                .into(bitmap);
    }

    private void setupInvoiceButton(int position, View convertView, ClaimFile claimFile) {
        ImageView bitmap = convertView.findViewById(R.id.imageView1);
        TextView name = convertView.findViewById(R.id.name);
        // Glide's into() cancels any earlier request on the same ImageView, so a reused cell is
        // not overwritten by an older load.
        Glide.with(getContext())
                .load(claimFile.getBitmap())
                .into(bitmap);
    }

    private void setupVisitationButton(View convertView, ClaimFile claimFile) {
        ImageView bitmap = convertView.findViewById(R.id.imageView1);
        Glide.with(getContext())
                .load(claimFile.getBitmap())
                .into(bitmap);
    }

}
