/*
 * Callback contract for MBRAsyncTask: a start hook, a result hook carrying JSON or a PDF stream,
 * and a finish hook.
 */
package com.dallaza.mbr_android.utilities.requesthandler;

import java.io.InputStream;

import org.json.JSONObject;

public interface MBRAsyncResponse {
    void onPreExecute();
    void doInBackground(JSONObject response, InputStream responsePDF);
    void onPostExecute(Object result);
}
