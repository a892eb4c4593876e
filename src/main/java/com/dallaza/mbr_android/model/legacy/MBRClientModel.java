/*
 * Builds a client record from a JSONObject, copying ids, name, country and mobile status into
 * public fields; absent or null keys leave 0 or null.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClientModel {

public int clientId;
public int clientGroupId;
public String clientName;
public int countryId;
public String mobileClientStatus;

	public MBRClientModel(JSONObject object)
	{
		try
		{
			// getInt truncates a fractional number, so 3.9 becomes 3; a non-numeric value throws
			// JSONException, which is swallowed and leaves clientId at 0.
			if (!object.isNull("ClientId")) {
				this.clientId = object.getInt("ClientId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("ClientGroupId")) {
				this.clientGroupId = object.getInt("ClientGroupId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("ClientName")) {
				this.clientName = object.getString("ClientName");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CountryId")) {
				this.countryId = object.getInt("CountryId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("MobileClientStatus")) {
				this.mobileClientStatus = object.getString("MobileClientStatus");
			}
		}
		catch(JSONException e){}
		
	}
}
