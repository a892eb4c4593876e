package com.dallaza.mbr_android.model.downloader;

import java.util.List;

/**
 * Gson model of the member card designs and the client logo. backgroundImage and clientLogo are
 * the names of the files in the files directory; each comes with the MD5 checksum and URL it is
 * downloaded by.
 */
public class DownloadCardList {

    private List<Card> cards;
    private Logo logo;

    public List<Card> getCards() {
        return cards;
    }

    public Logo getLogo() {
        return logo;
    }

    /**
     * isCustomCard is boxed and callers unbox it, so it must be present.
     */
    public static class Card {

        private String backgroundImage;
        private String backgroundImageChecksum;
        private String backgroundImageUrl;
        private Boolean isCustomCard;

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public String getBackgroundImageChecksum() {
            return backgroundImageChecksum;
        }

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public Boolean getIsCustomCard() {
            return isCustomCard;
        }
    }

    public static class Logo {

        private String clientLogo;
        private String clientLogoChecksum;
        private String clientLogoUrl;

        public String getClientLogo() {
            return clientLogo;
        }

        public String getClientLogoChecksum() {
            return clientLogoChecksum;
        }

        public String getClientLogoUrl() {
            return clientLogoUrl;
        }
    }
}
