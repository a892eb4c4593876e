/*
 * Gson-mapped holder for the string list under the JSON key "BankInformation.SwiftCode", read and
 * replaced through a getter and setter.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BankInfoErrorResult {
    @SerializedName("BankInformation.SwiftCode")
    @Expose
    private List<String> bankInformationSwiftCode = null;

    public List<String> getBankInformationSwiftCode() {
        return bankInformationSwiftCode;
    }

    public void setBankInformationSwiftCode(List<String> bankInformationSwiftCode) {
        this.bankInformationSwiftCode = bankInformationSwiftCode;
    }
}
