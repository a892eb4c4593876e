package com.dallaza.mbr_android.utilities.adapter.legacy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.legacy.MBRCityModel;
import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;
import com.dallaza.mbr_android.utilities.MBRApplication;

import java.util.ArrayList;

/**
 * Lists hospitals. Tapping a row opens that hospital's screen, using application, which must be
 * set before a click.
 */
public class MBRHospitalByCountryListAdapter extends ArrayAdapter<MBRHospitalModel> {
    public ArrayList<MBRCityModel> hospitals;
    public MBRApplication application;

    public MBRHospitalByCountryListAdapter(Context context, ArrayList<MBRHospitalModel> hospitalModels) {
        super(context, 0, hospitalModels);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        MBRHospitalModel hospital = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_hospital, parent, false);
        }
        // Lookup view for data population
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tvAddress = (TextView) convertView.findViewById(R.id.tv_address);
        // Populate the data into the template view using the data object
        tvName.setText(hospital.name);
        tvAddress.setText(hospital.address);

        // The row view is reused for other positions, so the hospital is stored on the view at
        // each bind and read back when the row is clicked.
        convertView.setTag(hospital);
        convertView.setOnClickListener(view -> {
            MBRHospitalModel ho = (MBRHospitalModel) view.getTag();
            // The home activity is started first, then the hospital screen with its place id,
            // coordinates and name.
            application.goToHomeActivity(getContext());
            application.goToAccreditedHospitalActivity(getContext(), ho.googlePlaceId, ho.lat, ho.lng, ho.name, true);
        });
        // Return the completed view to render on screen
        return convertView;
    }
}
