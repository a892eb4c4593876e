/*
 * Immutable holder for a card's display data: a name, an ID, a member-since string and a design
 * bitmap, set once in the constructor and read back through getters, with subclasses adding their
 * own fields.
 */
package com.dallaza.mbr_android.model.card;

import android.graphics.Bitmap;

public class Card {
    private final String name;
    private final String mbasId;
    private final String memberSince;
    private final Bitmap cardDesign;

    public Card(String name, String identificationNumber, String memberSince, Bitmap cardDesign) {
        this.name = name;
        // The constructor's identificationNumber argument is stored here and is what getMbasId
        // returns.
        this.mbasId = identificationNumber;
        this.memberSince = memberSince;
        this.cardDesign = cardDesign;
    }

    public String getName() {
        return name;
    }

    public String getMbasId() {
        return mbasId;
    }

    public String getMemberSince() {
        return memberSince;
    }

    public Bitmap getCardDesign() {
        return cardDesign;
    }
}
