/*
 * Reads country id, code, name, nationality, currency code and region id from a JSONObject; each
 * field is read in its own try block, so failures are isolated and leave defaults.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCountryModel {

public int countryId;
public String countryCode;
public String countryName;
public String nationality;
public String currencyCode;
/**
 * countryRegionId stays 0 when the key is missing, null or unreadable, so that case cannot be told
 * apart from a real region 0.
 */
public int countryRegionId;

	public MBRCountryModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("CountryId")) {
				this.countryId = object.getInt("CountryId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CountryCode")) {
				this.countryCode = object.getString("CountryCode");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CountryName")) {
				this.countryName = object.getString("CountryName");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("Nationality")) {
				this.nationality = object.getString("Nationality");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CurrencyCode")) {
				this.currencyCode = object.getString("CurrencyCode");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CountryRegionId")) {
				this.countryRegionId = object.getInt("CountryRegionId");
			}
		}
		catch(JSONException e){}
		
	}
}
