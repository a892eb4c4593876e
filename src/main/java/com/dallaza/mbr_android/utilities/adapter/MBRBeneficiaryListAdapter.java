/*
 * Binds a list of LifeBeneficiary records to rows of the item_lifecover_beneficiary layout. Each
 * row shows the name as "last, first", a relation label and a two-letter initials badge.
 * onBindViewHolder asks the OnGetRelationName callback to turn each stored relation value into
 * display text. Each row's click listener reports the row's adapter position back through
 * OnBeneficiarySelected.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.LifeBeneficiary;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class MBRBeneficiaryListAdapter extends RecyclerView.Adapter<MBRBeneficiaryListAdapter.MyViewHolder> {
    private final static String TAG = "MBRBeneficiaryListAdapter";
    /**
     * Backing list read by position in onBindViewHolder and sized in getItemCount; it is the same
     * list object the caller passed to the constructor.
     */
    private final ArrayList<LifeBeneficiary> beneficiaries;
    private final MBRBeneficiaryListAdapter.OnBeneficiarySelected onBeneficiarySelected;
    private final OnGetRelationName onGetRelationName;

    public MBRBeneficiaryListAdapter(ArrayList<LifeBeneficiary> beneficiaries, MBRBeneficiaryListAdapter.OnBeneficiarySelected onBeneficiarySelected,
                                     OnGetRelationName onGetRelationName) {
        this.beneficiaries = beneficiaries;
        this.onBeneficiarySelected = onBeneficiarySelected;
        this.onGetRelationName = onGetRelationName;
    }

    // Define interface
    public interface OnBeneficiarySelected {
        void onSelected(int position);
    }

    public interface OnGetRelationName {
        String onReceive(String relation);
    }

    @NonNull
    @Override
    public MBRBeneficiaryListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lifecover_beneficiary, parent, false);
        return new MBRBeneficiaryListAdapter.MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MBRBeneficiaryListAdapter.MyViewHolder holder, int position) {
        LifeBeneficiary beneficiary = beneficiaries.get(position);
        String name;
        String lastName = beneficiary.getLastName();
        String firstName = beneficiary.getFirstName();

        // This is plain concatenation, so a null part shows as the text "null"; for example, a
        // null first name with last name Cruz gives "Cruz, null".
        name = lastName + ", " + firstName;
        Logger.e(TAG, "Name: " + name);
        holder.beneficiaryName.setText(name);

        String relation = onGetRelationName.onReceive(beneficiary.getRelation());
        // A null result from the callback is shown as three asterisks.
        if (relation == null) {
            relation = "***";
        }
        holder.beneficiaryRelation.setText(relation);

        String acronym = "";
        // Initials need both names to be non-null and non-empty, since charAt(0) on an empty
        // string throws. For example, Cruz and Ana give "CA", with the last name first. Otherwise
        // the badge is set to the empty string, which also clears text left on a reused holder.
        if (lastName != null && firstName != null && !lastName.isEmpty() && !firstName.isEmpty()) {
            acronym += lastName.charAt(0);
            acronym += firstName.charAt(0);
            holder.acronymLbl.setText(acronym);
        } else {
            holder.acronymLbl.setText(acronym);
        }
    }

    @Override
    public int getItemCount() {
        return beneficiaries.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so a holder created for one
        // position is only reused for that same position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView beneficiaryName;
        private final AppCompatTextView beneficiaryRelation;
        private final AppCompatTextView acronymLbl;

        private MyViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(v -> onClick());

            beneficiaryName = itemView.findViewById(R.id.beneficiary_name_txt);
            beneficiaryRelation = itemView.findViewById(R.id.relation_txt);
            acronymLbl = itemView.findViewById(R.id.acronym_lbl);
        }

        private void onClick() {
            // getAdapterPosition returns NO_POSITION while the holder no longer maps to an item,
            // for example after its item was removed, so no stale index is reported.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                onBeneficiarySelected.onSelected(getAdapterPosition());
            }
        }
    }
}
