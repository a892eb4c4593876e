package com.dallaza.mbr_android.model.card;

import java.util.List;

/**
 * Gson model of one member's provider card numbers, as listed by the member cards call.
 */
public class CardNumber {

    private String mbasId;
    private String firstName;
    private String lastName;
    private List<Card> cards;

    public String getMbasId() {
        return mbasId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public List<Card> getCards() {
        return cards;
    }

    /**
     * isMaxicare is boxed and callers unbox it, so it must be present.
     */
    public static class Card {

        private String providerName;
        private String cardNo;
        private Boolean isMaxicare;

        public String getProviderName() {
            return providerName;
        }

        public String getCardNo() {
            return cardNo;
        }

        public Boolean getIsMaxicare() {
            return isMaxicare;
        }
    }
}
