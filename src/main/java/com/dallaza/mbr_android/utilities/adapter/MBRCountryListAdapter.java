/*
 * Lists member countries by name and, when one is tapped, opens the accredited-hospital city
 * screen for that country. Rows reuse convertView when one is given, and each row's tag holds the
 * country name that its click handler reads. The city screen starts through startActivityForResult
 * with request code 1, so the context passed in must be an Activity.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.MemberCountriesResult;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalCityActivity;

import java.util.ArrayList;

public class MBRCountryListAdapter extends ArrayAdapter<MemberCountriesResult.Country> {

    private static final String TAG = "MBRCountryListAdapter";

    public MBRApplication application;

    public MBRCountryListAdapter (Context context, ArrayList<MemberCountriesResult.Country> listItems){
        // Resource id 0 is passed because getView inflates item_city itself.
        super(context, 0, listItems);
    }

    @SuppressWarnings("CatchMayIgnoreException")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        MemberCountriesResult.Country item = getItem(position);

        // A recycled row is rebound rather than inflated again.
        if(convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_city, parent, false);

        try {
            TextView cityName = convertView.findViewById(R.id.tv_name);

            cityName.setText( item.getCountryName() );
            // The tag is rewritten on every bind, so a recycled row opens the country it now
            // shows, not the one it was first built for.
            convertView.setTag(item.getCountryName());

            convertView.setOnClickListener(v -> {
                String selectedCountry = (String) v.getTag();
                Logger.e(TAG,"Selected Country: " + selectedCountry);
                goToAccreditedHospitalCityActivity(getContext(), selectedCountry);
            });
        }catch (NullPointerException e){
            Logger.e(TAG,e.toString());
        }
        return convertView;
    }

    private void goToAccreditedHospitalCityActivity(Context context, String country){
        Intent hospitalCityIntent = new Intent(context, MBRAccreditedHospitalCityActivity.class);
        hospitalCityIntent.putExtra("countryName",country);
        ((Activity) context).startActivityForResult(hospitalCityIntent,1);
    }
}
