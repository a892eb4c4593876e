/*
 * Maps one hospital record from a JSON object onto public fields. Each key is read inside its own
 * try: a missing key, a JSON null or a wrong-typed value leaves that field at its default (0, 0.0,
 * false or null), and reading goes on. Some values arrive under two different keys, such as
 * HospitalId and Id, HospitalName and Name, or ContactNo and ContactNumber. Each key fills its own
 * field and neither falls back to the other. A caller reading only one of the pair may see null or
 * zero even when the other key carried a value.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRHospitalModel {
    /**
     * An int read with getInt, so 15.6 is truncated to 15. By contrast, id is a double filled
     * separately from the key "Id".
     */
    public int hospitalId;
    public String hospitalCode;
    public String hospitalName;
    public String address;
    public double cityId;
    public double countryId;
    public String contactPerson;
    public String contactNo;
    public String emailAddress;
    public boolean isAccredited;
    public String faxNo;
    public String type;
    public String category;
    public String specialty;
    /**
     * providerNetworkId is a single numeric id. providerNetworkIds below is kept as raw text from
     * its own key and is not split or parsed here.
     */
    public double providerNetworkId;
    public boolean cashless;
    public String providerNetworkIds;
    public String hmoCode;
    public String dateStamp;
    public boolean cashlessInPatient;
    public boolean cashlessOutPatient;

    public double batchNumber;
    /**
     * Filled from the JSON key "Class".
     */
    public double klass;
    public String provinceState;
    public double noOfBeds;
    public String ownership;
    /**
     * lat and lng come from the keys "Latitude" and "Longitude". Both stay 0.0 when absent or
     * unreadable.
     */
    public double lat;
    public double lng;
    /**
     * Filled from the key "PlaceId".
     */
    public String googlePlaceId;
    public String city;
    /**
     * id, name and contactNumber are read from "Id", "Name" and "ContactNumber". They are
     * independent of hospitalId, hospitalName and contactNo.
     */
    public double id;
    public String name;
    public String contactNumber;

    /**
     * A null jsonObject raises a NullPointerException at the first isNull call, since only
     * JSONException is caught.
     */
    public MBRHospitalModel(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("HospitalId")){
                // getInt truncates a fractional value: 15.6 becomes 15. Text that is not a number
                // throws and leaves hospitalId at 0.
                this.hospitalId = jsonObject.getInt("HospitalId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("HospitalCode")){
                this.hospitalCode = jsonObject.getString("HospitalCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("HospitalName")){
                this.hospitalName = jsonObject.getString("HospitalName");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Address")){
                this.address = jsonObject.getString("Address");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CityId")){
                this.cityId = jsonObject.getDouble("CityId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CountryId")){
                this.countryId = jsonObject.getDouble("CountryId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ContactPerson")){
                this.contactPerson = jsonObject.getString("ContactPerson");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ContactNo")){
                this.contactNo = jsonObject.getString("ContactNo");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("EmailAddress")){
                this.emailAddress = jsonObject.getString("EmailAddress");
            }
        } catch (JSONException e) {
        }
        try {
            // This key starts with a lowercase i ("isAccredited"), unlike the capitalised keys
            // around it. A payload using "IsAccredited" would leave the flag false.
            if (!jsonObject.isNull("isAccredited")){
                this.isAccredited = jsonObject.getBoolean("isAccredited");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("FaxNo")){
                this.faxNo = jsonObject.getString("FaxNo");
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
            if (!jsonObject.isNull("Category")){
                this.category = jsonObject.getString("Category");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Specialty")){
                this.specialty = jsonObject.getString("Specialty");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProviderNetworkId")){
                this.providerNetworkId = jsonObject.getDouble("ProviderNetworkId");
            }
        } catch (JSONException e) {
        }
        try {
            // getBoolean takes JSON booleans or the strings "true" or "false" in any case.
            // Anything else throws and leaves the flag false.
            if (!jsonObject.isNull("Cashless")){
                this.cashless = jsonObject.getBoolean("Cashless");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("DateStamp")){
                this.dateStamp = jsonObject.getString("DateStamp");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CashlessInPatient")){
                this.cashlessInPatient = jsonObject.getBoolean("CashlessInPatient");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("CashlessOutPatient")){
                this.cashlessOutPatient = jsonObject.getBoolean("CashlessOutPatient");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("BatchNumber")){
                this.batchNumber = jsonObject.getDouble("BatchNumber");
            }
        } catch (JSONException e) {
        }
        try {
            // The key "Class" is read as a number. A non-numeric value throws and leaves klass at
            // 0.0.
            if (!jsonObject.isNull("Class")){
                this.klass = jsonObject.getDouble("Class");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("HMOCode")){
                this.hmoCode = jsonObject.getString("HMOCode");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("ProvinceState")){
                this.provinceState = jsonObject.getString("ProvinceState");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("NoOfBeds")){
                this.noOfBeds = jsonObject.getDouble("NoOfBeds");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Ownership")){
                this.ownership = jsonObject.getString("Ownership");
            }
        } catch (JSONException e) {
        }
        try {
            // Latitude and Longitude may arrive as numbers or numeric strings. getDouble converts
            // both, so "14.5" gives 14.5.
            if (!jsonObject.isNull("Latitude")){
                this.lat = jsonObject.getDouble("Latitude");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("Longitude")){
                this.lng = jsonObject.getDouble("Longitude");
            }
        } catch (JSONException e) {
        }
        try {
            // The key "PlaceId" is stored in googlePlaceId.
            if (!jsonObject.isNull("PlaceId")){
                this.googlePlaceId = jsonObject.getString("PlaceId");
            }
        } catch (JSONException e) {
        }
        try {
            if (!jsonObject.isNull("City")){
                this.city = jsonObject.getString("City");
            }
        } catch (JSONException e) {
        }
        try {
            // "Id" is read as a double, separately from the int HospitalId above.
            if (!jsonObject.isNull("Id")){
                this.id = jsonObject.getDouble("Id");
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
            if (!jsonObject.isNull("ProviderNetworkIds")){
                this.providerNetworkIds = jsonObject.getString("ProviderNetworkIds");
            }
        } catch (JSONException e) {
        }
        try {
            // Filled independently of ContactNo. Either, both or neither may be set.
            if (!jsonObject.isNull("ContactNumber")){
                this.contactNumber = jsonObject.getString("ContactNumber");
            }
        } catch (JSONException e) {
        }
    }
}
