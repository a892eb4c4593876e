/*
 * Shows temporary dependents in a RecyclerView, one row per entry of the list handed to the
 * constructor. onCreateViewHolder inflates a row, and its holder attaches a click listener that
 * reports the tapped adapter position through OnDependentSelected. onBindViewHolder fills the
 * texts and, depending on showPhoto, the photo. The adapter, removeItem and getData all work on
 * that same list, so positions reported to the callback index the list as it stands after any
 * removeItem calls.
 */
package com.dallaza.mbr_android.utilities.adapter.fml;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.Logger;

import java.util.ArrayList;

public class MBRFmlDependentsListAdapter extends RecyclerView.Adapter<MBRFmlDependentsListAdapter.MyViewHolder> {
    private final String TAG = "MBRFmlDependentsListAdapter";
    /**
     * Kept by reference rather than copied, so getData and removeItem act on the caller's own
     * list.
     */
    private ArrayList<TempDependents> dependents;
    private OnDependentSelected onDependentSelected;
    private LayoutInflater li;
    /**
     * Set only in the constructor; when false, every bound row hides its photo.
     */
    private boolean showPhoto;

    public MBRFmlDependentsListAdapter(ArrayList<TempDependents> dependents, OnDependentSelected onDependentSelected, boolean showPhoto) {
        this.dependents = dependents;
        this.onDependentSelected = onDependentSelected;
        this.showPhoto = showPhoto;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_temporary_dependent, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TempDependents dependents = this.dependents.get(position);
        Logger.e(TAG, "Name: " + dependents.getLastName() + ", " + dependents.getFirstName() + " " + dependents.getMiddleName());

        // With showPhoto false the image is hidden. With it true but no bitmap, the image is
        // cleared.
        if(showPhoto) {
            if (dependents.getPhoto() != null) {
                holder.dependentPhoto.setImageBitmap(dependents.getPhoto());
            } else {
                holder.dependentPhoto.setImageBitmap(null);
            }
        }else {
            holder.dependentPhoto.setVisibility(View.GONE);
        }
        // The name is built as last name, comma, first name, space, middle name; for example the
        // parts A, B and C give "Name: A, B C".
        holder.dependentName.setText("Name: " + dependents.getLastName() + ", " + dependents.getFirstName() + " " + dependents.getMiddleName());
        holder.dependentGender.setText("Gender: " + dependents.getGender());
        holder.dependentDob.setText("Date of Birth: " + dependents.getDateOfBirth());
        holder.dependentNationality.setText("Nationality: " + dependents.getNationality());
        holder.dependentRelation.setText("Relation: " + dependents.getRelation());

        // Without an address the address text is cleared.
        if(dependents.getAddress() != null) {
            // The parts are joined in the order line1, city, zip code, country with ", " between
            // them; for example L, C, Z and K give "Address: L, C, Z, K".
            String s = dependents.getAddress().getLine1() + ", " + dependents.getAddress().getCity() + ", " + dependents.getAddress().getZipCode() + ", "
                       + dependents.getAddress().getCountry();

            holder.dependentAddress.setText("Address: " + s);
        } else {
            holder.dependentAddress.setText("");
        }
    }

    /**
     * The position must lie within 0..size-1, or ArrayList.remove throws. notifyItemRemoved then
     * lets RecyclerView shift the rows below it instead of rebinding the whole list.
     */
    public void removeItem(int position) {
        dependents.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Returns the live list, so callers see removals made here, and their own edits reach the
     * adapter without any notify call.
     */
    public ArrayList<TempDependents> getData() {
        return dependents;
    }

    @Override
    public int getItemCount() {
        return dependents.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private AppCompatTextView dependentName;
        private AppCompatImageView dependentPhoto;
        private AppCompatTextView dependentGender;
        private AppCompatTextView dependentDob;
        private AppCompatTextView dependentNationality;
        private AppCompatTextView dependentAddress;
        private AppCompatTextView dependentRelation;

        /**
         * The listener is attached once per holder and reads the position only at tap time, so it
         * stays correct after rows move or are removed.
         */
        private MyViewHolder(View view) {
            super(view);
            view.setOnClickListener(view1 -> onClick());
            dependentPhoto = view.findViewById(R.id.dependent_photo);
            dependentName = view.findViewById(R.id.dependent_name_txt);
            dependentGender = view.findViewById(R.id.gender_txt);
            dependentDob = view.findViewById(R.id.dob_text);
            dependentNationality = view.findViewById(R.id.nationality_txt);
            dependentAddress = view.findViewById(R.id.address_txt);
            dependentRelation = view.findViewById(R.id.relation_txt);
        }

        private void  onClick() {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a layout is pending;
            // such a tap is ignored.
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Only the position is reported; the receiver looks up the dependent itself, for
                // example through getData.
                onDependentSelected.onSelected(getAdapterPosition());
            }
        }
    }

    public interface OnDependentSelected {
        void onSelected(int i);
    }

    /**
     * Returning the position makes each position its own view type (position 3 gets type 3), so a
     * holder is only reused for the position it was created for.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }
}
