/*
 * Shows a member's claim history in one list with sections, plus a text filter on reference ids.
 * Three history requests (draft, ongoing, processed) start shortly after creation. Each answer,
 * success or failure, lands in a per-status searchClaim* list and bumps requestNumber, and the
 * ongoing answer is split into returned and ongoing claims by status. Once the third answer
 * arrives, the list is rebuilt, after an alert if a returned claim calls for it, and the
 * searchClaim* lists are copied into the claims* lists, which then serve as the unfiltered source
 * for searching. updateAdapters is where the four searchClaim* lists and their header rows become
 * list rows.
 */
package com.dallaza.mbr_android.view.claims;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.model.data.ReturnedClaims;
import com.dallaza.mbr_android.model.results.ClaimResult;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.adapter.MBRClaimsListAdapter;
import com.dallaza.mbr_android.utilities.enums.ClaimStatus;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.ArrayList;

/**
 * Receives the three history answers as the listener that requestClaim passes to ClaimsController.
 */
public class MBRClaimsHistoryActivity extends ParentActivity implements ClaimsController.ClaimsHistoryCallbackListener {


    private static final String DRAFTS = "Drafts";
    private static final String ONGOING_CLAIMS = "Ongoing Claims";
    private static final String RETURNED_CLAIMS = "Returned Claims";
    private static final String PROCESSED_CLAIMS = "Processed Claims";
    private CoordinatorLayout parentView;
    private ClaimsController claimsController;
    private ListView listView;
    /**
     * The claims* lists hold the unfiltered claims per section. They stay empty until all three
     * requests have answered, and are filled in showWhenAllAnswered.
     */
    private ArrayList<ClaimResult.Claim> claimsDraft;
    private ArrayList<ClaimResult.Claim> claimsOngoing;
    private ArrayList<ClaimResult.Claim> claimsReturned;
    private MBRClaimsListAdapter adapter;
    /**
     * Count of answered history requests, successful or failed; showWhenAllAnswered acts once it
     * passes 2.
     */
    private int requestNumber = 0;
    private ArrayList<ClaimResult.Claim> claimsProcessed;

    /**
     * Header rows, one per section, marked with setIsHeader. The same four objects are added above
     * their sections each time updateAdapters rebuilds the list.
     */
    private ClaimResult.Claim returned;
    private ClaimResult.Claim draft;
    private ClaimResult.Claim ongoing;
    private ClaimResult.Claim processed;

    private MBRApplication application;
    /**
     * Set while splitting the ongoing answer when a returned claim's reference id is in
     * ReturnedClaims' shown claims. Together with a non-empty returned section, it makes
     * showWhenAllAnswered show the alert first.
     */
    private boolean willShowPrompt;
    private AppCompatTextView noResultFoundTxt;
    private AppCompatEditText searchTxt;


    /**
     * The searchClaim* lists are what the list shows per section: header placeholders at first,
     * then the request answers, then filtered copies of claims* while searching.
     */
    private ArrayList<ClaimResult.Claim> searchClaimDraft;
    private ArrayList<ClaimResult.Claim> searchClaimOngoing;
    private ArrayList<ClaimResult.Claim> searchClaimReturned;
    private ArrayList<ClaimResult.Claim> searchClaimProcessed;
    /**
     * True while the search box holds non-blank text; it makes updateAdapters drop empty sections
     * and their headers.
     */
    private boolean searchStatus;

    private AppCompatTextView claimsHistoryTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrclaims_history);
        application = (MBRApplication) getApplication();
        claimsController = new ClaimsController();
        setupViews();
        setupToolbar();
        setupBackgroundView(parentView, this);
        // setupAdapters must run before setupSearchField and requestApi, since the text watcher
        // and the callbacks both use the lists it creates.
        setupAdapters();
        setupSearchField();
        requestApi();
    }

    private void requestApi() {
        // The Handler uses the looper of the thread running onCreate, so the three requests start
        // about 100 ms later, one after another.
        new Handler().postDelayed(() -> {
            requestClaim(ClaimStatus.DRAFT);
            requestClaim(ClaimStatus.ONGOING);
            requestClaim(ClaimStatus.PROCESSED);
        }, 100);
    }

    private void setupViews() {
        parentView = (CoordinatorLayout) findViewById(R.id.parent_view);
        listView = (ListView) findViewById(R.id.claim_list);
        claimsHistoryTextView = (AppCompatTextView) findViewById(R.id.claimsHistoryTextView);
        noResultFoundTxt = (AppCompatTextView) findViewById(R.id.no_results_found);
        searchTxt = (AppCompatEditText) findViewById(R.id.input_search_claims);
    }

    private void setupSearchField() {
        searchTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Trimmed text decides the mode: "  " counts as empty, and " A12 " searches for
                // "A12".
                if (searchTxt.getText() != null && searchTxt.getText().toString().trim().length() != 0) {
                    searchStatus = true;
                    processSearchClaims(searchTxt.getText().toString().trim());
                } else {
                    // Clearing the search restores each section from the claims* lists and turns
                    // search mode off, so empty sections get their headers back.
                    searchStatus = false;
                    searchClaimDraft.clear();
                    searchClaimDraft.addAll(claimsDraft);

                    searchClaimOngoing.clear();
                    searchClaimOngoing.addAll(claimsOngoing);

                    searchClaimReturned.clear();
                    searchClaimReturned.addAll(claimsReturned);

                    searchClaimProcessed.clear();
                    searchClaimProcessed.addAll(claimsProcessed);

                    updateAdapters();
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Keeps claims whose reference id contains the text, case-sensitive. For example, "12" matches
     * "A1234" but not "a21". The claims* lists stay empty until the third response, so a search
     * before then finds nothing.
     */
    private void processSearchClaims(String searchString) {
        searchClaimDraft.clear();
        for (ClaimResult.Claim claim : claimsDraft) {
            if (claim.getReferenceId().contains(searchString)) {
                searchClaimDraft.add(claim);
            }
        }
        searchClaimOngoing.clear();
        for (ClaimResult.Claim claim : claimsOngoing) {
            if (claim.getReferenceId().contains(searchString)) {
                searchClaimOngoing.add(claim);
            }
        }
        searchClaimReturned.clear();
        for (ClaimResult.Claim claim : claimsReturned) {
            if (claim.getReferenceId().contains(searchString)) {
                searchClaimReturned.add(claim);
            }
        }
        searchClaimProcessed.clear();
        for (ClaimResult.Claim claim : claimsProcessed) {
            if (claim.getReferenceId().contains(searchString)) {
                searchClaimProcessed.add(claim);
            }
        }

        updateAdapters();
    }

    /**
     * Before any answer arrives, the list shows only the Drafts, Ongoing Claims and Processed
     * Claims headers. The Returned Claims header first appears when updateAdapters runs.
     */
    private void setupAdapters() {
        returned = new ClaimResult.Claim();
        returned.setIsHeader(true);
        returned.setTitle(RETURNED_CLAIMS);
        draft = new ClaimResult.Claim();
        draft.setIsHeader(true);
        draft.setTitle(DRAFTS);
        ongoing = new ClaimResult.Claim();
        ongoing.setIsHeader(true);
        ongoing.setTitle(ONGOING_CLAIMS);
        processed = new ClaimResult.Claim();
        processed.setIsHeader(true);
        processed.setTitle(PROCESSED_CLAIMS);

        claimsReturned = new ArrayList<>();
        searchClaimReturned = new ArrayList<>();
        searchClaimReturned.add(returned);

        claimsDraft = new ArrayList<>();
        searchClaimDraft = new ArrayList<>();
        searchClaimDraft.add(draft);

        claimsOngoing = new ArrayList<>();
        searchClaimOngoing = new ArrayList<>();
        searchClaimOngoing.add(ongoing);

        claimsProcessed = new ArrayList<>();
        searchClaimProcessed = new ArrayList<>();
        searchClaimProcessed.add(processed);

        adapter = new MBRClaimsListAdapter(this, searchClaimDraft);
        adapter.application = application;
        adapter.addAll(searchClaimOngoing);
        adapter.addAll(searchClaimProcessed);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set again on each resume, not only at creation.
        claimsHistoryTextView.setText(R.string.claims_history);
    }

    private void requestClaim(ClaimStatus status) {
        // The loader shown by each of the three calls is hidden by updateAdapters or by a failure.
        showLoader();
        claimsController.requestClaimHistory(status, application.mbasId, application.token.getAuthorization(), this);
    }

    private void processClaim(ClaimStatus status, ClaimResult response) {
        // Branches on status, not on the order in which answers come in. Each branch replaces the
        // section's searchClaim* list with the answer's own list rather than copying into it.
        if (status == ClaimStatus.DRAFT) {
            for (ClaimResult.Claim claim : response.getClaims()) {
                claim.setIsDraft(true);
            }
            searchClaimDraft = response.getClaims();
        } else if (status == ClaimStatus.ONGOING) {
            ArrayList<ClaimResult.Claim> returnedClaims = new ArrayList<>();
            ArrayList<ClaimResult.Claim> ongoingClaims = new ArrayList<>();

            ReturnedClaims returned = new ReturnedClaims();

            for (ClaimResult.Claim claim : response.getClaims()) {
                claim.setIsDraft(false);
                // A claim whose status equals RETURNED_CLAIM_STATUS goes to the returned section,
                // and any other ongoing claim stays in the ongoing section. For example, an answer
                // with two returned claims and one other gives two returned rows and one ongoing
                // row.
                if (claim.getStatus().equals(Constants.ClaimStatus.RETURNED_CLAIM_STATUS)) {
                    returnedClaims.add(claim);
                    if (returned.getShownClaims().contains(claim.getReferenceId())) {
                        willShowPrompt = true;
                    }

                } else {
                    ongoingClaims.add(claim);
                }
            }
            searchClaimReturned = returnedClaims;
            searchClaimOngoing = ongoingClaims;
        } else {
            for (ClaimResult.Claim claim : response.getClaims()) {
                claim.setIsDraft(false);
            }
            searchClaimProcessed = response.getClaims();
        }
        showWhenAllAnswered();
    }

    private void showWhenAllAnswered() {
        // All three history requests (draft, ongoing, processed) have answered
        if (requestNumber > 2) {

            // With a prompt due, the list is left as it is and the loader stays up until the user
            // presses Continue, whose handler runs updateAdapters.
            if (searchClaimReturned.size() > 0 && willShowPrompt) {
                showReturnedClaimAlert();
            } else {
                updateAdapters();
            }
            // These copies become the unfiltered source used by processSearchClaims and by
            // clearing the search.
            claimsDraft.addAll(searchClaimDraft);
            claimsOngoing.addAll(searchClaimOngoing);
            claimsReturned.addAll(searchClaimReturned);
            claimsProcessed.addAll(searchClaimProcessed);
        }
    }


    /** Forgets a deleted draft, so neither a search nor its clearing lists it again. */
    public void removeDraft(ClaimResult.Claim claim) {
        // Removes the claim from both lists but does not rebuild the adapter, so the shown rows
        // change on the next updateAdapters.
        claimsDraft.remove(claim);
        searchClaimDraft.remove(claim);
    }

    private void updateAdapters() {
        // Sections are added in the fixed order returned, drafts, ongoing, processed. For example,
        // a search that matches only processed claims yields just the Processed Claims header and
        // those matches. Outside search, all four headers appear, even above empty sections.
        adapter.clear();
        if (searchStatus) {
            if (searchClaimReturned.size() > 0) {
                adapter.add(returned);
                adapter.addAll(searchClaimReturned);
            }
        } else {
            adapter.add(returned);
            adapter.addAll(searchClaimReturned);
        }
        if (searchStatus) {
            if (searchClaimDraft.size() > 0) {
                adapter.add(draft);
                adapter.addAll(searchClaimDraft);
            }
        } else {
            adapter.add(draft);
            adapter.addAll(searchClaimDraft);
        }

        if (searchStatus) {
            if (searchClaimOngoing.size() > 0) {
                adapter.add(ongoing);
                adapter.addAll(searchClaimOngoing);
            }
        } else {
            adapter.add(ongoing);
            adapter.addAll(searchClaimOngoing);
        }

        if (searchStatus) {
            if (searchClaimProcessed.size() > 0) {
                adapter.add(processed);
                adapter.addAll(searchClaimProcessed);
            }
        } else {
            adapter.add(processed);
            adapter.addAll(searchClaimProcessed);
        }
        if (searchStatus) {
            // In search mode, noResultFoundTxt shows when all four sections have no matches.
            // Outside search it is hidden.
            if (searchClaimDraft.size() == 0 && searchClaimOngoing.size() == 0 && searchClaimProcessed.size() == 0 && searchClaimReturned.size() == 0) {
                noResultFoundTxt.setVisibility(View.VISIBLE);
            } else {
                noResultFoundTxt.setVisibility(View.GONE);
            }
        } else {
            noResultFoundTxt.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        // Closes the loader left open by requestClaim once the list is built.
        hideLoader();
    }

    private void showReturnedClaimAlert() {
        // Runs inside runOnUiThread, so the dialog is created on the main thread whichever thread
        // delivers the callback.
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Attention");
            // The count picks the wording: 1 gives "1 returned claim." and 3 gives "3 returned
            // claims.".
            builder.setMessage("Returned claim requires your attention\n" +
                    "You have " + searchClaimReturned.size() + " returned " +
                    ((searchClaimReturned.size() > 1) ? "claims." : "claim."));
            builder.setPositiveButton("Continue", (dialog, which) -> updateAdapters());
            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }


    @Override
    public void onClaimSuccess(ClaimStatus status, ClaimResult response) {
        // Every response is counted, failed or not. With three requests, the lists are merged
        // once requestNumber reaches 3.
        requestNumber++;
        processClaim(status, response);
    }

    @Override
    public void onClaimFailed(ClaimStatus status) {
        // A failure shows a message and hides the loader, and its section is left empty.
        MessagePrompt.newInstance("Failed to retrieve claim history " + status).show(getSupportFragmentManager(), "");
        hideLoader();
        // The draft list is replaced rather than cleared, while the others are cleared in place;
        // either way the section is empty when the list is rebuilt.
        if (status == ClaimStatus.DRAFT) {
            searchClaimDraft = new ArrayList<>();
        } else if (status == ClaimStatus.ONGOING) {
            searchClaimReturned.clear();
            searchClaimOngoing.clear();
        } else {
            searchClaimProcessed.clear();
        }
        // Counting the failure keeps the third-answer check reachable, so the list is still
        // rebuilt from the other answers.
        requestNumber++;
        showWhenAllAnswered();
    }

}
