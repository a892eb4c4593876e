/*
 * Pulls place details out of a JSON response nested as result → geometry → location, keeping the
 * intermediate objects and a few flat values from result. Each level is read only when the level
 * above it was found, so a missing result leaves every field null or 0.0. Each value is read in
 * its own try, so one bad key does not stop the others.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRGoogleModel {
    public JSONObject result;
    public JSONObject geometry;
    public JSONObject location;
    public String website;
    public String formattedAddress;
    public String internationalPhoneNumber;
    public String name;
    public String placeId;
    public double lat;
    public double lng;

    public MBRGoogleModel(JSONObject jsonObject) {
        try {
            // If result is absent or null, it stays null and the whole block below is skipped.
            if (!jsonObject.isNull("result")){
                this.result = jsonObject.getJSONObject("result");
            }
        } catch (JSONException e) {
        }
        // Every later read depends on result, so this guard keeps a missing result from causing a
        // NullPointerException.
        if (this.result != null){
            try {
                if (!this.result.isNull("website")){
                    this.website = this.result.getString("website");
                }
            } catch (JSONException e) {
            }
            try {
                if (!this.result.isNull("formatted_address")){
                    this.formattedAddress = this.result.getString("formatted_address");
                }
            } catch (JSONException e) {
            }
            try {
                if (!this.result.isNull("international_phone_number")){
                    this.internationalPhoneNumber = this.result.getString("international_phone_number");
                }
            } catch (JSONException e) {
            }
            try {
                if (!this.result.isNull("name")){
                    this.name = this.result.getString("name");
                }
            } catch (JSONException e) {
            }
            try {
                if (!this.result.isNull("place_id")){
                    this.placeId = this.result.getString("place_id");
                }
            } catch (JSONException e) {
            }
            try {
                if (!this.result.isNull("geometry")){
                    this.geometry = this.result.getJSONObject("geometry");
                }
            } catch (JSONException e) {
            }
            try {
                // The null check on geometry is needed because a missing geometry leaves it null
                // and isNull would otherwise be called on null.
                if (this.geometry != null && !this.geometry.isNull("location")){
                    this.location = this.geometry.getJSONObject("location");
                }
            } catch (JSONException e) {
            }
            try {
                // When location is missing, lat and lng both stay 0.0, which cannot be told apart
                // from a real point at 0, 0.
                if (this.location != null && !this.location.isNull("lat")){
                    this.lat = this.location.getDouble("lat");
                }
            } catch (JSONException e) {
            }
            try {
                if (this.location != null && !this.location.isNull("lng")){
                    this.lng = this.location.getDouble("lng");
                }
            } catch (JSONException e) {
            }
        }
    }
}
