/*
 * Shows a list of direct invoices as rows with the invoice name and converted date, and reports a
 * tapped invoice to the OnInvoiceSelected callback given at construction. getView fetches the
 * item, inflateNormalEntry builds a new row for it and stores the invoice as the row's tag, and
 * the shared click method reads that tag back to call the callback. A row whose name equals the
 * dummy-entry constant is built but set to GONE with no tag or listener, so it takes no space and
 * cannot be selected.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceListResponse;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class MBRDirectInvoiceListAdapter extends ArrayAdapter<DirectInvoiceListResponse.DirectInvoice> {


    private final String TAG = MBRDirectInvoiceListAdapter.class.getSimpleName();
    private LayoutInflater layoutInflater;
    private OnInvoiceSelected onInvoiceSelected;


    /**
     * Passes 0 as the resource id because getView inflates its own layout and never uses
     * ArrayAdapter's default row building; the inflater is taken once from the adapter's context
     * and reused for every row.
     */
    public MBRDirectInvoiceListAdapter(Context context, ArrayList<DirectInvoiceListResponse.DirectInvoice> directInvoiceArrayList, OnInvoiceSelected onInvoiceSelected) {
        super(context, 0, directInvoiceArrayList);
        //Initialize the inflater
        layoutInflater = LayoutInflater.from(getContext());
        this.onInvoiceSelected = onInvoiceSelected;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final DirectInvoiceListResponse.DirectInvoice directInvoice = getItem(position);

        // getItem yields null when the list holds a null element; that row is skipped and the
        // incoming convertView is returned unchanged.
        if (directInvoice == null) {
            Logger.e(TAG, "Something went wrong: " + position);
            return convertView;
        }

        // A new row is inflated on every call and convertView is not reused, so each row starts
        // without a tag, listener or GONE visibility left over from another item.
        convertView = inflateNormalEntry(parent, directInvoice);

        return convertView;
    } //End of getview


    private View inflateNormalEntry(ViewGroup parent, DirectInvoiceListResponse.DirectInvoice directInvoice) {

        //Load the entry resource
        View view = layoutInflater.inflate(R.layout.item_direct_invoice, parent, false);

        //Initialize each member stuff
        AppCompatTextView invoiceIdText = view.findViewById(R.id.invoice_id_text);
        AppCompatTextView invoiceDateText = view.findViewById(R.id.invoice_date_text);

        if (directInvoice.getDirectInvoiceName().equals(Constants.Conditions.DUMMY_DIRECT_INVOICE_NAME_ENTRY)) {
            view.setVisibility(View.GONE);
        } else {
            //Set the text of the text boxes
            invoiceIdText.setText(directInvoice.getDirectInvoiceName());
            invoiceDateText.setText(directInvoice.getConvertedDate());

            //Set the tag of the entry
            view.setTag(directInvoice);

            //Implement the click listener of the entry
            view.setOnClickListener(this::implementEntryClickListener);
        }

        return view;
    } //End of inflateNormalEntry

    private void implementEntryClickListener(View v) {
        //Initialize the invoice
        DirectInvoiceListResponse.DirectInvoice directInvoice = (DirectInvoiceListResponse.DirectInvoice) v.getTag();

        // The tag is null only on rows where it was never set; either null case is logged and the
        // tap is ignored.
        if (directInvoice == null || onInvoiceSelected == null) {
            Logger.e(TAG, "Something went wrong");
        } else {
            onInvoiceSelected.onSelected(directInvoice);
        }
    } //End of implementEntryClickListener

    public interface OnInvoiceSelected {
        void onSelected(DirectInvoiceListResponse.DirectInvoice directInvoice);
    } //End of interface OnInvoiceSelected




} //End of class MBRDirectInvoiceListAdapter
