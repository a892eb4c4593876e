package com.dallaza.mbr_android.utilities;

/**
 * Checks an IBAN by its ISO 13616 check digits: the first four characters move to the end,
 * letters become 10 to 35, and the number must leave 1 when divided by 97. Spaces are ignored.
 */
public class IbanValidator {

    private static final int MIN_LENGTH = 15;
    private static final int MAX_LENGTH = 34;

    public static boolean isValidIban(String iban) {
        if (iban == null) {
            return false;
        }
        String value = iban.replace(" ", "").toUpperCase();
        if (value.length() < MIN_LENGTH || value.length() > MAX_LENGTH || !value.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]+")) {
            return false;
        }
        String rearranged = value.substring(4) + value.substring(0, 4);
        int remainder = 0;
        for (char c : rearranged.toCharArray()) {
            int digit = Character.getNumericValue(c);
            remainder = (digit > 9 ? remainder * 100 : remainder * 10) + digit;
            remainder %= 97;
        }
        return remainder == 1;
    }
}
