/*
 * Turns a JSON reply into a success flag, a message and a list of city models, parsing each key
 * independently.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRCityModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetCitiesModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRCityModel> cities;

    public MBRGetCitiesModel(JSONObject json) {

        // Parsing of success
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parsing of message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parsing of cities
        try {
            JSONArray citiesJSONArray = json.getJSONArray("cities");
            // cities stays null if the "cities" array is missing and is empty for an empty array.
            cities = new ArrayList<>();
            for(int i=0; i<citiesJSONArray.length(); i++) {
                // The first non-object entry stops the loop, so for [{...}, 5, {...}] only the
                // first city is kept.
                JSONObject cityJSON = citiesJSONArray.getJSONObject(i);
                MBRCityModel city = new MBRCityModel(cityJSON);
                cities.add(city);
            }
        } catch (JSONException e) {

        }
    }
}
