/*
 * Builds the endpoint URL and request body for member claim operations and starts an MBRAsyncTask
 * for each call. Every method wraps the caller's MBRAsyncResponse in an anonymous one that logs
 * each hook at debug level and forwards it unchanged, so callers receive exactly what MBRAsyncTask
 * delivers. Each method returns as soon as execute is called, and results arrive later through the
 * caller's callbacks. Whether those results are JSON or a stream depends on the flags passed by
 * position to the task constructor.
 */
package com.dallaza.mbr_android.utilities.requesthandler;

import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.enums.HttpMethod;
import com.dallaza.mbr_android.utilities.file.MBRFileData;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MBRRequestManagerG2 {

    /**
     * Sends a PUT that replaces a claim. id and claimId fill the URL template and must be
     * non-null, because String.replace rejects null. expectedDeliveryDate, lastSignOn and
     * lastSignOff must also be non-null, because their length is read. Amounts are sent as the
     * strings given, and isOnlineConsultation is sent as a number.
     */
    public void RequestMemberClaimsUpdate
    (final MBRAsyncResponse asyncResponse,
    String id, String token, String claimId, String patientMemberId, String claimLanguage, String claimType, String patientType, boolean isSeafarer,
    String lastSignOn, String lastSignOff, boolean isAccident, boolean isUnderInfluence, boolean didInjuryOrIllnessStartOnboard, String accidentDetails,
    String treatmentCountry, String dateDiagnosed, String admissionDate, String dischargeDate, String expectedDeliveryDate, String hospitalName, String diagnosis,
    boolean isSurgicalProcedure, String surgicalProcedureDescription, String medicalProcedure, int isOnlineConsultation,
    String currencyCode, String labExpenses, String drugExpenses, String procedureExpenses, String professionalExpenses, String otherExpenses,
    String roomBoardExpenses, String medicalSuppliesExpenses, String tax, String claimAmount, String approvedClaimAmount,
    boolean accountStatementFile, boolean labResultsFile, boolean medicalStatementFile, boolean officialReceiptFile, boolean otherFiles) {

        // Generate the Url
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/claims/{claimId}".replace("{id}", id).replace("{claimId}", claimId);

        // Generate the parameters
        JSONObject parameters = new JSONObject();
        try {
            // The body nests three objects, medicalInformation, expenses and documents, beside
            // top-level claim fields such as patientMemberId and claimType.
            JSONObject medicalInfoParameters = new JSONObject();
            medicalInfoParameters.put("isAccident", isAccident);
            medicalInfoParameters.put("isUnderInfluence", isUnderInfluence);
            medicalInfoParameters.put("didInjuryOrIllnessStartOnboard", didInjuryOrIllnessStartOnboard);
            medicalInfoParameters.put("accidentDetails", accidentDetails);
            medicalInfoParameters.put("treatmentCountry", treatmentCountry);
            medicalInfoParameters.put("dateDiagnosed", dateDiagnosed);
            medicalInfoParameters.put("admissionDate", admissionDate);
            medicalInfoParameters.put("dischargeDate", dischargeDate);
            medicalInfoParameters.put("hospitalName", hospitalName);
            medicalInfoParameters.put("diagnosis", diagnosis);
            medicalInfoParameters.put("isSurgicalProcedure", isSurgicalProcedure);
            medicalInfoParameters.put("surgicalProcedureDescription", surgicalProcedureDescription);
            medicalInfoParameters.put("medicalProcedure", medicalProcedure);
            medicalInfoParameters.put("isOnlineConsultation", isOnlineConsultation);
            // An empty string is left out, so the key is absent rather than blank; lastSignOn and
            // lastSignOff below follow the same rule.
            if(expectedDeliveryDate.length() > 0) {
                medicalInfoParameters.put("expectedDeliveryDate", expectedDeliveryDate);
            }


            JSONObject expensesParameters = new JSONObject();
            expensesParameters.put("currencyCode", currencyCode);
            expensesParameters.put("labExpenses", labExpenses);
            expensesParameters.put("drugExpenses", drugExpenses);
            expensesParameters.put("procedureExpenses", procedureExpenses);
            expensesParameters.put("professionalExpenses", professionalExpenses);
            expensesParameters.put("otherExpenses", otherExpenses);
            expensesParameters.put("roomBoardExpenses", roomBoardExpenses);
            expensesParameters.put("medicalSuppliesExpenses", medicalSuppliesExpenses);
            expensesParameters.put("tax", tax);
            expensesParameters.put("claimAmount", claimAmount);
            expensesParameters.put("approvedClaimAmount", approvedClaimAmount);

            JSONObject documentsParameters = new JSONObject();
            // Each document type is sent only as true or false; no file contents go into this
            // body.
            documentsParameters.put("accountStatementFile", accountStatementFile);
            documentsParameters.put("labResultsFile", labResultsFile);
            documentsParameters.put("medicalStatementFile", medicalStatementFile);
            documentsParameters.put("officialReceiptFile", officialReceiptFile);
            documentsParameters.put("otherFiles", otherFiles);

            parameters.put("patientMemberId", patientMemberId);
            parameters.put("claimLanguage", claimLanguage);
            parameters.put("claimType", claimType);
            parameters.put("patientType", patientType);
            parameters.put("isSeafarer", isSeafarer);
            // This fixed value is sent with every update, whatever the caller passes.
            parameters.put("modifiedAt", "Android");

            parameters.put("medicalInformation", medicalInfoParameters);
            parameters.put("expenses", expensesParameters);
            parameters.put("documents", documentsParameters);

            if(lastSignOn.length() > 0) {
                parameters.put("lastSignOn", lastSignOn);
            }
            if(lastSignOff.length() > 0) {
                parameters.put("lastSignOff", lastSignOff);
            }

        } catch (JSONException e1) {
            // A failed put is only printed, and the partly built body is still sent below.
            e1.printStackTrace();
        }

        // The positional flags isPortal, isPDF, isChangePassword, isClaim and isClaimant are all
        // false with PUT. The reply therefore takes the non-portal path, where only an object or
        // an empty body reaches the caller and an array reply gives no callback.
        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject response, InputStream responsePDF) {
                // Concatenation turns a null response into the text ":null" in the log.
                Logger.d("doInBackground", ":" +  response);
                asyncResponse.doInBackground(response, responsePDF);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "" );
                asyncResponse.onPostExecute(result);
            }
        }, url, parameters, token, false, false,false,false, false, HttpMethod.PUT);
        mbrAsyncTask.execute();
    }

    /**
     * Uploads files for a claim. With a non-null files list, MBRAsyncTask makes the upload call,
     * which reads only the URL and the list.
     */
    public void RequestMemberFile(final MBRAsyncResponse asyncResponse,
                                  String id, String claimId, String token, String fileType, ArrayList<MBRFileData> files) {
        // Generate the Url
        String url = "https://mobile-api.insurer.example/api/v1/member/{id}/claims/{claimId}/files".replace("{id}", id).replace("{claimId}", claimId);

        // Generate the parameters
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("fileType", fileType);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // This uses the 11-argument constructor, one of only two that set files. POST is read only
        // when files is null, and then the fileType object is posted as JSON.
        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject response, InputStream responsePDF) {
                Logger.d("doInBackground", ":" +  response);
                asyncResponse.doInBackground(response, responsePDF);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "" );
                asyncResponse.onPostExecute(result);
            }
        }, url, parameters, token, false, false, false,false, false, HttpMethod.POST, files);
        mbrAsyncTask.execute();
    }

    /**
     * Takes a complete URL from the caller, with no template applied, and fetches the cover note
     * as a stream.
     */
    public void RequestMemberCovernoteGet(final MBRAsyncResponse asyncResponse,
                                 String url, String token) {
        // Generate the parameters
        JSONObject parameters = new JSONObject();

        // isPDF is true, so the task fetches the URL as a stream and never reads the empty
        // parameters or GET; the caller gets the stream in responsePDF, with response null.
        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject response, InputStream responsePDF) {
                Logger.d("doInBackground", ":" +  response);
                asyncResponse.doInBackground(response, responsePDF);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "" );
                asyncResponse.onPostExecute(result);
            }
        }, url, parameters, token, false, true, HttpMethod.GET);
        mbrAsyncTask.execute();
    }


}
