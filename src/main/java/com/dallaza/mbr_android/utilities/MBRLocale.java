package com.dallaza.mbr_android.utilities;

import java.util.Locale;

/**
 * Holds the locale the app runs in, so formatting that uses the default locale follows the
 * chosen language.
 */
public class MBRLocale {

    public static void setLocale(Locale locale) {
        Locale.setDefault(locale);
    }
}
