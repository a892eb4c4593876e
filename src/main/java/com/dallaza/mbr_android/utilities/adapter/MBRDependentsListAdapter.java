/*
 * Shows the member's dependents as rows of name, birth date, relation, MBAS id and effective date,
 * and opens a details dialog when a row is tapped. Each row stores its model as a tag, and the
 * click handler reads it back to build the dialog.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class MBRDependentsListAdapter extends ArrayAdapter<MBRClaimantModel> {
    // adapter data
    private LayoutInflater li;

    private final String TAG = "MBRDependentsListAdapter";

    /**
     * Constructor
     * @param context current context of application
     * @param listItems array of items on the dependents list
     */
    public MBRDependentsListAdapter(Context context, ArrayList<MBRClaimantModel> listItems) {
        // Resource id 0 is passed because inflateNormalEntry supplies the item_dependents layout
        // itself.
        super(context, 0, listItems);
        li =  LayoutInflater.from(getContext());
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Get the entry item object from the adapter
        MBRClaimantModel itemModel = getItem(position);

        // No item at this position: log and hand back the given view
        if( itemModel == null ){
            Logger.e(TAG,"Something went wrong: " + position);
            return convertView;
        }

        // A new row is inflated on every call, and convertView is not reused.
        return inflateNormalEntry(parent, itemModel);
    }

    /**
     * Inflates item entries of dependents list
     * @param parent view group
     * @param item current dependent
     * @return inflated dependent view
     */
    @SuppressWarnings("ConstantConditions")
    private View inflateNormalEntry(ViewGroup parent, MBRClaimantModel item ){
        View entryView =  li.inflate(R.layout.item_dependents, parent, false);

        AppCompatTextView dependent_name_txt = entryView.findViewById(R.id.dependent_name_txt);
        AppCompatTextView date_of_birth_txt = entryView.findViewById(R.id.date_of_birth_txt);
        AppCompatTextView relation_txt = entryView.findViewById(R.id.relation_txt);
        AppCompatTextView effective_date_txt = entryView.findViewById(R.id.effective_date_txt);
        AppCompatTextView mbas_id = entryView.findViewById(R.id.mbas_id);

        // String concatenation prints "null" for a missing first or last name.
        dependent_name_txt.setText(item.firstName + " " + item.lastName);
        date_of_birth_txt.setText(item.dateOfBirth);
        relation_txt.setText(item.relation);
        mbas_id.setText(item.mbasId);
        effective_date_txt.setText(item.effectiveDate);

        // The model travels on the row's tag, so the click handler can rebuild the details without
        // a position lookup.
        entryView.setTag(item);
        entryView.setOnClickListener(this::implementEntryClickListener);

        return entryView;
    }

    /**
     * Handles clicks on an item containing dependent details
     * @param v view that is clicked
     */
    private void implementEntryClickListener(View v) {
        MBRClaimantModel item =(MBRClaimantModel) v.getTag();
        if( item == null ){
            Logger.e(TAG,"Something went wrong");
            return;
        }

        showDependentDetails(item);
    }

    /**
     * Shows the details of a dependent
     * @param item Dependent to display
     */
    private void showDependentDetails(MBRClaimantModel item){
        // Optional contact and address fields fall back to empty strings, but contactInfo and
        // address themselves must be non-null. The email carries a leading newline, so when
        // present it lands on the line after "Contact Email:". Fields such as gender and marital
        // status are concatenated directly and read "null" when missing.
        String phoneNumber = item.contactInfo.phoneNumber == null ? "" :item.contactInfo.phoneNumber;
        String email = item.contactInfo.emailAddress == null ? "" : "\n" + item.contactInfo.emailAddress;
        String addressLine = item.address.line1== null ? "" : item.address.line1;
        String city = item.address.city== null ? "" : item.address.city;
        String zipCode = item.address.zipCode== null ? "" : item.address.zipCode;
        String state = item.address.state== null ? "" : item.address.state;
        String country = item.address.country== null ? "" : item.address.country;

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Dependent Details");

        builder.setMessage(
                "First Name: " + item.firstName + "\n" +
                        "Last Name: " + item.lastName + "\n" +
                        "Date of Birth: " + item.dateOfBirth + "\n" +
                        "Gender: " + item.gender + "\n" +
                        "Relation: " + item.relation + "\n" +
                        "Marital Status: " + item.maritalStatus + "\n" +
                        "Contact Number: " + phoneNumber  + "\n" +
                        "Contact Email:"  + email + "\n" +
                        "Address: " + addressLine  + "\n" +
                        "City: " + city  + "\n" +
                        "Province/State: " + state  + "\n" +
                        "Zip/Postal Code: " + zipCode  + "\n" +
                        "Country: " + country + ""
           );
        // Close only dismisses the dialog; nothing in the dependent is changed.
        builder.setPositiveButton("Close", (dialog, which) -> dialog.cancel() );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
