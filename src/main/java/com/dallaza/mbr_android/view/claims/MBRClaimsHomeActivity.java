/*
 * Shows a member's ongoing claims and leads them into the claims flow, signing in through AppAuth
 * when needed. On creation it asks ClaimsController for ongoing claims with the current token,
 * calling the MFA claim-history request or the SFA request depending on
 * application.currentLoginMethod, and the claim callbacks either fill the list or change the
 * title. Tapping the claims button either fetches member data directly (MFA) or runs the AppAuth
 * process; the login result comes back through onActivityResult, is exchanged for tokens, and the
 * ID token payload supplies mbasId before member data is requested. A successful member fetch
 * starts an MFA sync and opens the claims activity. The shared MBRApplication carries member,
 * token, login method and mbasId between these steps, and the AppAuth executor is reset, shut down
 * and disposed with onStart, onStop and onDestroy.
 */
package com.dallaza.mbr_android.view.claims;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.controller.appauth.AppAuthController;
import com.dallaza.mbr_android.model.Token;
import com.dallaza.mbr_android.model.results.ClaimResult;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.adapter.MBRSfaOngoingListAdapter;
import com.dallaza.mbr_android.utilities.enums.ClaimStatus;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.MBRFaqInfoActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback target for both the claim-history and member requests, so every
 * network result lands in the on...Success and on...Failed methods below.
 */
public class MBRClaimsHomeActivity extends ParentActivity implements ClaimsController.ClaimsHistoryCallbackListener, MemberController.MemberCallbackListener {
    private final String TAG = "MBRClaimsHomeActivity";
    private MBRApplication application;
    private SharedPreferences prefs;
    /**
     * onActivityResult acts only on results carrying this request code; any other result goes just
     * to the superclass.
     */
    private static final int REQUEST_CODE_LOGIN = 100;
    /**
     * Claim keys read from the decoded ID-token payload in parseResponse; JSONObject.getString
     * throws when a key is absent, so a payload missing any one of them ends the login flow.
     */
    private static final String GIVEN_NAME = "given_name";
    private static final String FAMILY_NAME = "family_name";
    private static final String OID = "oid";
    private static final String EXTENSION_MBAS_ID = "extension_mbasId";
    private static final String EXTENSION_MBAS_APPROVED = "extension_mbasApproved";
    private static final String EXTENSION_BIRTH_DATE = "extension_birthDate";
    private static final String SOMETHING_WENT_WRONG = "Something went wrong.";
    private static final String PLEASE_LOG_IN_TO_PORTAL = "\n\n\n\nPlease log-in to www.portal.example\n\n\n\n";
    private LinearLayoutCompat goToClaimsBtn;
    private AppAuthController appAuthController;
    private ListView listView;
    /**
     * Stays null until onClaimSuccess receives a non-empty list; setupListView is called only
     * after it is assigned.
     */
    private ArrayList<ClaimResult.Claim> claims;
    private CoordinatorLayout parentView;
    private AppCompatTextView titleTxt;
    private static final String NO_ONGOING_CLAIMS = "No Ongoing Claims";
    private static final String INCOMPLETE_SANCTIONS_INFO_MESSAGE = "Incomplete Details. Would you like to update now?";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claims_home);
        application = (MBRApplication) getApplication();
        // The preference file name matches the key under which performTokenRequest stores the
        // access token.
        prefs = MBRApplication.getInstance().getSharedPreferences("com.dallaza.mbr_android.Utility.TOKEN", Context.MODE_PRIVATE);

        // setupViews must run first because the background, button listener and claim callbacks
        // use the view fields it assigns.
        setupViews();
        setupToolbar();
        setupBackgroundView(parentView, this);
        setupButtonListener();
        // appAuthController has to exist before onStart, which calls resetExecutor on it right
        // after onCreate returns.
        initializeAppAuth();
        // The request is sent before the tutorial dialog is built, so the loader and the prompt
        // can be on screen together.
        requestSfaOngoingClaims();
        showTutorialPrompt();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with shutdownExecutor in onStop, so each return to the foreground gets a working
        // executor.
        appAuthController.resetExecutor();
    }

    @Override
    protected void onStop() {
        super.onStop();
        appAuthController.shutdownExecutor();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disposeExecutor is the last executor call; no lifecycle method uses the controller after
        // this.
        appAuthController.disposeExecutor();
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        goToClaimsBtn = findViewById(R.id.go_to_claims_btn);
        listView = findViewById(R.id.claims_list);
        titleTxt = findViewById(R.id.titleTxt);
    }

    private void showTutorialPrompt() {
        // The tutorial is skipped only when the product client id equals "C16" ignoring case and
        // the member's address country is Philippines.
        boolean skipTutorial = (application.member.getProductClientId() != null && application.member.getProductClientId().equalsIgnoreCase("C16") && application.member.getAddress().getCountry().equalsIgnoreCase("Philippines")) ?
                true : false;
        if (skipTutorial) {
            return;
        }

        if (application.shouldShowCashlessTutorial) {
            // The flag is cleared before the dialog appears, so the prompt is shown at most once
            // for each time the application sets it.
            application.shouldShowCashlessTutorial = false;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Tutorial");
            builder.setMessage("Would you like to know how Cashless Procedure works?");
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                Intent faqIntent = new Intent(MBRClaimsHomeActivity.this, MBRFaqInfoActivity.class);
                // The FAQ screen receives the image resource and title to display through these
                // extras.
                faqIntent.putExtra("drawable_id", R.drawable.faq_cashless);
                faqIntent.putExtra("faq_title", "Cashless Procedure");
                startActivity(faqIntent);
            });

            builder.setNegativeButton(R.string.no, (dialog, which) -> {
                dialog.cancel();
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    private void initializeAppAuth() {
        this.appAuthController = new AppAuthController(this);
        appAuthController.setupExecutorContinuation();
    }

    private void setupButtonListener() {
        this.goToClaimsBtn.setOnClickListener(v -> claimsBtnOnClick());
    }

    private void claimsBtnOnClick() {
        // A null mobile claim process type stops the flow here with an error prompt; auth starts
        // only when a value is present.
        if (application.member.getMobileClaimProcessType() == null) {
            MessagePrompt messagePrompt = MessagePrompt.newInstance("Something is wrong with your account.\nError Code: 509");
            messagePrompt.show(getSupportFragmentManager(), "");
        } else {
            startAuthProcess();
        }
    }

    private void checkForSanctionsRequirements() {
        boolean hasCompleteInfo = true;
        String missingInfoMessage = "";

        // Each missing field adds one line to the message, so the dialog lists every gap at once
        // rather than stopping at the first.
        if (StringUtil.isNullOrEmpty(application.member.getCitizenship())) {
            hasCompleteInfo = false;
            missingInfoMessage += "Citizenship is required.\n";
        }
        if (StringUtil.isNullOrEmpty(application.member.getNationality())) {
            hasCompleteInfo = false;
            missingInfoMessage += "Nationality is required.\n";
        }
        if (StringUtil.isNullOrEmpty(application.member.getBirthCountry())) {
            hasCompleteInfo = false;
            missingInfoMessage += "Birth country is required.\n";
        }
        if (StringUtil.isNullOrEmpty(application.member.getPlaceOfBirth())) {
            hasCompleteInfo = false;
            missingInfoMessage += "Place of birth is required.\n";
        }

        // Auth starts only when all four fields are filled; otherwise the member is offered the
        // details screen.
        if (hasCompleteInfo) {
            startAuthProcess();
        } else {
            promptUpdateSanctions(missingInfoMessage);
        }
    }

    private void promptUpdateSanctions(String missingInfoMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(INCOMPLETE_SANCTIONS_INFO_MESSAGE);
        builder.setMessage(missingInfoMessage);
        builder.setPositiveButton("Yes", (dialog, which) -> {
            application.goToMyDetailsActivity(MBRClaimsHomeActivity.this);
        });
        builder.setNegativeButton("Cancel", (dialog, which) -> { });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void startAuthProcess() {
        // Under MFA a token already exists, so only member data is fetched; any other login method
        // runs the full AppAuth process, whose result returns in onActivityResult.
        if (application.currentLoginMethod == SyncTypes.MFA) {
            getMemberData();
        } else {
            appAuthController.runProcess();
        }
    }

    private void requestSfaOngoingClaims() {
        // With no application, token or authorization value, nothing is requested and no loader is
        // shown, so the list and title stay as laid out.
        if (application != null && application.getAppropriateToken() != null && application.getAppropriateToken().getAuthorization() != null) {
            showLoader();
            ClaimsController claimsController = new ClaimsController();
            // Both branches report back through onClaimSuccess or onClaimFailed, which also hide
            // the loader shown above.
            if (application.currentLoginMethod == SyncTypes.MFA) {
                claimsController.requestClaimHistory(ClaimStatus.ONGOING, application.mbasId, application.getAppropriateToken().getAuthorization(), this);
            } else {
                claimsController.requestSfaOngoingClaims(application.mbasId, application.getAppropriateToken().getAuthorization(), this);
            }
        }
    }

    private void setupListView() {
        // A new adapter is built on every successful result, so the list always shows the latest
        // claims array.
        MBRSfaOngoingListAdapter listAdapter = new MBRSfaOngoingListAdapter(this, claims);
        listView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    private void setupEmptyOngoingClaims() {
        titleTxt.setText(NO_ONGOING_CLAIMS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            // A missing intent and a response that AppAuth cannot read both end in the same
            // generic error prompt.
            if (data != null) {
                AuthorizationResponse resp = AuthorizationResponse.fromIntent(data);
                if (resp != null) {
                    Logger.e("Token", "AUTHORIZATIONCODE received: " + (resp.authorizationCode != null));
                    Logger.e("Token", "SCOPE: " + resp.scope);
                    Logger.e("Token", "TOKENTYPE: " + resp.tokenType);
                    performTokenRequest(resp);
                } else {
                    MessagePrompt messagePrompt = MessagePrompt.newInstance(SOMETHING_WENT_WRONG);
                    messagePrompt.show(getSupportFragmentManager(), "");
                }
            } else {
                MessagePrompt messagePrompt = MessagePrompt.newInstance(SOMETHING_WENT_WRONG);
                messagePrompt.show(getSupportFragmentManager(), "");
            }
        }
    }

    private void performTokenRequest(AuthorizationResponse resp) {
        showLoader();
        TokenRequest request = resp.createTokenExchangeRequest();
        // The lambda handles both outcomes: a non-null tokenResponse continues the login,
        // otherwise the exception message is logged and an error prompt is shown.
        appAuthController.getmAuthService().performTokenRequest(request, ((tokenResponse, ex) -> {
            if (tokenResponse != null) {
                Logger.e("Token", "ID TOKEN received: " + (tokenResponse.idToken != null));
                Logger.e("Token", "ACCESS TOKEN received: " + (tokenResponse.accessToken != null));
                Logger.e("Token", "SCOPE " + tokenResponse.scope);
                if (tokenResponse.accessTokenExpirationTime != null) {
                    // The in-memory token is replaced only when an access-token expiration time is
                    // present, while the preference below is written in either case.
                    application.token = new Token(tokenResponse.accessToken);
                }
                prefs.edit().putString("com.dallaza.mbr_android.Utility.TOKEN", tokenResponse.accessToken).apply();
                // From here on, startAuthProcess and requestSfaOngoingClaims take their MFA
                // branches.
                application.currentLoginMethod = SyncTypes.MFA;

                // Without an ID token there is no mbasId to read, so the loader is hidden and the
                // flow stops with the access token already stored.
                if (tokenResponse.idToken == null) {
                    hideLoader();
                    return;
                }
                // Decode the payload part of the ID token
                String[] chunks = tokenResponse.idToken.split("\\.");
                // An ID token has the form header.payload.signature, so index 1 is the payload
                // that holds the claims read in parseResponse.
                String jsonSplit = chunks[1];
                Logger.e(TAG, "SPLIT: " + jsonSplit);
                // Base64.URL_SAFE reads the base64url alphabet of the token. The decoded bytes are
                // read as UTF-8 JSON text by parseResponse.
                byte[] decodedBytes = Base64.decode(jsonSplit, Base64.URL_SAFE);
                String text = new String(decodedBytes, StandardCharsets.UTF_8);
                Logger.e(TAG, "text: " + text);
                parseResponse(text);
            } else {
                Logger.e("Token", "Token request failed: " + (ex != null ? ex.getMessage() : ""));
                hideLoader();
                MessagePrompt messagePrompt = MessagePrompt.newInstance(SOMETHING_WENT_WRONG);
                messagePrompt.show(getSupportFragmentManager(), "");
            }
        }));
    }

    private void parseResponse(String response) {
        String oid, familyName, mbasId, mbasApproved, givenName, birthDate;
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Only mbasId is kept after logging; the other five values serve as required fields,
            // since a missing one throws and skips getMemberData.
            oid = jsonObject.getString(OID);
            familyName = jsonObject.getString(FAMILY_NAME);
            mbasId = jsonObject.getString(EXTENSION_MBAS_ID);
            mbasApproved = jsonObject.getString(EXTENSION_MBAS_APPROVED);
            givenName = jsonObject.getString(GIVEN_NAME);
            birthDate = jsonObject.getString(EXTENSION_BIRTH_DATE);
            Logger.e("Token", "oid: " + oid);
            Logger.e("Token", "familyName: " + familyName);
            Logger.e("Token", "mbasId: " + mbasId);
            Logger.e("Token", "mbasApproved: " + mbasApproved);
            Logger.e("Token", "givenName: " + givenName);
            Logger.e("Token", "birthDate: " + birthDate);
            // Must be set before getMemberData, which sends application.mbasId with the member
            // request.
            application.mbasId = mbasId;
            getMemberData();
        } catch (JSONException e) {
            Logger.e("Token", e.getMessage());
            hideLoader();
        }
    }

    private void getMemberData() {
        showLoader();
        MemberController memberController = new MemberController(this);
        // The authorization comes from getAppropriateToken, which after a token exchange can be
        // the token set in performTokenRequest.
        memberController.requestMember(application.mbasId, application.getAppropriateToken().getAuthorization());
    }

    private void processRedirectProd() {
        // The sync is started before navigating, so the claims activity opens while the MFA sync
        // runs.
        application.runMfaSync();
        application.goToClaimsActivity(MBRClaimsHomeActivity.this);
    }

    private void showRedirectToPortalPrompt() {
        runOnUiThread(() -> {
            // runOnUiThread makes the dialog safe to build from a background callback.
            AlertDialog.Builder builder = new AlertDialog.Builder(MBRClaimsHomeActivity.this, R.style.AlertDialogCustom);
            builder.setMessage(PLEASE_LOG_IN_TO_PORTAL);
            builder.setPositiveButton(getString(R.string.proceed), (dialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://portal.example/"));
                startActivity(intent);
            });
            builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {

            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        });
    }

    @Override
    public void onClaimSuccess(ClaimStatus claimStatus, ClaimResult result) {
        // A zero-size list is treated as having no ongoing claims and only changes the title.
        if (result.getClaims().size() > 0) {
            claims = result.getClaims();
            setupListView();
        } else {
            setupEmptyOngoingClaims();
        }
        hideLoader();
    }

    @Override
    public void onClaimFailed(ClaimStatus claimStatus) {
        // A failed request shows the same empty-state title as an empty result.
        setupEmptyOngoingClaims();
        hideLoader();
    }

    @Override
    public void onMemberSuccess(Member member) {
        // The fetched member replaces the application's member before redirecting, so later checks
        // such as the claim process type use fresh data.
        application.member = member;
        processRedirectProd();
        hideLoader();
    }

    @Override
    public void onMemberFailed(int errorCode) {
        Logger.e(TAG, "Failed to get member details");
        hideLoader();
        // Forbidden and unauthorized codes force a logout; any other code shows the generic prompt
        // and leaves the session as it is.
        if (errorCode == Constants.Api.STATUS_FORBIDDEN || errorCode == Constants.Api.STATUS_UNAUTHORIZED) {
            application.forcedLogout();
        } else {
            MessagePrompt messagePrompt = MessagePrompt.newInstance(SOMETHING_WENT_WRONG);
            messagePrompt.show(getSupportFragmentManager(), "");
        }
    }
}
