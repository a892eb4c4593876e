/*
 * Shows the dependents held by the hosting MBRAddDependentsFmlActivity and lets the user add,
 * edit, delete and finally submit them. The activity owns the dependent list, and the adapter is
 * built from that list. The adapter is notified after each change made here or reported back
 * through onAdded and onUpdate by FmlDependentsInfoFragment, which replaces this fragment in
 * root_frame on the back stack. Adding walks a prompt chain: a spouse prompt when none exists,
 * then a child prompt, refused once two children exist. Submitting needs at least one dependent,
 * then a connectivity check, a confirmation dialog and an upload through FMLDependentsController.
 */
package com.dallaza.mbr_android.view.info.dependents.fml;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.FMLDependentsController;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.adapter.fml.MBRFmlDependentsListAdapter;
import com.dallaza.mbr_android.utilities.decorators.SwipeDeleteCallback;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsFmlActivity;

import java.util.ArrayList;
import java.util.List;

public class FmlDependentsSummaryPageFragment extends ParentFragment implements FmlDependentsInfoFragment.DependentListener {

    private final String TAG = "FmlDependentsSummaryPageFragment";

    private static final String TITLE = "Add Dependents";
    /**
     * These relation strings are both handed to new info fragments as the relation and used to
     * count existing dependents, so one value serves both purposes.
     */
    private static final String CHILD = "Children";
    private static final String SPOUSE = "Spouse";
    private static final String ENROL_SPOUSE_MESSAGE = "Would you like to enrol a Spouse?";
    private static final String ENROL_CHILD_MESSAGE = "Would you like to enrol a Child?";
    private static final String MAX_NUMBER_OF_CHILD = "Max number of child.";
    private static final String CONFIRMATION_MESSAGE = "Are you sure all details are correct?";

    private AppCompatImageView addBtn;
    private AppCompatTextView noDependentsTxt, instructionTxt;
    private AppCompatTextView submitBtn;
    private RecyclerView recyclerView;
    private MBRFmlDependentsListAdapter adapter;

    /**
     * Holds the dependent list and the session values (mbas id, MFA flag, authorization) used for
     * upload; it is only set in onCreateView, so every other method relies on the view having been
     * created.
     */
    private MBRAddDependentsFmlActivity parentActivity;

    public FmlDependentsSummaryPageFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fml_dependents_summary_page, container, false);

        // The cast means this fragment can only be hosted by MBRAddDependentsFmlActivity; any
        // other host throws ClassCastException here.
        parentActivity = (MBRAddDependentsFmlActivity) getActivity();

        setupViews(view);
        setupRecyclerView();
        setupButtonListeners();
        enableSwipeToDeleteAndUndo();

        // The empty-state text and the instruction text are mutually exclusive: with zero
        // dependents only the empty text shows.
        noDependentsTxt.setVisibility(parentActivity.getDependents().size() == 0 ? View.VISIBLE : View.GONE);
        instructionTxt.setVisibility(parentActivity.getDependents().size() == 0 ? View.GONE : View.VISIBLE);
        // The add button hides only when nothing is left to add, i.e. a spouse exists and at least
        // two children; e.g. one spouse and one child keeps it visible.
        addBtn.setVisibility(parentActivity.checkNumberOfDependentsWithRelation(SPOUSE) > 0 && parentActivity.checkNumberOfDependentsWithRelation(CHILD) >= 2 ? View.GONE : View.VISIBLE);

        return view;
    }

    private void setupViews(View view) {
        recyclerView = view.findViewById(R.id.dependents_list);
        instructionTxt = view.findViewById(R.id.instruction_txt);
        noDependentsTxt = view.findViewById(R.id.no_dependents_txt);
        addBtn = view.findViewById(R.id.add_button);
        submitBtn = view.findViewById(R.id.submit_button);
    }

    private void setupButtonListeners() {
        // Adding always starts at the spouse prompt, which falls through to the child prompt when
        // a spouse already exists or is declined.
        addBtn.setOnClickListener(v -> showAddSpouse());

        submitBtn.setOnClickListener(v -> checkInternetConnectivity());
    }

    /**
     * Opens a blank info form for the given relation with this fragment as its listener; adding to
     * the back stack lets Back return to this summary.
     */
    private void addDependent(String relation) {
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        FmlDependentsInfoFragment fragment = new FmlDependentsInfoFragment();
        fragment.createNew(relation, this);

        ft.replace(R.id.root_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void showAddSpouse() {
        // Example: with a spouse already listed, the spouse question is skipped and the child
        // prompt is shown directly; otherwise Yes opens the spouse form and No moves on to the
        // child prompt.
        if(parentActivity.checkNumberOfDependentsWithRelation(SPOUSE) > 0) {
            showAddChild();
            return;
        }

        // Without a context no dialog is built and the click does nothing.
        if(getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(TITLE);
            builder.setMessage(ENROL_SPOUSE_MESSAGE);

            builder.setPositiveButton("Yes", (dialog, which) -> addDependent(SPOUSE));
            builder.setNegativeButton("No", (dialog, which) -> showAddChild());
            builder.create().show();
        }
    }

    private void showAddChild() {
        // At two or more children a message replaces the dialog, so no third child form can be
        // opened from here.
        if(parentActivity.checkNumberOfDependentsWithRelation(CHILD) >= 2) {
            MessagePrompt.newInstance(MAX_NUMBER_OF_CHILD).show(getParentFragmentManager(), "");
            return;
        }

        if(getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(TITLE);
            builder.setMessage(ENROL_CHILD_MESSAGE);

            builder.setPositiveButton("Yes", (dialog, which) -> addDependent(CHILD));
            builder.setNegativeButton("No", (dialog, which) -> {});
            builder.create().show();
        }
    }

    /**
     * pos indexes the activity's list directly; it is passed on to the form so that onUpdate can
     * later redraw that same row.
     */
    private void dependentOnClick(int pos) {
        TempDependents selectedDependent = parentActivity.getDependents().get(pos);

        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        FmlDependentsInfoFragment fragment = new FmlDependentsInfoFragment();
        fragment.updateExisting(selectedDependent, pos,this);

        ft.replace(R.id.root_frame, fragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    private void setupRecyclerView() {
        // The adapter receives the activity's list, the row-click handler and a boolean flag.
        adapter = new MBRFmlDependentsListAdapter(parentActivity.getDependents(), this::dependentOnClick, true);

        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void enableSwipeToDeleteAndUndo() {
        // Defines a single Delete underlay button with a fixed color; tapping it passes the swiped
        // row position to the delete confirmation.
        SwipeDeleteCallback swipeToDeleteCallback = new SwipeDeleteCallback(getContext(), recyclerView) {

            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                underlayButtons.add(new UnderlayButton(
                        "Delete",
                        0,
                        Color.parseColor("#FF3C30"),
                        (pos)-> showDeleteConfirmation(pos)
                ));
            }
        };
    }

    private void showDeleteConfirmation(int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Delete Dependent");
        builder.setMessage("Are you sure you want to delete this dependent?");
        // The entry is removed from the activity's list before notifyItemRemoved, because
        // RecyclerView expects its data to already reflect the removal; then the empty-state texts
        // and the add button are recomputed.
        builder.setPositiveButton("Yes", (dialog, which) -> {
            Logger.e(TAG, "Delete: "+pos);
            parentActivity.getDependents().remove(pos);
            adapter.notifyItemRemoved(pos);
            refreshRecyclerView();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {});
        builder.create().show();
    }

    /**
     * Recomputes visibility after a list change; here the add button hides when the total number
     * of dependents exceeds two, e.g. three entries hide it and two keep it visible.
     */
    private void refreshRecyclerView() {
        noDependentsTxt.setVisibility(parentActivity.getDependents().size() == 0 ? View.VISIBLE : View.GONE);
        instructionTxt.setVisibility(parentActivity.getDependents().size() == 0 ? View.GONE : View.VISIBLE);
        addBtn.setVisibility(parentActivity.getDependents().size() > 2 ? View.GONE : View.VISIBLE);
    }

    private void checkInternetConnectivity() {
        // An empty list is rejected before any loader or network work starts.
        if(parentActivity.getDependents().size() == 0) {
            MessagePrompt.newInstance("Please add a dependent first.").show(getParentFragmentManager(), "");
            return;
        }

        // The loader is shown before the asynchronous check, and each callback branch hides it
        // again.
        showLoader();
        if(getContext() != null) {
            InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
                @Override
                public void connected() {
                    hideLoader();
                    showConfirmationPrompt();
                }

                @Override
                public void disconnected() {
                    // The activity can be gone by the time the callback fires, so the retry prompt
                    // is only posted while the fragment is attached; retrying re-runs this whole
                    // check.
                    if(getActivity() != null) {
                        getActivity().runOnUiThread(() ->
                                DialogUtil.showNoInternetPrompt(getContext(), () -> checkInternetConnectivity())
                        );
                    }
                    hideLoader();
                }
            }, getContext());
        }
    }

    private void showConfirmationPrompt() {
        if(getContext() != null) {
            // Posted to the UI thread because this is reached from the connectivity callback,
            // which the dialog code cannot assume runs on the main thread.
            parentActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle(TITLE);
                builder.setMessage(CONFIRMATION_MESSAGE);
                builder.setPositiveButton("Yes", (dialog, which) -> startUploadProcess());
                builder.setNegativeButton("Cancel", (dialog, which) -> {});
                builder.create().show();
            });
        }
    }

    /**
     * Sends the whole current list together with the activity's session values; success leads to
     * the closing prompt, and a failure callback rearranges the list.
     */
    private void startUploadProcess() {
        showLoader();
        FMLDependentsController controller = new FMLDependentsController(getContext());
        controller.uploadTemporaryDependents(parentActivity.getDependents(), parentActivity.getMbasId(), parentActivity.isMfaLogin(), parentActivity.getAuthorization(),
                new FMLDependentsController.DependentsUploadListener() {
                    @Override
                    public void onSuccess() {
                        hideLoader();
                        showSuccessPrompt();
                    }

                    @Override
                    public void onUploadFailed(ArrayList<TempDependents> failedDependents) {
                        hideLoader();
                        Logger.e(TAG, "Failed");
                        // Each dependent in the returned list is taken out of the temporary list
                        // and added through addSavedTempDependent, so they are handled by the
                        // activity's saved list from now on.
                        for(TempDependents dep : failedDependents) {
                            Logger.e(TAG, "Dependent: "+dep.getLastName()+", "+dep.getFirstName()+" ["+dep.getRelation()+"] is uploaded");
                            parentActivity.removeTempDependent(dep);
                            parentActivity.addSavedTempDependent(dep);
                        }

                        // Several rows may have changed at arbitrary positions, so a full data-set
                        // refresh is used instead of per-item notifications.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void showSuccessPrompt() {
        if(getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(TITLE);
            builder.setMessage("Dependents was successfully added and will be processed.");

            builder.setPositiveButton("Okay", (dialog, which) -> {
                parentActivity.closePage();
            });

            // Not cancelable, so the only way out is Okay, which closes the whole page.
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    @Override
    public void onAdded(TempDependents newDependent) {
        Logger.e(TAG, "Created new: "+newDependent.getFirstName());
        // The activity appends the new entry, so it is the last item: e.g. going from 2 to 3
        // dependents notifies an insertion at index 2.
        parentActivity.addDependent(newDependent);
        refreshRecyclerView();
        adapter.notifyItemInserted(parentActivity.getDependents().size() -1);
    }

    @Override
    public void onUpdate(TempDependents dependent, int pos) {
        Logger.e(TAG, "Updated: "+dependent.getFirstName());
        // Nothing is written to the list here; only row pos is redrawn, so the edited values must
        // already be in the list's entry at that index.
        refreshRecyclerView();
        adapter.notifyItemChanged(pos);
    }
}
