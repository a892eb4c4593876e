/*
 * Lists the logged-in member's sensitive-information requests and sends the user to the details
 * form. On creation it fetches all requests, and pull-to-refresh repeats that fetch. This fragment
 * is the callback for both the list call and the single-request call. A non-empty result is shown
 * with a placeholder entry appended at the end; an empty result shows the no-requests text.
 * Tapping a request fetches its details, stores them on the host activity and opens the details
 * fragment. The create button calls resetAllDetails on the activity before opening the same
 * fragment.
 */
package com.dallaza.mbr_android.view.info.requestinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.RequestSensitiveInfoController;
import com.dallaza.mbr_android.model.results.requestinfo.RequestSensitiveInfoAll;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.adapter.MBRRequestSensitiveInfoListAdapter;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.ArrayList;

public class MBRRequestSensitiveInfoMainFragment extends ParentFragment implements RequestSensitiveInfoController.RequestAllListener,
        RequestSensitiveInfoController.RequestDetailsListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "MBRRequestSensitiveInfoMainFragment";
    private static final String FAILED_TO_GET_REQUESTS = "Failed to get requests";
    private static final String FAILED_TO_GET_REQUEST_DETAILS = "Failed to get request details";
    private MBRRequestSensitiveInfoDashboardActivity parentActivity;
    /**
     * Created in requestAllEntries and reused by getDetailsOfSelectedRequest, so a list fetch must
     * have run before a details fetch.
     */
    private RequestSensitiveInfoController controller;
    /**
     * Holds the last non-empty list received, including the appended placeholder entry, and is
     * what the adapter shows.
     */
    private ArrayList<RequestSensitiveInfoAll.MemberRequest> requests;

    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout listViewHolder;
    private ListView listView;
    private AppCompatImageView createRequestBtn;
    private AppCompatTextView noRequestTxt;

    /**
     * Provide a default constructor.
     */
    public MBRRequestSensitiveInfoMainFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_request_info_main, container, false);

        parentActivity = (MBRRequestSensitiveInfoDashboardActivity) getActivity();

        if (parentActivity != null) {
            parentActivity.setTitle(getString(R.string.request_sensitive_info_all_requests));
        }

        setupViews(view);
        setupClickListener();
        requestAllEntries();

        // The refresh listener is attached after the first fetch has already started; later
        // fetches come only from pulls.
        swipeRefreshLayout.setOnRefreshListener(this);

        return view;
    }

    //----------------------------------------------------------------------------------------------
    // Setups
    //----------------------------------------------------------------------------------------------

    private void setupViews(View view) {
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        listViewHolder = view.findViewById(R.id.listview_holder);
        listView = view.findViewById(R.id.request_list);
        createRequestBtn = view.findViewById(R.id.create_request_btn);
        noRequestTxt = view.findViewById(R.id.no_request_txt);
    }

    private void setupClickListener() {
        createRequestBtn.setOnClickListener(view -> {
            // resetAllDetails runs before the details page is built. That page chooses "new
            // request" or "show stored request" based on whether the activity still holds a
            // request.
            parentActivity.resetAllDetails();
            goToDetailsPage();
        });
    }

    //----------------------------------------------------------------------------------------------
    // Request All Summary
    //----------------------------------------------------------------------------------------------

    private void requestAllEntries() {
        showLoader();

        // Make the network call
        controller = new RequestSensitiveInfoController();
        // A new controller is created for every fetch, including refreshes, and it replaces the
        // field used for details calls.
        controller.getAllRequests(parentActivity.getMemberDetails().getMbasId(), parentActivity.getToken().getAuthorization(), this);
    }

    private void setupListView() {
        // Append a dummy entry at the end of the list if it is not there yet
        if (!requests.get(requests.size() - 1).getMemberRequestName().equals(Constants.Conditions.DUMMY_REQUEST_INFO_NAME_ENTRY)) {
            RequestSensitiveInfoAll.MemberRequest dummyNewRequest = new RequestSensitiveInfoAll.MemberRequest();
            dummyNewRequest.setMemberRequestName(Constants.Conditions.DUMMY_REQUEST_INFO_NAME_ENTRY);
            requests.add(dummyNewRequest);
        }

        // Setup the Adapter
        MBRRequestSensitiveInfoListAdapter adapter = new MBRRequestSensitiveInfoListAdapter(getContext(), requests, request -> {
            // The adapter hands back the tapped request; only its request ID is used for the
            // details fetch.
            getDetailsOfSelectedRequest(request.getMemberRequestId());
        });

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Visibility is set again here because toggleNoRequests may have hidden the list on an
        // earlier, empty fetch.
        listViewHolder.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        noRequestTxt.setVisibility(View.GONE);
    }

    //----------------------------------------------------------------------------------------------
    // Request Details
    //----------------------------------------------------------------------------------------------
    private void getDetailsOfSelectedRequest(String requestId) {
        showLoader();

        controller.getRequestDetails(parentActivity.getMemberDetails().getMbasId(), requestId, parentActivity.getToken().getAuthorization(), this);
    }

    //----------------------------------------------------------------------------------------------
    // Helper Methods
    //----------------------------------------------------------------------------------------------

    private void toggleNoRequests() {
        listViewHolder.setVisibility(View.GONE);
        noRequestTxt.setVisibility(View.VISIBLE);
    }

    private void goToDetailsPage() {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        MBRRequestSensitiveInfoDetailsFragment detailFragment = new MBRRequestSensitiveInfoDetailsFragment();

        // Custom animations to make it more look like slide different directions
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.enter_from_right, R.anim.exit_from_right, R.anim.exit_from_left);

        fragmentTransaction.replace(R.id.root_frame, detailFragment);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null); // Added to allow back button
        fragmentTransaction.commit();
    }

    //----------------------------------------------------------------------------------------------
    // Request All Callback methods
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRequestAllSuccess(@NonNull ArrayList<RequestSensitiveInfoAll.MemberRequest> requests) {
        hideLoader();
        // This stops the pull-to-refresh indicator, which matters when the fetch came from
        // onRefresh.
        swipeRefreshLayout.setRefreshing(false);

        Logger.e(TAG, "Count: " + requests.size());

        // An empty result does not replace this.requests; it only swaps the list for the
        // no-requests text.
        if (requests.size() > 0) {
            // At least one request --> proceed to setup the listview
            this.requests = requests;
            setupListView();
        } else {
            // No previous requests --> show the no request statement
            toggleNoRequests();
        }
    }

    @Override
    public void onRequestAllFailed() {
        swipeRefreshLayout.setRefreshing(false);

        hideLoader();
        // The prompt receives a callback that calls the activity's onBackPressed.
        MessagePrompt.newInstance(FAILED_TO_GET_REQUESTS, () -> {
            parentActivity.onBackPressed();
        }).show(getParentFragmentManager(), "");
    }

    //----------------------------------------------------------------------------------------------
    // Request Details Callback methods
    //----------------------------------------------------------------------------------------------

    @Override
    public void onRequestDetailsSuccess(@NonNull RequestSensitiveInfoAll.MemberRequest request) {
        hideLoader();

        // Stored before navigating, because the details fragment reads the request from the
        // activity in setupUiElements and shows it instead of loading claimants.
        parentActivity.setSensitiveInfoRequest(request);
        goToDetailsPage();
    }

    @Override
    public void onRequestDetailsFailed() {
        hideLoader();

        MessagePrompt.newInstance(FAILED_TO_GET_REQUEST_DETAILS).show(getParentFragmentManager(), "");
    }

    //----------------------------------------------------------------------------------------------
    // Pull to refresh method
    //----------------------------------------------------------------------------------------------
    @Override
    public void onRefresh() {
        // Repeats the full fetch, which shows the loader again. Both callbacks clear the refresh
        // indicator.
        requestAllEntries();
    }
}
