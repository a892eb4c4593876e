/*
 * Parses a JSON reply into a success flag, a message and a list of dependent models, reading each
 * key independently.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRDependentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetDependentsModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRDependentModel> dependents;

    public MBRGetDependentsModel(JSONObject json) {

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

        // Parsing of dependents
        try {
            JSONArray dependentsJSONArray = json.getJSONArray("dependents");
            // The list is made only after the "dependents" array is fetched, so a missing key
            // leaves dependents null.
            dependents = new ArrayList<>();
            for(int i=0; i<dependentsJSONArray.length(); i++) {
                // Entries are added in array order. The first non-object entry stops the loop and
                // leaves a partial list of the entries before it.
                JSONObject dependentJSON = dependentsJSONArray.getJSONObject(i);
                MBRDependentModel dependent = new MBRDependentModel(dependentJSON);
                dependents.add(dependent);
            }
        } catch (JSONException e) {

        }
    }
}
