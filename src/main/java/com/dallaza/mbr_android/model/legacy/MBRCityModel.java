/*
 * Reads CityId, CityName and CountryID from a JSONObject into public fields; each read is guarded
 * separately, and a missing or null key leaves 0 or null. The "CountryID" key is matched
 * case-sensitively.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRCityModel {

public int cityId;
public String cityName;
public int countryId;

	public MBRCityModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("CityId")) {
				this.cityId = object.getInt("CityId");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CityName")) {
				this.cityName = object.getString("CityName");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("CountryID")) {
				this.countryId = object.getInt("CountryID");
			}
		}
		catch(JSONException e){}
		
	}
}
