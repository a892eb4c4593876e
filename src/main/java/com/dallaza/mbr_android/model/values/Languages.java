/*
 * Supplies a list for a language picker: a prompt at index zero, then thirteen language display
 * names in fixed order.
 */
package com.dallaza.mbr_android.model.values;

public class Languages {

    private String[] languages;

    public Languages() {

        // Size 14 covers indices 0 to 13, so adding a name means raising it.
        languages = new String[14];
        languages[0] = "Select Language";
        languages[1] = "English";
        languages[2] = "Russian";
        languages[3] = "Latvian";
        languages[4] = "Polish";
        languages[5] = "Ukranian";
        languages[6] = "Georgian";
        languages[7] = "Hindi";
        languages[8] = "Tagalog";
        languages[9] = "Chinese (Simplified)";
        languages[10] = "Chinese (Traditional)";
        languages[11] = "Romanian";
        languages[12] = "Bahasa";
        languages[13] = "Burmese";

    }

    public String[] getLanguages() {
        return languages;
    }
}
