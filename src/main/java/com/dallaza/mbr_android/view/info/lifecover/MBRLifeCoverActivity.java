/*
 * Hosts the life cover screens. On creation it fetches the member's beneficiaries and then the
 * relation types, and it builds a one-page pager with the root fragment only after both calls
 * return. Fragments call back into this activity to read and edit the cached beneficiary list and
 * to map relation ids to names and back. A failed beneficiary fetch still goes on to the relation
 * fetch with an empty list, while a failed relation fetch shows an error that closes the activity.
 */
package com.dallaza.mbr_android.view.info.lifecover;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.LifeBeneficiaryController;
import com.dallaza.mbr_android.model.results.LifeBeneficiary;
import com.dallaza.mbr_android.model.results.LifeBeneficiary.RelationType;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.directinvoice.TabAdapter;
import com.dallaza.mbr_android.view.info.lifecover.fragments.LifeCoverRootFragment;

import java.util.ArrayList;

public class MBRLifeCoverActivity extends ParentActivity {
    private final String TAG = "MBRLifeCoverActivity";

    private MBRApplication application;
    private ArrayList<LifeBeneficiary> savedBeneficiaries;
    private ArrayList<RelationType> savedRelations;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Public flag that the dashboard fragment sets on its first view, so the disclaimer shows once
     * per activity instance.
     */
    public boolean isDataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifecover);
        application = (MBRApplication) getApplication();
        setupViews();
        setupToolbar();

        // Starts empty so the list accessors have a list before the fetch returns; a successful
        // fetch replaces this list rather than filling it.
        savedBeneficiaries = new ArrayList<>();
        getBeneficiariesFromApi();
    }

    @Override
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            toolbar.setNavigationOnClickListener(view -> customBackAction());
        }
    }

    private void setupViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    private void customBackAction() {
        // On the first page, Back pops fragment transactions one at a time and finishes only when
        // the back stack is empty; on any other page it returns to page 0.
        int fragmentCount = getSupportFragmentManager().getBackStackEntryCount();

        if (viewPager.getCurrentItem() == 0) {

            if (fragmentCount > 0) {
                getSupportFragmentManager().popBackStack();
            } else {
                closePage();
            }

        } else {
            moveToFirstPage();
        }
    }

    private void getBeneficiariesFromApi() {
        // The relation fetch runs inside this callback, so the two requests run in sequence.
        refreshBeneficiaries(savedBeneficiaries -> {
            this.savedBeneficiaries = savedBeneficiaries;
            getRelationsFromApi();
        });
    }

    /**
     * The loader is hidden on either outcome. Success stores the returned list before calling
     * back, so the listener and the activity share one list object; failure hands over a new empty
     * list and leaves savedBeneficiaries unchanged.
     */
    public void refreshBeneficiaries(GetBeneficiariesListener getBeneficiariesListener) {
        LifeBeneficiaryController controller = new LifeBeneficiaryController();

        showLoader();
        controller.getLifeBeneficiaries(getMbasId(), getToken(), new LifeBeneficiaryController.BeneficiaryResponseListener() {
            @Override
            public void onSuccess(ArrayList<LifeBeneficiary> lifeBeneficiaries) {
                hideLoader();
                savedBeneficiaries = lifeBeneficiaries;
                getBeneficiariesListener.onFinished(savedBeneficiaries);
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                getBeneficiariesListener.onFinished(new ArrayList<>());
            }
        });
    }

    /**
     * Success caches the relation types that the lookup methods below rely on and then builds the
     * tabs.
     */
    private void getRelationsFromApi() {
        LifeBeneficiaryController controller = new LifeBeneficiaryController();
        showLoader();
        controller.getRelationTypes(getMbasId(), getToken(), new LifeBeneficiaryController.RelationTypesListener() {
            @Override
            public void onSuccess(ArrayList<RelationType> relationTypes) {
                hideLoader();
                savedRelations = relationTypes;
                setupTabs();
            }

            @Override
            public void onFailed(String msg) {
                hideLoader();
                showError(msg);
            }
        });
    }

    private void showError(String msg) {
        // Uses a generic message when the server text is null or empty; dismissing the prompt
        // finishes the activity.
        MessagePrompt messagePrompt = MessagePrompt.newInstance(StringUtil.isNullOrEmpty(msg) ? "Failed to get data from server." : msg, () -> {
            closePage();
        });
        messagePrompt.show(getSupportFragmentManager(), "");
    }

    public ArrayList<LifeBeneficiary> getBeneficiaries() {
        return savedBeneficiaries;
    }

    public void addBeneficiary(LifeBeneficiary beneficiary) {
        savedBeneficiaries.add(beneficiary);
    }

    public LifeBeneficiary getBeneficiaryAt(int position) {
        return savedBeneficiaries.get(position);
    }

    /**
     * Position must lie in 0..size-1, because ArrayList throws otherwise.
     */
    public void updateDetailsAt(int position, LifeBeneficiary beneficiary) {
        savedBeneficiaries.set(position, beneficiary);
    }

    /**
     * Later entries shift down: removing index 1 of three items moves the old index 2 to index 1.
     */
    public void removeBeneficiaryAt(int position) {
        savedBeneficiaries.remove(position);
    }

    /**
     * Needs the relations to be loaded, since savedRelations is set only when the relation fetch
     * succeeds; the names keep the server's order.
     */
    public String[] getRelationArray() {
        String[] relationsArray = new String[savedRelations.size()];
        for (int i = 0; i < savedRelations.size(); i++) {
            relationsArray[i] = savedRelations.get(i).getRelation();
        }

        return relationsArray;
    }

    /**
     * Matches the display name without regard to case and returns the first matching id, or null
     * if none matches.
     */
    public String getRelationIdFrom(String selection) {
        for (RelationType relationType : savedRelations) {
            if (relationType.getRelation().equalsIgnoreCase(selection)) {
                return relationType.getId();
            }
        }
        return null;
    }

    /**
     * Reverse of getRelationIdFrom; returns null for an unknown id.
     */
    public String getRelationNameFrom(String id) {
        for (RelationType relationType : savedRelations) {
            if (relationType.getId().equalsIgnoreCase(id)) {
                return relationType.getRelation();
            }
        }
        return null;
    }

    public void closePage() {
        finish();
    }

    public void moveToFirstPage() {
        viewPager.setCurrentItem(0);
    }

    public String getMbasId() {
        return application.mbasId;
    }

    public String getMemberId() {
        return application.member.getMemberId();
    }

    public String getToken() {
        return application.getAppropriateToken().getAuthorization();
    }

    /**
     * The tab strip is linked to the pager and then hidden. The offscreen limit equals the page
     * count, so every page stays alive.
     */
    private void setupTabs() {
        TabAdapter adapter = new TabAdapter(getSupportFragmentManager());

        // Fragments
        LifeCoverRootFragment lifeCoverRootFragment = new LifeCoverRootFragment();

        // Add Fragments to adapter one by one
        adapter.addFragment(lifeCoverRootFragment, "ROOT");

        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(adapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setVisibility(View.GONE);
    }

    public interface GetBeneficiariesListener {
        void onFinished(ArrayList<LifeBeneficiary> beneficiaries);
    }
}
