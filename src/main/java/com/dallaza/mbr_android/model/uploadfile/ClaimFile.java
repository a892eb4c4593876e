/*
 * Holds one file attached to a claim: the name and file kept by the base class, plus a preview
 * bitmap, a claim category, a stored location, and flags for image content and upload state. Only
 * the new-file flag can change, and only from true to false through markAsUploaded.
 */
package com.dallaza.mbr_android.model.uploadfile;

import android.graphics.Bitmap;

import java.io.File;

public class ClaimFile extends UploadFile {

    /**
     * Not final, unlike the other fields, because markAsUploaded clears it; nothing sets it back
     * to true.
     */
    private boolean isNewFile;
    private final Bitmap bitmap;
    private final String claimType;
    private final boolean isImageFile;
    private final String savedFileUrl;

    public ClaimFile(String fileName, File pdfFile, Bitmap bitmap, String claimType, String savedFileUrl, boolean isNewFile, boolean isImageFile) {

        super(fileName, pdfFile);
        this.bitmap = bitmap;
        this.claimType = claimType;
        this.savedFileUrl = savedFileUrl;
        this.isNewFile = isNewFile;
        this.isImageFile = isImageFile;

    }

    public String getClaimType() {
        return claimType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isNewFile() {
        return isNewFile;
    }

    public void markAsUploaded() {
        isNewFile = false;
    }

    public String getSavedFileUrl() {
        return savedFileUrl;
    }

    public boolean isImageFile() {
        return isImageFile;
    }
}
