package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.HospitalsResult;
import com.dallaza.mbr_android.utilities.MBRApplication;

import java.util.ArrayList;

/**
 * List adapter for hospitals; a tap opens the accredited hospital screen for that hospital.
 */
public class MBRHospitalListAdapter extends ArrayAdapter<HospitalsResult.Hospital> {


    public ArrayList<HospitalsResult.Hospital> hospitals;
    /**
     * Must be assigned by the caller before any row is clicked, since the click handler reads it.
     */
    public MBRApplication application;

    public MBRHospitalListAdapter(Context context, ArrayList<HospitalsResult.Hospital> hospitalsList) {
        // Set the dataset
        super(context, 0, hospitalsList);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        HospitalsResult.Hospital hospital = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hospital, parent, false);
        }

        // Lookup view for data population
        TextView title = convertView.findViewById(R.id.tv_name);
        TextView address = convertView.findViewById(R.id.tv_address);

        // Populate the data into the template view using the data object
        title.setText(hospital.getName());
        address.setText(hospital.getLine1());

        // Tag the view with its hospital
        convertView.setTag(hospital);
        // The hospital is read back from the tag, which is refreshed on every bind, so a reused
        // view opens the hospital it shows now. Only hospitals without a Google place id, null or
        // the text "NULL" in any case, are stored as the selected hospital.
        convertView.setOnClickListener(view -> {
            //Get the selected hospital
            HospitalsResult.Hospital selectedHospital = (HospitalsResult.Hospital) view.getTag();


            //Verify if the selected hospital has no Google place id
            if (selectedHospital.getGooglePlaceId() == null || selectedHospital.getGooglePlaceId().equalsIgnoreCase("NULL")) {
                //Set the selectedHospital
                application.selectedHospital = selectedHospital;
            }

            //Initialize is ukraine changes
            boolean isUkraineChanges = application.member.getIsUkraineChanges() != null
                    ? application.member.getIsUkraineChanges()
                    : false; //else
            // The home screen is started first, then the accredited hospital screen on top of it.
            application.goToHomeActivity(getContext());
            // The last argument is true only when the client name is set and matches one of the
            // two named clients, or the client has worldwide coverage, or the Ukraine flag is
            // true. A null Ukraine flag counts as false.
            application.goToAccreditedHospitalActivity(
                    getContext(),
                    selectedHospital.getGooglePlaceId(),
                    selectedHospital.getLatitude(),
                    selectedHospital.getLongitude(),
                    selectedHospital.getName(),
                    (application.member.getClientName() != null &&
                            (application.member.getClientName().equalsIgnoreCase("Harbor Example Group") ||
                                    application.member.getClientName().equalsIgnoreCase("Bayline Example Corp")) ||
                                    application.member.getClientHasWorldwideCoverage() || isUkraineChanges));
        });


        return convertView;


    } //End of getview
}
