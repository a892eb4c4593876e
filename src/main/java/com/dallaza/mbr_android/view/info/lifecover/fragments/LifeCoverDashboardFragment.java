/*
 * Lists the life beneficiaries cached in the host activity and opens a details fragment to add a
 * new entry or edit a tapped one. The first view in an activity shows a legal disclaimer and fills
 * the list from the activity's cache once the disclaimer is closed. Each later view fetches from
 * the server first. Both details screens replace root_frame and go on the back stack.
 */
package com.dallaza.mbr_android.view.info.lifecover.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.LifeBeneficiary;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.adapter.MBRBeneficiaryListAdapter;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.info.lifecover.MBRLifeCoverActivity;

import java.util.ArrayList;

public class LifeCoverDashboardFragment extends ParentFragment {
    private static final String TAG = "LifeCoverDashboardFragment";

    private MBRLifeCoverActivity parentActivity;
    private RecyclerView recyclerView;
    private AppCompatTextView noBeneficiaryTxt;
    private MBRBeneficiaryListAdapter adapter;
    /**
     * Replaced whole by whichever list gets loaded; it starts empty so it is never null.
     */
    private ArrayList<LifeBeneficiary> beneficiaries = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lifecover_dashboard, container, false);
        parentActivity = (MBRLifeCoverActivity) getActivity();
        setupViews(view);

        // Any later view, such as the one rebuilt when the details screen is popped, reloads from
        // the server so changes made there appear.
        if (!parentActivity.isDataLoaded) {
            parentActivity.isDataLoaded = true;
            showPrompt();
        } else {
            parentActivity.refreshBeneficiaries(beneficiaries -> {
                this.beneficiaries = beneficiaries;
                setupRecyclerView();
            });
        }

        return view;
    }

    private void setupViews(View view) {
        recyclerView = view.findViewById(R.id.beneficiaries_list);
        noBeneficiaryTxt = view.findViewById(R.id.no_beneficiaries_txt);

        AppCompatImageView addBtn = view.findViewById(R.id.add_button);
        addBtn.setOnClickListener(view1 -> addBeneficiary());
    }

    private void showPrompt() {
        showPrompt("Life Cover",
                "Please note that the inclusion of stated beneficiaries are subject to local law and legislation.\n\n" +
                        "It is the obligation of the member to ensure that the elected beneficiaries are eligilble under local law.\n\n" +
                        "Northwind Assurance as administrators of the insurance policy reserve the right to pay to an escrow account " +
                        "in the event of a valid claim with multipple legal and/or stated beneficiaries.", "Close", () -> {
                    // Takes the activity's own list object, not a copy, so edits made through the
                    // activity show here too.
                    getBeneficiaries();
                    setupRecyclerView();
                });
    }

    private void addBeneficiary() {
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        LifeCoverDetailsFragment detailFrag = new LifeCoverDetailsFragment();
        transaction.replace(R.id.root_frame, detailFrag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back stack entry lets Back return to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void getBeneficiaries() {
        beneficiaries = parentActivity.getBeneficiaries();
    }

    private void setupUI() {
        noBeneficiaryTxt.setVisibility(beneficiaries.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private void setupRecyclerView() {
        // The adapter gets the list itself, a click callback with the row position, and a lookup
        // from relation id to display name.
        adapter = new MBRBeneficiaryListAdapter(beneficiaries, this::beneficiaryClick, this::getRelationName);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshList();
    }

    private void refreshList() {
        setupUI();
        // The no-beneficiaries text becomes visible only when the list has zero entries.
        adapter.notifyDataSetChanged();
    }

    public String getRelationName(String relation) {
        return parentActivity.getRelationNameFrom(relation);
    }

    private void beneficiaryClick(int position) {
        Logger.e(TAG, "Click at: "+position);
        // Reads by position from the activity's list. Both load paths give this fragment that same
        // object, except a failed refresh, which leaves an empty list with no rows to tap.
        LifeBeneficiary beneficiary = parentActivity.getBeneficiaryAt(position);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        LifeCoverDetailsFragment detailFrag = new LifeCoverDetailsFragment();
        // Preloads the details screen with this entry and its index; the add path passes neither.
        detailFrag.loadExisting(beneficiary, position);
        transaction.replace(R.id.root_frame, detailFrag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
