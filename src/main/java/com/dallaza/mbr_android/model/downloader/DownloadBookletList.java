package com.dallaza.mbr_android.model.downloader;

import java.util.List;

/**
 * Gson model of the member's policy booklets, one PDF per language, kept in the files directory
 * under filename and fetched from url when missing or when its MD5 differs from checksum.
 */
public class DownloadBookletList {

    private List<Booklet> files;

    public List<Booklet> getFiles() {
        return files;
    }

    public static class Booklet {

        private String filename;
        private String language;
        private String checksum;
        private String url;

        public String getFilename() {
            return filename;
        }

        public String getLanguage() {
            return language;
        }

        public String getChecksum() {
            return checksum;
        }

        public String getUrl() {
            return url;
        }
    }
}
