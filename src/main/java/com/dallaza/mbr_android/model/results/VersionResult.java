/*
 * Holds the build number, device, maintenance flag and maintenance text parsed from a version
 * response, each read and written without checks.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionResult {


    /**
     * The boxed Integer and Boolean fields are null when their keys are missing. In that case,
     * comparing getBuildNumber() with an int, or testing getIsUnderMaintenance() directly, throws
     * NullPointerException.
     */
    @SerializedName("buildNumber")
    @Expose
    private Integer buildNumber;
    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("isUnderMaintenance")
    @Expose
    private Boolean isUnderMaintenance;
    @SerializedName("maintenanceDescription")
    @Expose
    private String maintenanceDescription;

    public Integer getBuildNumber() {
        return buildNumber;
    }

    public void setBuildNumber(Integer buildNumber) {
        this.buildNumber = buildNumber;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public Boolean getIsUnderMaintenance() {
        return isUnderMaintenance;
    }

    public void setIsUnderMaintenance(Boolean isUnderMaintenance) {
        this.isUnderMaintenance = isUnderMaintenance;
    }

    public String getMaintenanceDescription() {
        return maintenanceDescription;
    }

    public void setMaintenanceDescription(String maintenanceDescription) {
        this.maintenanceDescription = maintenanceDescription;
    }

}
