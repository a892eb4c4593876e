/*
 * Stores, reads and clears a single registration email string in its own private SharedPreferences
 * file, with each write applied asynchronously.
 */
package com.dallaza.mbr_android.model.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallaza.mbr_android.utilities.MBRApplication;

public class RegistrationData {


    private SharedPreferences prefs;

    public RegistrationData() {
        this.prefs = MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility" + ".EMAIL", Context.MODE_PRIVATE);
    }

    public void setRegistrationEmail(String email) {
        prefs.edit().putString("com.dallaza.mbr_android.Utility.EMAIL", email).apply();
    }

    public void deleteRegistrationEmail() {
        prefs.edit().remove("com.dallaza.mbr_android.Utility.EMAIL").apply();
    }

    /**
     * Yields an empty string rather than null when no email was set or after
     * deleteRegistrationEmail removed it.
     */
    public String getRegistrationEmail() {
        return prefs.getString("com.dallaza.mbr_android.Utility.EMAIL", "");
    }
}
