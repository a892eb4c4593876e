/*
 * Maps a provider network JSON object onto public fields covering fees, location, bank details,
 * invoicing currency and contact data. Every key is read in its own try block guarded by isNull,
 * so a missing, null or unparseable value leaves that one field at its default (null, 0.0 or
 * false), and parsing continues with the next key. JSON keys are case-sensitive and mostly
 * PascalCase, with some lowercase or shortened spellings such as "provfee" and "countrynme". Each
 * field therefore depends on the exact key string in the constructor, not on the field name.
 */
package com.dallaza.mbr_android.model.legacy;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRProviderNetworkModel {
    /**
     * Ids are kept as double, so a JSON id of 12 is stored as 12.0. Code that compares or formats
     * it as an integer has to convert it.
     */
    public double providerNetworkId;
    public String providerNetworkCode;
    public String providerNetworkName;
    /**
     * The percent fields hold whatever number the JSON carries, with no scaling applied, so 15
     * stays 15.0 rather than becoming 0.15.
     */
    public double adminFeePercent;
    public double svcTaxPercent;
    public double edCessPercent;
    public double provFee;
    public String code;
    public String address;
    public double countryId;
    public String countryName;
    public double cityId;
    public String city;
    public String bankAccount;
    public String bankName;
    public String bankAddress;
    public String bankCountry;
    public String bankContactNo;
    public String branch;
    public String rtgs;
    public String swiftCode;
    public String iBAN;
    public String login;
    public String incDate;
    public String status;
    public double maxAdminFee;
    public String maxAdminFeeCurr;
    public boolean lOAAuto;
    public double lOAAmount;
    public boolean isLocCurrency;
    public boolean isInvoiceUSD;
    public String cpvCurr;
    public String  contactPerson;
    public String contactNo;
    public String emailAddress;


    /**
     * json must be non-null. A null argument throws NullPointerException, since only JSONException
     * is caught. No field depends on another, so the order of the reads does not matter.
     */
    public MBRProviderNetworkModel(JSONObject json) {
        try {  if (!json.isNull("ProviderNetworkId")) {this.providerNetworkId = json.getDouble("ProviderNetworkId"); } } catch (JSONException e) {}
        try { if (!json.isNull("ProviderNetworkCode")) { this.providerNetworkCode = json.getString("ProviderNetworkCode"); } } catch (JSONException e) {}
        try { if (!json.isNull("ProviderNetworkName")) { this.providerNetworkName = json.getString("ProviderNetworkName"); } } catch (JSONException e) {}
        try {  if (!json.isNull("AdminFeePercent")) {this.adminFeePercent = json.getDouble("AdminFeePercent"); } } catch (JSONException e) {}
        try {  if (!json.isNull("SvcTaxPercent")) {this.svcTaxPercent = json.getDouble("SvcTaxPercent"); } } catch (JSONException e) {}
        try {  if (!json.isNull("EdCessPercent")) {this.edCessPercent = json.getDouble("EdCessPercent"); } } catch (JSONException e) {}
        // The key is all lowercase, unlike its neighbours. A response sending "ProvFee" would not
        // match, and provFee would stay 0.0.
        try {  if (!json.isNull("provfee")) {this.provFee = json.getDouble("provfee"); } } catch (JSONException e) {}
        try { if (!json.isNull("code")) { this.code = json.getString("code"); } } catch (JSONException e) {}
        try { if (!json.isNull("address")) { this.address = json.getString("address"); } } catch (JSONException e) {}
        try {  if (!json.isNull("CountryId")) {this.countryId= json.getDouble("CountryId"); } } catch (JSONException e) {}
        try { if (!json.isNull("countrynme")) { this.countryName = json.getString("countrynme"); } } catch (JSONException e) {}
        try {  if (!json.isNull("CityId")) {this.cityId= json.getDouble("CityId"); } } catch (JSONException e) {}
        try { if (!json.isNull("city")) { this.city = json.getString("city"); } } catch (JSONException e) {}
        // The bank fields read abbreviated keys ("BankAcct", "BankAddrss", "BnkCountry",
        // "BnkCntctNo"). Renaming a field here must keep the key string unchanged, or the value
        // will silently stay null.
        try { if (!json.isNull("BankAcct")) { this.bankAccount = json.getString("BankAcct"); } } catch (JSONException e) {}
        try { if (!json.isNull("BankName")) { this.bankName = json.getString("BankName"); } } catch (JSONException e) {}
        try { if (!json.isNull("BankAddrss")) { this.bankAddress = json.getString("BankAddrss"); } } catch (JSONException e) {}
        try { if (!json.isNull("BnkCountry")) { this.bankCountry = json.getString("BnkCountry"); } } catch (JSONException e) {}
        try { if (!json.isNull("BnkCntctNo")) { this.bankContactNo = json.getString("BnkCntctNo"); } } catch (JSONException e) {}
        try { if (!json.isNull("Branch")) { this.branch = json.getString("Branch"); } } catch (JSONException e) {}
        try { if (!json.isNull("RTGS")) { this.rtgs = json.getString("RTGS"); } } catch (JSONException e) {}
        try { if (!json.isNull("SwiftCode")) { this.swiftCode = json.getString("SwiftCode"); } } catch (JSONException e) {}
        try { if (!json.isNull("IBAN")) { this.iBAN = json.getString("IBAN"); } } catch (JSONException e) {}
        try { if (!json.isNull("Login")) { this.login = json.getString("Login"); } } catch (JSONException e) {}
        try { if (!json.isNull("IncDate")) { this.incDate = json.getString("IncDate"); } } catch (JSONException e) {}
        try { if (!json.isNull("Status")) { this.status = json.getString("Status"); } } catch (JSONException e) {}
        try {  if (!json.isNull("MaxAdminFee")) {this.maxAdminFee = json.getDouble("MaxAdminFee"); } } catch (JSONException e) {}
        try { if (!json.isNull("MaxAdminFeeCurr")) { this.maxAdminFeeCurr = json.getString("MaxAdminFeeCurr"); } } catch (JSONException e) {}
        // Absent, null or unreadable flags all end as false, the same as an explicit false from
        // the server.
        try {  if (!json.isNull("LOAAuto")) {this.lOAAuto = json.getBoolean("LOAAuto"); } } catch (JSONException e) {}
        try {  if (!json.isNull("LOAAmount")) {this.lOAAmount = json.getDouble("LOAAmount"); } } catch (JSONException e) {}
        try {  if (!json.isNull("IsLocCurrency")) {this.isLocCurrency = json.getBoolean("IsLocCurrency"); } } catch (JSONException e) {}
        // The key begins with two capitals, "ISInvoiceUSD", while the field is isInvoiceUSD, so
        // the exact key string must be kept.
        try {  if (!json.isNull("ISInvoiceUSD")) {this.isInvoiceUSD = json.getBoolean("ISInvoiceUSD"); } } catch (JSONException e) {}
        try { if (!json.isNull("CPVCurr")) { this.cpvCurr = json.getString("CPVCurr"); } } catch (JSONException e) {}
        try { if (!json.isNull("ContactPerson")) { this.contactPerson = json.getString("ContactPerson"); } } catch (JSONException e) {}
        try { if (!json.isNull("ContactNo")) { this.contactNo = json.getString("ContactNo"); } } catch (JSONException e) {}
        try { if (!json.isNull("EmailAddress")) { this.emailAddress = json.getString("EmailAddress"); } } catch (JSONException e) {}
    }
}
