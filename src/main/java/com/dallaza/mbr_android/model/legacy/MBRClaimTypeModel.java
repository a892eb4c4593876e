/*
 * Reads a claim type's id, code and description from a JSONObject, each key in its own try block
 * so one bad value does not stop the others.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimTypeModel {

/**
 * Read as a double, so an integer id such as 5 is held as 5.0.
 */
public double claimTypeId;
public String claimTypeCode;
public String claimTypeDesc;

	public MBRClaimTypeModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("ClaimTypeId")) {
				this.claimTypeId = object.getDouble("ClaimTypeId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("ClaimTypeCode")) {
				this.claimTypeCode = object.getString("ClaimTypeCode");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("ClaimTypeDesc")) {
				this.claimTypeDesc = object.getString("ClaimTypeDesc");
			}
		}
		catch(JSONException e){}
		
	}
}
