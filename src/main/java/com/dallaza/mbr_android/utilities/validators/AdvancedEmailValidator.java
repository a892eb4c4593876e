package com.dallaza.mbr_android.utilities.validators;

import java.util.regex.Pattern;

/**
 * A stricter e-mail check than the platform pattern: dot-separated local parts of letters, digits
 * and !#$%&'*+/=?^_`{|}~- characters, and a domain of dot-separated labels that neither start nor
 * end with a hyphen, ending in a top-level domain of at least two letters.
 */
public class AdvancedEmailValidator {

    private static final Pattern EMAIL_PATTERN = Pattern.compile(
            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}$");

    public static boolean validate(String email) {
        return email != null && EMAIL_PATTERN.matcher(email).matches();
    }
}
