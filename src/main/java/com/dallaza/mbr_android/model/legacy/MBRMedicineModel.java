/*
 * Maps one medicine entry from JSON onto five public fields. Each key is read in its own try, so a
 * missing, null or wrong-typed value leaves only that field at its default.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRMedicineModel {
    public int medicineId;
    public int websiteUserId;
    public String name;
    public String type;
    public String desc;

    public MBRMedicineModel(JSONObject jsonObject) {
        try {
            // The key "Id" fills medicineId using getInt, so 4.8 becomes 4.
            if (!jsonObject.isNull("Id")){
                this.medicineId = jsonObject.getInt("Id");
            }
        } catch (JSONException e) {
        }
        try {
            // The key "WebsiteId" fills websiteUserId. A non-numeric value leaves it at 0.
            if (!jsonObject.isNull("WebsiteId")){
                this.websiteUserId = jsonObject.getInt("WebsiteId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Name")){
                this.name = jsonObject.getString("Name");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Type")){
                this.type = jsonObject.getString("Type");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Desc")){
                this.desc = jsonObject.getString("Desc");
            }
        } catch (JSONException e) {
        }

    }
}
