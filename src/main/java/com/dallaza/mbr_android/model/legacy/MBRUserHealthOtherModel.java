/*
 * Reads one extra named health entry from JSON. "Id" fills userHealthOtherId, and
 * "MobileUserHealthId" fills userHealthId, which links the entry to a health record. Each key is
 * read independently, and missing values stay 0 or null.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRUserHealthOtherModel {
    public int userHealthOtherId; //primary key
    public int userHealthId; //foreign key
    public String name;
    public String desc;

    public MBRUserHealthOtherModel(JSONObject json) {
        try { if (!json.isNull("Id")) { this.userHealthOtherId = json.getInt("Id"); } } catch (JSONException e) {}
        try { if (!json.isNull("MobileUserHealthId")) { this.userHealthId = json.getInt("MobileUserHealthId"); } } catch (JSONException e) {}
        try { if (!json.isNull("Name")) { this.name = json.getString("Name"); } } catch (JSONException e) {}
        try { if (!json.isNull("Desc")) { this.desc = json.getString("Desc"); } } catch (JSONException e) {}
    }
}
