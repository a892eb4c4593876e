/*
 * Caches the hospitals payload as one JSON string in a private SharedPreferences file and parses
 * it back into a JSONObject on read.
 */
package com.dallaza.mbr_android.model.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class Hospitals {

    private static final String TAG = "Hospitals";

    private SharedPreferences prefs;

    public Hospitals() {
        this.prefs = MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility" + ".HOSPITALS", Context.MODE_PRIVATE);
    }

    public void saveHospitals(String hospitalsJSON) {
        this.prefs.edit().putString("com.dallaza.mbr_android.Utility.HOSPITALS", hospitalsJSON).apply();
        Logger.e(TAG, "Saved hospitals to cache");
    }

    /**
     * Returns null, not an empty object, when nothing was saved (the empty default cannot parse)
     * or when the stored text is malformed.
     */
    public JSONObject getSavedHospitals() {
        try {
            String jsonOutput = this.prefs.getString("com.dallaza.mbr_android.Utility.HOSPITALS", "");
            return new JSONObject(jsonOutput);
        } catch (JSONException e) {
            return null;

        }
    }

}
