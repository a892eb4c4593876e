/*
 * Shows the signed-in member's digital cards in paging carousels and lets the user save or email
 * any card as an image. onCreate builds the principal's card from the downloaded card design. For
 * a primary member it then fetches dependents through MemberController; setupCardsGrid binds the
 * member carousel either way. setupCardsGrid chains the next steps: ID cards are fetched when the
 * member's flag allows, then country-based cards follow (card numbers from ValuesController for
 * the Philippines, health-metrics cards for Malaysia). The card design, client logo and
 * custom-card flag stored by getCards are read by every later callback, so getCards must run
 * before them.
 */
package com.dallaza.mbr_android.view.policy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.IdCardController;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.controller.api.ValuesController;
import com.dallaza.mbr_android.model.card.CardNumber;
import com.dallaza.mbr_android.model.card.IdCard;
import com.dallaza.mbr_android.model.card.MemberCard;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.downloader.DownloadCardList;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.adapter.MBRCardListAdapter;
import com.dallaza.mbr_android.utilities.adapter.MBRHealthMetricsCardListAdapter;
import com.dallaza.mbr_android.utilities.adapter.cards.MBRIdCardListAdapter;
import com.dallaza.mbr_android.utilities.adapter.cards.MBRMaxicareCardListAdapter;
import com.dallaza.mbr_android.utilities.decorators.LinePagerIndicatorDecoration;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives dependents through the claimants callbacks and card numbers through the card-number
 * callbacks, both registered by passing this activity as the listener.
 */
public class MBRCardActivity extends ParentActivity implements MemberController.MemberClaimantsCallbackListener, ValuesController.CardNumbersResponseListener {

    private static final String TAG = "MBRCardActivity";
    private CoordinatorLayout parentView;
    private MBRApplication application;
    private AppCompatTextView membershipTextView;
    private RecyclerView memberCardsRecyclerView;
    private AppCompatTextView memberCardsInstruction;
    private RecyclerView maxicareCardsRecyclerView;
    private RecyclerView healthMetricsCardsRecyclerView;
    private LinearLayout maxicareLayout;
    private LinearLayout healthMetricsLayout;
    private ArrayList<CardNumber> maxicareCards;
    private ArrayList<MemberCard> memberCards;
    private ArrayList<MemberCard> healthMetricsCard;
    private AppCompatTextView maxicareCardsInstruction;
    private AppCompatTextView healthMetricsCardsInstruction;
    /**
     * Background design of the first downloaded card; set once in getCards and reused for every
     * dependent and ID card, so all cards share one design.
     */
    private Bitmap savedCardDesign;
    /**
     * Client logo read alongside the design; unlike the design, it is not checked for null before
     * being handed to the cards.
     */
    private Bitmap savedClientLogo;
    private FileUtil fileUtil;
    private final int DOTS_RADIUS = 10;
    private final int DOTS_HEIGHT = 10;
    private RecyclerView idCardsRecyclerView;
    private ArrayList<IdCard> idCards;
    private AppCompatTextView idCardsInstruction;
    private LinearLayout idCardsView;
    public static final String MEDICARD = "medicard";
    private static final String NO_CARD_ERROR = "No card found";
    /**
     * Custom-card flag of the first downloaded card, copied onto every card built later.
     */
    private boolean isCustomCard;
    private static final String EMAIL_SUBJECT = "Harbor Care";
    private static final String EMAIL_TYPE = "application/image";
    private static final String INTENT_TITLE = "Send email using";
    private static final String FAILED_TO_SAVE_CARD = "Failed to save card";
    private static final String FILENAME_PREFIX = "IMG_";
    private LinearLayoutCompat providerOneHolder;
    private AppCompatTextView providerOneNameTxt;
    private AppCompatTextView providerOneNumberTxt;
    private static final String FAILED_TO_SEND_EMAIL = "Failed to send email";
    /**
     * Source URI of the most recently rendered card image, kept so the document-picker result
     * callback can copy from it; a second save started before the picker returns replaces it.
     */
    private Uri generatedCardUri;
    /**
     * Exclusive age limit for dependents' health-metrics cards: only ages below this value
     * qualify.
     */
    public static final int BELOW_SIXTEEN = 16;
    /**
     * Set in onCreate from a case-insensitive match on the member's country; decides whether
     * health-metrics cards are built.
     */
    private boolean isMalaysian;
    private int dotsColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrcard);

        // The application object holds the member, tokens and downloaded cards used throughout, so
        // it is cast before any view setup.
        this.application = (MBRApplication) getApplication();
        this.fileUtil = new FileUtil(this);
        // Both lists must exist before getCards adds the principal's card to them.
        memberCards = new ArrayList<>();
        healthMetricsCard = new ArrayList<>();
        this.dotsColor = ContextCompat.getColor(getApplicationContext(), R.color.colorAccent);

        // Views are looked up first because the ID-card branch below hides idCardsView.
        setupViews();

        // The flag is boxed and may be null. The ID card list is only allocated when the flag is
        // true, and setupCardsGrid repeats the same check before calling getIdCards, so the list
        // is never touched otherwise.
        if (application.member.getShowIdCard() != null && application.member.getShowIdCard()) {
            idCards = new ArrayList<>();
        } else {
            idCardsView.setVisibility(View.GONE);
        }
        isMalaysian = application.member.getAddress().getCountry().equalsIgnoreCase("Malaysia");
        setupBackgroundView(parentView, this);
        setupToolbar();
        // The permission request is asynchronous; getCards does not wait for the answer.
        askStoragePermission();
        // Starts the chain: getCards, then dependents or setupCardsGrid, then ID cards and
        // country-based cards.
        getCards();
    }

    /**
     * Shows the age advisory only for the relations employee, spouse or staff, matched
     * case-insensitively; other relations see nothing. It is posted with a 100 ms delay from
     * setupCardsGrid, and setCancelable(false) means only the Close button dismisses it.
     */
    private void showCardsAdvisory() {
        if (application.member.getRelation().equalsIgnoreCase("employee")
            || application.member.getRelation().equalsIgnoreCase("spouse")
            || application.member.getRelation().equalsIgnoreCase("staff")) {
            new Handler().postDelayed(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Advisory");
                String message = "All members aged 16 years and older are required to create their " +
                        "own accounts on the Harbor Care portal to access their membership E-cards" +
                        " in compliance with data privacy." + "\n(E-cards for dependents under the age" +
                        " of 16 may be accessed through the Principal or Parent’s accounts)";
                builder.setMessage(message);
                builder.setPositiveButton("Close", (dialog, which) -> {
                });
                builder.setCancelable(false);
                AlertDialog errorDialog = builder.create();
                errorDialog.show();
            }, 100);
        }
    }

    /**
     * Binds every view field; the later setup methods assume these lookups ran, so this must
     * precede getCards.
     */
    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        membershipTextView = findViewById(R.id.membershipTextView);
        memberCardsRecyclerView = findViewById(R.id.member_cards_recycler_view);
        memberCardsInstruction = findViewById(R.id.member_card_instructions_text);
        maxicareLayout = findViewById(R.id.maxicare_layout);
        maxicareCardsRecyclerView = findViewById(R.id.maxicare_cards_recycler_view);
        maxicareCardsInstruction = findViewById(R.id.maxicare_card_instructions_text);
        healthMetricsLayout = findViewById(R.id.health_metrics_layout);
        healthMetricsCardsRecyclerView = findViewById(R.id.health_metrics_cards_recycler_view);
        healthMetricsCardsInstruction = findViewById(R.id.health_metrics_card_instructions_text);
        idCardsView = findViewById(R.id.id_cards_view);
        idCardsRecyclerView = findViewById(R.id.id_cards_recycler_view);
        idCardsInstruction = findViewById(R.id.id_card_instructions_text);

        providerOneHolder = findViewById(R.id.provider_one_holder);
        providerOneNameTxt = findViewById(R.id.provider_one_name_txt);
        providerOneNumberTxt = findViewById(R.id.provider_one_number_txt);
    }

    /**
     * Philippine members get card numbers from the server, with the MFA or SFA request chosen by
     * the current login method and answered in onCardNumbersSuccess. Malaysian members with at
     * least one health-metrics card get that carousel built locally. Other countries get neither.
     */
    private void setupCountryBasedCards() {
        if (application.member.getAddress().getCountry().equalsIgnoreCase("Philippines")) {
            ValuesController cardController = new ValuesController();
            if (application.currentLoginMethod == SyncTypes.MFA) {
                cardController.requestCardNumbersMfa(application.mbasId,
                        application.getAppropriateToken().getAuthorization(), this);
            } else {
                cardController.requestCardNumbersSfa(application.mbasId,
                        application.getAppropriateToken().getAuthorization(), this);
            }
        } else if (isMalaysian && !healthMetricsCard.isEmpty()) {
            setupHealthMetricsCards();
        }
    }

    /**
     * Each card inside each CardNumber is sorted by its provider flag. Unflagged cards whose
     * provider name contains the lowercase provider constant, and whose owner matches the member,
     * fill the single provider row, so a later match overwrites an earlier one. Each flagged card
     * adds its parent CardNumber to the carousel list, so a CardNumber holding two flagged cards
     * is listed twice.
     */
    private void setupCardNumbers(CardNumber[] cardNumbers) {
        // Rebuilt on each response, so entries from an earlier response are not kept.
        maxicareCards = new ArrayList<>();
        String mbasId = application.member.getMbasId();
        for (CardNumber cardNumber : cardNumbers) {
            for (CardNumber.Card card : cardNumber.getCards()) {
                if (!card.getIsMaxicare()) {
                    // The provider name is lowercased before the substring test, so case in the
                    // server value does not matter; the owner test is case-insensitive too.
                    if (card.getProviderName().toLowerCase().contains(MEDICARD)
                            && cardNumber.getMbasId().equalsIgnoreCase(mbasId)) {
                        providerOneHolder.setVisibility(View.VISIBLE);
                        providerOneNameTxt.setText(card.getProviderName());
                        providerOneNumberTxt.setText(card.getCardNo());
                    }
                } else {
                    maxicareCards.add(cardNumber);
                }
            }
        }

        // The carousel section stays hidden when no flagged card arrives.
        if (!maxicareCards.isEmpty()) {
            maxicareLayout.setVisibility(View.VISIBLE);
            // The swipe instruction is hidden for a single card: one entry hides it, while two
            // keep it.
            if (maxicareCards.size() < 2) {
                maxicareCardsInstruction.setVisibility(View.GONE);
            }
            MBRMaxicareCardListAdapter adapter = new MBRMaxicareCardListAdapter(
                    this.maxicareCards,
                    "HARBOR CARE AS",
                    this::cardClick,
                    this
            );
            maxicareCardsRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            maxicareCardsRecyclerView.setAdapter(adapter);
            // A horizontal layout manager, a line pager indicator and PagerSnapHelper together
            // make the list page one card at a time.
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            maxicareCardsRecyclerView.setLayoutManager(llm);
            maxicareCardsRecyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(maxicareCardsRecyclerView);
        }
    }

    /**
     * Uses the same carousel setup as the other lists, fed by the health-metrics list that
     * getCards and onClaimantsSuccess fill; an empty list leaves the section hidden.
     */
    private void setupHealthMetricsCards() {
        if (!healthMetricsCard.isEmpty()) {
            healthMetricsLayout.setVisibility(View.VISIBLE);
            if (healthMetricsCard.size() < 2) {
                healthMetricsCardsInstruction.setVisibility(View.GONE);
            }
            MBRHealthMetricsCardListAdapter adapter = new MBRHealthMetricsCardListAdapter(
                    healthMetricsCard, this::cardClick, this);
            healthMetricsCardsRecyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            healthMetricsCardsRecyclerView.setAdapter(adapter);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),
                    LinearLayoutManager.HORIZONTAL, false);
            healthMetricsCardsRecyclerView.setLayoutManager(llm);
            healthMetricsCardsRecyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(healthMetricsCardsRecyclerView);
        }
    }

    /**
     * Builds the principal's card from the first downloaded card and decides whether dependents
     * must be fetched first. Missing downloaded cards or an unreadable background image show the
     * no-card prompt, with finish as its callback, and stop the chain.
     */
    private void getCards() {
        if (application.getDownloadedCards() == null) {
            MessagePrompt.newInstance(NO_CARD_ERROR, this::finish).show(getSupportFragmentManager(), "");
            return;
        }

        // Only the first entry is read; the list must hold at least one card.
        DownloadCardList.Card cardResult = application.getDownloadedCards().getCards().get(0);
        Bitmap backgroundFileBitmap = fileUtil.getBitmap(cardResult.getBackgroundImage());
        if (backgroundFileBitmap == null) {
            MessagePrompt.newInstance(NO_CARD_ERROR, this::finish).show(getSupportFragmentManager(), "");
            return;
        }

        // Stored before any request starts, since the dependent and ID card callbacks read these
        // fields.
        this.savedCardDesign = backgroundFileBitmap;
        this.isCustomCard = cardResult.getIsCustomCard();
        this.savedClientLogo = fileUtil.getBitmap(application.getDownloadedCards().getLogo().getClientLogo());
        String memberSince = getMemberSince(application.member.getEffectiveDate());
        String fullName = application.member.getFirstName() + " " + application.member.getLastName();
        memberCards.add(new MemberCard(fullName, application.member.getMbasId(), memberSince, backgroundFileBitmap, savedClientLogo, isCustomCard));
        if (isMalaysian) {
            // A Malaysian principal always gets a health-metrics card, with no age test.
            healthMetricsCard.add(new MemberCard(fullName, application.member.getMbasId(), memberSince, backgroundFileBitmap, savedClientLogo, isCustomCard));
        }
        // Only a primary member fetches dependents. The loader shown here is hidden by
        // setupCardsGrid, which both claimant callbacks call.
        if (application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER)) {
            showLoader();
            requestDependents();
        } else {
            setupCardsGrid();
        }
    }

    /**
     * Requests the member's registered ID cards, sending whether the login was MFA. Each of the
     * three callbacks ends by requesting country-based cards, so that step runs whatever the
     * outcome.
     */
    private void getIdCards() {
        if (application.member.getShowIdCard()) {
            IdCardController idCardController = new IdCardController();
            idCardController.getRegisteredCards(
                    application.mbasId,
                    application.currentLoginMethod == SyncTypes.MFA,
                    application.getAppropriateToken().getAuthorization(),
                    new IdCardController.PendingCardsListener() {
                        @Override
                        public void onRequestHavePending(com.dallaza.mbr_android.model.results.card.IdCard[] idCardsResult) {
                            // Each result becomes an ID card carrying a formatted effective date
                            // and birthdate, the shared design and the card URL; the client logo
                            // is not used here.
                            for (com.dallaza.mbr_android.model.results.card.IdCard card : idCardsResult) {
                                String memberSince = getMemberSince(card.getEffectiveDate());
                                String dob = getConvertedDateOfBirth(card.getBirthdate());
                                String fullName = card.getName();

                                idCards.add(new IdCard(fullName, card.getMbasId(), memberSince,
                                        dob, savedCardDesign, card.getUrl(), isCustomCard));
                            }
                            setupIdCardsGrid();
                            // Country-based cards are only requested from the ID card callbacks
                            // when ID cards are shown. The no-pending and failure callbacks
                            // request them as well.
                            setupCountryBasedCards();
                        }

                        @Override
                        public void onRequestNoPending() {
                            Logger.e(TAG, "No Pending");
                            setupCountryBasedCards();
                        }

                        @Override
                        public void onRequestFailed() {
                            // A failed request shows a prompt whose action forces a logout, while
                            // country-based cards are still requested behind it.
                            MessagePrompt.newInstance("There's something wrong with your account.\nError Code: 504",
                                    () -> application.forcedLogout()).show(getSupportFragmentManager(), "");
                            setupCountryBasedCards();
                        }
                    }
            );
        }
    }

    /**
     * Binds the member carousel and continues the chain. It is reached once per getCards call,
     * either directly or from a claimant callback.
     */
    private void setupCardsGrid() {
        if (memberCards.size() < 2) {
            memberCardsInstruction.setVisibility(View.GONE);
        }
        MBRCardListAdapter adapter = new MBRCardListAdapter(this.memberCards, this::cardClick);
        memberCardsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        memberCardsRecyclerView.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        memberCardsRecyclerView.setLayoutManager(llm);
        memberCardsRecyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(memberCardsRecyclerView);

        // Same null-safe flag test as onCreate, which guarantees idCards was allocated before
        // getIdCards adds to it.
        if (application.member.getShowIdCard() != null && application.member.getShowIdCard()) {
            getIdCards();
        } else {
            setupCountryBasedCards();
        }
        // The loader is hidden here rather than after the later requests, so the ID and country
        // sections fill in after the loader is gone.
        hideLoader();
        showCardsAdvisory();
    }

    /**
     * Paging carousel for ID cards; as in the other carousels, the instruction is hidden for fewer
     * than two cards.
     */
    private void setupIdCardsGrid() {
        if (idCards.size() < 2) {
            idCardsInstruction.setVisibility(View.GONE);
        }
        MBRIdCardListAdapter adapter = new MBRIdCardListAdapter(this.idCards, this::cardClick, this);
        idCardsRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(idCardsRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false);
        idCardsRecyclerView.setLayoutManager(llm);
        idCardsRecyclerView.addItemDecoration(new LinePagerIndicatorDecoration());
        idCardsRecyclerView.setAdapter(adapter);
    }

    /**
     * Shared click handler for every carousel: view is the rendered card to capture, and mbasId
     * names the saved file. Option 0 saves and any other index emails. Exceptions escaping either
     * action are logged and shown as the save-failure prompt.
     */
    private void cardClick(View view, String mbasId) {
        String[] options = new String[] {"Save card in phone", "Email Card"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MBRCardActivity.this);
        builder.setTitle("Options");
        builder.setItems(options, (dialog, which) -> {
            try {
                if (which == 0) {
                    saveCardImageToGallery(view, mbasId);
                } else {
                    sendEmail(view);
                }
            }  catch (Exception jse) {
                Logger.e(TAG, jse.toString());
                MessagePrompt.newInstance(FAILED_TO_SAVE_CARD).show(getSupportFragmentManager(), "");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Picks the MFA or SFA dependents request by the current login method, using the stored ID and
     * the current token; results arrive in onClaimantsSuccess or onClaimantsFailed.
     */
    private void requestDependents() {
        MemberController memberController = new MemberController();
        if (application.currentLoginMethod == SyncTypes.MFA) {
            memberController.requestDependentsMfa(application.mbasId,
                    application.getAppropriateToken().getAuthorization(), this);
        } else {
            memberController.requestDependentsSfa(application.mbasId,
                    application.getAppropriateToken().getAuthorization(), this);
        }
    }

    /**
     * Reformats a yyyy-MM-dd effective date into the dd.MMMM.yyyy display pattern through
     * DateUtil. A null input returns an empty string, and a parse failure is logged and also
     * yields an empty string, so callers never get null.
     */
    private String getMemberSince(String effectiveDate) {
        Logger.e(TAG, "Effective: "+effectiveDate);
        String memberSince = "";
        if (effectiveDate == null) return memberSince;
        try {
            memberSince = DateUtil.getDate(effectiveDate, "yyyy-MM-dd", "dd.MMMM.yyyy");
        } catch (Exception e) {
            Logger.e("ERROR", e.toString());
        }
        return memberSince;
    }

    /**
     * Same conversion and empty-string fallbacks as getMemberSince, applied to a birthdate.
     */
    private String getConvertedDateOfBirth(String dateOfBirth) {
        Logger.e(TAG, "Birthdate: "+dateOfBirth);
        String memberSince = "";
        if (dateOfBirth == null) return memberSince;
        try {
            memberSince = DateUtil.getDate(dateOfBirth, "yyyy-MM-dd", "dd.MMMM.yyyy");
        } catch (Exception e) {
            Logger.e("ERROR", e.toString());
        }
        return memberSince;
    }

    /**
     * Runtime permission requests exist only from API 23; older versions grant the permission at
     * install, so nothing is asked there. The request code 0 is not checked in
     * onRequestPermissionsResult.
     */
    private void askStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Logger.e("HARBOR CARE", "Permission is granted");
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            Logger.d("HARBOR CARE", "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * Renders the card view to a bitmap, saves it under IMG_ plus a yyyyMMdd_HHmmss timestamp, and
     * shares the returned URI through an ACTION_SEND chooser with an empty recipient list. The
     * body text is the signed-in member's ID, even when a dependent's card is sent.
     */
    private void sendEmail(View view) {
        try {
            String filename = FILENAME_PREFIX + DateUtil.getCurrentDate("yyyyMMdd_HHmmss");
            Bitmap bitmap = ImageUtil.getBitmapFromView(view);
            Uri uri = ImageUtil.saveImageReturnUri(bitmap, filename,this);
            if (uri != null) {
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType(EMAIL_TYPE);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, EMAIL_SUBJECT);
                emailIntent.putExtra(Intent.EXTRA_TEXT, application.member.getMbasId());
                emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI it is given.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // When no app can handle the intent, nothing is shown.
                if (emailIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(emailIntent, INTENT_TITLE));
                }
            } else {
                // A null URI, like any exception below, shows the email-failure prompt.
                MessagePrompt.newInstance(FAILED_TO_SEND_EMAIL).show(getSupportFragmentManager(), "");
            }
        } catch (Exception efe) {
            MessagePrompt.newInstance(FAILED_TO_SEND_EMAIL).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Stores the rendered card first, then asks the user where to put a copy. Only IOException is
     * caught here; other exceptions reach the handler in cardClick.
     */
    private void saveCardImageToGallery(View view, String mbasId) {
        Bitmap bitmap = ImageUtil.getBitmapFromView(view);

        try {
            // For example, mbasId "ABC" gives "ABC-member-card.png".
            String filename = mbasId + "-member-card.png" ;
            Uri uri = ImageUtil.saveImageReturnUri(bitmap, filename,this);
            if (uri != null) {
                openPickerForFileLocation(uri, filename);
            } else {
                MessagePrompt.newInstance(FAILED_TO_SAVE_CARD).show(getSupportFragmentManager(), "");
            }
        } catch (IOException ex) {
            Logger.e(TAG,"Catch: "+ex.toString());
            MessagePrompt.newInstance(FAILED_TO_SAVE_CARD).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * The URI is kept in a field because the picker result arrives later in
     * saveCardActivityResult, which copies from it to the chosen document. The suggested name
     * comes from the caller, such as the mbasId-based PNG name.
     */
    private void openPickerForFileLocation(Uri generatedCardUri, String fileName) {
        this.generatedCardUri = generatedCardUri;
        Intent pickerFileLocationReference = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        pickerFileLocationReference.addCategory(Intent.CATEGORY_OPENABLE);
        pickerFileLocationReference.setDataAndType(generatedCardUri, "image/png");
        pickerFileLocationReference.putExtra(Intent.EXTRA_TITLE, fileName);
        saveCardActivityResult.launch(pickerFileLocationReference);
    }

    // Copies the generated card image to the location the user picked
    ActivityResultLauncher<Intent> saveCardActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // Registered as a field initializer, so registration happens during construction,
                // before the activity starts, as the result API requires. A cancelled picker only
                // logs.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // An OK result without a data intent logs and copies nothing.
                    if (result.getData() == null) {
                        Logger.e(TAG, "No Data");
                        return;
                    }
                    Uri data = result.getData().getData();
                    try {
                        // copyFile reads the stored generatedCardUri as the source and writes to
                        // the picked URI.
                        FileUtil fileUtil = new FileUtil(this);
                        // Copy errors are logged and the user is shown the save-failure message.
                        fileUtil.copyFile(generatedCardUri, data);
                    } catch (Exception e) {
                        Logger.e(TAG, "Exception: "+e);
                        MessagePrompt.newInstance(FAILED_TO_SAVE_CARD).show(getSupportFragmentManager(), "");
                    }
                } else {
                    Logger.e(TAG, "Activity Result Not Ok");
                }
    });

    @Override
    public void onClaimantsSuccess(MBRMemberClaimantsGetModel model) {
        // Adds a card for each claimant whose status matches the active-member constant, reusing
        // the principal's design, logo and custom flag; inactive claimants are skipped. An empty
        // list still reaches setupCardsGrid, leaving only the principal's card.
        if (model.claimants.size() > 0) {
            for (MBRClaimantModel claimantModel : model.claimants) {
                if (claimantModel.status.equalsIgnoreCase(Constants.Conditions.IS_MEMBER_ACTIVE)) {
                    String fullName = claimantModel.firstName + " " + claimantModel.lastName;
                    String mbasId = claimantModel.mbasId;
                    String memberSince = getMemberSince(claimantModel.effectiveDate);
                    memberCards.add(new MemberCard(fullName, mbasId, memberSince,
                            savedCardDesign, savedClientLogo, isCustomCard));
                    // A dependent's health-metrics card needs Malaysia and an age below the limit:
                    // age 15 qualifies, age 16 does not.
                    if (isMalaysian && claimantModel.age < BELOW_SIXTEEN) {
                        healthMetricsCard.add(new MemberCard(fullName, mbasId, memberSince,
                                savedCardDesign, savedClientLogo, isCustomCard));
                    }
                }
            }
        }
        setupCardsGrid();
    }

    @Override
    public void onClaimantsFailed() {
        // Failure still builds the grid, so the principal's card is shown and the loader hidden.
        Logger.e(TAG, "Failed to get claimants");
        setupCardsGrid();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the title text from resources every time the activity resumes.
        membershipTextView.setText(R.string.membership);
    }

    @Override
    public void onCardNumbersSuccess(CardNumber[] cardNumbers) {
        // Reached only through the Philippine branch of setupCountryBasedCards.
        setupCardNumbers(cardNumbers);
    }

    @Override
    public void onCardNumbersFailed() {}
}
