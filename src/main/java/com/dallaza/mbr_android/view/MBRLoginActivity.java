/*
 * Drives the login screen. A tap on login checks connectivity, then either signs in again with a
 * fingerprint and a stored refresh token, or asks whether the user logs in at home (MFA) or on
 * board (SFA) and starts an authorization flow through AppAuthController. The resulting token is
 * stored on the shared MBRApplication in token or tokenSfa, and its payload is decoded to obtain
 * the member's MBAS id. Data then passes through a fixed chain of callbacks: version check,
 * countries, currencies and member details, ending in a sync and navigation to the details or home
 * screen. selectedLoginProcess must be set before login starts, because every later step uses it
 * to pick the MFA or SFA token and endpoint.
 */
package com.dallaza.mbr_android.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.controller.api.MemberCountriesController;
import com.dallaza.mbr_android.controller.api.TokenController;
import com.dallaza.mbr_android.controller.api.ValuesController;
import com.dallaza.mbr_android.controller.api.VersionController;
import com.dallaza.mbr_android.controller.appauth.AppAuthController;
import com.dallaza.mbr_android.controller.library.BiometricController;
import com.dallaza.mbr_android.model.Token;
import com.dallaza.mbr_android.model.TokenResponse;
import com.dallaza.mbr_android.model.results.CurrenciesResponse;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.MemberCountriesResult;
import com.dallaza.mbr_android.model.results.VersionResult;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.oauth.AuthStateManager;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.dialogs.LoginSelectionDialog;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.registration.MBRRegistrationActivity;
import com.dallaza.mbr_android.view.settings.MBRChangePasswordActivity;

import java.nio.charset.StandardCharsets;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the four controller listener interfaces so that the activity itself receives each
 * step's result. Each callback starts the next request, so the requests run strictly one after
 * another rather than in parallel.
 */
public class MBRLoginActivity extends ParentActivity implements MemberCountriesController.MemberCountriesResponse, MemberController.MemberCallbackListener, ValuesController.CurrenciesResponseListener, VersionController.VersionResponseListener {

    /**
     * onActivityResult acts only on results that carry this request code. Any other code gets just
     * the superclass handling.
     */
    private static final int AUTHENTICATION_REQUEST_CODE = 100;
    /**
     * Compared, ignoring case, against the token exchange error description. An exact match shows
     * the wrong-date prompt instead of the generic error.
     */
    private static final String DEVICE_TIME_ERROR = "Invalid ID Token";

    //Errors
    private static final String INVALID_DATE_ERROR_TITLE = "Login Failed";
    private static final String INVALID_DATE_ERROR_MESSAGE = "Your device's Date/Time is incorrect.\nPlease update and try again.";
    private static final String VERSION_LABEL = "Version: ";

    //keys for redirects
    private static final String REDIRECT_TO_REGISTER_KEY = "Register";
    /**
     * Both redirect keys are matched by checkForRedirects as case-sensitive substrings of an
     * authorization error description, with the password key tested first.
     */
    private static final String REDIRECT_TO_PASSWORD_KEY = "password";

    //Extension id tokens
    private static final String OID = "oid";
    /**
     * These keys, and OID above, are read from the decoded token payload by parseResponse. Every
     * one must be present, or the JSON lookup throws and login stops.
     */
    private static final String FAMILY_NAME = "family_name";
    private static final String GIVEN_NAME = "given_name";
    private static final String EXTENSION_MBAS_ID = "extension_mbasId";
    private static final String EXTENSION_MBAS_APPROVED = "extension_mbasApproved";
    private static final String EXTENSION_BIRTH_DATE = "extension_birthDate";

    //biometrics
    public static final String BIOMETRIC_ENABLE_TITLE = "Would you like to enable login using fingerprint?";
    public static final String BIOMETRIC_ENABLE_MESSAGE = "Enabling this feature will make login in the mobile app easier.";
    public static final String BIOMETRIC_CANCELLED_MESSAGE = "Authentication Cancelled. Please enable it next time you login.";
    public static final String BIOMETRIC_FAILED_TITLE = "Failed to login using fingerprint.";
    public static final String BIOMETRIC_FAILED_MESSAGE = "Please login using your MBAS ID and Password.";
    private static final String USE_MBAS_ID = "Login using MBAS ID";
    public static final String CANCEL = "Cancel";
    public static final String FAILED_ENABLE_FINGERPRINT = "Failed to enable login using fingerprint.";
    /**
     * Checked before the increment. With a value of 2, the first three failures only raise
     * biometricTries to 3, and the fourth failure (3 > 2) cancels the prompt.
     */
    public static final int BIOMETRIC_RETRY_COUNT = 2;

    //force update
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Tried first as a store-app URI. GOOGLE_PLAY_URL is the web fallback, used when no activity
     * can handle this scheme.
     */
    private static final String MARKET_DETAILS_ID = "market://details?id=";
    private static final String ALERT_MESSAGE = "A new version is already available. If you are encountering any problems updating, please delete the app and reinstall.\nSorry for the inconvenience. The new update will enhance user experience. Thank you!";
    private static final String ALERT_BUTTON_TEXT = "Open Google Play";
    private static final String CANNOT_CONNECT_TO_SERVER = "Cannot connect to server.";

    private static final String SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN = "Something went wrong. Kindly login again.";

    /**
     * Shared authorization state. onActivityResult records both the authorization response and the
     * token response in it, so it is set in onCreate before any result can arrive.
     */
    private AuthStateManager mStateManager;
    private AppAuthController appAuthController;
    private RelativeLayout parentView;
    private AppCompatTextView versionLabel,
            appTitleTxt,
            forgotPasswordTextView,
            loginTextView,
            dontHaveAnAccountTextView,
            createAccountHereTextView;
    private BiometricController biometricController;
    /**
     * Holds MFA or SFA, chosen by the login path. Token storage and the countries, currencies and
     * member requests all branch on it, and any value other than MFA is treated as SFA.
     */
    private SyncTypes selectedLoginProcess;
    /**
     * Both flags are computed once in onCreate. Saving or removing the refresh token later in the
     * same activity does not update hasSavedRefreshToken.
     */
    private boolean canDoBiometric, hasSavedRefreshToken;
    private TokenController tokenController;
    private MBRApplication application;
    private static final String TAG = "MBRLoginActivity";
    /**
     * Failure counter for the current fingerprint prompt. It is reset to zero each time a prompt
     * is shown.
     */
    private int biometricTries = 0;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrlogin);
        application = (MBRApplication) getApplication();
        // The sync service is set up before the views load. onResume later stops any running sync,
        // so the login screen starts idle.
        application.setupSyncService(this);

        // Views are found first because the background and the click listeners use them.
        setupViews();
        setupBackgroundView(parentView, this);
        setupButtonListeners();
        initializeControllers();
        setVersionLabel();
        setupStateManager();
        promptDebug();

        // These run last, after initializeControllers has created the biometric and token
        // controllers they call.
        canDoBiometric = biometricController.setupBiometric();
        hasSavedRefreshToken = tokenController.hasSavedToken();
    }

    private void setupStateManager() {
        mStateManager = AuthStateManager.getInstance(this);
        // This only logs when a previous authorization is still valid. It does not skip the login
        // screen.
        if (mStateManager.getCurrent().isAuthorized()) {
            Logger.e("Auth", "Done");
        }
    }

    private void initializeControllers() {
        appAuthController = new AppAuthController(this);
        tokenController = new TokenController(this);
        biometricController = new BiometricController(this, this);
    }

    private void setVersionLabel() {
        versionLabel.setText(VERSION_LABEL + "2.19.0");
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_layout);
        appTitleTxt = findViewById(R.id.appTitleTxt);
        forgotPasswordTextView = findViewById(R.id.forgot_password_textview);
        loginTextView = findViewById(R.id.login_textview);
        dontHaveAnAccountTextView = findViewById(R.id.dont_have_an_account_textview);
        createAccountHereTextView = findViewById(R.id.create_account_here_textView);
        versionLabel = findViewById(R.id.version_label);
    }

    private void setupButtonListeners() {
        forgotPasswordTextView.setOnClickListener(v -> forgotPasswordOnClick());
        loginTextView.setOnClickListener(v -> loginButtonOnClick());
        createAccountHereTextView.setOnClickListener(v -> registerOnClick());
    }

    private void registerOnClick() {
        Intent toRegister = new Intent(MBRLoginActivity.this, MBRRegistrationActivity.class);
        startActivity(toRegister);
    }

    private void forgotPasswordOnClick() {
        Intent toChangePassword = new Intent(MBRLoginActivity.this, MBRChangePasswordActivity.class);
        toChangePassword.putExtra("IS_CHANGE_PASSWORD", false);
        startActivity(toChangePassword);
    }

    private void loginButtonOnClick() {
        showLoader();
        // The connectivity check reports through a callback. Each branch moves its UI work onto
        // the main thread with runOnUiThread before touching dialogs.
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                runOnUiThread(() -> {
                    hideLoader();
                    // Fingerprint login needs both a stored refresh token and biometric support.
                    // Otherwise the user picks at-home or on-board login.
                    if (hasSavedRefreshToken && canDoBiometric) {
                        authenticateWithBiometrics();
                    } else {
                        askLoginType();
                    }
                });
            }

            @Override
            public void disconnected() {
                // The no-internet prompt's retry action calls this method again, which repeats the
                // whole check.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRLoginActivity.this, () -> loginButtonOnClick()));
                hideLoader();
            }
        }, this);
    }

    private void authenticateWithBiometrics() {
        // Resets the counter so that failures from an earlier prompt do not shorten this one.
        biometricTries = 0;
        biometricController.showBiometricPopup(USE_MBAS_ID, new BiometricController.BiometricStatus() {
            @Override
            public void onSuccess() {
                MBRLoginActivity.this.generateAccessToken();
            }

            // Cancelling the prompt leaves the user on the login screen with nothing else started.
            @Override
            public void onCancelled() {
            }

            // The prompt's negative button, labelled with USE_MBAS_ID, falls back to interactive
            // MFA login.
            @Override
            public void onNegativeAction() {
                selectedLoginProcess = SyncTypes.MFA;
                login(true);
            }

            @Override
            public void onFailed() {
                if (biometricTries > BIOMETRIC_RETRY_COUNT) {
                    biometricController.getBiometricPrompt().cancelAuthentication();
                    showFailedBiometrics();
                }
                biometricTries += 1;
            }
        });
    }

    /**
     * Exchanges the stored refresh token for a new access token. On success the flow is treated as
     * MFA, and the member claims are read from the access token's payload rather than from an ID
     * token.
     */
    private void generateAccessToken() {
        showLoader();
        tokenController.refreshToken(new TokenController.OnRefreshTokenResponse() {

            @Override
            public void onSuccess(TokenResponse response) {
                hideLoader();
                selectedLoginProcess = SyncTypes.MFA;
                application.token = new Token(response.getAccessToken());
                parseToken(response.getAccessToken());
            }

            @Override
            public void onFailed() {
                hideLoader();
                // A failed refresh shows the same fingerprint-failure message and offers MBAS ID
                // login.
                showExpiredToken();
            }
        });
    }

    /**
     * Shown after too many fingerprint failures. Cancel only closes the dialog.
     */
    private void showFailedBiometrics() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(BIOMETRIC_FAILED_TITLE);
        builder.setMessage(BIOMETRIC_FAILED_MESSAGE);

        builder.setPositiveButton(USE_MBAS_ID, (dialog, which) -> {
            selectedLoginProcess = SyncTypes.MFA;
            login(true);
        });

        builder.setNegativeButton(CANCEL, (dialog, which) -> {

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showExpiredToken() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(BIOMETRIC_FAILED_TITLE);
        builder.setMessage(BIOMETRIC_FAILED_MESSAGE);

        builder.setPositiveButton(USE_MBAS_ID, (dialog, which) -> {
            selectedLoginProcess = SyncTypes.MFA;
            login(true);
        });

        builder.setNegativeButton(CANCEL, (dialog, which) -> {

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * atHome maps to MFA and interactive login with isLoginAtHome set to true. onBoard maps to SFA
     * with false.
     */
    private void askLoginType() {
        LoginSelectionDialog dialog = LoginSelectionDialog.newInstance(new LoginSelectionDialog.LoginSelectionListener() {
            @Override
            public void atHome() {
                selectedLoginProcess = SyncTypes.MFA;
                login(true);
            }

            @Override
            public void onBoard() {
                selectedLoginProcess = SyncTypes.SFA;
                login(false);
            }
        });
        dialog.show(getSupportFragmentManager(), "");
    }

    private void login(boolean isLoginAtHome) {
        // In the dummy flavor, a cached token may replace the interactive login.
        if (Logger.checkBuildFlavor("dummy")) {
            runDummyProcess(isLoginAtHome);
        } else {
            runNormalProcess(isLoginAtHome);
        }
    }

    private void runNormalProcess(boolean isLoginAtHome) {
        // setupExecutor must run before runProcess. runProcess is posted 300 ms later on the main
        // thread instead of being called directly.
        appAuthController.setupExecutor(isLoginAtHome);
        new Handler(Looper.getMainLooper()).postDelayed(() -> appAuthController.runProcess(), 300);
    }

    private void runDummyProcess(boolean isLoginAtHome) {
        Logger.e(TAG, "Running dummy process without OTP");

        // This is the only place prefs is assigned.
        prefs = MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility.TOKEN", Context.MODE_PRIVATE);
        String savedToken = prefs.getString("com.dallaza.mbr_android.Utility.TOKEN", null);

        // With no cached token, this falls through to the normal authorization flow. Otherwise the
        // cached token goes into the MFA or SFA slot and its payload is parsed directly, skipping
        // the authorization screen.
        if (savedToken == null) {
            runNormalProcess(isLoginAtHome);
        } else {
            if (selectedLoginProcess == SyncTypes.MFA) {
                application.token = new Token(savedToken);
            } else {
                application.tokenSfa = new Token(savedToken);
            }

            parseToken(savedToken);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the three possible results of the authorization screen: a null intent, a
        // successful authorization that still needs a token exchange, or an authorization error.
        if (requestCode == AUTHENTICATION_REQUEST_CODE) {
            if (data == null) {
                Logger.e("MBRLoginActivity", "Here");
                Logger.e("Code", "Code: "  + requestCode);
                MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
                return;
            }
            // Both are read from the same intent, and the exception is passed to the state manager
            // alongside the response.
            AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
            AuthorizationException ex = AuthorizationException.fromIntent(data);
            if (resp != null) {
                showLoader();
                // The service is created for this one request and disposed as soon as the token
                // callback runs, whether the exchange succeeded or not.
                AuthorizationService service = new AuthorizationService(this);
                mStateManager.updateAfterAuthorization(resp, ex);
                final AuthorizationService.TokenResponseCallback callback = (tokenResponse, tokenEx) -> {
                    service.dispose();
                    if (tokenResponse != null) {
                        mStateManager.updateAfterTokenResponse(tokenResponse, tokenEx);
                        Logger.e("Token", "SCOPE " + tokenResponse.scope);
                        Logger.e("Token", "EXP " + tokenResponse.accessTokenExpirationTime);

                        // The access token is stored only when the response carries an expiry
                        // time. An MFA login fills application.token and an SFA login fills
                        // tokenSfa.
                        if (tokenResponse.accessTokenExpirationTime != null) {
                            if (selectedLoginProcess == SyncTypes.MFA) {
                                application.token = new Token(tokenResponse.accessToken);
                            } else {
                                application.tokenSfa = new Token(tokenResponse.accessToken);
                            }

                            // In the dummy flavor, the access token is cached under the same
                            // preference name and key that runDummyProcess reads, so the next
                            // login can skip the authorization screen.
                            if (Logger.checkBuildFlavor("dummy")) {
                                MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility.TOKEN", Context.MODE_PRIVATE).edit()
                                        .putString("com.dallaza.mbr_android.Utility.TOKEN", tokenResponse.accessToken)
                                        .apply();
                            }
                        }
                        // Member claims come from the ID token here. Only MFA logins on a
                        // biometric-capable device that received a non-empty refresh token are
                        // offered fingerprint login; every other case parses the ID token at once.
                        if (tokenResponse.idToken != null) {
                            if (selectedLoginProcess == SyncTypes.MFA
                                    && canDoBiometric
                                    && !StringUtil.isNullOrEmpty(tokenResponse.refreshToken)) {
                                showBiometricLoginQuestion(tokenResponse.refreshToken, tokenResponse.idToken);
                            } else {
                                parseToken(tokenResponse.idToken);
                            }
                        }
                    } else {
                        hideLoader();
                        // Each part is null-checked before the comparison, so a missing exception
                        // or description falls through to the generic message.
                        if (tokenEx != null && tokenEx.errorDescription != null && tokenEx.errorDescription.equalsIgnoreCase(DEVICE_TIME_ERROR)) {
                            showDeviceDateErrorPrompt();
                        } else {
                            MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
                        }
                    }
                };

                service.performTokenRequest(
                        resp.createTokenExchangeRequest(),
                        callback);
            } else {
                // No authorization response means the flow ended in an error. checkForRedirects
                // turns its description into a redirect to password reset or registration, or into
                // the generic error.
                AuthorizationException errorFromIntent = AuthorizationException.fromIntent(data);
                if (errorFromIntent != null && errorFromIntent.errorDescription != null) {
                    Logger.e("MBRLoginActivity", errorFromIntent.errorDescription);
                    checkForRedirects(errorFromIntent.errorDescription);
                } else {
                    MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Offers to store the refresh token behind a fingerprint check. The dialog cannot be
     * cancelled, so the user must answer Yes or No. Every outcome ends in parseToken with the ID
     * token, and only a successful fingerprint saves the refresh token.
     */
    private void showBiometricLoginQuestion(final String refreshToken, final String token) {
        hideLoader();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(BIOMETRIC_ENABLE_TITLE);
        builder.setMessage(BIOMETRIC_ENABLE_MESSAGE);
        builder.setCancelable(false);

        builder.setPositiveButton("Yes", (dialog, which) -> {
            biometricTries = 0;
            biometricController.showBiometricPopup(CANCEL, new BiometricController.BiometricStatus() {
                @Override
                public void onSuccess() {
                    // The loader is shown again here because showBiometricLoginQuestion hid it
                    // before the dialog appeared.
                    showLoader();
                    tokenController.saveRefreshToken(refreshToken);
                    parseToken(token);
                }

                @Override
                public void onCancelled() {
                    MessagePrompt.newInstance(BIOMETRIC_CANCELLED_MESSAGE, () -> {
                        parseToken(token);
                    }).show(getSupportFragmentManager(), "");
                }

                @Override
                public void onNegativeAction() {
                    MessagePrompt.newInstance(BIOMETRIC_CANCELLED_MESSAGE, () -> {
                        parseToken(token);
                    }).show(getSupportFragmentManager(), "");
                }

                @Override
                public void onFailed() {
                    handleFailedBiometrics(token);
                }
            });
        });

        builder.setNegativeButton("No", (dialog, which) -> {
            // Declining removes any stored refresh token before login continues with the ID token.
            tokenController.removeRefreshToken();
            parseToken(token);
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same threshold as the login prompt: the fourth failure cancels the prompt, and once
     * the message is closed, removes any stored refresh token and continues with the ID token.
     */
    private void handleFailedBiometrics(String token) {
        if (biometricTries > BIOMETRIC_RETRY_COUNT) {
            biometricController.getBiometricPrompt().cancelAuthentication();
            MessagePrompt.newInstance(FAILED_ENABLE_FINGERPRINT, () -> {
               tokenController.removeRefreshToken();
               parseToken(token);
            }).show(getSupportFragmentManager(), "");
        } else {
            biometricTries += 1;
        }
    }

    /**
     * Shown when the token exchange fails with the device-time error. Close only dismisses it,
     * leaving the user free to retry.
     */
    private void showDeviceDateErrorPrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(INVALID_DATE_ERROR_TITLE);
        builder.setMessage(INVALID_DATE_ERROR_MESSAGE);

        builder.setPositiveButton("Close", (dialog, which) -> {

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The token must contain at least two dot-separated parts. The second part is the payload and
     * is decoded with Base64.URL_SAFE. A token with no dot throws
     * ArrayIndexOutOfBoundsException.
     */
    private void parseToken(String token) {
        String[] parts = token.split("\\.");
        Logger.e("Token", "SPLIT: " + parts[1]);
        byte[] secondBytes = Base64.decode(parts[1], Base64.URL_SAFE);
        // The decoded bytes are read as UTF-8 and passed on as the JSON claims text.
        String text = new String(secondBytes, StandardCharsets.UTF_8);
        Logger.e("Token", "text: " + text);
        parseResponse(text);
    }

    private void checkForRedirects(String errorDescription) {
        // The substring checks are case-sensitive, and the password key wins when both keys
        // appear. Anything else gets the generic error.
        if (errorDescription.contains(REDIRECT_TO_PASSWORD_KEY)) {
            forgotPasswordOnClick();
        } else if (errorDescription.contains(REDIRECT_TO_REGISTER_KEY)) {
            registerOnClick();
        } else {
            MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Every claim is fetched with getString, which throws JSONException when a key is absent. A
     * payload missing any of the six claims therefore ends here, with the loader hidden and no
     * message shown. Only the MBAS id and the login method are kept on the application before the
     * version check starts.
     */
    private void parseResponse(String jsonObject) {
        try {
            JSONObject object = new JSONObject(jsonObject);

            //extracts the details from the JSON object
            String uuid = object.getString(OID);
            String lastName = object.getString(FAMILY_NAME);
            String mbasId = object.getString(EXTENSION_MBAS_ID);
            String isMbasApproved = object.getString(EXTENSION_MBAS_APPROVED);
            String firstName = object.getString(GIVEN_NAME);
            String birthdate = object.getString(EXTENSION_BIRTH_DATE);

            Logger.e("Token", "-------------------");
            Logger.e("Token", "oid: " + uuid);
            Logger.e("Token", "familyName: " + lastName);
            Logger.e("Token", "mbasId: " + mbasId);
            Logger.e("Token", "mbasApproved: " + isMbasApproved);
            Logger.e("Token", "givenName: " + firstName);
            Logger.e("Token", "birthDate: " + birthdate);

            application.mbasId = mbasId;
            application.currentLoginMethod = selectedLoginProcess;
            checkForceUpdateApi();


        } catch (JSONException err) {
            Logger.e("Token", "Error on parsing data");
            Logger.e("Token", err.getMessage());
            hideLoader();
        }
    }

    private void requestMemberData() {
        // This activity is passed as the listener, so the reply arrives in onMemberSuccess or
        // onMemberFailed. The token slot used matches the login type chosen earlier.
        MemberController memberController = new MemberController(this);
        if (selectedLoginProcess == SyncTypes.MFA) {
            memberController.requestMember(application.mbasId, application.token.getAuthorization());
        } else {
            memberController.requestSfaMember(application.mbasId, application.tokenSfa.getAuthorization());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Showing prompt that the session has already been expired
        if (application.isForcedLogout) {
            application.isForcedLogout = false;
            MessagePrompt.newInstance("Session Expired. Please login again.").show(getSupportFragmentManager(), "");
        }

        // Any sync still running is stopped while the user is on the login screen.
        application.stopSyncProcess();
        // The locale is applied before the texts are set again, so the labels follow a language
        // change made on another screen.
        application.setLocaleLanguage(getBaseContext().getResources());
        appTitleTxt.setText(getString(R.string.pocket_assistant));
        forgotPasswordTextView.setText(R.string.forgot_your_password);
        loginTextView.setText(R.string.log_in);
        dontHaveAnAccountTextView.setText(R.string.dont_have_an_account);
        createAccountHereTextView.setText(R.string.create_account_here);

        // Another screen can set this flag to reopen the login type choice on return. It is
        // cleared so that it fires only once.
        if (application.redirectLogin) {
            application.redirectLogin = false;
            askLoginType();
        }
    }

    @Override
    public void onBackPressed() {
        //disable back button
    }

    /**
     * Requires a member with a first and last name and an MBAS id; otherwise it reports error code
     * 503 and stops. A valid member starts the MFA or SFA sync and flags booklets for download. It
     * then goes to the details screen when profile data or consent is missing, or to the home
     * screen otherwise.
     */
    private void checkMemberStatus() {
        if (application.member == null
                || application.member.getFirstName() == null
                || application.member.getLastName() == null
                || application.mbasId == null) {
            hideLoader();
            MessagePrompt.newInstance("There's something wrong with your account.\nError Code: 503").show(getSupportFragmentManager(), "");
        } else {


            if (selectedLoginProcess == SyncTypes.MFA) {
                application.runMfaSync();
            } else {
                application.runSfaSync();
            }
            application.downloadBooklets = true;


            if (isNeedToUpdateInfo()) {
                // Either of two conditions enables the native add-dependents screen for a primary
                // member who has not given consent: product client id C16, or permission to add
                // dependents together with portal registration.
                if (application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER) &&
                        application.member.getProductClientId() != null && application.member.getProductClientId().equalsIgnoreCase("C16") &&
                        !application.member.getConsentGiven()) {
                    application.showNativeAddDependents = true;
                }
                if (application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER)
                        && application.member.getCanAddDependents() && !application.member.getConsentGiven()
                        && application.member.getCanRegisterDependentsUsingPortal()) {
                    application.showNativeAddDependents = true;
                }
                application.goToMyDetailsActivity(this);
            } else {
                application.goToHomeActivity(this);
            }
        }
    }

    /**
     * True when any of the twelve profile fields is null or empty, or when consent has not been
     * given. The contact info and address objects are read without null checks, so both must be
     * present on the member.
     */
    private boolean isNeedToUpdateInfo() {
        return StringUtil.isNullOrEmpty(application.member.getGender()) ||
                StringUtil.isNullOrEmpty(application.member.getMaritalStatus()) ||
                StringUtil.isNullOrEmpty(application.member.getContactInfo().getEmailAddress()) ||
                StringUtil.isNullOrEmpty(application.member.getContactInfo().getPhoneNumber()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getLine1()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getCity()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getState()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getZipCode()) ||
                StringUtil.isNullOrEmpty(application.member.getCitizenship()) ||
                StringUtil.isNullOrEmpty(application.member.getPlaceOfBirth()) ||
                StringUtil.isNullOrEmpty(application.member.getBirthCountry()) ||
                StringUtil.isNullOrEmpty(application.member.getNationality()) ||
                !application.member.getConsentGiven();
    }

    //----------------------------------Force Update Prompt----------------------------------------------

    /**
     * Checks if new update forces the user to update. Disables the app until updated
     */
    private void checkForceUpdateApi() {
        // The result comes back through onVersionResponseSuccess or onVersionResponseFailed on
        // this activity.
        showLoader();
        VersionController versionController = new VersionController(this);
        versionController.request();
    }

    /**
     * Perform action based on the response result
     * @param response version result response
     */
    private void processVersionResponse(VersionResult response) {
        Logger.e("MBRLoginActivity", "Build number: " + response.getBuildNumber());
        Logger.e("MBRLoginActivity", "Is Maintenance: " + response.getIsUnderMaintenance());
        Logger.e("MBRLoginActivity", "Maintenance Description: " + response.getMaintenanceDescription());

        // The force-update check comes first, so build number 162 shows the update prompt even
        // when maintenance is also flagged. A build of 161 or lower with maintenance shows the
        // maintenance text; otherwise the chain continues with countries.
        if (response.getBuildNumber() > 161) {
            hideLoader();
            showForceUpdatePrompt();
        } else if (response.getIsUnderMaintenance()){
            hideLoader();
            showMaintenancePrompt(response.getMaintenanceDescription());
        } else {
            requestCountries();
        }
    }

    //shows a non-cancelable prompt with the given message
    private void showMaintenancePrompt(String message) {
        // The dialog has no buttons and cannot be cancelled, so once shown it stays on screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);

        // Shares the force-update layout and replaces only the message text. The text is set only
        // if that view is found in the layout.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_force_update, null);

        AppCompatTextView messageText = dialogView.findViewById(R.id.messageText);
        if (messageText != null)
            messageText.setText(message);

        builder.setView(dialogView);

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showForceUpdatePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_force_update, null);

        AppCompatTextView messageText = dialogView.findViewById(R.id.messageText);
        if (messageText != null)
            messageText.setText(ALERT_MESSAGE);

        builder.setView(dialogView);

        // An empty handler is still needed so that the positive button is created. Its real click
        // listener is attached after the dialog is shown.
        builder.setPositiveButton(ALERT_BUTTON_TEXT, (dialog, id) -> {

        });

        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        // The button exists only once the dialog is shown, so its listener is replaced in the show
        // listener. That replacement bypasses the default button handling that would close the
        // dialog.
        dialog.setOnShowListener(dialogInterface -> {

            Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                //prevent dialog box from getting dismissed
                final String appPackageName = getPackageName();
                try {
                    // The market URI opens the store app. If no activity handles it, the web page
                    // for the same package is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS_ID + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL + appPackageName)));
                }
            });
        });

        dialog.show();
    }
    //----------------------------------End of Force Update Prompt----------------------------------------------

    @Override
    public void onVersionResponseSuccess(VersionResult result) {
        processVersionResponse(result);
    }

    @Override
    public void onVersionResponseFailed() {
        Logger.e("VERSION", "Failed to get version from server");
        // A failed version request reuses the maintenance dialog with a connection message, which
        // blocks further use of the screen.
        showMaintenancePrompt(CANNOT_CONNECT_TO_SERVER);
        hideLoader();
    }

    @Override
    public void onCurrenciesSuccess(CurrenciesResponse response) {
        Logger.e("Application", "Successfully downloaded currencies");
        // Currencies are stored before member data is requested, which is the last request in the
        // chain.
        application.setMemberCurrencies(response);
        requestMemberData();
    }

    @Override
    public void onCurrenciesFailed() {
        hideLoader();
        MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onMemberSuccess(Member member) {
        application.member = member;

        // A member without an MBAS id is treated as a failed login.
        if (member.getMbasId() != null) {
            Logger.e("RequestSFAMemberGet", "Received SFA Member Info");
            hideLoader();
            checkMemberStatus();
        } else {
            MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
            hideLoader();
        }
    }

    @Override
    public void onMemberFailed(int errorCode) {
        Logger.e("Login", "Failed to get SFA Member details");
        MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
        hideLoader();
    }

    @Override
    public void onMemberCountriesResponse(MemberCountriesResult response) {
        Logger.e("Application", "Successfully downloaded countries");
        application.setMemberCountries(response);

        // Currencies are requested with the token that matches the chosen login type.
        ValuesController controller = new ValuesController();
        if (selectedLoginProcess == SyncTypes.MFA) {
            controller.requestCurrenciesMfa(
                    application.mbasId,
                    application.token.getAuthorization(),
                    MBRLoginActivity.this
            );
        } else {
            controller.requestCurrenciesSfa(
                    application.mbasId,
                    application.tokenSfa.getAuthorization(),
                    MBRLoginActivity.this
            );
        }
    }

    @Override
    public void onMemberCountriesFailed() {
        Logger.e("Application", "Failed to get country");
        hideLoader();

        // In the dummy flavor, a failed country request is taken to mean the cached token has
        // expired. The interactive login then runs again, with the at-home flag derived from the
        // current login type.
        if (Logger.checkBuildFlavor("dummy")) {
            Logger.e(TAG, "Temp token is expired. Will run otp again.");
            runNormalProcess(selectedLoginProcess == SyncTypes.MFA);
        } else {
            MessagePrompt.newInstance(SOMETHING_WENT_WRONG_KINDLY_LOGIN_AGAIN).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Third step of the chain, run after the version check passes. The reply comes back to
     * onMemberCountriesResponse, which then requests currencies with the same token.
     */
    public void requestCountries() {
        Logger.e("Application", "Requesting countries");
        MemberCountriesController controller = new MemberCountriesController(this);
        if (selectedLoginProcess == SyncTypes.MFA) {
            controller.requestCountriesMfa(application.mbasId, application.token.getAuthorization());
        } else {
            controller.requestCountriesSfa(application.mbasId, application.tokenSfa.getAuthorization());
        }
    }

    private void promptDebug() {
    }

}
