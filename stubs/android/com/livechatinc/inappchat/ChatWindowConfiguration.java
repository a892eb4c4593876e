// Stands in for the LiveChat in-app chat SDK, which cannot be reached here.
package com.livechatinc.inappchat;

/**
 * Settings of a chat window, made with its Builder.
 */
public class ChatWindowConfiguration {

    final String licenceNumber;

    private ChatWindowConfiguration(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public static class Builder {

        private String licenceNumber;

        public Builder setLicenceNumber(String licenceNumber) {
            this.licenceNumber = licenceNumber;
            return this;
        }

        public ChatWindowConfiguration build() {
            return new ChatWindowConfiguration(licenceNumber);
        }
    }
}
