/*
 * Fills a list of city names using the item_city layout and turns a tap on a row into a launch of
 * MBRAccreditedHospitalSpecificActivity for that city. The country given at construction is sent
 * with every tap, so one adapter instance serves a single country.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalSpecificActivity;

import java.util.ArrayList;

public class MBRCityListAdapter extends ArrayAdapter<String> {
    public MBRApplication application;
    private ArrayList<String> cities;
    private String selectedCountry;

    public MBRCityListAdapter(@NonNull Context context, ArrayList<String> cities, String selectedCountry) {
        super(context, 0, cities);
        this.selectedCountry = selectedCountry;
        this.cities = cities;
    }

    @SuppressLint("SetTextI18n")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        String city = getItem(position);

        // A recycled row is reused as it is; its text and click listener are replaced below, so
        // the listener matches the current city.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city, parent, false);
        }


        ((TextView) convertView.findViewById(R.id.tv_name)).setText(city);
        convertView.setOnClickListener(v -> {
            // The city is read back from the row's text view at click time, not looked up by
            // position.
            TextView tv_name = v.findViewById(R.id.tv_name);
            Logger.e("Search", "Search: " + tv_name.getText().toString());
            goToAccreditedHospitalSpecificActivity(getContext(), selectedCountry, tv_name.getText().toString());
        });

        return convertView;
    }

    private void goToAccreditedHospitalSpecificActivity(Context context, String countryName, String cityName) {
        Intent intent = new Intent(context, MBRAccreditedHospitalSpecificActivity.class);
        // The extras use the keys countryName and cityName, which the receiving activity must read
        // under the same names.
        intent.putExtra("countryName", countryName);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }
}
