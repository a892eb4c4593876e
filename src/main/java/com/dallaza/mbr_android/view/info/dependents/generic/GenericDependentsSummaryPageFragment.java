/*
 * Shows the dependents held by the hosting MBRAddDependentsGenericActivity as a list and lets the
 * user add, edit, delete and submit them. The list lives in the activity and is reached through
 * getDependents(). Every change to it is followed by an adapter notify and refreshRecyclerView()
 * so the rows and visibility stay in step. Adding and editing open GenericDependentsInfoFragment
 * in root_frame, which reports back through onAdded or onUpdate because this fragment is its
 * DependentListener. Submitting runs a connectivity check, then a confirmation dialog, then the
 * upload through FMLDependentsController, and closes the page on success.
 */
package com.dallaza.mbr_android.view.info.dependents.generic;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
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
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsGenericActivity;

import java.util.ArrayList;
import java.util.List;

public class GenericDependentsSummaryPageFragment extends ParentFragment implements GenericDependentsInfoFragment.DependentListener {

    private final String TAG = "GenericDependentsSummaryPageFragment";

    private static final String TITLE = "Add Dependents";
    private static final String ENROL_SPOUSE_MESSAGE = "Would you like to enrol a Spouse?";
    private static final String ENROL_CHILD_MESSAGE = "Would you like to enrol a Child?";

    /**
     * Set in onCreateView by casting getActivity(), so this fragment only works inside
     * MBRAddDependentsGenericActivity; any other host makes the cast throw ClassCastException.
     */
    private MBRAddDependentsGenericActivity parentActivity;

    private RecyclerView recyclerView;
    private AppCompatTextView instructionTxt;
    private AppCompatTextView noDependentsTxt;
    private AppCompatImageView addBtn;
    private AppCompatTextView submitBtn;

    private MBRFmlDependentsListAdapter adapter;

    private final static String CHILD = "Children";
    private final static String SPOUSE = "Spouse";

    private final static String MAX_NUMBER_OF_CHILD = "Max number of child.";

    private final static String CONFIRMATION_MESSAGE = "Are you sure all details are correct?";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fml_dependents_summary_page, container, false);

        parentActivity = (MBRAddDependentsGenericActivity) getActivity();

        setupViews(view);
        setupRecyclerView();
        setupButtonListeners();
        // The adapter and view references must already be set here, because the swipe callback is
        // built on recyclerView and its delete action uses adapter.
        enableSwipeToDeleteAndUndo();

        // The texts and the add button follow the list as after every change to it.
        refreshRecyclerView();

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
        // Adding always starts with the spouse prompt; the child prompt appears only after the
        // user answers No to the spouse question.
        addBtn.setOnClickListener(v -> showAddSpouse());

        submitBtn.setOnClickListener(v -> checkInternetConnectivity());
    }

    // For creating new dependents
    private void addDependent(final String deptType) {
        // Create new fragment and transaction
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // Replace whatever is in root_frame with this fragment
        // and add the transaction to the back stack
        GenericDependentsInfoFragment genericDependentsInfoFragment = new GenericDependentsInfoFragment();
        genericDependentsInfoFragment.createNew(deptType, this);
        transaction.replace(R.id.root_frame, genericDependentsInfoFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    private void showAddSpouse() {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(TITLE);
            builder.setMessage(ENROL_SPOUSE_MESSAGE);

            builder.setPositiveButton("Yes", (dialog, which) -> {
                addDependent(SPOUSE);
            });

            builder.setNegativeButton("No", (dialog, which) -> {
                showAddChild();
            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void showAddChild() {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(TITLE);
            builder.setMessage(ENROL_CHILD_MESSAGE);

            builder.setPositiveButton("Yes", (dialog, which) -> {
                addDependent(CHILD);
            });

            // Declining both prompts closes the dialog and adds nothing.
            builder.setNegativeButton("No", (dialog, which) -> {

            });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * The position is an index into the activity's list; the edit fragment gets the same index and
     * hands it back in onUpdate, so the row to redraw matches the entry that was edited.
     */
    private void dependentOnClick(int position) {
        TempDependents temp = parentActivity.getDependents().get(position);

        // Create new fragment and transaction
        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();

        // Replace whatever is in root_frame with this fragment
        // and add the transaction to the back stack
        GenericDependentsInfoFragment genericDependentsInfoFragment = new GenericDependentsInfoFragment();
        genericDependentsInfoFragment.updateExisting(temp, position, this);
        transaction.replace(R.id.root_frame, genericDependentsInfoFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);

        // Commit the transaction
        transaction.commit();
    }

    private void setupRecyclerView() {
        // Setup recycler view
        adapter = new MBRFmlDependentsListAdapter(parentActivity.getDependents(), this::dependentOnClick, false);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void enableSwipeToDeleteAndUndo() {
        SwipeDeleteCallback swipeToDeleteCallback = new SwipeDeleteCallback(getContext(), recyclerView) {
            @Override
            public void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons) {
                // Each swiped row gets one red Delete button; tapping it asks for confirmation
                // before anything is removed.
                underlayButtons.add(new UnderlayButton(
                        "Delete",
                        0,
                        Color.parseColor("#FF3C30"),
                        position -> showDeleteConfirmation(position)
                ));
            }
        };
    }

    private void showDeleteConfirmation(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Delete Dependent");
        builder.setMessage("Are you sure you want to delete this dependent?");

        builder.setPositiveButton("Yes", (dialog, which) -> {
            Logger.e(TAG, "Delete: " + position);
            // The entry is removed from the activity's list first and then reported at the same
            // index, so the adapter animates the correct row; refreshRecyclerView() then shows the
            // empty-state text if this was the last dependent.
            parentActivity.getDependents().remove(position);
            adapter.notifyItemRemoved(position);
            refreshRecyclerView();
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> {

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void refreshRecyclerView() {
        // Worked example: with 0 dependents the empty text shows, the instruction hides and add
        // stays visible; with 2 all of these stay as for a non-empty list; with 3 the add button
        // hides, so the button allows at most three entries.
        noDependentsTxt.setVisibility(parentActivity.getDependents().size() == 0 ? View.VISIBLE : View.GONE);
        instructionTxt.setVisibility(parentActivity.getDependents().size() == 0 ? View.GONE : View.VISIBLE);
        addBtn.setVisibility(parentActivity.getDependents().size() > 2 ? View.GONE : View.VISIBLE);
    }

    private void checkInternetConnectivity() {
        // An empty list never reaches the network check; the user is only told to add a dependent.
        if (parentActivity.getDependents().size() == 0) {
            MessagePrompt prompt = MessagePrompt.newInstance("Please add a dependent first.");
            prompt.show(getParentFragmentManager(), "");
        } else {
            showLoader();

            if (getContext() != null) {
                // Both callbacks hide the loader. When disconnected, the no-internet dialog is
                // posted to the UI thread and its retry calls this method again. When connected,
                // the flow moves on to showConfirmationPrompt.
                InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
                    @Override
                    public void connected() {
                        hideLoader();
                        showConfirmationPrompt();
                    }

                    @Override
                    public void disconnected() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> DialogUtil.showNoInternetPrompt(getContext(), () -> checkInternetConnectivity()));
                        }
                        hideLoader();
                    }
                }, getContext());
            }
        }
    }

    private void showConfirmationPrompt() {
        if (getContext() != null) {
            // Posted to the UI thread because this method is reached from the connectivity
            // callback.
            parentActivity.runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                builder.setTitle(TITLE);
                builder.setMessage(CONFIRMATION_MESSAGE);

                builder.setPositiveButton("Yes", (dialog, which) -> {
                    startUploadProcess();
                });

                builder.setNegativeButton("Cancel", (dialog, which) -> {

                });

                AlertDialog dialog = builder.create();
                dialog.show();
            });
        }
    }

    private void startUploadProcess() {
        // Show loader
        showLoader();
        // The whole dependents list is sent together with the id, MFA flag and authorization that
        // the activity holds.
        new FMLDependentsController(getContext()).uploadTemporaryDependents(
                parentActivity.getDependents(),
                parentActivity.getMbasId(),
                parentActivity.isMfaLogin(),
                parentActivity.getAuthorization(),
                new FMLDependentsController.DependentsUploadListener() {
                    @Override
                    public void onSuccess() {
                        hideLoader();
                        showSuccessPrompt();
                    }

                    @Override
                    public void onUploadFailed(ArrayList<TempDependents> failed) {
                        hideLoader();
                        Logger.e(TAG, "Failed");
                        // Each dependent in the failed list is logged and dropped from the
                        // activity's list. Because those entries can sit at any positions, the
                        // adapter is then fully refreshed rather than notified per row.
                        for (TempDependents temp : failed) {
                            Logger.e(TAG, "Dependent: " + temp.getLastName() + ", " + temp.getFirstName() + " [" + temp.getRelation() + "] is uploaded");
                            parentActivity.removeTempDependent(temp);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void showSuccessPrompt() {
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            builder.setTitle(TITLE);
            builder.setMessage("Dependents was successfully added and will be processed.");

            builder.setPositiveButton("Okay", (dialog, which) -> parentActivity.closePage());
            // Not cancelable, so Okay, which closes the page, is the only way to dismiss it.
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    @Override
    public void onAdded(TempDependents tempDependent) {
        Logger.e(TAG, "Created new: " + tempDependent.getFirstName());
        // The insert is reported at size - 1 after adding; for example, with two dependents
        // already listed, the new row is announced at index 2.
        parentActivity.addDependent(tempDependent);
        refreshRecyclerView();
        adapter.notifyItemInserted(parentActivity.getDependents().size() - 1);
    }

    @Override
    public void onUpdate(TempDependents tempDependent, int position) {
        Logger.e(TAG, "Updated: " + tempDependent.getFirstName());
        // The list entry is not replaced here; only the row at position is redrawn, so the edit
        // must already be held in the object at that index.
        refreshRecyclerView();
        adapter.notifyItemChanged(position);
    }
}
