/*
 * Groups the app's fixed strings and numbers into nested holder classes by concern: dialog text,
 * access levels, preference keys, matching values, status names, intent extras, API codes and URL
 * placeholders, date patterns, client identifiers, loader text and small literals. Nothing here
 * has behavior. Callers read the fields directly, so changing a value changes every comparison,
 * stored key or request that uses it.
 */
package com.dallaza.mbr_android.utilities;

public class Constants {

    public static final class AlertDialogs{
        /**
         * The private constructor keeps this holder from being instantiated; none of the other
         * nested classes has such a guard.
         */
        private AlertDialogs(){}

        public static final String CANCEL = "Cancel";
        public static final String CLOSE = "Close";
        public static final String TUTORIAL = "Tutorial";
        public static final String YES = "Yes";

        public static final String USE_BANK_INFO = "Are you sure you want to update your Bank Information?";
        public static final String NO = "No";

        public static final String CLAIMS_DIALOG_TITLE = "Claims";
        /**
         * Two paragraphs, separated by a blank line produced by the two newline characters at the
         * start of the second string.
         */
        public static final String CLAIM_TWELVE_MONTH_PERIOD = "Please note that all Benefits, per Cause, are payable for a maximum of twelve months from the commencement of treatment." +
                "\n\nAll reimbursement claims will therefore have to be notified to Marine Benefits as soon as possible, and all documentation filed at the latest 12 months from the date of the commencement of treatment.";

        public static final String REQUIRED_FIELD_ACTION_PROMPT = "Please fill up the required fields";
        public static final String REQUIRED_FIELD = "Required Field";
    }

    /**
     * Access levels are the ints 0, 1 and 2; any other value matches none of these constants.
     */
    public static class AccessTypes {
        public static final int NO_ACCESS = 0;
        public static final int FULL_ACCESS = 1;
        public static final int EXECUTIVE_ACCESS = 2;
    }

    /**
     * All keys share one package-style prefix. Renaming a key makes values already saved under the
     * old key unreachable through it.
     */
    public static class Prefs {
        public static final String TOKEN_KEY = "com.dallaza.mbr_android.Utility.TOKEN";
        public static final String REFRESH_TOKEN_KEY = "com.dallaza.mbr_android.Utility.REFRESH_TOKEN";
        public static final String EMAIL_KEY = "com.dallaza.mbr_android.Utility.EMAIL";
        public static final String CLAIMS_KEY = "com.dallaza.mbr_android.Utility.RETURNED_CLAIMS";
        public static final String HOSPITALS_KEY = "com.dallaza.mbr_android.Utility.HOSPITALS";
    }

    /**
     * Unlike most constants here, these fields are not final, so any code can reassign them at
     * runtime and every later reader sees the new value.
     */
    public static class Conditions {
        public static String IS_MEMBER_CHILD = "Children";
        public static String IS_MEMBER_SPOUSE = "Spouse";
        public static String IS_MEMBER_STAFF = "Staff";
        public static String IS_MEMBER_ACTIVE = "Active";
        public static String IS_PRIMARY_MEMBER = "Primary";
        public static String DUMMY_DIRECT_INVOICE_NAME_ENTRY = "dummy_direct_invoice";
        public static String DUMMY_REQUEST_INFO_NAME_ENTRY = "dummy_direct_invoice";
        /**
         * Same text as the first entry of the currency list, so a picked value can be compared
         * against the prompt.
         */
        public static String DEFAULT_CURRENCY = "Select Currency";

        /**
         * These country names are upper case while the two below are mixed case. A case-sensitive
         * comparison such as String.equals only matches the exact case written here.
         */
        public static final String INDIA = "INDIA";
        public static final String VIETNAM = "VIETNAM";
        public static final String SOUTH_AFRICA = "SOUTH AFRICA";
        public static final String RUSSIA = "RUSSIA";
        public static final String CHINA = "CHINA";

        public static final String UKRAINE = "Ukraine";
        public static final String PHILIPPINES = "Philippines";
    }

    public static class ClaimStatus {
        public static String RETURNED_CLAIM_STATUS = "Returned";
    }

    public static class Hospitals {
        public static final String COUNTRY_NAME_INTENT_KEY = "countryName";
        public static final String CITY_ID_INTENT_KEY = "cityName";
        public static final String GOOGLE_PLACE_ID_INTENT_KEY = "googlePlaceId";
        public static final String IS_WORLDWIDE = "isWorldwide";
        /**
         * The underscore is only a digit separator in Java literals; this value is twenty
         * thousand.
         */
        public static final int MAX_HOSPITALS_RESPONSE_NUMBER = 20_000;
    }

    public static class Gender {
        public static final String MALE = "male";
        public static final String FEMALE = "female";
    }

    /**
     * The values differ in capitalization, so a case-sensitive match needs each one exactly as
     * written.
     */
    public static class ClaimTypes {
        public static final String MEDICAL = "Medical";
        public static final String MATERNITY = "maternity";
    }

    public static class MedicalTypes {
        public static final String IN_PATIENT = "inpatient";
        public static final String OUT_PATIENT = "outpatient";
    }

    /**
     * Names for document slots, paired with numeric indexes. The indexes start at 1, and the last
     * four all belong to the others category, which gives four slots for extra files.
     */
    public static class ClaimImages {
        public static final String OFFICIAL_RECEIPT = "OfficialReceipt";
        public static final String INVOICE_STATEMENT = "InvoiceStatement";
        public static final String MEDICAL_STATEMENT = "MedicalStatement";
        public static final String LABORATORY_RESULTS = "LaboratoryResults";
        public static final String OTHERS = "Others";

        public static final int OFFICIAL_RECEIPT_INDEX = 1;
        public static final int INVOCE_STATEMENT_INDEX = 2;
        public static final int MEDICAL_STATEMENT_INDEX = 3;
        public static final int LABORATORY_RESULT_INDEX = 4;
        public static final int OTHER_FILES_INDEX_FIRST= 5;
        public static final int OTHER_FILES_INDEX_SECOND = 6;
        public static final int OTHER_FILES_INDEX_THIRD = 7;
        public static final int OTHER_FILES_INDEX_FOURTH = 8;
    }

    /**
     * Status numbers follow standard HTTP meanings: 200, 201 and 204 are success codes, and 400,
     * 401 and 403 are client errors.
     */
    public static class Api {
        public static final String MESSAGE = "message";
        public static final int SUCCESS_CODE = 200;
        public static final int STATUS_201 = 201;
        public static final int STATUS_204 = 204;
        public static final int STATUS_FORBIDDEN = 403;
        public static final int STATUS_UNAUTHORIZED = 401;
        public static final int STATUS_GENERIC_ERROR = 400;
        public static final String SUCCESS = "Successful";
        public static final String CLAIM_TOKEN = "claims";
        public static final String CLAIMANTS_TOKEN = "claimants";

        /**
         * Brace-wrapped tokens. Replacing one in a template string needs an exact match, braces
         * included.
         */
        public static final String REPLACE_ID = "{id}";
        public static final String REPLACE_CLAIM_ID = "{claimId}";
        public static final String REPLACE_DIRECT_INVOICE_ID = "{direct_invoice_id}";
        public static final String REPLACE_REQUEST_INFO_ID = "{request_info_id}";

        public static final String REPLACE_ADMISSION_DATE = "{date}";
    }

    /**
     * Patterns use SimpleDateFormat syntax: MM is month and mm is minutes, MMMM spells out the
     * month name, and text in single quotes such as 'T' is copied literally.
     */
    public static class Date {
        public static final String YEAR_MONTH_DAY = "yyyy-MM-dd";
        public static final String MONTH_DAY_YEAR = "MM/dd/yyyy";
        public static final String MONTH_WORD = "dd.MMMM.yyyy";
        public static final String DATE_FOR_DIRECT_INVOICE = "MMM d, yyyy";
        public static final String DATE_FOR_CARD = "yyyyMMdd_HHmmss";
        /**
         * SS here is milliseconds printed with at least two digits, not hundredths of a second.
         */
        public static final String DATE_WITH_TIME = "yyyy-MM-dd'T'HH:mm:ss.SS";
        public static final String DATE_WITH_TIME_SECONDS = "yyyy-MM-dd'T'HH:mm:ss";
        public static final String DATE_ALL_CAPS = "YYYY-MM-DD";
        public static final String DATE_WHOLE_MONTH = "MMMM dd, yyyy";
    }

    /**
     * Client identifiers: some are full company names, others are short codes beginning with C.
     * Comparisons against them depend on exact spelling and punctuation.
     */
    public static class Clients {
        public static final String EAGLE_STAR = "eaglestar";
        public static final String FRS_IBERIA_CLIENT_ID = "C5";
        public static final String THOME_SHIP_MANAGEMENT_PTE_LTD = "THOME SHIP MANAGEMENT PTE LTD.";
        public static final String THOME_OFFSHORE_MANAGEMENT1 = "THOME OFFSHORE MANAGEMENT";
        public static final String THOME_OFFSHORE_MANAGEMENT = "THOME OFFSHORE MANAGEMENT";
        public static final String OSKAR_WEHR = "Oskar Wehr KG (GmbH & Co.)";
        public static final String STOLT_NIELSEN = "Stolt-Nielsen Ltd.";
        public static final String INTERNATIONAL_SEAWAY_INC_EXECUTIVE = "INTERNATIONAL SEAWAY INC EXECUTIVE";
        public static final String INTERNATIONAL_SEAWAY_INC = "INTERNATIONAL SEAWAY INC";
        public static final String STOLT_TANKERS_BV = "Stolt Tankers BV";
        public static final String MOL_CLIENT_ID = "C9";
        public static final String MAERSK = "MAERSK A/S";
        public static final String FLEET_CLIENT_ID = "C16";
        public static final String NORSTAR_SHIP_MANAGEMENT_PTE_LTD = "NORSTAR SHIP MANAGEMENT PTE LTD";
        public static final String INTERNATIONAL_TRANSPORT_WORKERS_FEDERATION = "INTERNATIONAL TRANSPORT WORKERS FEDERATION";
        public static final String FRS_SHIPMANAGEMENT_CLIENT_ID = "C176";
        public static final String TEEKAY_SHIPPING_LIMITED = "TEEKAY SHIPPING LIMITED";

    }

    /**
     * Keys for extras passed between screens; the sender and the receiver must use the same
     * constant.
     */
    public static class Intents {
        public static final String URL_KEY = "url";
        public static final String IS_PDF_KEY = "isPDF";
        public static final String IS_NEW_FILE_KEY = "isNewFile";
        public static final String IS_PREVIEW_MODE = "previewMode";
        public static final String IS_CHANGE_PASSWORD = "IS_CHANGE_PASSWORD";
        public static final String FAQ_ID = "drawable_id";
        public static final String FAQ_TITLE = "faq_title";
    }

    public static class Loader {
        /**
         * One tenth of a second, in milliseconds.
         */
        public static final int DELAY_MILLIS = 100;
        public static final String TITLE = "Please wait...";
        public static final String MESSAGE = "Loading......";
        public static final String CANCELLABLE_MESSAGE = "Tap screen to cancel";
    }

    public static class Messages {
        public static final String REIMBURSEMENT_PROCEDURE = "Reimbursement Procedure";
        public static final String REIMBURSEMENT_MESSAGE = "Would you like to know how Reimbursement Procedure works?";
        public static final String CASHLESS_PROCEDURE = "Cashless Procedure";
        public static final String CASHLESS_MESSAGE = "Would you like to know how Cashless Procedure works?";
        public static final String DIRECT_INVOICE= "Direct Invoice";
        public static final String DIRECT_INVOICE_MESSAGE = "Would you like to know how Direct Invoice works?";
    }

    public static class Types {
        public static final String DRAWABLE = "drawable";
    }

    /**
     * ZERO to THREE are plain int values, usable wherever a literal would be.
     */
    public static class Generic {
        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int ZERO = 0;
        public static final String SPACE = " ";
        public static final String COMMA = ",";
        public static final String DASH = "-";
        public static final String PLATFORM = "Android";
        public static final String GENERIC_ERROR_MESSAGE = "Something went wrong";
        public static final String LIVECHAT_KEY = "YOUR_LIVECHAT_LICENSE";
        public static final String BLANK = "";
        public static final String SLASH = "/";
    }
}
