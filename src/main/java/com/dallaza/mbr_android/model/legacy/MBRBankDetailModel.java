/*
 * Fills a bank-detail record from a JSONObject, reading each key in its own try block so a failed
 * read leaves just that field at its default while the rest still load; keys that are absent or
 * JSON null are skipped by isNull.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRBankDetailModel {

/**
 * Both IDs are read as doubles, so an integer 42 becomes 42.0 and an absent value stays 0.0.
 */
public double onlineClaimBankDetailID;
public double referenceId;
public String memberSystemID;
public String accountHolderName;
public String accountNumber;
public String accountCurrency;
public String bankName;
public String bankAddress;
public String swiftCode;
/**
 * Key lookups are case-sensitive, so the JSON must spell it exactly "IBANNo" for this field to
 * fill.
 */
public String iBANNo;
public String dateStamp;

	/**
	 * The object must be non-null: only JSONException is caught, so a null argument throws
	 * NullPointerException at the first isNull call.
	 */
	public MBRBankDetailModel(JSONObject object)
	{
		try
		{
			if (!object.isNull("OnlineClaimBankDetailID")) {
				this.onlineClaimBankDetailID = object.getDouble("OnlineClaimBankDetailID");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("ReferenceID")) {
				this.referenceId = object.getDouble("ReferenceID");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("MemberSystemID")) {
				this.memberSystemID = object.getString("MemberSystemID");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("AccountHolderName")) {
				this.accountHolderName = object.getString("AccountHolderName");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("AccountNumber")) {
				this.accountNumber = object.getString("AccountNumber");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("AccountCurrency")) {
				this.accountCurrency = object.getString("AccountCurrency");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("BankName")) {
				this.bankName = object.getString("BankName");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("BankAddress")) {
				this.bankAddress = object.getString("BankAddress");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("SwiftCode")) {
				this.swiftCode = object.getString("SwiftCode");
			}
		}
		catch(JSONException e){}
		
		try
		{
			if (!object.isNull("IBANNo")) {
				this.iBANNo = object.getString("IBANNo");
			}
		}
		catch(JSONException e){}
		
		try
		{
			// DateStamp is copied as the raw string; no date parsing happens here.
			if (!object.isNull("DateStamp")) {
				this.dateStamp = object.getString("DateStamp");
			}
		}
		catch(JSONException e){}
		
	}
}
