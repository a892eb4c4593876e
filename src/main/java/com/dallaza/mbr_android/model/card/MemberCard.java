/*
 * Extends the base card with a client logo bitmap and a custom-card flag, both final and set after
 * the base fields are handed to the parent constructor.
 */
package com.dallaza.mbr_android.model.card;

import android.graphics.Bitmap;

public class MemberCard extends Card {
    private final Bitmap clientLogo;
    private final boolean isCustomCard;

    /**
     * The cardDesign argument comes before clientLogo; both are Bitmaps, so swapping them compiles
     * without error.
     */
    public MemberCard(String name, String identificationNumber, String memberSince, Bitmap cardDesign, Bitmap clientLogo, boolean isCustomCard) {
        super(name, identificationNumber, memberSince, cardDesign);
        this.clientLogo = clientLogo;
        this.isCustomCard = isCustomCard;
    }

    public Bitmap getClientLogo() {
        return clientLogo;
    }

    public boolean isCustomCard() {
        return this.isCustomCard;
    }
}
