package com.dallaza.mbr_android.model.results;

/**
 * Gson model of a file already attached to a claim on the server. documentUrl and thumbnailUrl are
 * fetched without authorization; type is the document type the file was uploaded as.
 */
public class SavedClaimFile {

    private String fileName;
    private String documentUrl;
    private String thumbnailUrl;
    private Boolean isImage;
    private String type;

    public String getFileName() {
        return fileName;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public Boolean getIsImage() {
        return isImage;
    }

    public String getType() {
        return type;
    }
}
