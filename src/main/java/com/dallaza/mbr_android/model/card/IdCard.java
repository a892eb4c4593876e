/*
 * Extends the base card with a date of birth, a member photo URL and a custom-card flag, all final
 * and set in one constructor call after the base fields are passed to the parent.
 */
package com.dallaza.mbr_android.model.card;

import android.graphics.Bitmap;

public class IdCard extends Card {

    private final String memberPhotoUrl;
    private final boolean isCustomCard;
    private final String dateOfBirth;

    public IdCard(String name, String identificationNumber, String memberSince, String dateOfBirth, Bitmap cardDesign, String memberPhotoUrl, boolean isCustomCard) {
        super(name, identificationNumber, memberSince, cardDesign);
        this.dateOfBirth = dateOfBirth;
        this.memberPhotoUrl = memberPhotoUrl;
        this.isCustomCard = isCustomCard;
    }

    /**
     * Returns the photo URL string exactly as passed to the constructor, not a Bitmap.
     */
    public String getMemberPhoto() {
        return this.memberPhotoUrl;
    }

    public boolean isCustomCard() {
        return this.isCustomCard;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }
}
