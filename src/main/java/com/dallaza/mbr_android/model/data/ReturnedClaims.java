/*
 * Keeps a list of shown claim IDs in SharedPreferences as the text of List.toString; each add or
 * remove reads the whole list, edits it and writes it back.
 */
package com.dallaza.mbr_android.model.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dallaza.mbr_android.utilities.MBRApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReturnedClaims {


    private SharedPreferences prefs;

    public ReturnedClaims() {
        this.prefs = MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility" + ".RETURNED_CLAIMS", Context.MODE_PRIVATE);
    }

    public void addShownClaim(String claimId) {
        List<String> claims = getShownClaims();
        claims.add(claimId);

        prefs.edit().putString("com.dallaza.mbr_android.Utility.RETURNED_CLAIMS", claims.toString()).apply();

    }

    public void removeClaimid(String claimId) {
        List<String> claims = getShownClaims();
        // Removes only the first matching entry, so an ID added twice by addShownClaim stays
        // listed once.
        claims.remove(claimId);

        prefs.edit().putString("com.dallaza.mbr_android.Utility.RETURNED_CLAIMS", claims.toString()).apply();

    }


    public List<String> getShownClaims() {
        // Stored as List.toString() output, e.g. "[a, b]"
        String trim = prefs.getString("com.dallaza.mbr_android.Utility.RETURNED_CLAIMS", "")
                .replace(" ", "")
                .replace("[", "")
                .replace("]", "");
        // With nothing stored, split yields one empty string, so a first add of "7" saves "[, 7]",
        // which reads back as "" and "7"; IDs containing spaces, commas or brackets come back
        // altered.
        String[] claims = trim.split(",");

        return new ArrayList<>(Arrays.asList(claims));
    }

}
