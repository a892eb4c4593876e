/*
 * Drives the dashboard shown after login: it builds a grid of feature buttons from the logged-in
 * member's flags, routes taps on them to other screens (several behind an internet check), and
 * hosts an embedded chat window. On first creation it also runs a one-time startup chain. It asks
 * the file controller in turn for booklets, cards and providers, gathers their pending files into
 * one list and lets a download dialog fetch them. It then walks through ID-card, dependents,
 * Ukraine-notice and life-cover checks, each step calling the next from its callbacks, so the
 * order is fixed and most failures just move on. Two steps pause the chain on another screen and
 * resume it from onResume through shared fields.
 */
package com.dallaza.mbr_android.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.livechatinc.inappchat.ChatWindowConfiguration;
import com.livechatinc.inappchat.ChatWindowErrorType;
import com.livechatinc.inappchat.ChatWindowEventsListener;
import com.livechatinc.inappchat.ChatWindowUtils;
import com.livechatinc.inappchat.ChatWindowView;
import com.livechatinc.inappchat.models.NewMessageModel;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.IdCardController;
import com.dallaza.mbr_android.controller.api.LifeBeneficiaryController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.controller.api.RequestFilesController;
import com.dallaza.mbr_android.model.MBRHomeButton;
import com.dallaza.mbr_android.model.downloader.DownloadBookletList;
import com.dallaza.mbr_android.model.downloader.DownloadCardList;
import com.dallaza.mbr_android.model.downloader.DownloadFile;
import com.dallaza.mbr_android.model.downloader.DownloadProviderList;
import com.dallaza.mbr_android.model.results.LifeBeneficiary;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.card.IdCard;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.adapter.MBRHomeButtonsAdapter;
import com.dallaza.mbr_android.utilities.adapter.MBRHomeButtonsGridView;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.claims.MBRClaimsHomeActivity;
import com.dallaza.mbr_android.view.claims.MBRTelemedActivity;
import com.dallaza.mbr_android.view.dialogs.DownloaderDialog;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.directinvoice.DirectInvoiceDashboardActivity;
import com.dallaza.mbr_android.view.emental.MBREMentalActivity;
import com.dallaza.mbr_android.view.health.MBRHealthAdvicesActivity;
import com.dallaza.mbr_android.view.info.MBRContactsActivity;
import com.dallaza.mbr_android.view.info.MBRDependentsActivity;
import com.dallaza.mbr_android.view.info.MBRFAQsActivity;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsFmlActivity;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsGenericActivity;
import com.dallaza.mbr_android.view.info.lifecover.MBRLifeCoverActivity;
import com.dallaza.mbr_android.view.policy.MBRPolicyActivity;
import com.dallaza.mbr_android.view.policy.idcard.IdCardRegistrationActivity;
import com.dallaza.mbr_android.view.settings.MBRSettingActivity;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the button grid and as the chat window's events listener, so
 * both hand their events back into this class.
 */
public class MBRHomeActivity extends ParentActivity implements MBRHomeButtonsAdapter.HomeButtonOnClickListener, ChatWindowEventsListener {

    private static final String TAG = "MBRHomeActivity";

    /**
     * Created in setupHomeButtons only when a member exists, so it stays null otherwise, and
     * onResume checks for that before filling it.
     */
    private MBRHomeButtonsAdapter adapter;
    /**
     * onResume replaces this reference on each language change and refills the adapter with clear
     * and addAll.
     */
    private ArrayList<MBRHomeButton> homeButtons;
    private AppCompatImageView settingsButton;
    private AppCompatTextView homeTextView;
    /**
     * Language the grid was last built for; -1 makes the first onResume rebuild the grid unless
     * getLanguage itself returns -1.
     */
    private int currentLanguage = -1;
    /**
     * Feature flags read from the member in onCreate; each one adds a single button in onResume,
     * and the e-doctor flag can only become true under the MFA login method.
     */
    private boolean showTelemed;
    private boolean showMental;
    private boolean showDirectInvoice;
    private RelativeLayout chat;

    private RequestFilesController requestFilesController;
    /**
     * True only when the member's client name equals one of two fixed names, ignoring case; it
     * hides the FAQ button.
     */
    private boolean isStoltMember = false;

    private MBRApplication application;

    /**
     * Non-cancelable dialog shown while required ID cards are pending; onResume checks whether it
     * is still showing to decide when to resume the startup chain.
     */
    private AlertDialog showIdPromptDialog;

    /**
     * Set when the user chooses to add dependents; the next onResume clears it and shows the
     * Ukraine notice, so the chain continues after returning from that screen.
     */
    private boolean showUkrainePromptOnHomeResume;
    /**
     * Pending files gathered from the booklet, card and provider requests; created only when the
     * startup downloads run, then handed to the download dialog.
     */
    private ArrayList<DownloadFile> filesToDownload;
    /**
     * Created only when a member exists.
     */
    private ChatWindowView chatWindow;

    /**
     *
     * Lifecycle Callbacks
     *
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrhome_dashboard);

        // The application object holds the session state used throughout: member, login method,
        // id, tokens and one-time flags.
        application = (MBRApplication)getApplication();

        // Views are looked up before listeners are attached, since setupButtonListeners uses the
        // fields that setupViews fills.
        setupViews();
        setupButtonListeners();
        // Leftover temp images and claim images are cleared each time the dashboard is created.
        ImageUtil.deleteAllTempFiles(this);

        application.clearClaimImages();

        // Without a member the screen offers only a prompt whose callback forces logout; no
        // buttons, downloads or chat are set up.
        if(application.member == null) {

            MessagePrompt.newInstance("There's something wrong with your account.\nError Code: 500", () -> application.forcedLogout()).show(getSupportFragmentManager(), "");

        } else {

            // Runs the startup chain at most once per application flag; later creations of this
            // activity skip it.
            initializeDownloadingOfFiles();

            isStoltMember = false;
            // A null client name leaves the flag false.
            if (application.member.getClientName() != null) {
                isStoltMember = application.member.getClientName().equalsIgnoreCase("Northwind Shipping Group") ||
                        application.member.getClientName().equalsIgnoreCase("Bluewater Carriers NV");
            }

            showTelemed = false;
            // A null flag counts as false.
            showMental = application.member.getCanDoEmental() != null && application.member.getCanDoEmental();
            showDirectInvoice = application.member.getCanDoDirectInvoice() != null && application.member.getCanDoDirectInvoice();

            // Telemedicine is offered only for the MFA login method, and then only when the member
            // flag is true.
            if (application.currentLoginMethod == SyncTypes.MFA) {

                showTelemed = application.member.getCanDoTelemed() != null && application.member.getCanDoTelemed();
            }

            // Only creates the adapter with an empty list; the buttons themselves are added in
            // onResume, which runs after onCreate.
            setupHomeButtons();

            ChatWindowConfiguration configuration = new ChatWindowConfiguration.Builder()
                    .setLicenceNumber("LIVECHAT_LICENCE_NUMBER")
                    .build();

            // The listener and file sharing are set before init, so callbacks raised during
            // initialization already reach this activity.
            chatWindow = ChatWindowUtils.createAndAttachChatWindowInstance(this);


            chatWindow.setEventsListener(this);
            chatWindow.supportFileSharing(getActivityResultRegistry(), getLifecycle(), this);

            chatWindow.init(configuration);


        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Any exception in the resume work is caught and logged instead of crashing the screen.
        try {
            // Rebuilds the grid only when the language differs from the last build, so labels
            // match the strings onButtonClick compares against. Example: the first resume compares
            // -1 with the app language and builds; a later resume with the same language skips the
            // block.
            if (currentLanguage != application.getLanguage()) {
                currentLanguage = application.getLanguage();

                homeButtons = new ArrayList<>();
                // clear runs before refilling so the grid does not keep buttons from the previous
                // language.
                if (adapter != null) {
                    adapter.clear();
                }

                // The order added here is the order shown: five fixed buttons, FAQ unless the
                // client-name flag is set, dependents, then the optional mental health, e-doctor
                // and direct invoice buttons.
                homeButtons.add(new MBRHomeButton(getString(R.string.contacts), BitmapFactory.decodeResource(getResources(), R.drawable.home1_contacts)));
                homeButtons.add(new MBRHomeButton(getString(R.string.my_coverage), BitmapFactory.decodeResource(getResources(), R.drawable.home1_policy)));
                homeButtons.add(new MBRHomeButton(getString(R.string.claims), BitmapFactory.decodeResource(getResources(), R.drawable.home1_claims)));
                // The hospitals label passes through addNewLineOnString; onButtonClick applies the
                // same transformation so the two texts still compare equal.
                homeButtons.add(new MBRHomeButton(StringUtil.addNewLineOnString(getString(R.string.accredited_hospitals)), BitmapFactory.decodeResource(getResources(), R.drawable.home1_hospitals)));
                homeButtons.add(new MBRHomeButton(getString(R.string.health_and_well_being), BitmapFactory.decodeResource(getResources(), R.drawable.home1_healthandwellbeing)));
                if (!isStoltMember) {
                    homeButtons.add(new MBRHomeButton(getString(R.string.frequently_asked_questions), BitmapFactory.decodeResource(getResources(), R.drawable.home1_faq)));
                }
                homeButtons.add(new MBRHomeButton(getString(R.string.my_dependents), BitmapFactory.decodeResource(getResources(), R.drawable.my_dependents)));

                if (showMental) {
                    homeButtons.add(new MBRHomeButton(getString(R.string.remind_online_wellbeing), BitmapFactory.decodeResource(getResources(), R.drawable.e_psychologist)));
                }

                if (showTelemed) {
                    homeButtons.add(new MBRHomeButton(getString(R.string.e_doctor), BitmapFactory.decodeResource(getResources(), R.drawable.e_doctor)));
                }

                if (showDirectInvoice) {
                    homeButtons.add(new MBRHomeButton(getString(R.string.direct_invoice), BitmapFactory.decodeResource(getResources(), R.drawable.home1_direct_invoice)));
                }

                // notifyDataSetChanged redraws the grid with the new buttons.
                if (adapter != null) {
                    adapter.addAll(homeButtons);
                    adapter.notifyDataSetChanged();
                }

                homeTextView.setText(R.string.home);
            }

            // Dismiss the ID prompt once no ID cards are pending anymore, then continue the startup checks
            if (application.member.getShowIdCard() != null &&  application.member.getShowIdCard()) {
                // The blocker's button never dismisses it, so this is the only place that does;
                // once getPendingIdCards is null, the chain continues at the dependents check,
                // skipping the steps before it.
                if (showIdPromptDialog != null && showIdPromptDialog.isShowing()) {
                    if (application.getPendingIdCards() == null) {
                        showIdPromptDialog.dismiss();
                        checkDependentsWaitingTime();
                    }
                }
            }

            // Reset before showing so a later resume does not show the notice twice.
            if (showUkrainePromptOnHomeResume)  {
                showUkrainePromptOnHomeResume = false;
                showMaerskUkrainePrompt();
            }

            // Clears any hospital chosen on another screen each time the dashboard comes back.
            application.selectedHospital = null;

        } catch (Exception err) {
            Logger.e(TAG, "Exception: " + err);
        }
    }

    /**
     * onStart, onStop and onDestroy add nothing beyond the parent's behavior.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Setup
     */

    private void setupHomeButtons() {
        // The grid starts empty; onResume fills it.
        MBRHomeButtonsGridView gridView = (MBRHomeButtonsGridView)findViewById(R.id.home_button_grid);

        homeButtons = new ArrayList<>();

        // This activity is passed both as context and as click listener, so taps arrive in
        // onButtonClick.
        adapter = new MBRHomeButtonsAdapter(this, this, homeButtons);
        gridView.setAdapter(adapter);
    }

    /**
     * Opens the telemedicine screen if there is an internet connection,
     * otherwise shows a prompt that allows retrying.
     */
    private void telemedOnClick() {
        // Shows the loader, then checks connectivity asynchronously; when disconnected, the
        // prompt's retry calls this method again and repeats the check.
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();

                final Intent intent = new Intent(MBRHomeActivity.this, MBRTelemedActivity.class);
                startActivity(intent);
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRHomeActivity.this, () -> telemedOnClick()));
                hideLoader();
            }
        }, this);

    }

    /**
     * View
     */

    private void setupViews() {
        chat = (RelativeLayout) findViewById(R.id.chat);
        settingsButton = (AppCompatImageView) findViewById(R.id.settingsTextView);
        homeTextView = (AppCompatTextView) findViewById(R.id.homeTextView);
    }

    /**
     * Setup
     */

    private void setupButtonListeners() {
        // The chat area goes through a connectivity check; settings opens directly.
        chat.setOnClickListener(view -> chatButtonOnClick());
        settingsButton.setOnClickListener(view -> goToSettingActivity());
    }

    /**
     * Go To
     */

    private void goToContactsActivity() {
        Intent intent = new Intent(this, MBRContactsActivity.class);
        startActivity(intent);
    }

    private void goToPolicyActivity() {
        Intent intent = new Intent(this, MBRPolicyActivity.class);
        startActivity(intent);
    }

    private void goToFAQsActivity() {
        Intent intent = new Intent(this, MBRFAQsActivity.class);
        startActivity(intent);
    }

    private void goToMyDependentsActivity() {
        // Same connectivity pattern as telemedOnClick; the retry re-enters this method.
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                Intent intent = new Intent(MBRHomeActivity.this, MBRDependentsActivity.class);
                startActivity(intent);
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRHomeActivity.this, () -> goToMyDependentsActivity()));
                hideLoader();
            }
        }, this);

    }

    private void goToHealthAdvicesActivity() {
        Intent intent = new Intent(this, MBRHealthAdvicesActivity.class);
        startActivity(intent);
    }

    private void goToSettingActivity() {
        Intent intent = new Intent(this, MBRSettingActivity.class);
        startActivity(intent);
    }

    /**
     * OnClick
     */

    private void chatButtonOnClick() {
        // Connectivity is checked before showing chat; the retry in the offline prompt calls this
        // method again.
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                goToChatActivity();
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRHomeActivity.this, () -> chatButtonOnClick()));
                hideLoader();
            }
        }, this);
    }

    private void goToMentalActivity() {
        Intent intent = new Intent(this, MBREMentalActivity.class);
        startActivity(intent);
    }

    private void goToDirectInvoiceActivity() {
        Intent intent = new Intent(this, DirectInvoiceDashboardActivity.class);
        startActivity(intent);
    }

    private void goToChatActivity() {
        // Posted to the UI thread so the chat window is touched there, whatever thread the
        // connectivity callback uses.
        runOnUiThread(this::showChatWindow);
    }

    private void claimsButtonOnClick() {
        // Claims open only after the connectivity check; the offline retry comes back here.
        checkInternetConnectivityBeforeProceedToClaims();
    }

    private void checkInternetConnectivityBeforeProceedToClaims() {
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                goToClaimsHomeActivity();
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRHomeActivity.this, () -> claimsButtonOnClick()));
                hideLoader();
            }
        }, this);
    }

    private void hospitalsButtonOnClick() {

        // Members without a product client id get a message and no connectivity check.
        if (application.member.getProductClientId() == null) {

            MessagePrompt.newInstance("You don't have an available product.").show(getSupportFragmentManager(), "");
            return;
        }

        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                // The worldwide flag is unboxed directly, while the Ukraine flag below treats null
                // as false.
                boolean showWorldwideCoverage = application.member.getClientHasWorldwideCoverage();

                boolean isClientUkraine = application.member.getIsUkraineChanges() != null ? application.member.getIsUkraineChanges():false;

                boolean isClientHasNorwayCoverage = false;
                boolean isMemberPrimary =false;

                // A member counts as primary when the type equals the primary constant, ignoring
                // case.
                if ( application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER)) {
                    isMemberPrimary = true;
                }

                // Only primary members whose product client id is one of two fixed values get this
                // flag. Example: a primary member with id C176 and neither other flag still gets
                // true passed below.
                if( application.member.getProductClientId() != null &&  isMemberPrimary && (application.member.getProductClientId().equalsIgnoreCase("C5") || application.member.getProductClientId().equalsIgnoreCase("C176")) ) {
                    isClientHasNorwayCoverage = true;
                }

                // The last argument is true when any of the three flags holds; the other arguments
                // are the same in both calls.
                if (showWorldwideCoverage || isClientUkraine || isClientHasNorwayCoverage) {
                    application.goToAccreditedHospitalActivity(MBRHomeActivity.this, null, 0, 0, "", true);
                } else {
                    application.goToAccreditedHospitalActivity(MBRHomeActivity.this, null, 0, 0, "", false);
                }
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRHomeActivity.this, () -> hospitalsButtonOnClick()));
                hideLoader();
            }
        }, this);
    }

    private void goToClaimsHomeActivity() {
        Intent intent = new Intent(this, MBRClaimsHomeActivity.class);
        startActivity(intent);
    }

    /**
     * File Downloading
     */

    private void initializeDownloadingOfFiles() {
        // The flag is cleared first so the chain cannot start again this session, even if this
        // activity is created again.
        if (application.downloadBooklets) {
            application.downloadBooklets = false;
            // The loader stays up through all three requests and is hidden in
            // startDownloadingOfFiles.
            showLoader();
            // The controller and the list are created only here, so the request methods below
            // depend on this call having run.
            requestFilesController = new RequestFilesController(this);
            filesToDownload = new ArrayList<>();
            downloadNeededBooklets();

        } else {
            Logger.e(TAG, "Startup actions are already called");

        }
    }

    private void startDownloadingOfFiles() {
        hideLoader();
        // With nothing pending, it goes straight to the ID card check; otherwise the download
        // dialog runs first and calls checkForIdCards on the UI thread when it finishes.
        if (filesToDownload == null || filesToDownload.size() == 0) {
            Logger.e(TAG, "All Files are downloaded");
            checkForIdCards();

        } else {
            DownloaderDialog downloaderDialog = DownloaderDialog.newInstance(filesToDownload, () -> runOnUiThread(this::checkForIdCards));
            // Not cancelable, so back or an outside tap cannot close it; the chain continues only
            // through its completion callback.
            downloaderDialog.setCancelable(false);
            downloaderDialog.show(getSupportFragmentManager(), "");

        }
    }

    private void downloadNeededBooklets() {
        // First link of the chain, and every outcome moves on to cards: already downloaded stores
        // the list, pending also queues its files, and failure stores nothing.
        RequestFilesController.BookletsListener bookletsListener = new RequestFilesController.BookletsListener() {
            @Override
            public void onBookletsDownloaded(DownloadBookletList downloadBookletList) {
                Logger.e(TAG, "Already Downloaded");
                application.setDownloadedBooklets(downloadBookletList);
                downloadNeededCardsAndLogo();
            }

            @Override
            public void onPendingDownload(DownloadBookletList downloadBookletList, ArrayList<DownloadFile> pendingDownloads) {
                Logger.e(TAG, "Pending Download");
                filesToDownload.addAll(pendingDownloads);
                application.setDownloadedBooklets(downloadBookletList);
                downloadNeededCardsAndLogo();
            }

            @Override
            public void onFailed() {
                Logger.e(TAG, "Failed to download");
                downloadNeededCardsAndLogo();
            }
        };

        // MFA and SFA use different request methods; both get the member id and the current
        // token's authorization.
        if (application.currentLoginMethod == SyncTypes.MFA) {
            requestFilesController.requestBookletsMfa(application.mbasId, application.getAppropriateToken().getAuthorization(), bookletsListener);

        } else {
            requestFilesController.requestBookletsSfa(application.mbasId, application.getAppropriateToken().getAuthorization(), bookletsListener);

        }
    }

    private void downloadNeededCardsAndLogo() {
        // Second link; mirrors the booklet listener and always moves on to providers.
        RequestFilesController.CardsListener cardsListener = new RequestFilesController.CardsListener() {
            @Override
            public void onCardsDownloaded(DownloadCardList downloadCardList) {
                Logger.e(TAG, "Already Downloaded");

                application.setDownloadedCards(downloadCardList);
                downloadNeededProviders();
            }

            @Override
            public void onPendingDownload(DownloadCardList downloadCardList, ArrayList<DownloadFile> pendingDownloads) {
                Logger.e(TAG, "Pending Download");

                filesToDownload.addAll(pendingDownloads);
                application.setDownloadedCards(downloadCardList);
                downloadNeededProviders();
            }

            @Override
            public void onFailed() {
                Logger.e(TAG, "Failed to download");
                downloadNeededProviders();
            }
        };

        if (application.currentLoginMethod == SyncTypes.MFA) {
            requestFilesController.requestCardMfa(application.mbasId, application.getAppropriateToken().getAuthorization(), cardsListener);

        } else {
            requestFilesController.requestCardSfa(application.mbasId, application.getAppropriateToken().getAuthorization(), cardsListener);

        }
    }

    private void downloadNeededProviders() {
        // Last link; every outcome ends in startDownloadingOfFiles, so the loader is hidden and
        // the ID check is reached.
        RequestFilesController.ProvidersListener providersListener = new RequestFilesController.ProvidersListener() {
            @Override
            public void onProvidersDownloaded(DownloadProviderList downloadProviderList) {
                Logger.e(TAG, "Already Downloaded");
                application.setDownloadedProviders(downloadProviderList);

                startDownloadingOfFiles();
            }

            @Override
            public void onPendingDownload(DownloadProviderList downloadProviderList, ArrayList<DownloadFile> pendingDownloads) {
                Logger.e(TAG, "Pending Download");
                filesToDownload.addAll(pendingDownloads);
                application.setDownloadedProviders(downloadProviderList);

                startDownloadingOfFiles();
            }

            @Override
            public void onFailed() {
                Logger.e(TAG, "Failed to download");
                startDownloadingOfFiles();
            }
        };

        if (application.currentLoginMethod == SyncTypes.MFA) {
            requestFilesController.requestProvidersMfa(application.mbasId, application.getAppropriateToken().getAuthorization(), providersListener);

        } else {
            requestFilesController.requestProvidersSfa(application.mbasId, application.getAppropriateToken().getAuthorization(), providersListener);

        }
    }

    /**
     * After Downloading
     */

    private void checkForIdCards() {
        // Only members flagged to show ID cards are checked; everyone else goes straight to the
        // dependents step.
        if (application.member.getShowIdCard() != null && application.member.getShowIdCard()) {
            runOnUiThread(this::showLoader);
            IdCardController idCardController = new IdCardController();
            idCardController.requestPendingCards(application.mbasId, application.currentLoginMethod == SyncTypes.MFA, application.getAppropriateToken().getAuthorization(), new IdCardController.PendingCardsListener() {
                @Override
                public void onRequestHavePending(IdCard[] idCardsInfos) {
                    hideLoader();

                    // Scans for any card marked required. Example: two cards with one required
                    // triggers the blocker; an empty array or all-optional cards continue the
                    // chain.
                    boolean haveRequiredCards = false;
                    for (IdCard idCard : idCardsInfos) {
                        if (idCard.getIsRequired()) {
                            haveRequiredCards = true;
                            break;
                        }
                    }

                    if (idCardsInfos.length > 0 && haveRequiredCards) {
                        // Shows the blocker, stores the pending cards, then opens registration;
                        // the chain pauses until onResume sees no pending cards.
                        showIdCardBlocker();
                        application.setPendingIdCards(idCardsInfos);
                        startActivity(new Intent(MBRHomeActivity.this, IdCardRegistrationActivity.class));
                    } else {
                        checkDependentsWaitingTime();
                    }
                }

                @Override
                public void onRequestNoPending() {
                    hideLoader();
                    Logger.e(TAG, "No Pending");
                    checkDependentsWaitingTime();
                }

                @Override
                public void onRequestFailed() {
                    hideLoader();

                    // A failed ID request ends the chain with a prompt whose callback forces
                    // logout.
                    MessagePrompt.newInstance("There's something wrong with your account.\nError Code: 502", () -> application.forcedLogout()).show(getSupportFragmentManager(), "");

                }
            });

        } else {
            checkDependentsWaitingTime();
        }
    }


    private void checkDependentsWaitingTime() {
        Member member = application.member;
        if (member.getType() != null && member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER)) {
            // A null day count becomes 0, which skips the server check. Example: with 14 days the
            // server decides whether to show the reminder, whose text then includes 14.
            int numberOfDaysToRegisterDependents = member.getNumberOfDaysToRegisterDependents() != null ? member.getNumberOfDaysToRegisterDependents() : 0;
            if (numberOfDaysToRegisterDependents > 0) {
                runOnUiThread(this::showLoader);
                MemberController memberController = new MemberController();
                // The server call decides whether the reminder is needed; both outcomes lead to
                // the add-dependents step, the prompt one only after Close.
                memberController.validateDependentsOnWaitingPeriod(application.mbasId, application.currentLoginMethod == SyncTypes.MFA, application.getAppropriateToken().getAuthorization(), new MemberController.ValidateDependentsCallbackListener() {
                    @Override
                    public void onShowPrompt() {
                        hideLoader();

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MBRHomeActivity.this);
                        alertDialog.setTitle("Note!");
                        alertDialog.setMessage("Remember to register your dependents within " + numberOfDaysToRegisterDependents + " days after receiving your MBAS ID to avoid a waiting period before they can use the plan.");

                        alertDialog.setNeutralButton("Close", (dialog, which) -> {
                            dialog.cancel();
                            showFMLAddDependentsIfNeeded();
                        });
                        alertDialog.setCancelable(false);

                        AlertDialog dialog = alertDialog.create();
                        dialog.show();
                    }

                    @Override
                    public void noPrompt() {
                        hideLoader();
                        Logger.e(TAG, "No prompt needed");
                        showFMLAddDependentsIfNeeded();
                    }
                });
            } else {
                showFMLAddDependentsIfNeeded();
            }
        } else {
            showFMLAddDependentsIfNeeded();
        }
    }

    private void showFMLAddDependentsIfNeeded() {
        // Asks only primary members, and only while the application flag is set; clearing it first
        // means the question appears once.
        if (application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER) && application.showNativeAddDependents) {
            application.showNativeAddDependents = false;

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("Add Dependents");
            alertDialog.setMessage("Do you have dependents (Spouse, children)?");

            alertDialog.setPositiveButton("Yes", (dialog, which) -> {
                // Set before leaving so onResume shows the Ukraine notice on return, continuing
                // the chain.
                showUkrainePromptOnHomeResume = true;
                // One fixed product client id opens a dedicated add-dependents screen and all
                // others use the generic one; comparing on the constant means a null id just picks
                // the generic screen.
                if ("C16".equalsIgnoreCase(application.member.getProductClientId())) {
                    startActivity(new Intent(this, MBRAddDependentsFmlActivity.class));

                } else {
                    startActivity(new Intent(this, MBRAddDependentsGenericActivity.class));

                }
            });

            // Choosing No continues the chain at once.
            alertDialog.setNeutralButton("No", (dialog, which) -> {
                dialog.cancel();

                showMaerskUkrainePrompt();
            });
            alertDialog.setCancelable(false);

            AlertDialog alert = alertDialog.create();
            alert.show();

        } else {
            showMaerskUkrainePrompt();
        }
    }

    private void showIdCardBlocker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MBRHomeActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);

        // Inflated with no parent because the dialog supplies its own container; the lint warning
        // about this is suppressed.
        @SuppressLint("InflateParams") View mView = LayoutInflater.from(this).inflate(R.layout.activity_force_upload_id, null);
        AppCompatTextView messageText = mView.findViewById(R.id.messageText);

        // The message is set only if the layout has that text view.
        if (messageText != null)
            messageText.setText("You are required to submit your id photos.");

        builder.setView(mView);

        // An empty listener is given so the positive button is created; its real handler is
        // attached once the dialog shows.
        builder.setPositiveButton("Open Page", (dialog, which) -> { });
        showIdPromptDialog = builder.create();
        showIdPromptDialog.setCancelable(false);


        // Replace the default click handling so the dialog stays open after the button is pressed
        showIdPromptDialog.setOnShowListener(dialog -> {
            // getButton returns the button only after the dialog is shown, hence the show
            // listener; the new handler opens registration without dismissing, so only onResume
            // closes this dialog.
            Button button = showIdPromptDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(view -> {
                startActivity(new Intent(this, IdCardRegistrationActivity.class));
            });
        });

        showIdPromptDialog.show();
    }


    private void showMaerskUkrainePrompt() {
        // Runs on the UI thread because callers include dialog handlers, onResume and chain steps
        // reached from listener callbacks.
        runOnUiThread(() -> {
            // A null Ukraine flag counts as false and goes straight to the life cover check;
            // otherwise Close leads there.
            if (application.member.getIsUkraineChanges() != null && application.member.getIsUkraineChanges()) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(MBRHomeActivity.this);
                alertDialog.setTitle("PLEASE NOTE");
                alertDialog.setMessage("- Due to the current situation in Ukraine, your medical coverage has for the time being been extended to cover cashless service outside the Ukraine (please use the same contact details to avail of the service)\n\n" +
                        "- As we are currently prevented from issuing reimbursements to Ukraine nationals we strongly recommend that you utilise the cashless service instead of reimbursements\n\n" +
                        "- Do not update your personal details. You are covered outside Ukraine, in European countries and the hospitals are available under the hospital search.");

                alertDialog.setPositiveButton("Close", (dialog, which) -> {
                    checkForLifeCoverage();
                });
                alertDialog.setCancelable(false);

                AlertDialog dialog = alertDialog.create();
                dialog.show();
            } else {
                checkForLifeCoverage();
            }
        });
    }

    private void checkForLifeCoverage() {
        runOnUiThread(() -> {
            // Only for MFA logins with the life beneficiary flag set; otherwise the chain ends
            // here.
            if (application.member.getCanAddLifeBeneficiary() != null && application.member.getCanAddLifeBeneficiary() && application.currentLoginMethod == SyncTypes.MFA) {
                showLoader();
                LifeBeneficiaryController lifeBeneficiaryController = new LifeBeneficiaryController();
                showLoader();
                lifeBeneficiaryController.getLifeBeneficiaries(application.mbasId, application.getAppropriateToken().getAuthorization(), new LifeBeneficiaryController.BeneficiaryResponseListener() {
                    @Override
                    public void onSuccess(ArrayList<LifeBeneficiary> beneficiaryList) {
                        hideLoader();

                        // The prompt appears only when there are no beneficiaries, and either
                        // button ends the chain; a non-empty list ends it silently.
                        if (beneficiaryList.size() == 0) {
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MBRHomeActivity.this);
                            alertDialog.setTitle("Life Cover");
                            alertDialog.setMessage("You have been enrolled to a Life Coverage Policy.\n\nPlease enroll your beneficiaries for them to be recorded.\n\n(You may choose to enroll them at a later time by opening the My Dependents page)");

                            alertDialog.setPositiveButton("Enroll", (dialog, which) -> {
                                MBRHomeActivity.this.startActivity(new Intent(MBRHomeActivity.this, MBRLifeCoverActivity.class));
                            });

                            alertDialog.setNegativeButton("Close", (dialog, which) -> {
                                dialog.cancel();
                            });

                            alertDialog.setCancelable(false);

                            AlertDialog dialog = alertDialog.create();
                            dialog.show();
                        }

                    }

                    @Override
                    public void onFailed(String error) {
                        // Failure only hides the loader and logs; the chain ends.
                        hideLoader();
                        Logger.e(TAG, "Failed to get beneficiaries");
                    }
                });
            }
        });
    }


    /**
     * OnButtonClickListener
     * Custom listener from MBRHomeButtonsAdapter.HomeButtonOnClickListener
     * Contains the events associated with each button from the home screen
     * @param buttonName the text of the button clicked by user
     */

    @Override
    public void onButtonClick(String buttonName) {
        // Dispatches by comparing the tapped label with the current language's strings, so each
        // label must be unique and match what onResume built; a label with no match does nothing.
        if (buttonName.equals(getString(R.string.contacts))) {
            goToContactsActivity();

        } else if (buttonName.equals(getString(R.string.my_coverage))) {
            goToPolicyActivity();

        } else if (buttonName.equals(getString(R.string.claims))) {
            claimsButtonOnClick();

        } else if (buttonName.equals(StringUtil.addNewLineOnString(getString(R.string.accredited_hospitals)))) {
            hospitalsButtonOnClick();

        } else if (buttonName.equals(getString(R.string.health_and_well_being))) {
            goToHealthAdvicesActivity();

        } else if (buttonName.equals(getString(R.string.frequently_asked_questions))) {
            goToFAQsActivity();

        } else if (buttonName.equals(getString(R.string.my_dependents))) {
            goToMyDependentsActivity();

        } else if (buttonName.equals(getString(R.string.remind_online_wellbeing))) {
            goToMentalActivity();

        } else if (buttonName.equals(getString(R.string.e_doctor))) {
            telemedOnClick();

        } else if (buttonName.equals(getString(R.string.direct_invoice))) {
            goToDirectInvoiceActivity();

        }

    }

    private void showChatWindow() {
        // The session is cleared before reload, so the reloaded window starts without the previous
        // session.
        ChatWindowUtils.clearSession();
        chatWindow.reload();
        chatWindow.showChatWindow();
    }

    /**
     * The chat events below are left empty, and onError and handleUri return false with no
     * handling of their own.
     */
    @Override
    public void onWindowInitialized() {

    }

    @Override
    public void onChatWindowVisibilityChanged(boolean visible) {

    }

    @Override
    public boolean onError(ChatWindowErrorType errorType, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onNewMessage(NewMessageModel message, boolean windowVisible) {

    }

    @Override
    public boolean handleUri(Uri uri) {
        return false;
    }

    @Override
    public void onFilePickerActivityNotFound() {

    }

    @Override
    public void onRequestAudioPermissions(String[] strings, int requestCode) {

    }

    /**
     * Overridden without calling super, so the back button does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }
}
