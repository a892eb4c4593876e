/*
 * Reads a JSON reply into a success flag, a message and a list of allergy models, handling each
 * key in its own try.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRAllergyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetAllergiesModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRAllergyModel> allergies;

    public MBRGetAllergiesModel(JSONObject json) {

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

        // Parsing of allergies
        try {
            JSONArray allergiesJSONArray = json.getJSONArray("allergies");
            // The list exists only if the "allergies" array was found, and a present but empty
            // array yields an empty list.
            allergies = new ArrayList<>();
            for(int i=0; i<allergiesJSONArray.length(); i++) {
                // A non-object entry ends the loop and leaves only the allergies parsed before it.
                JSONObject allergyJSON = allergiesJSONArray.getJSONObject(i);
                MBRAllergyModel allergy = new MBRAllergyModel(allergyJSON);
                allergies.add(allergy);
            }
        } catch (JSONException e) {

        }
    }
}
