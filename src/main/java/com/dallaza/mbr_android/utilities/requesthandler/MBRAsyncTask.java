/*
 * Runs one HTTP request off the main thread through MBRHttpHandler and reshapes the reply into a
 * JSONObject or a stream for a single MBRAsyncResponse delegate. Constructor arguments fill public
 * fields that choose the path: isPDF is checked first, then a non-null files list, then httpMehod,
 * with isPortal changing how POST is sent and how replies are wrapped. The claim, claimant and
 * change-password flags only affect how a reply is turned into JSON. Results reach the delegate
 * from doInBackground, so they arrive on the worker thread, while onPreExecute and onPostExecute
 * are simply forwarded from AsyncTask. As with any AsyncTask, an instance runs once, and its
 * fields must be set before execute.
 */
package com.dallaza.mbr_android.utilities.requesthandler;

import android.os.AsyncTask;

import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.enums.HttpMethod;
import com.dallaza.mbr_android.utilities.file.MBRFileData;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MBRAsyncTask extends AsyncTask<Void, Object, Void> {
    /**
     * Every hook dereferences this without a null check, so each constructor must be given a
     * non-null response.
     */
    public MBRAsyncResponse delegate=null;
    public String url;
    public JSONObject parameters;
    /**
     * When true, POST goes through makePortalServiceCall, and an array reply becomes a message
     * object built from its first element instead of a claims or claimants wrapper.
     */
    public boolean isPortal;
    /**
     * Overrides every other setting: the URL alone is fetched as a stream, and parameters, files
     * and method are ignored.
     */
    public boolean isPDF;
    /**
     * Only read on the portal path, where it chooses the message text reported for an empty reply.
     */
    public boolean isChangePassword;
    /**
     * Only read on the non-portal path. It wraps an array reply under "claims" and also makes a
     * null reply yield an empty claims list.
     */
    public boolean isClaim;
    /**
     * Non-portal only, and checked after isClaim, so it wraps an array under "claimants" only when
     * isClaim is false.
     */
    public boolean isClaimant;
    public String token;
    /**
     * When non-null, the upload call replaces the method switch, whatever httpMehod and isPortal
     * hold.
     */
    public ArrayList<MBRFileData> files;
    /**
     * Must be non-null when files is null and isPDF is false, because switching on a null enum
     * throws NullPointerException.
     */
    public HttpMethod httpMehod;

    /**
     * Defaults to POST with no token and every flag false, so the reply goes through the
     * non-portal path.
     */
    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.httpMehod = HttpMethod.POST;

    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.httpMehod = httpMehod;

    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.httpMehod = httpMehod;

    }

    /**
     * Each longer constructor adds the next flag in field order; flags it does not take stay
     * false, and token stays null unless passed.
     */
    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, boolean isPortal, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.isPortal = isPortal;
        this.httpMehod = httpMehod;
    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, boolean isPortal, boolean isPDF, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.isPortal = isPortal;
        this.isPDF = isPDF;
        this.httpMehod = httpMehod;
    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, boolean isPortal, boolean isPDF, boolean isChangePassword, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.isPortal = isPortal;
        this.isPDF = isPDF;
        this.isChangePassword = isChangePassword;
        this.httpMehod = httpMehod;
    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, boolean isPortal, boolean isPDF, boolean isChangePassword, boolean isClaim, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.isPortal = isPortal;
        this.isPDF = isPDF;
        this.isChangePassword = isChangePassword;
        this.isClaim = isClaim;
        this.httpMehod = httpMehod;

    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, boolean isPortal, boolean isPDF, boolean isChangePassword, boolean isClaim, boolean isClaimant, HttpMethod httpMehod) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.isPortal = isPortal;
        this.isPDF = isPDF;
        this.isChangePassword = isChangePassword;
        this.isClaim = isClaim;
        this.isClaimant = isClaimant;
        this.httpMehod = httpMehod;

    }

    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, String token, boolean isPortal, boolean isPDF, boolean isChangePassword, boolean isClaim, boolean isClaimant, HttpMethod httpMehod, ArrayList<MBRFileData> files) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.token = token;
        this.isPortal = isPortal;
        this.isPDF = isPDF;
        this.isChangePassword = isChangePassword;
        this.isClaim = isClaim;
        this.isClaimant = isClaimant;
        this.httpMehod = httpMehod;
        this.files = files;
    }

    /**
     * Leaves httpMehod and token null; with a non-null files list the upload call never reads the
     * method.
     */
    public MBRAsyncTask(MBRAsyncResponse asyncResponse, String url, JSONObject parameters, ArrayList<MBRFileData> files) {
        delegate = asyncResponse;
        this.url = url;
        this.parameters = parameters;
        this.files = files;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // AsyncTask runs this on the main thread before doInBackground starts.
        delegate.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // A fresh handler is made for each request. Its token is set only for a non-empty string;
        // otherwise it keeps whatever default the handler has.
        MBRHttpHandler httpHandler = new MBRHttpHandler();

        if (token != null && !token.isEmpty()) {
            httpHandler.token = token;
        }

        Logger.e("MBRAsyncTask", "API: " + url);
        Logger.e("MBRAsyncTask", "Parameters: " +  parameters);
        // Only report whether a token is present, never its value
        Logger.e("MBRAsyncTask", "Token: " + (httpHandler.token != null && !httpHandler.token.isEmpty() ? "[set]" : "[none]"));

        // Starts as the empty string rather than null, so a method that matches no switch case
        // falls into the empty-reply handling below.
        String json = "";
        // The stream goes to the delegate with a null JSON argument, and nothing in this class
        // closes it, so the delegate owns it.
        if(isPDF) {
            InputStream response = httpHandler.makePDFServiceCall(url);
            delegate.doInBackground(null, response);
        } else {
            if (files == null) {
                // The portal and plain switches differ only for POST, which uses
                // makePortalServiceCall here; GET, PUT and DELETE make the same calls in both.
                if (isPortal) {
                    switch (httpMehod){
                        case GET:
                            json = httpHandler.makeGETServiceCall(url, parameters);
                            break;
                        case POST:
                            json = httpHandler.makePortalServiceCall(url, parameters);
                            break;
                        case PUT:
                            json = httpHandler.makePUTServiceCall(url, parameters);
                            break;
                        case DELETE:
                            json = httpHandler.makeDELETEServiceCall(url, parameters);
                            break;
                    }
                } else {
                    switch (httpMehod){
                        case GET:
                            json = httpHandler.makeGETServiceCall(url, parameters);
                            break;
                        case POST:
                            json = httpHandler.makePOSTServiceCall(url, parameters);
                            break;
                        case PUT:
                            json = httpHandler.makePUTServiceCall(url, parameters);
                            break;
                        case DELETE:
                            json = httpHandler.makeDELETEServiceCall(url, parameters);
                            break;
                    }
                }
            } else {
                // The upload call receives only the URL and the files, so httpMehod and isPortal
                // have no effect on this branch.
                json = httpHandler.makeImageServiceCall(url, files);
            }
            // A null reply is reported only for non-portal claim requests (the else branch below);
            // any other null reply gives the delegate no doInBackground call.
            if (json != null) {
                if (isPortal) {
                    // Change-password and other portal replies are handled the same way, except
                    // for the message text used when the body is empty.
                    if (isChangePassword) {
                        try {
                            // An empty body is reported as a message object whose text is
                            // "Successful".
                            if (json.isEmpty()) {
                                Logger.e("ERROR", "IS EMPTY");
                                JSONObject jsonObject = new JSONObject();
                                String msg = "Successful";
                                jsonObject.put("message" , msg);
                                delegate.doInBackground(jsonObject , null);
                            }
                            // nextValue reads only the first value to learn its type; the matching
                            // constructor then parses the whole body again.
                            Object jsonEl = new JSONTokener(json).nextValue();
                            if (jsonEl instanceof JSONObject) {
                                delegate.doInBackground(new JSONObject(json) , null);
                            } else if (jsonEl instanceof JSONArray) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    JSONArray jsonArray = new JSONArray(json);
                                    // The first array element becomes the message: ["Password
                                    // updated","x"] gives {"message":"Password updated"}. An empty
                                    // array makes getString(0) throw, which is logged, and nothing
                                    // is delivered.
                                    String msg = jsonArray.getString(0);

                                    jsonObject.put("message" , msg);

                                    delegate.doInBackground(jsonObject , null);

                                } catch (JSONException e) {
                                    Logger.e("ERROR", "Json parsing error: " + e.getMessage());
                                }
                            }
                        } catch (Exception exc) {
                            // This catches any exception, including one thrown by the delegate's
                            // own doInBackground, and only logs it.
                            Logger.e("ERROR", "Parsing error: " + exc.getMessage());
                        }
                    } else {
                        try {
                            if (json.isEmpty()) {
                                Logger.e("ERROR", "IS EMPTY");
                                JSONObject jsonObject = new JSONObject();
                                // An empty body on a portal request that is not a password change
                                // is reported as a registration success message.
                                String msg = "Successfully Registered";
                                jsonObject.put("message" , msg);
                                delegate.doInBackground(jsonObject , null);
                            }
                            Object jsonEl = new JSONTokener(json).nextValue();
                            if (jsonEl instanceof JSONObject) {
                                delegate.doInBackground(new JSONObject(json) , null);
                            } else if (jsonEl instanceof JSONArray) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    JSONArray jsonArray = new JSONArray(json);
                                    String msg = jsonArray.getString(0);

                                    jsonObject.put("message" , msg);

                                    delegate.doInBackground(jsonObject , null);

                                } catch (JSONException e) {
                                    Logger.e("ERROR", "Json parsing error: " + e.getMessage());
                                }
                            }
                        } catch (Exception exc) {
                            Logger.e("ERROR", "Parsing error: " + exc.getMessage());
                        }
                    }
                } else {
                    Logger.e("ERROR", "ERROR1");
                    try {
                        Logger.e("ERROR", "ERROR2");
                        // A non-portal empty body becomes an empty JSONObject with no message key.
                        if (json.isEmpty()) {
                            Logger.e("ERROR", "IS EMPTY");
                            JSONObject jsonObject = new JSONObject();
                            delegate.doInBackground(jsonObject , null);
                        } else {
                            // Objects are passed through, arrays are wrapped under a key chosen by
                            // isClaim or isClaimant, and any other top-level value, such as a bare
                            // string or number, is only logged.
                            Object jsonEl = new JSONTokener(json).nextValue();
                            if (jsonEl instanceof JSONObject) {
                                Logger.e("ERROR", "ERROR3");
                                try {

                                    JSONObject jsonObject = new JSONObject(json);
                                    Logger.e("ERROR", "ERROR4");
                                    delegate.doInBackground(jsonObject , null);

                                } catch (JSONException e) {
                                    Logger.e("ERROR", "Json parsing error: " + e.getMessage());
                                }
                            } else if (jsonEl instanceof JSONArray) {
                                Logger.e("ERROR", "ERROR3");
                                // isClaim is checked first, so when both flags are set the array
                                // goes under "claims".
                                if (isClaim) {
                                    Logger.e("ERROR", "ERROR4");
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        JSONArray jsonArray = new JSONArray(json);

                                        // Empty and non-empty arrays give the same shape: []
                                        // becomes {"claims":[]} and [1,2] becomes
                                        // {"claims":[1,2]}.
                                        if (jsonArray.length() == 0) {
                                            JSONObject jsonEmpty = new JSONObject();
                                            JSONArray arrayEmpty = new JSONArray();

                                            jsonEmpty.put("claims" , arrayEmpty);
                                            delegate.doInBackground(jsonEmpty , null);

                                        } else {
                                            jsonObject.put("claims" , jsonArray);
                                            delegate.doInBackground(jsonObject , null);
                                        }

                                    } catch (JSONException e) {
                                        Logger.e("ERROR", "Json parsing error: " + e.getMessage());
                                    }
                                } else {
                                    Logger.e("ERROR", "ERROR5");
                                    // When neither isClaim nor isClaimant is set, an array reply
                                    // gets no callback.
                                    if (isClaimant) {
                                        Logger.e("ERROR", "ERROR6");
                                        try {
                                            Logger.e("ERROR", "ERROR7");
                                            JSONObject jsonObject = new JSONObject();
                                            JSONArray jsonArray = new JSONArray(json);

                                            if (jsonArray.length() == 0) {
                                                Logger.e("ERROR", "ERROR8");
                                                JSONObject jsonEmpty = new JSONObject();
                                                JSONArray arrayEmpty = new JSONArray();

                                                jsonEmpty.put("claimants" , arrayEmpty);
                                                delegate.doInBackground(jsonEmpty , null);
                                            } else {
                                                Logger.e("ERROR", "ERROR9");
                                                jsonObject.put("claimants" , jsonArray);
                                                Logger.e("ERROR", jsonArray.toString());
                                                Logger.e("ERROR", "ERROR10");
                                                delegate.doInBackground(jsonObject , null);
                                            }

                                        } catch (JSONException e) {
                                            Logger.e("ERROR", "Json parsing error: " + e.getMessage());
                                        }
                                    }
                                }
                            } else {
                                Logger.e("ERROR", "ERROR11");
                            }
                        }
                    } catch (Exception exc) {
                        // This catches any exception from tokenizing, parsing or the delegate, and
                        // only logs it.
                        Logger.e("ERROR", "Parsing error: " + exc.getMessage());
                    }
                }
            } else {
                // For a null reply, only a non-portal claim request still gets a result: an object
                // holding an empty claims array.
                if (!isPortal) {
                    if (isClaim) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            JSONArray jsonArray = new JSONArray();
                            jsonObject.put("claims" , jsonArray);
                            delegate.doInBackground(jsonObject , null);
                        } catch (JSONException e) {
                            Logger.e("ERROR", "Json parsing error: " + e.getMessage());
                        }
                    }
                }
            }
        }
        // Returning null means onPostExecute, and therefore the delegate's onPostExecute, always
        // receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // AsyncTask runs this on the main thread after doInBackground, including every
        // delegate.doInBackground call it made, has returned.
        delegate.onPostExecute(result);
    }
}
