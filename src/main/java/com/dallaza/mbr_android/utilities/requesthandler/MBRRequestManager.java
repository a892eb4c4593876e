/*
 * Builds and starts the app's JSON web-service calls. Each public Request method packs its
 * arguments into a fresh JSONObject under fixed key names, builds a URL by appending one
 * endpoint-name constant to _rootUrl, and hands both to a new MBRAsyncTask along with a wrapper
 * callback before calling execute(). The wrapper logs each of the three callback stages through
 * Logger.d and then forwards that stage to the caller's MBRAsyncResponse, so results reach the
 * caller only through that object, and every method returns void. The instance holds only final
 * string constants, so one manager can serve any number of calls, and each call owns its own body
 * and task. A JSONException while filling a body is printed and swallowed, and the task is still
 * started with whatever keys were stored before the failure.
 */
package com.dallaza.mbr_android.utilities.requesthandler;

import com.dallaza.mbr_android.utilities.Logger;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state: all fields are final strings fixed at construction, so every instance
 * behaves the same and calls made through it do not affect one another.
 */
public class MBRRequestManager {
    /**
     * Endpoint names for account operations. Each is appended unchanged to _rootUrl, so the string
     * value, not the field name, is what must match the server's path segment, including case.
     */
    private final String _accountRegistrationUrl = "Registration";
    private final String _accountLoginUrl = "Login";
    private final String _accountCheckEmailUrl = "CheckEmail";
    private final String _accountCheckMbasIdUrl = "CheckMBASID";
    private final String _accountCheckEmailWithResponseUrl = "CheckEmailWithReturn";
    private final String _accountCheckMbasIdWithResponseUrl = "CheckMBASIDWithReturn";
    private final String _accountForgotMbasIdUrl = "ForgotMBASID";
    private final String _accountForgetPasswordUrl = "ForgotPassword";
    private final String _accountGetUserInfoUrl = "GetUserInfo";
    private final String _accountActivateUrl = "ActivateAccount";
    private final String _accountResendActivationCodeUrl = "ResendActivationCode";
    private final String _accountGetContactsUrl = "GetContacts";
    private final String _accountGetClaimsHistoryUrl = "GetClaimsHistory";
    private final String _accountSetUserPolicyUrl = "SetUserPolicy";
    private final String _accountSubmitClaimUrl = "SubmitClaim";
    private final String _accountGetDependentsUrl = "GetDependents";
    private final String _accountChangeEmailUrl = "ChangeEmail";
    private final String _accountChangePasswordUrl = "ChangePassword";

    /**
     * Endpoint names for allergy, medicine and health-profile operations, used only by the health
     * Request methods further down.
     */
    private final String _healthGetAllergiesUrl = "GetAllergies";
    private final String _healthAddAllergyUrl = "AddAllergy";
    private final String _healthDeleteAllergyUrl = "DeleteAllergy";

    private final String _healthGetMedicinesUrl = "GetMedicines";
    private final String _healthAddMedicineUrl = "AddMedicine";
    private final String _healthDeleteMedicineUrl = "DeleteMedicine";

    private final String _healthGetUserHealthUrl = "GetUserHealth";
    private final String _healthUpdateUserHealthUrl = "UpdateUserHealth";

    /**
     * Endpoint names for country, city and hospital lookups. Three of these values end in the
     * digit 1, and that digit is part of the path that gets sent, so it must stay.
     */
    private final String _infoGetCountriesUrl = "GetCountries";
    private final String _infoGetCitiesUrl = "GetCities";
    private final String _infoGetAccreditedHospitalsByCountryByCityUrl = "GetAccreditedHospitalsByCountryByCity1";
    private final String _infoGetAccreditedHospitalsByCountryUrl = "GetAccreditedHospitalsByCountry1";
    private final String _infoGetHospitalsUrl = "GetHospitals1";

    /**
     * Endpoint names for eligibility checks. The coordinate lookup value also ends in 1, just as
     * the hospital lookups above do.
     */
    private final String _eligibilityCheckNameBirthdayUrl = "CheckNameBirthday";
    private final String _eligibilityGetAccreditedHospitalsByCountryByCoordinateUrl = "GetAccreditedHospitalsByCountryByCoordinate1";

    /**
     * Endpoint name used by RequestGetClient, the last method in the class.
     */
    private final String _clientGetClientUrl = "GetClient";
    /**
     * Ends in a slash, so _rootUrl + _accountLoginUrl gives the root followed directly by Login.
     * An endpoint constant therefore must not start with a slash, or the built URL would contain a
     * double slash.
     */
    private final String _rootUrl = "https://service.example/api/";

    /**
     * Sends a new-account body of ten caller values plus three fixed ones to the Registration
     * endpoint, and the outcome reaches the caller only through asyncResponse. A null string
     * argument is not sent as JSON null, because Android's JSONObject.put removes the key when the
     * value is null. For example, a null answer2 gives a body with no Answer2 key at all.
     */
    public void RequestRegistration(final MBRAsyncResponse asyncResponse, String memberSystemId, String password, String firstName,
                                    String lastName, String email, String dateOfBirth, String question, String answer, String question2,
                                    String answer2) {

        // A new body is created on every call and never shared, so two registrations in flight
        // cannot see or overwrite each other's fields.
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
            m_jsonObject.put("Password", password);
            m_jsonObject.put("FirstName", firstName);
            m_jsonObject.put("LastName", lastName);
            // The email argument is stored under UserName, not under an email key, so the server
            // receives the address as the user name.
            m_jsonObject.put("UserName", email);
            // Spelled DateofBirth with a lowercase o, while RequestCheckNameBirthday sends
            // DateOfBirth. JSON keys are case-sensitive, so each spelling must stay exactly as
            // written for its endpoint.
            m_jsonObject.put("DateofBirth", dateOfBirth);
            m_jsonObject.put("Question", question);
            m_jsonObject.put("Answer", answer);
            m_jsonObject.put("Question2", question2);
            m_jsonObject.put("Answer2", answer2);
            // RoleId, RelationId and Activated are fixed integers written as JSON numbers on every
            // registration, and no argument can change them.
            m_jsonObject.put("RoleId", 2);
            m_jsonObject.put("RelationId", 1);
            m_jsonObject.put("Activated", 0);

        } catch (JSONException e) {
            // The exception is only printed. The method does not return early, so the task below
            // still runs with the keys stored before the failure. With non-null literal keys and
            // String or int values, put is not expected to throw here.
            e.printStackTrace();
        }

        // The anonymous MBRAsyncResponse wraps the caller's callback instead of passing it
        // straight to the task, so each stage is logged before the caller sees it. The caller's
        // object is reached through the final parameter captured by this inner class.
        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                // Logs with an empty message, then forwards. The caller's onPreExecute runs only
                // after the log call returns.
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                // The received object is logged by string concatenation, so a null JSON object
                // logs as ":null" instead of throwing.
                Logger.d("doInBackground", ":" + jsonObject);
                // The caller always receives null as the stream argument, whatever stream the task
                // supplies. Only the JSON object is forwarded.
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                // The result is forwarded as the same untyped Object reference, so the caller must
                // cast it to whatever MBRAsyncTask delivers.
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountRegistrationUrl, m_jsonObject);
        // execute() is called once on a freshly built task, and this method returns nothing, so
        // any code that needs the response must live in asyncResponse.
        mbrAsyncTask.execute();
    }

    /**
     * Sends a two-key body of member id and password to the Login endpoint, using the same logging
     * wrapper as RequestRegistration. A null argument drops its key, so the server may receive one
     * key or none.
     */
    public void RequestLogin(final MBRAsyncResponse asyncResponse, String memberSystemId, String password) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
            // The password is stored exactly as passed in. This method does no trimming, hashing
            // or validation before it goes into the body.
            m_jsonObject.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountLoginUrl, m_jsonObject);
        // Each login call builds and executes its own task, so calling twice quickly starts two
        // independent requests.
        mbrAsyncTask.execute();
    }

    /**
     * Checks a user name against the CheckEmail endpoint. The key here is Username with a
     * lowercase n, unlike the UserName key that RequestCheckEmailWithReturn and
     * RequestRegistration send, and this exact spelling is what goes into the body.
     */
    public void RequestCheckEmail(final MBRAsyncResponse asyncResponse, String username) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("Username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountCheckEmailUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends only MemberSystemId to CheckMBASID. RequestCheckMBASIDWithReturn, RequestForgotMBASID,
     * RequestForgotPassword, RequestGetUserInfo and RequestGetClaimsHistory send a body of the
     * same shape, so only the endpoint constant tells these calls apart.
     */
    public void RequestCheckMBASID(final MBRAsyncResponse asyncResponse, String memberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountCheckMbasIdUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the email under UserName to CheckEmailWithReturn. Apart from the URL, the body differs
     * from RequestCheckEmail's only in the capital N of the key.
     */
    public void RequestCheckEmailWithReturn(final MBRAsyncResponse asyncResponse, String email) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            // A null email removes the key, leaving an empty body that is still sent.
            m_jsonObject.put("UserName", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountCheckEmailWithResponseUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the same one-key MemberSystemId body as RequestCheckMBASID, but to
     * CheckMBASIDWithReturn.
     */
    public void RequestCheckMBASIDWithReturn(final MBRAsyncResponse asyncResponse, String memberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountCheckMbasIdWithResponseUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the given id under MemberSystemId to the ForgotMBASID endpoint, with the same wrapper
     * and the same swallow-and-continue handling of JSONException.
     */
    public void RequestForgotMBASID(final MBRAsyncResponse asyncResponse, String memberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountForgotMbasIdUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * The field is named _accountForgetPasswordUrl while its value is ForgotPassword. The value,
     * not the field name, forms the URL, so renaming the field does not change the request.
     */
    public void RequestForgotPassword(final MBRAsyncResponse asyncResponse, String memberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            // The only value sent is the member id. This body carries no email or other contact
            // field.
            m_jsonObject.put("MemberSystemId", memberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountForgetPasswordUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Asks GetUserInfo for the given member id. Whatever the server returns reaches the caller
     * only as the JSON object in doInBackground or the result in onPostExecute.
     */
    public void RequestGetUserInfo(final MBRAsyncResponse asyncResponse, String memberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountGetUserInfoUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends an activation code with the numeric user id to ActivateAccount. The id is stored as a
     * JSON number, not a string, and the code as a string, so a code with leading zeros keeps
     * them.
     */
    public void RequestActivateAccount(final MBRAsyncResponse asyncResponse, int websiteUserId, String code) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            // Spelled WebSiteUsersId, with a capital S and a plural Users, unlike the
            // WebsiteUserId key used by RequestResendActivationCode and the health methods. This
            // exact string is what the body carries.
            m_jsonObject.put("WebSiteUsersId", websiteUserId);
            m_jsonObject.put("Code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountActivateUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends only the numeric id under WebsiteUserId to ResendActivationCode. The body has the same
     * shape as those of RequestGetAllergies, RequestGetMedicines and RequestGetUserHealth.
     */
    public void RequestResendActivationCode(final MBRAsyncResponse asyncResponse, int websiteUserId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", websiteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountResendActivationCodeUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends one key, PrimaryMemberSystemId, to GetContacts. RequestGetDependents sends the
     * identical body to a different endpoint.
     */
    public void RequestGetContacts(final MBRAsyncResponse asyncResponse, String primaryMemberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("PrimaryMemberSystemId", primaryMemberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountGetContactsUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Requests claims history for one member id. The body has the same shape as the
     * MemberSystemId-only calls above, and the endpoint constant decides where it goes.
     */
    public void RequestGetClaimsHistory(final MBRAsyncResponse asyncResponse, String memberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountGetClaimsHistoryUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the member id and a policy flag to SetUserPolicy. The key here is MemberSystemID with
     * a capital D, as in RequestSubmitClaim, unlike the MemberSystemId used elsewhere.
     */
    public void RequestSetUserPolicy(final MBRAsyncResponse asyncResponse, String memberSystemID, boolean isPolicyAccepted) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemID", memberSystemID);
            // Stored as a JSON boolean, true or false, not as a string or a number.
            m_jsonObject.put("IsPolicyAccepted", isPolicyAccepted);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountSetUserPolicyUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends a claim to SubmitClaim. It takes twenty-six values after the callback and builds a
     * body of twenty-seven keys. Most parameters are adjacent Strings, so swapping two arguments
     * at a call site still compiles and silently moves values between keys.
     */
    public void RequestSubmitClaim(final MBRAsyncResponse asyncResponse, String memberSystemID, String dateOfVisit, String dateOfDischarge,
                                   String hospitalName, String diagnosis, String claimType, boolean isInPatient, String uploaderName,
                                   String currencyCode, String roomAndBoard, String xrayAndLaboratory, String drugsAndMedicine,
                                   String surgicalAndMedicalSupplies, String procedureCharges, String professionalCharges,
                                   String otherCharges, String tax, String totalAmountOfExpenses, String accountHolderName,
                                   String accountNumber, String accountCurrency, String bankName, String bankAddress, String swiftCode,
                                   String iBANNo, String locations) {
        JSONObject m_jsonObject = new JSONObject();

        try {
            // Dates, amounts and bank details all go in as the strings given. Nothing here parses,
            // formats or validates them.
            m_jsonObject.put("MemberSystemID", memberSystemID);
            m_jsonObject.put("DateOfVisit", dateOfVisit);
            m_jsonObject.put("DateOfDischarge", dateOfDischarge);
            m_jsonObject.put("HospitalName", hospitalName);
            m_jsonObject.put("Diagnosis", diagnosis);
            m_jsonObject.put("ClaimType", claimType);
            // The only boolean in the claim body, written as a JSON true or false.
            m_jsonObject.put("IsInPatient", isInPatient);
            // Always present with a fixed empty-string value, whatever isInPatient is. No argument
            // feeds this key.
            m_jsonObject.put("IsOutPatient", "");
            m_jsonObject.put("UploaderName", uploaderName);
            m_jsonObject.put("CurrencyCode", currencyCode);
            m_jsonObject.put("RoomAndBoard", roomAndBoard);
            m_jsonObject.put("XrayAndLaboratory", xrayAndLaboratory);
            m_jsonObject.put("DrugsAndMedicine", drugsAndMedicine);
            m_jsonObject.put("SurgicalAndMedicalSupplies", surgicalAndMedicalSupplies);
            m_jsonObject.put("ProcedureCharges", procedureCharges);
            m_jsonObject.put("ProfessionalCharges", professionalCharges);
            m_jsonObject.put("OtherCharges", otherCharges);
            m_jsonObject.put("Tax", tax);
            // The total is passed through as given. This method neither adds up the charge fields
            // nor checks that they match this value.
            m_jsonObject.put("TotalAmountOfExpenses", totalAmountOfExpenses);
            m_jsonObject.put("AccountHolderName", accountHolderName);
            m_jsonObject.put("AccountNumber", accountNumber);
            m_jsonObject.put("AccountCurrency", accountCurrency);
            m_jsonObject.put("BankName", bankName);
            m_jsonObject.put("BankAddress", bankAddress);
            m_jsonObject.put("SwiftCode", swiftCode);
            m_jsonObject.put("IBANNo", iBANNo);
            // The last key added. If an earlier put threw, this and every key after the failing
            // one would be missing from the body.
            m_jsonObject.put("Locations", locations);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountSubmitClaimUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends PrimaryMemberSystemId to GetDependents, the same one-key body that RequestGetContacts
     * sends.
     */
    public void RequestGetDependents(final MBRAsyncResponse asyncResponse, String primaryMemberSystemId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("PrimaryMemberSystemId", primaryMemberSystemId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountGetDependentsUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the member id with the current and new user names to ChangeEmail. The current name
     * goes under UserName and the replacement under NewUserName.
     */
    public void RequestChangeEmail(final MBRAsyncResponse asyncResponse, String memberSystemId, String userName, String newUserName) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
            m_jsonObject.put("UserName", userName);
            // If newUserName is null, the key is removed and the server gets only the id and the
            // current name.
            m_jsonObject.put("NewUserName", newUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountChangeEmailUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the member id with the current and new passwords to ChangePassword, under Password and
     * NewPassword.
     */
    public void RequestChangePassword(final MBRAsyncResponse asyncResponse, String memberSystemId, String password, String newPassword) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
            m_jsonObject.put("Password", password);
            m_jsonObject.put("NewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _accountChangePasswordUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the numeric user id under WebsiteUserId to GetAllergies, as a JSON number.
     */
    public void RequestGetAllergies(final MBRAsyncResponse asyncResponse, int webSiteUserId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", webSiteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthGetAllergiesUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Adds an allergy by sending the numeric user id, the name and the description. The
     * description goes under the short key Desc, as in RequestAddMedicine.
     */
    public void RequestAddAllergy(final MBRAsyncResponse asyncResponse, int webSiteUserId, String name, String desc) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", webSiteUserId);
            m_jsonObject.put("Name", name);
            m_jsonObject.put("Desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthAddAllergyUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Deletes by a single numeric Id and sends no user id. RequestDeleteMedicine builds an
     * identical body and differs only in its endpoint.
     */
    public void RequestDeleteAllergy(final MBRAsyncResponse asyncResponse, int id) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthDeleteAllergyUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the numeric user id under WebsiteUserId to GetMedicines. The parameter name's
     * underscore has no effect on the key.
     */
    public void RequestGetMedicines(final MBRAsyncResponse asyncResponse, int websiteUser_id) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", websiteUser_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthGetMedicinesUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Adds a medicine with four keys: the numeric user id, then Name, Type and Desc as strings.
     */
    public void RequestAddMedicine(final MBRAsyncResponse asyncResponse, int websiteUserId, String name, String type, String desc) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", websiteUserId);
            m_jsonObject.put("Name", name);
            m_jsonObject.put("Type", type);
            m_jsonObject.put("Desc", desc);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthAddMedicineUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends a single numeric Id to DeleteMedicine. The body has the same shape as
     * RequestDeleteAllergy's.
     */
    public void RequestDeleteMedicine(final MBRAsyncResponse asyncResponse, int id) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthDeleteMedicineUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends the numeric user id under WebsiteUserId to GetUserHealth.
     */
    public void RequestGetUserHealth(final MBRAsyncResponse asyncResponse, int websiteUserId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", websiteUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthGetUserHealthUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Updates the health profile with five caller values plus one fixed key. Weight and height are
     * strings, so units and number format are whatever the caller supplies.
     */
    public void RequestUpdateUserHealth(final MBRAsyncResponse asyncResponse, int websiteUserId, String bloodType, String weight,
                                        String height, String fitzpatrickSkinType) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("WebsiteUserId", websiteUserId);
            m_jsonObject.put("BloodType", bloodType);
            // Gender is always sent as a fixed empty string. No parameter of this method supplies
            // it.
            m_jsonObject.put("Gender", "");
            m_jsonObject.put("Weight", weight);
            m_jsonObject.put("Height", height);
            m_jsonObject.put("FitzpatrickSkinType", fitzpatrickSkinType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _healthUpdateUserHealthUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Calls GetCountries with no parameters. The body is an empty but non-null JSONObject, so no
     * try block is needed and the task always receives an object.
     */
    public void RequestGetCountries(final MBRAsyncResponse asyncResponse) {
        JSONObject m_jsonObject = new JSONObject();

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _infoGetCountriesUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends CountryId as a double to GetCities. Android's JSONObject.put throws JSONException for
     * NaN or infinite doubles. For example, countryId = Double.NaN prints the exception and the
     * task is still started with an empty body.
     */
    public void RequestGetCities(final MBRAsyncResponse asyncResponse, double countryId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("CountryId", countryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _infoGetCitiesUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends country and city ids as doubles. If countryId is NaN, the exception fires before
     * CityId is added, so the body is empty. If only cityId is NaN, the body holds CountryId
     * alone.
     */
    public void RequestGetAccreditedHospitalsByCountryByCity(final MBRAsyncResponse asyncResponse, double countryId, double cityId) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("CountryId", countryId);
            m_jsonObject.put("CityId", cityId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _infoGetAccreditedHospitalsByCountryByCityUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * The search phrase goes under HospitalName, not under a search key. A null phrase removes
     * that key, leaving CountryId alone in the body.
     */
    public void RequestGetAccreditedHospitalsByCountry(final MBRAsyncResponse asyncResponse, double countryId, String searchPhrase) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("CountryId", countryId);
            m_jsonObject.put("HospitalName", searchPhrase);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _infoGetAccreditedHospitalsByCountryUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Calls the GetHospitals1 endpoint with an empty body. The method name carries the same
     * trailing 1 as the endpoint value.
     */
    public void RequestGetHospitals1(final MBRAsyncResponse asyncResponse) {
        JSONObject m_jsonObject = new JSONObject();

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _infoGetHospitalsUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends a member id, first and last names, and the birth date to CheckNameBirthday. The key is
     * DateOfBirth with a capital O, unlike RequestRegistration's DateofBirth.
     */
    public void RequestCheckNameBirthday(final MBRAsyncResponse asyncResponse, String memberSystemId, String firstName, String lastName,
                                         String dateOfBirth) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("MemberSystemId", memberSystemId);
            m_jsonObject.put("FirstName", firstName);
            m_jsonObject.put("LastName", lastName);
            m_jsonObject.put("DateOfBirth", dateOfBirth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _eligibilityCheckNameBirthdayUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Sends a country id and coordinates, all doubles, in the order CountryId, Latitude,
     * Longitude. With latitude = Double.NaN, CountryId is stored, the Latitude put throws,
     * Longitude is never reached, and the task is started with a body holding CountryId alone.
     */
    public void RequestGetAccreditedHospitalsByCountryByCoordinate(final MBRAsyncResponse asyncResponse, double countryId, double latitude, double longitude) {
        JSONObject m_jsonObject = new JSONObject();
        try {
            m_jsonObject.put("CountryId", countryId);
            m_jsonObject.put("Latitude", latitude);
            m_jsonObject.put("Longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _eligibilityGetAccreditedHospitalsByCountryByCoordinateUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }

    /**
     * Calls GetClient with an empty, non-null body. As in every method here, the reply arrives
     * only through asyncResponse, with null in place of the stream.
     */
    public void RequestGetClient(final MBRAsyncResponse asyncResponse) {
        JSONObject m_jsonObject = new JSONObject();

        MBRAsyncTask mbrAsyncTask = new MBRAsyncTask(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
                Logger.d("onPreExecute", "");
                asyncResponse.onPreExecute();
            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                Logger.d("doInBackground", ":" + jsonObject);
                asyncResponse.doInBackground(jsonObject, null);
            }

            @Override
            public void onPostExecute(Object result) {
                Logger.d("onPostExecute", "");
                asyncResponse.onPostExecute(result);
            }
        }, _rootUrl + _clientGetClientUrl, m_jsonObject);
        mbrAsyncTask.execute();
    }
}
