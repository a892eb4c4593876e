/*
 * Builds an allergy record from a JSONObject, copying the Id, WebsiteId, Name and Desc keys into
 * public fields; a null or missing key leaves the field at its Java default, 0 or null.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRAllergyModel {

public int allergyId;
public int websiteUserId;
public String name;
public String desc;

	public MBRAllergyModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("Id")) {
				this.allergyId = object.getInt("Id");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("WebsiteId")) {
				this.websiteUserId = object.getInt("WebsiteId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("Name")) {
				this.name = object.getString("Name");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("Desc")) {
				this.desc = object.getString("Desc");
			}
		}
		catch(JSONException e){}
		
	}
}
