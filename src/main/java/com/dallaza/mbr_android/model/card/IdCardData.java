/*
 * Plain holder for an ID, a name, a member photo bitmap and a required flag. The fields are not
 * final, but they are private with no setters, so only the constructor assigns them.
 */
package com.dallaza.mbr_android.model.card;

import android.graphics.Bitmap;

public class IdCardData {
    private String mbasId;
    private String name;
    private Bitmap memberPhoto;
    private boolean isRequired;

    public IdCardData(String mbasId, String name, Bitmap memberPhoto, boolean isRequired) {
        this.mbasId = mbasId;
        this.name = name;
        this.memberPhoto = memberPhoto;
        this.isRequired = isRequired;
    }

    public String getMbasId() {
        return mbasId;
    }

    public String getName() {
        return name;
    }

    public Bitmap getMemberPhoto() {
        return memberPhoto;
    }

    /**
     * Returns the required flag passed to the constructor.
     */
    public boolean getIsRequired() { return isRequired; }
}
