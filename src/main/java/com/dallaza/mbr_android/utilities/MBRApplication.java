/*
 * Holds process-wide state and helpers: a static instance, the request managers, the logged-in
 * member's tokens and data, claim documents, downloaded lists, and the language and currency
 * tables. onCreate applies the saved language before the other setup and registers with the
 * process lifecycle. When the app comes to the foreground, an MFA or SFA sync runs according to
 * currentLoginMethod, and when it goes to the background the sync stops. Sync and country lookups
 * report back through the SyncResponse and MemberCountriesResponse callbacks. A sync failure with
 * a forbidden or unauthorized status calls forcedLogout, which clears the tokens and opens the
 * login screen.
 */
package com.dallaza.mbr_android.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.dallaza.mbr_android.controller.api.MemberCountriesController;
import com.dallaza.mbr_android.controller.sync.SyncController;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
import com.dallaza.mbr_android.model.Token;
import com.dallaza.mbr_android.model.downloader.DownloadBookletList;
import com.dallaza.mbr_android.model.downloader.DownloadCardList;
import com.dallaza.mbr_android.model.downloader.DownloadProviderList;
import com.dallaza.mbr_android.model.legacy.MBRHospitalModel;
import com.dallaza.mbr_android.model.legacy.MBRWebsiteUserModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetContactsModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetDependentsModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetUserHealthModel;
import com.dallaza.mbr_android.model.results.CurrenciesResponse;
import com.dallaza.mbr_android.model.results.HospitalsResult;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.MemberCountriesResult;
import com.dallaza.mbr_android.model.results.card.IdCard;
import com.dallaza.mbr_android.model.results.survey.SurveyQuestionsResponse;
import com.dallaza.mbr_android.model.values.Languages;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.requesthandler.MBRRequestManager;
import com.dallaza.mbr_android.utilities.requesthandler.MBRRequestManagerG2;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.MBRLoginActivity;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsAddActivity;
import com.dallaza.mbr_android.view.claims.MBRClaimsHomeActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalStoltActivity;
import com.dallaza.mbr_android.view.info.MBRMyDetailsActivity;
import com.dallaza.mbr_android.view.info.MBRTermsAndConditionActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.Locale;

public class MBRApplication extends MultiDexApplication implements MemberCountriesController.MemberCountriesResponse, SyncController.SyncResponse, LifecycleObserver {
    /**
     * Assigned at the end of onCreate, so getInstance returns null until the locale, request
     * managers and languages have been set up.
     */
    private static MBRApplication application;

    /**
     * Request codes passed to startActivityForResult, so that onActivityResult can tell a camera
     * capture from a gallery pick.
     */
    public final static int REQUEST_CAPTURE_IMAGE = 100;
    public final static int REQUEST_IMAGE_SELECT = 42;

    /**
     * Created once by setupSyncService and null until then. The run and stop methods check for
     * null; the final call in onAppForegrounded does not.
     */
    private SyncController syncController;

    private static final String NAME = "name";
    private static final String GOOGLE_PLACE_ID = "googlePlaceId";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";

    private final static String PROVIDER_IDENTIFIER = "com.dallaza.mbr_android.provider";
    /**
     * Absolute path of the file most recently created for a camera capture. Each createImageFile
     * call overwrites it, so only the last capture's path is kept.
     */
    public static String currentPhotoPath = "";
    private static final String FILENAME0 = "JPEG_";
    private static final String FILENAME1 = "_";
    private static final String FILENAME_PATTERN = "yyyyMMdd_HHmmss";
    private static final String JPG_TYPE = ".jpg";
    private String currentClaimReferenceNo;

    /**
     * Created lazily by addClaimDocument, so getClaimDocuments returns null until the first add.
     */
    private Dictionary<String, File> claimDocuments;

    public MBRRequestManager requestManager;
    public MBRRequestManagerG2 requestManagerG2;
    public MBRGetUserHealthModel getUserHealthModel;
    public MBRGetDependentsModel getDependentsModel;
    public MBRGetContactsModel getContactsModel;
    public MBRWebsiteUserModel websiteUserModel;

    /**
     * token is used when currentLoginMethod is MFA and tokenSfa in every other case;
     * getAppropriateToken chooses between them.
     */
    public Token token;
    public Token tokenSfa;

    public Member member;

    public ArrayList<MBRHospitalModel> hospitals;
    public MBRLocalClaimSubmissionModel localClaimSubmissionModel;
    public CurrenciesResponse currenciesResponse;
    public Bitmap previewClaimBitmap;

    public MemberCountriesResult memberCountriesResult;

    private String[] languages;

    public boolean showNativeAddDependents;
    public boolean dataPrivacyAccepted;
    private String[] currencies;

    public SurveyQuestionsResponse[] currentSurveyQuestions;

    public boolean isNearBy = false;
    public boolean isByCountry = false;
    public boolean isByCity = false;
    public boolean isByName = false;
    public HospitalsResult.Hospital selectedHospital;

    private IdCard[] idCards;

    private DownloadBookletList booklets;
    private DownloadCardList cards;

    private DownloadProviderList downloadedProviders;

    public String mbasId;
    /**
     * Null while no one is logged in. forcedLogout resets it, and onAppForegrounded skips syncing
     * while it is null.
     */
    public SyncTypes currentLoginMethod;

    public boolean shouldShowCashlessTutorial = true;
    public boolean shouldShowReimbursementTutorial = true;
    public boolean shouldShowDirectInvoiceTutorial = true;

    private static final String TAG = "MBRApplication";

    public boolean isForcedLogout;

    public boolean redirectLogin = false;

    public boolean downloadBooklets;

    public static synchronized MBRApplication getInstance() { return application; }

    @Override
    public void onCreate() {
        super.onCreate();
        // The saved language is applied to the base resources first, before the rest of the setup.
        setLocaleLanguage();
        setupRequestManagers();
        setupLanguages();
        // From here on getInstance returns this object.
        application = this;

        //LifeCycleObserver for the Application
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private void setupRequestManagers() {
        requestManager = new MBRRequestManager();
        requestManagerG2 = new MBRRequestManagerG2();
    }

    public void setupLanguages() {
        Languages languages = new Languages();
        this.languages = languages.getLanguages();
    }

    /**
     * Linear search using equals. An unknown language falls back to index 0 rather than -1, and a
     * null argument throws NullPointerException.
     */
    public int getIndexOfLanguage(String language) {
        for (int i = 0; i < getLanguages().length; i++) {
            if (language.equals(getLanguages()[i]))
                return i;
        }

        return 0;
    }

    public String[] getLanguages() {
        return this.languages;
    }

    /**
     * Compares exact country names. memberCountriesResult must already be set, by requestCountries
     * or setMemberCountries, or this throws NullPointerException. A name that is not listed gives
     * false.
     */
    public boolean isIbanRequired(String countryName) {
        for (MemberCountriesResult.Country country : memberCountriesResult.getCountries()) {
            if (country.getCountryName().equals(countryName))
                return country.getIbanRequired();
        }

        return false;
    }

    /**
     * Same lookup as isIbanRequired, but a name that is not listed gives null.
     */
    public String getCountryCode(String countryName) {
        for (MemberCountriesResult.Country country : memberCountriesResult.getCountries()) {
            if (country.getCountryName().equals(countryName))
                return country.getCountryCode();
        }

        return null;
    }

    /**
     * Stores false under this key. getTermsAndConditionAgree reads true until this method has been
     * called.
     */
    public void setTermsAndConditionAgree() {
        getSharedPreferences("TERMS_AND_CONDITION_AGREE", Context.MODE_PRIVATE)
                .edit().putBoolean("TERMS_AND_CONDITION_AGREE", false).apply();
    }

    public boolean getTermsAndConditionAgree() {
        return getSharedPreferences("TERMS_AND_CONDITION_AGREE", Context.MODE_PRIVATE)
                .getBoolean("TERMS_AND_CONDITION_AGREE", true);
    }

    /**
     * Stores a language index. getLocale maps 1 to 17 to specific languages and every other value
     * to English. The change takes effect on the next setLocaleLanguage call.
     */
    public void setLanguage(int lang) {
        getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE)
                .edit().putInt("LANGUAGE", lang).apply();
    }

    /**
     * The index saved by setLanguage, or 0 (English) while none is saved.
     */
    public int getLanguage() {
        return getSharedPreferences("LANGUAGE", Context.MODE_PRIVATE).getInt("LANGUAGE", 0);
    }

    /**
     * Applies the locale for the saved index to the base context's resources through
     * updateConfiguration. Call it again after setLanguage to switch language.
     */
    public void setLocaleLanguage() {
        Locale myLocale = getLocale();

        Configuration config = new Configuration();
        config.setLocale(myLocale);
        Resources resources = getBaseContext().getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Same as the method above, but for resources the caller supplies.
     */
    public void setLocaleLanguage(Resources resources) {
        Locale myLocale = getLocale();

        Configuration config = new Configuration();
        config.setLocale(myLocale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Maps the saved index to a language code; for example, 3 gives "zh", and 0, 18 or a negative
     * index give "en". The chosen Locale is also passed to MBRLocale.setLocale before it is
     * returned.
     */
    private Locale getLocale() {
        int lang = getLanguage();

        Logger.e("LOCALE", "Locale: " + lang);

        Locale myLocale;
        switch (lang) {
            case 1:
                myLocale = new Locale("in");
                break;
            case 2:
                myLocale = new Locale("my");
                break;
            case 3:
                myLocale = new Locale("zh");
                break;
            case 4:
                myLocale = new Locale("hr");
                break;
            case 5:
                myLocale = new Locale("ka");
                break;
            case 6:
                myLocale = new Locale("el");
                break;
            case 7:
                myLocale = new Locale("hi");
                break;
            case 8:
                myLocale = new Locale("ja");
                break;
            case 9:
                myLocale = new Locale("lv");
                break;
            case 10:
                myLocale = new Locale("ms");
                break;
            case 11:
                myLocale = new Locale("pl");
                break;
            case 12:
                myLocale = new Locale("pt");
                break;
            case 13:
                myLocale = new Locale("ro");
                break;
            case 14:
                myLocale = new Locale("ru");
                break;
            case 15:
                myLocale = new Locale("tr");
                break;
            case 16:
                myLocale = new Locale("uk");
                break;
            case 17:
                myLocale = new Locale("vi");
                break;
            default:
                myLocale = new Locale("en");
                break;
        }
        MBRLocale.setLocale(myLocale);

        return myLocale;
    }

    public void goToCamera(Context context) {
        goToCamera(context, false);
    }

    /**
     * Launches a camera app that writes its photo into a new file under the app's external
     * Pictures directory, shared through the FileProvider authority. The file's path is left in
     * currentPhotoPath for the result handler. Nothing is launched if no camera app resolves or
     * the file cannot be created. Any exception, including the one thrown when context is not an
     * Activity, is only logged.
     */
    public void goToCamera(Context context, boolean front) {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (front) {
                Logger.e(TAG, "Front Facing");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    // These keys are not part of the platform API; a camera app may honor them or
                    // ignore them. Several are set so that more camera apps pick up the front-lens
                    // request.
                    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                    takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                    takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                } else {
                    takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", Camera.CameraInfo.CAMERA_FACING_FRONT);
                }
            }
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    Logger.e(TAG, ex.toString());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The URI must match a FileProvider declared under this authority, otherwise
                    // getUriForFile throws, and the outer catch logs the error.
                    Uri photoURI = FileProvider.getUriForFile(this, PROVIDER_IDENTIFIER, photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    if (takePictureIntent.resolveActivity(getPackageManager()) != null)
                        ((Activity) context).startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * The request is finally sent as ACTION_GET_CONTENT for any image type, and the result returns
     * with REQUEST_IMAGE_SELECT. context must be an Activity; otherwise the cast throws, and this
     * method does not catch that.
     */
    public void goToGallery(Context context) {
        Intent intent;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.INTERNAL_CONTENT_URI);
        }
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ((Activity) context).startActivityForResult(intent, REQUEST_IMAGE_SELECT);
    }

    /**
     * The name prefix is "JPEG_", then the local time as yyyyMMdd_HHmmss, then "_". createTempFile
     * adds a unique part and ".jpg", so two calls in the same second still give distinct files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat(FILENAME_PATTERN).format(new Date());
        String imageFileName = FILENAME0 + timeStamp + FILENAME1;
        // getExternalFilesDir can return null when shared storage is unavailable; createTempFile
        // then uses the default temporary directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                JPG_TYPE,         /* suffix */
                storageDir      /* directory */
        );

        // Save the file path
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    public void setCurrentClaimReferenceNo(String currentClaimReferenceNo) {
       this.currentClaimReferenceNo = currentClaimReferenceNo;
    }

    public String getCurrentClaimReferenceNo() {
        return this.currentClaimReferenceNo;
    }

    /**
     * The table is keyed by file type, so a second file of the same type replaces the first. A
     * null type or file is logged and ignored, but the table has already been created by then.
     */
    public void addClaimDocument(String fileType, File file) {
        if (this.claimDocuments == null) {
            this.claimDocuments = new Hashtable<>();
        }

        if (fileType == null) {
            Logger.e(TAG, "File type is null");
            return;
        }

        if (file == null) {
            Logger.e(TAG, "File is null");
            return;
        }

        this.claimDocuments.put(fileType, file);
    }

    public Dictionary<String, File> getClaimDocuments() {
        return this.claimDocuments;
    }

    /**
     * Replaces an existing table with an empty one. If no table was ever created, it stays null.
     */
    public void clearClaimDocuments() {
        if (this.claimDocuments != null) {
            this.claimDocuments = null;
            this.claimDocuments = new Hashtable<>();
        }
    }

    /**
     * Deletes each entry in the app's external Pictures directory, where camera captures are
     * written, and in its external cache directory. If a directory or its listing is null, the
     * resulting NullPointerException is caught and ends the sweep, and any remaining entries are
     * kept.
     */
    public void clearClaimImages() {
        try {
            //Clear files in the pictures directory
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (File child : children) {
                    Logger.e(TAG, child.getName());
                    child.delete();
                }
            }

            //Clear files in the cache directory
            dir = getExternalCacheDir();
            File[] internalImages = dir.listFiles();
            for (File image : internalImages) {
                Logger.e(TAG, image.getName());
                image.delete();
            }
        } catch (NullPointerException e) {
            Logger.e(TAG, e.toString());
        }

        Logger.e(TAG, "Successfully deleted all temporary files");
    }

    /**
     * Passes the place ID, coordinates, name and worldwide flag to the hospital screen as intent
     * extras.
     */
    public void goToAccreditedHospitalActivity(Context context, String googlePlaceID, double latitude, double longitude, String name, boolean isWorldwide) {
        Intent intent = new Intent(context, MBRAccreditedHospitalStoltActivity.class);
        intent.putExtra(GOOGLE_PLACE_ID, googlePlaceID);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(NAME, name);
        intent.putExtra("isWorldwide", isWorldwide);

        context.startActivity(intent);
    }

    public void goToClaimsActivity(Context context) {
        Intent intent = new Intent(context, MBRClaimsActivity.class);
        context.startActivity(intent);
    }

    public void goToClaimsAddActivity(Context context) {
        Intent intent = new Intent(context, MBRClaimsAddActivity.class);
        context.startActivity(intent);
    }

    /**
     * Records the reference number for later reads through getCurrentClaimReferenceNo, then starts
     * the claim screen as a fresh task, closing any activities already in that task.
     */
    public void goToClaimsAddActivity(Context context, String referenceNo) {
        this.setCurrentClaimReferenceNo(referenceNo);
        Intent intent = new Intent(context, MBRClaimsAddActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public void goToClaimsHomeActivity(Context context) {
        Intent intent = new Intent(context, MBRClaimsHomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK together with CLEAR_TASK makes the home screen the only activity left in its task.
     */
    public void goToHomeActivity(Context context) {
        Intent intent = new Intent(context, MBRHomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP: if a login activity is already in the task, the activities above it are closed
     * and it is brought forward.
     */
    public void goToLoginActivity(Context context) {
        Intent intent = new Intent(context, MBRLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }

    /**
     * Discards any claim in progress, then shows the terms screen in a fresh task, with fromClaims
     * passed along as an extra.
     */
    public void goToTermsAndConditionActivity(Context context, Boolean fromClaims) {
        this.localClaimSubmissionModel = null;
        Intent intent = new Intent(context, MBRTermsAndConditionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("fromClaims", fromClaims);
        context.startActivity(intent);
    }

    public void goToMyDetailsActivity(Context context) {
        Intent intent = new Intent(context, MBRMyDetailsActivity.class);

        context.startActivity(intent);
    }

    /**
     * Any method other than MFA, including null before login, selects tokenSfa.
     */
    public Token getAppropriateToken() {
        return currentLoginMethod == SyncTypes.MFA ? this.token : this.tokenSfa;
    }

    /**
     * Only the first call creates the controller; later calls change nothing. The activity is not
     * kept.
     */
    public void setupSyncService(ParentActivity parentActivity) {
        if (this.syncController == null) {
            this.syncController = new SyncController(this);
            Logger.e(TAG, "Setup Sync Controller");
        }
    }

    /**
     * Starts the SFA sync only when setupSyncService has created the controller and tokenSfa has a
     * non-empty authorization. Otherwise it logs and returns.
     */
    public void runSfaSync() {
        if (this.syncController == null || this.tokenSfa == null || this.tokenSfa.getAuthorization() == null || this.tokenSfa.getAuthorization().length() == 0) {
            Logger.e(TAG, "Failed to run sfa sync");
            return;
        }

        this.syncController.startSfaSync(this.mbasId, this.tokenSfa.getAuthorization());
    }

    /**
     * Same guard as runSfaSync, but for the MFA token.
     */
    public void runMfaSync() {
        if (this.syncController == null || this.token == null || this.token.getAuthorization() == null || this.token.getAuthorization().length() == 0) {
            Logger.e(TAG, "Failed to run mfa sync");
            return;
        }

        this.syncController.startMfaSync(this.mbasId, this.token.getAuthorization());
    }

    public void stopSyncProcess() {
        if (this.syncController == null)
            return;

        this.syncController.stopSync();
    }

    /**
     * Results arrive asynchronously in onMemberCountriesResponse or onMemberCountriesFailed. If
     * the token for the current login method is null, getAuthorization throws NullPointerException
     * here.
     */
    public void requestCountries() {
        Logger.e("Application", "Requesting countries");

        MemberCountriesController memberCountriesController = new MemberCountriesController(this);
        if (this.currentLoginMethod == SyncTypes.MFA)
            memberCountriesController.requestCountriesMfa(mbasId,this.getAppropriateToken().getAuthorization());
        else
            memberCountriesController.requestCountriesSfa(mbasId,this.getAppropriateToken().getAuthorization());

    }

    public MemberCountriesResult getMemberCountries() {
        return this.memberCountriesResult;
    }

    public void setMemberCountries(MemberCountriesResult memberCountriesResult) {
        this.memberCountriesResult = memberCountriesResult;
    }

    public void setMemberCurrencies(CurrenciesResponse currenciesResponse) {
        this.currenciesResponse = currenciesResponse;
        setupCurrencies();
    }

    /**
     * Index 0 always holds the default currency, followed by each code from the response in order.
     * For example, a response with two currencies gives an array of length 3.
     */
    private void setupCurrencies() {
        this.currencies = new String[this.currenciesResponse.getCurrencies().size() + 1];
        this.currencies[0] = Constants.Conditions.DEFAULT_CURRENCY;
        for (int i = 0; i < this.currenciesResponse.getCurrencies().size(); i++) {
            this.currencies[i+1] = this.currenciesResponse.getCurrencies().get(i).getCurrencyCode();
        }
    }

    public String[] getCurrencies() {
        return currencies;
    }

    /**
     * Holds ID cards until clearPendingCards sets the field back to null.
     */
    public void setPendingIdCards(IdCard[] idCards) {
        this.idCards = idCards;
    }

    public void clearPendingCards() {
        this.idCards = null;
    }

    public IdCard[] getPendingIdCards() {
        return this.idCards;
    }

    public void setDownloadedBooklets(DownloadBookletList list) { this.booklets = list; }

    public DownloadBookletList getDownloadedBooklets() {
        return booklets;
    }

    public void setDownloadedCards(DownloadCardList cards) { this.cards = cards; }

    public DownloadCardList getDownloadedCards() {
        return cards;
    }

    public void setDownloadedProviders(DownloadProviderList list) { this.downloadedProviders = list; }

    public DownloadProviderList getDownloadedProviders() { return this.downloadedProviders; }

    // To handle forced log outs
    public void forcedLogout() {
        // Removes the persisted token from its preferences before the in-memory tokens are
        // cleared.
        getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility.TOKEN", Context.MODE_PRIVATE).edit()
                .remove("com.dallaza.mbr_android.Utility.TOKEN").apply();
        this.token = null;
        this.tokenSfa = null;
        this.isForcedLogout = true;
        this.currentLoginMethod = null;

        stopSyncProcess();
        // Started from the application context, so no activity reference has to be kept.
        Intent intent = new Intent(this, MBRLoginActivity.class);
        // NEW_TASK is required to start an activity from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onMemberCountriesResponse(MemberCountriesResult result) {
        Logger.e("Application", "Successfully downloaded countries");
        this.memberCountriesResult = result;
    }

    @Override
    public void onMemberCountriesFailed() {
        Logger.e("Application", "Failed to get country");
    }

    @Override
    public void syncSuccess(Member member) {
        this.member = member;
        Logger.e(TAG, "Successfully Sync Member Data");
    }

    @Override
    public void syncFailed(int statusCode) {
        Logger.e(TAG, "Failed To Sync Member Data");
        // Redirect to LoginActivity if Forbidden or Unauthorized
        if (statusCode == Constants.Api.STATUS_FORBIDDEN || statusCode == Constants.Api.STATUS_UNAUTHORIZED) {
            forcedLogout();
        }
    }

    /**
     * App BackGrounded
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @SuppressWarnings("unused")
    private void onAppBackgrounded() {
        Logger.e(TAG, "App in background");

        stopSyncProcess();
    }

    /**
     * App ForeGrounded
     */

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    @SuppressWarnings("unused")
    private void onAppForegrounded() {
        Logger.e(TAG, "App in foreground");

        if (this.currentLoginMethod == null)
            return;

        if (this.currentLoginMethod == SyncTypes.MFA)
            runMfaSync();
        else
            runSfaSync();

        this.syncController.startSyncNow();
    }
}
