/*
 * Runs an OAuth authorization-code sign-in through the AppAuth library on behalf of a host
 * activity. setupExecutor or setupExecutorContinuation reads the shared Configuration, resets the
 * stored AuthState, wires the browser spinner and queues initializeAppAuth on a single-thread
 * executor. That step builds the endpoint configuration and picks a client ID (static, previously
 * registered or newly registered), then builds the request and warms up a custom tab. runProcess
 * queues doAuth on the same executor; doAuth waits on a latch for the tab intent and then launches
 * the authorization activity. The client ID, request and intent are shared between the executor,
 * UI and warm-up threads through atomic references.
 */
package com.dallaza.mbr_android.controller.appauth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.oauth.AuthStateManager;
import com.dallaza.mbr_android.utilities.oauth.BrowserSelectionAdapter;
import com.dallaza.mbr_android.utilities.oauth.Configuration;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientSecretBasic;
import net.openid.appauth.RegistrationRequest;
import net.openid.appauth.RegistrationResponse;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;
import net.openid.appauth.browser.ExactBrowserMatcher;

public class AppAuthController {

    private static final String TAG = "AppAuthController";

    /**
     * A client for interacting with the authorization server.
     */
    private AuthorizationService mAuthService;

    /**
     * Runs on mExecutor. Recreating the service first clears any stored request and intent. Only
     * when both the authorization and token endpoints are configured is the AuthState replaced
     * with one built from them, with a registration endpoint that may be null, before client setup
     * runs; otherwise it only logs, and no request is built.
     */
    private void initializeAppAuth() {
        Logger.e("ERROR3", "Initializing AppAuth");
        recreateAuthorizationService();

        Logger.i("info", "Creating auth config from res/raw/auth_config.json");

        if(mConfiguration.getAuthEndpointUri() != null && mConfiguration.getTokenEndpointUri() != null) {
        AuthorizationServiceConfiguration mAuthorizationServiceConfiguration =
                new AuthorizationServiceConfiguration(
                        mConfiguration.getAuthEndpointUri(),
                        mConfiguration.getTokenEndpointUri(),
                        mConfiguration.getRegistrationEndpointUri());

            mAuthStateManager.replace(new AuthState(mAuthorizationServiceConfiguration));
            initializeClient();
            Logger.e("ERROR32", "Initializing AppAuth");
        } else {
            Logger.e(TAG, "URI is not set");
        }
    }

    /**
     * The client ID is taken in this order: the static ID from the configuration, then the client
     * ID of the last stored registration response, then a new dynamic registration. The first two
     * paths hand off to the UI thread for initializeAuthRequest, and the third continues in
     * handleRegistrationResponse.
     */
    private void initializeClient() {
        if (mConfiguration.getClientId() != null) {
            Logger.i("info", "Using static client ID: " + mConfiguration.getClientId());
            // use a statically configured client ID
            mClientId.set(mConfiguration.getClientId());
            activity.runOnUiThread(this::initializeAuthRequest);
            return;
        }

        RegistrationResponse lastResponse =
                mAuthStateManager.getCurrent().getLastRegistrationResponse();
        if (lastResponse != null) {
            Logger.i("info", "Using dynamic client ID: " + lastResponse.clientId);
            // already dynamically registered a client ID
            mClientId.set(lastResponse.clientId);
            activity.runOnUiThread(this::initializeAuthRequest);
            return;
        }

        Logger.i("info", "Dynamically registering client");

        // Registration needs the endpoint configuration, so without it nothing is registered and
        // no request is built.
        if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() == null) {
            Logger.e(TAG, "Get Authorization Service is null");
            return;
        }
        // Registers the configured redirect URI as the only one and asks for client_secret_basic
        // authentication at the token endpoint.
        RegistrationRequest registrationRequest = new RegistrationRequest.Builder(
                mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                Collections.singletonList(mConfiguration.getRedirectUri()))
                .setTokenEndpointAuthenticationMethod(ClientSecretBasic.NAME)
                .build();

        mAuthService.performRegistrationRequest(registrationRequest,
                this::handleRegistrationResponse);
    }

    /**
     * Callback for performRegistrationRequest. Both outcomes go to the state manager first. On
     * success the new client ID is stored and the request is built on this callback's thread.
     */
    private void handleRegistrationResponse(RegistrationResponse response, AuthorizationException ex) {
        mAuthStateManager.updateAfterRegistration(response, ex);
        if (response == null) {
            Logger.i(
                    "info",
                    "Failed to dynamically register client",
                    ex);
            // On failure no request is built; the latch is released so a waiting doAuth returns.
            mAuthIntentLatch.countDown();
            return;
        }

        Logger.i("info", "Dynamically registered client: " + response.clientId);
        mClientId.set(response.clientId);
        initializeAuthRequest();
    }

    /**
     * Enumerates the browsers installed on the device and populates a spinner, allowing the
     * demo user to easily test the authorization flows against different browser configurations.
     */
    private void configureBrowserSelector() {
        // Posted to the UI thread because it reads and changes views, while the setup methods may
        // be called from any thread.
        activity.runOnUiThread(() -> {
            final Spinner spinner = activity.findViewById(R.id.browser_selector);
            final BrowserSelectionAdapter adapter = new BrowserSelectionAdapter(activity);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    BrowserSelectionAdapter.BrowserInfo info = adapter.getItem(position);
                    // A null item falls back to matching any browser and returns without
                    // rebuilding anything. Any other item pins the service to that browser's
                    // descriptor.
                    if (info == null) {
                        mBrowserMatcher = AnyBrowserMatcher.INSTANCE;
                        return;
                    } else {
                        mBrowserMatcher = new ExactBrowserMatcher(info.mDescriptor);
                    }

                    // The matcher is fixed when AuthorizationService is created, so a new service
                    // is needed. Recreating it clears the request and intent, which is why both
                    // are built again below.
                    recreateAuthorizationService();
                    if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() == null
                            || mClientId.get() == null) {
                        // Initialization is still running and builds the request itself.
                        return;
                    }
                    createAuthRequest();
                    warmUpBrowser();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // With nothing selected, any browser may be matched, but the service is not
                    // recreated here.
                    mBrowserMatcher = AnyBrowserMatcher.INSTANCE;
                }
            });
        });
    }

    /**
     * Performs the authorization request, using the browser selected in the spinner,
     * and a user-provided `login_hint` if available.
     */
    private void doAuth() {
        // Runs on mExecutor and blocks until warmUpBrowser has stored the custom tab intent. If
        // interrupted, or if no request or intent was prepared, it returns without launching.
        try {
            mAuthIntentLatch.await();
        } catch (InterruptedException ex) {
            Logger.e(TAG, "Interrupted while waiting for auth intent");
            Thread.currentThread().interrupt();
            return;
        }

        AuthorizationRequest request = mAuthRequest.get();
        CustomTabsIntent tabsIntent = mAuthIntent.get();
        if (request == null || tabsIntent == null) {
            Logger.e(TAG, "Auth request or intent is not ready");
            return;
        }
        // Wraps the request in an intent that opens the custom tab. The result reaches the
        // activity with REQUEST_CODE_LOGIN.
        Intent intent = mAuthService.getAuthorizationRequestIntent(
                request,
                tabsIntent
        );
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }


    /**
     * The old service is disposed before it is replaced. The stored request and intent are cleared
     * because they were made for the old service and browser, so callers must rebuild them through
     * createAuthRequest and warmUpBrowser.
     */
    private void recreateAuthorizationService() {
        if (mAuthService != null) {
            Logger.i("info", "Discarding existing AuthService instance");
            mAuthService.dispose();
        }
        mAuthService = createAuthorizationService();
        mAuthRequest.set(null);
        mAuthIntent.set(null);
    }

    /**
     * Creates a new instance of the authorization service, using the configured browser
     * filters.
     */
    private AuthorizationService createAuthorizationService() {
        Logger.i("", "Creating authorization service");
        // Uses the current browser matcher and the configuration's connection builder. The service
        // is given the application context rather than the activity.
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        builder.setBrowserMatcher(mBrowserMatcher);
        builder.setConnectionBuilder(mConfiguration.getConnectionBuilder());

        return new AuthorizationService(context, builder.build());
    }

    /**
     * Requests to start the authorization flow in advance of the user interaction (e.g. tapping
     * "sign in") to allow the library to reduce the amount of time the user waits when starting
     * the activity.
     */
    private void warmUpBrowser() {
        // A fresh latch is used once the previous one is released, so a doAuth already waiting
        // is released by this warm-up. The warm-up runs off mExecutor, where doAuth may block.
        if (mAuthIntentLatch.getCount() == 0) {
            mAuthIntentLatch = new CountDownLatch(1);
        }
        // Captures the latch locally so this thread releases the latch it was started for, even if
        // a later warm-up swaps the field.
        final CountDownLatch latch = mAuthIntentLatch;
        new Thread(() -> {
            Logger.i("info", "Warming up browser instance for auth request");
            // Reads the request that createAuthRequest stored just before this warm-up was
            // started.
            CustomTabsIntent.Builder intentBuilder =
                    mAuthService.createCustomTabsIntentBuilder(mAuthRequest.get().toUri());
            intentBuilder.setToolbarColor(getColorCompat());
            mAuthIntent.set(intentBuilder.build());
            latch.countDown();
        }).start();
    }

    private int getColorCompat() {
        // Activity.getColor exists only from API 23 (M); older devices use Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.getColor(R.color.colorPrimary);
        } else {
            return activity.getResources().getColor(R.color.colorPrimary);
        }
    }

    /**
     * Builds the authorization request, adding a `login_hint` if available.
     */
    private void createAuthRequest() {
        AuthorizationRequest.Builder authRequestBuilder;

        if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() == null) {
            Logger.e(TAG, "Get Authorization Service is null");
            return;
        }

        // Both branches ask for an authorization code with the configured client ID, redirect URI
        // and scope. In 2FA mode prompt=login is sent only when the request is not a continuation.
        // Without 2FA, prompt=login is always sent.
        if (is2Fa) {
             authRequestBuilder = new AuthorizationRequest.Builder(
                    mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                    mClientId.get(),
                    ResponseTypeValues.CODE,
                    mConfiguration.getRedirectUri()
            ).setScope(mConfiguration.getScope());

             if (!isContinuation) {
                 authRequestBuilder.setPrompt(LOGIN);
             }
        } else {
             authRequestBuilder = new AuthorizationRequest.Builder(
                    mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                    mClientId.get(),
                    ResponseTypeValues.CODE,
                    mConfiguration.getRedirectUri()
            ).setScope(mConfiguration.getScope()).setPrompt("login");
        }

        String HINT = "";
        if (!TextUtils.isEmpty(HINT)) {
            authRequestBuilder.setLoginHint(HINT);
        }

        mAuthRequest.set(authRequestBuilder.build());
    }

    /**
     * Called on the UI thread for a static or stored client ID, and on the registration callback
     * thread after a new registration.
     */
    private void initializeAuthRequest() {
        createAuthRequest();
        warmUpBrowser();
    }


    private static final String LOGIN = "login";
    /**
     * Set by initializeClient, handleRegistrationResponse and nothing else. The spinner listener
     * checks it to tell whether initialization has finished.
     */
    private final AtomicReference<String> mClientId = new AtomicReference<>();
    private final AtomicReference<AuthorizationRequest> mAuthRequest = new AtomicReference<>();
    private final AtomicReference<CustomTabsIntent> mAuthIntent = new AtomicReference<>();
    /**
     * One-shot gate between warmUpBrowser and doAuth. It is not final because warmUpBrowser
     * replaces it once it has been released.
     */
    private CountDownLatch mAuthIntentLatch = new CountDownLatch(1);

    private BrowserMatcher mBrowserMatcher = AnyBrowserMatcher.INSTANCE;
    private Configuration mConfiguration;
    /**
     * Together with isContinuation, selects the prompt in createAuthRequest. isContinuation is set
     * only by setupExecutorContinuation and is never reset.
     */
    private  boolean  is2Fa;
    private  boolean isContinuation;

    private AppCompatActivity activity;
    private ExecutorService mExecutor;
    private Context context;
    private static final int REQUEST_CODE_LOGIN = 100;

    private  AuthStateManager mAuthStateManager;

    public AuthorizationService getmAuthService() {
        return mAuthService;
    }

    /**
     * The activity is kept for views, UI-thread posts and launching the flow. The application
     * context is used for the service and the singletons.
     */
    public AppAuthController(AppCompatActivity pActivity) {
        activity = pActivity;
        context = pActivity.getApplicationContext();
    }

    public void  runProcess (){
        // The single thread runs doAuth after the queued initializeAppAuth. doAuth still waits on
        // the latch for the background warm-up.
        mExecutor.submit(this::doAuth);
    }

    /**
     * Must run before runProcess or the other executor methods, since mExecutor is set only here
     * or in the continuation variant. An invalid configuration stores its message in mConfigError
     * and returns before the AuthState is reset or initialization is queued.
     */
    public void setupExecutor(boolean pIs2Fa){
        is2Fa = pIs2Fa;

        mExecutor = Executors.newSingleThreadExecutor();
        mAuthStateManager = AuthStateManager.getInstance(context);
        mConfiguration = com.dallaza.mbr_android.utilities.oauth.Configuration.getInstance(context);
        mConfiguration.is2FA = pIs2Fa;

        try {
            mConfiguration.readConfiguration();
        } catch (com.dallaza.mbr_android.utilities.oauth.Configuration.InvalidConfigurationException ex) {
            mConfiguration.mConfigError = ex.getMessage();
        }

        if (!mConfiguration.isValid()) {
            return;
        }
        configureBrowserSelector();

        Logger.i("", "Configuration change detected, discarding old state");
        mAuthStateManager.replace(new AuthState());
        mConfiguration.acceptConfiguration();

        mExecutor.submit(this::initializeAppAuth);

    }

    /**
     * Same steps as setupExecutor, but with 2FA forced on and the continuation flag set, so built
     * requests carry no prompt.
     */
    public void setupExecutorContinuation(){
        is2Fa = true;
        isContinuation = true;

        mExecutor = Executors.newSingleThreadExecutor();
        mAuthStateManager = AuthStateManager.getInstance(context);
        mConfiguration = com.dallaza.mbr_android.utilities.oauth.Configuration.getInstance(context);
        mConfiguration.is2FA = is2Fa;

        try {
            mConfiguration.readConfiguration();
        } catch (com.dallaza.mbr_android.utilities.oauth.Configuration.InvalidConfigurationException ex) {
            mConfiguration.mConfigError = ex.getMessage();
        }

        if (!mConfiguration.isValid()) {
            return;
        }
        configureBrowserSelector();

        Logger.i("", "Configuration change detected, discarding old state");
        mAuthStateManager.replace(new AuthState());
        mConfiguration.acceptConfiguration();

        mExecutor.submit(this::initializeAppAuth);
    }

    public void resetExecutor(){
        // Only a shut-down executor is replaced; a live one keeps its queued tasks.
        if (mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public  void shutdownExecutor(){
        // shutdownNow interrupts a doAuth blocked on the latch, which then returns without
        // launching anything.
        mExecutor.shutdownNow();
    }


    public void disposeExecutor(){
        // Disposes the service but leaves the field set.
        if (mAuthService != null) {
            mAuthService.dispose();
        }
    }
}
