/*
 * Reads a user's health record from JSON into public fields. Each key is read in its own try
 * block, so a missing, null or mistyped value leaves only that field at its default (0 or null).
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRUserHealthModel {

    public int userHealthId;
    public int websiteUserId;
    public String bloodType;
    public String gender;
    public String weight;
    public String height;
    public String fitzpatrickSkinType;

    public MBRUserHealthModel(JSONObject json) {
        // The record's own id comes from "Id", and the website user's id comes from "WebsiteId".
        // Absent values give 0.
        try { if (!json.isNull("Id")) { this.userHealthId = json.getInt("Id"); } } catch (JSONException e) {}
        try { if (!json.isNull("WebsiteId")) { this.websiteUserId = json.getInt("WebsiteId"); } } catch (JSONException e) {}
        try { if (!json.isNull("BloodType")) { this.bloodType = json.getString("BloodType"); } } catch (JSONException e) {}
        try { if (!json.isNull("Gender")) { this.gender = json.getString("Gender"); } } catch (JSONException e) {}
        try { if (!json.isNull("Weight")) { this.weight = json.getString("Weight"); } } catch (JSONException e) {}
        try { if (!json.isNull("Height")) { this.height = json.getString("Height"); } } catch (JSONException e) {}
        try { if (!json.isNull("FitzpatrickSkinType")) { this.fitzpatrickSkinType = json.getString("FitzpatrickSkinType"); } } catch (JSONException e) {}
    }
}
