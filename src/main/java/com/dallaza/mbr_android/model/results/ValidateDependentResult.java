/*
 * Carries a single Boolean flag parsed from the JSON key noDependentsOnWaitingPeriod; the flag is
 * null rather than false when the key is absent.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ValidateDependentResult {


    @SerializedName("noDependentsOnWaitingPeriod")
    @Expose
    private Boolean noDependentsOnWaitingPeriod;

    public Boolean getNoDependentsOnWaitingPeriod() {
        return noDependentsOnWaitingPeriod;
    }

    public void setNoDependentsOnWaitingPeriod(Boolean noDependentsOnWaitingPeriod) {
        this.noDependentsOnWaitingPeriod = noDependentsOnWaitingPeriod;
    }
}
