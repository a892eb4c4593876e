/*
 * Builds a record from a JSONObject with numeric ids as doubles, phone and routing details as
 * strings, and Cashless and Active as booleans, each read isolated in its own try block.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRDIDModel {

public double dIDid;
public double countryId;
public String mbasDid;
public String localTelLine;
public String phoneNumOnCard;
public String routedTo;
/**
 * Booleans default to false, so a missing Cashless or Active key is indistinguishable from an
 * explicit false.
 */
public boolean cashless;
public double userId;
public String dateStamp;
public String remarks;
public String routingNumber;
public boolean active;

	public MBRDIDModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("DIDid")) {
				this.dIDid = object.getDouble("DIDid");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CountryId")) {
				this.countryId = object.getDouble("CountryId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("MBASDID")) {
				this.mbasDid = object.getString("MBASDID");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("LocalTelLine")) {
				this.localTelLine = object.getString("LocalTelLine");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("PhoneNumOnCard")) {
				this.phoneNumOnCard = object.getString("PhoneNumOnCard");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("RoutedTo")) {
				this.routedTo = object.getString("RoutedTo");
			}
		}
		catch(JSONException e){}
		
		try
		{
			// getBoolean also accepts the strings "true" and "false" in any case; other values
			// throw JSONException, which is swallowed.
			if (!object.isNull("Cashless")) {
				this.cashless = object.getBoolean("Cashless");
			}
		}
		catch(JSONException e){}
		
		try
		{
			// The key is spelled "Userid" with a lowercase i; keys match case-sensitively, so
			// "UserId" would leave userId at 0.0.
			if (!object.isNull("Userid")) {
				this.userId = object.getDouble("Userid");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("DateStamp")) {
				this.dateStamp = object.getString("DateStamp");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("Remarks")) {
				this.remarks = object.getString("Remarks");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("RoutingNumber")) {
				this.routingNumber = object.getString("RoutingNumber");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("Active")) {
				this.active = object.getBoolean("Active");
			}
		}
		catch(JSONException e){}
		
	}
}
