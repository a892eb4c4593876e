/*
 * Turns a JSON reply into a success flag, a message and a list of country models, parsing each key
 * in its own try.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRCountryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetCountriesModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRCountryModel> countries;

    public MBRGetCountriesModel(JSONObject json) {

        // Parsing of isSuccess
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing of countries
        try {
            JSONArray countriesJSON = json.getJSONArray("countries");
            // No "countries" key leaves countries null, and an empty array gives an empty list.
            countries = new ArrayList<>();
            for(int i=0; i<countriesJSON.length(); i++) {
                // A non-object element throws and ends the loop, but the countries before it stay
                // in the list, so three entries with index 1 bad keep one.
                JSONObject countryJSON = countriesJSON.getJSONObject(i);
                MBRCountryModel country = new MBRCountryModel(countryJSON);
                countries.add(country);
            }
        } catch (JSONException e) {

        }
    }
}
