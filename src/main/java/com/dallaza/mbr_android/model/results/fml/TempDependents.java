/*
 * Extends Member with extra dependent fields parsed by Gson, plus a Bitmap photo that has no JSON
 * key and is set and read only in code.
 */
package com.dallaza.mbr_android.model.results.fml;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dallaza.mbr_android.model.results.Member;

public class TempDependents extends Member {

    @Expose
    @SerializedName("employee")
    private String employee;
    @Expose
    @SerializedName("crewId")
    private String crewId;

    /**
     * url and memberPhotoId arrive as plain strings; nothing here fetches an image or fills photo
     * from them, so setPhoto must be called separately.
     */
    @Expose
    @SerializedName("url")
    private String url;

    @Expose
    @SerializedName("memberPhotoId")
    private String memberPhotoId;

    /**
     * Kept as sent, with no check on its value.
     */
    @Expose
    @SerializedName("dataStatus")
    private String dataStatus;

    @Expose
    @SerializedName("middleName")
    private String middleName;


    private Bitmap photo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMemberPhotoId() {
        return memberPhotoId;
    }

    public void setMemberPhotoId(String memberPhotoId) {
        this.memberPhotoId = memberPhotoId;
    }

    public String getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(String dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getCrewId() {
        return crewId;
    }

    public void setCrewId(String crewId) {
        this.crewId = crewId;
    }

    public String getEmployee() {
        return employee;
    }

    public void setEmployee(String employee) {
        this.employee = employee;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

}
