/*
 * Parses a JSON reply into a success flag, a message and a list of client models, reading each key
 * separately.
 */
package com.dallaza.mbr_android.model.legacy.api;

import com.dallaza.mbr_android.model.legacy.MBRClientModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MBRGetClientModel {

    public boolean isSuccess;
    public String message;
    public ArrayList<MBRClientModel> clients;

    public MBRGetClientModel(JSONObject json) {

        // Parse isSuccess
        try {
            isSuccess = json.getBoolean("isSuccess");
        } catch (JSONException e) {

        }

        // Parse message
        try {
            message = json.getString("message");
        } catch (JSONException e) {

        }

        // Parse array list of clients
        try {
            JSONArray clientsJSONArray = json.getJSONArray("clients");
            // The list is created after the "clients" array is found, so a missing key keeps
            // clients null and an empty array gives an empty list.
            clients = new ArrayList<>();
            for(int i=0; i<clientsJSONArray.length(); i++) {
                // The first non-object element ends the loop with the earlier clients kept.
                JSONObject clientJSON = clientsJSONArray.getJSONObject(i);
                MBRClientModel client = new MBRClientModel(clientJSON);
                clients.add(client);
            }
        } catch (JSONException e) {

        }
    }
}
