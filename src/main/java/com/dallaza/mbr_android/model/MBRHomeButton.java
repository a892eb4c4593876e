/*
 * Immutable pair of a button name and its bitmap, both set once in the constructor and only
 * exposed through getters.
 */
package com.dallaza.mbr_android.model;

import android.graphics.Bitmap;

public class MBRHomeButton {
    private String buttonName;
    private Bitmap buttonImage;

    public MBRHomeButton(String buttonName, Bitmap buttonImage) {
        this.buttonName = buttonName;
        this.buttonImage = buttonImage;
    }

    public String getButtonName() {
        return buttonName;
    }

    public Bitmap getButtonImage() {
        return buttonImage;
    }
}
