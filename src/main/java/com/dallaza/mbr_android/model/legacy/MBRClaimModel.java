/*
 * Copies a claim's reference number, member ID, patient name, status and upload date from a
 * JSONObject into public string fields, each read guarded separately.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRClaimModel {

public String referenceNumber;
public String memberSystemId;
public String patientName;
/**
 * Status is kept as the raw server string; no set of allowed values is enforced here.
 */
public String status;
public String dateUploaded;

	public MBRClaimModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("ReferenceNumber")) {
				this.referenceNumber = object.getString("ReferenceNumber");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("MemberSystemID")) {
				this.memberSystemId = object.getString("MemberSystemID");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("PatientName")) {
				this.patientName = object.getString("PatientName");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("Status")) {
				this.status = object.getString("Status");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("DateUploaded")) {
				// DateUploaded stays an unparsed string; an absent or null key leaves the field
				// null.
				this.dateUploaded = object.getString("DateUploaded");
			}
		}
		catch(JSONException e){}
		
	}
}
