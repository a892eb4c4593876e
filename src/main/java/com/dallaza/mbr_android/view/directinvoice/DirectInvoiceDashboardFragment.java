/*
 * Shows the list of direct invoices fetched by the host activity, with pull-to-refresh, an add
 * button and an empty-state message. onCreateView hides both the list and the message, then
 * registers with the host. Results come back through onRequestAllSuccess or onRequestAllFailed,
 * and both paths end in toggleUI. setupListView adds a trailing placeholder entry and stores the
 * list in savedInvoices, so a later onCreateView can show it again without a new request. Tapping
 * a row replaces root_frame with a details fragment on the back stack.
 */
package com.dallaza.mbr_android.view.directinvoice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceListResponse;
import com.dallaza.mbr_android.model.results.directinvoice.DirectInvoiceListResponse.DirectInvoice;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.adapter.MBRDirectInvoiceListAdapter;

import java.util.ArrayList;

/**
 * Implements the host's request-all callback so fetched lists can be delivered, and the refresh
 * callback so a swipe starts a new fetch.
 */
public class DirectInvoiceDashboardFragment extends Fragment implements DirectInvoiceDashboardActivity.RequestAllListener, SwipeRefreshLayout.OnRefreshListener {

    /*  UI Elements  */
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private AppCompatImageView addBtn;
    private AppCompatTextView noInvoiceTxt;

    /*  Class Variables  */
    private final String TAG = "DirectInvoiceDashboardFragment";
    /**
     * Set in onCreateView from getActivity; refresh requests and the add button both go through
     * it.
     */
    private DirectInvoiceDashboardActivity directInvoiceDashboardActivity;
    /**
     * Last list bound to the adapter, including the trailing placeholder; set to null when an
     * empty result arrives. It outlives the view while the fragment instance lives.
     */
    private ArrayList<DirectInvoice> savedInvoices;

    /**
     * Public no-argument constructor used by the framework when it re-creates the fragment.
     */
    public DirectInvoiceDashboardFragment(){
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_invoice_dashboard, container, false);
        setupViews(view);
        // Both views stay hidden until a result or a failure arrives.
        toggleUI(View.GONE, View.GONE);
        setupAddBtn();

        /*  Listeners  */
        swipeRefreshLayout.setOnRefreshListener(this);

        /**
         * Controllers
         */
        directInvoiceDashboardActivity = ((DirectInvoiceDashboardActivity) getActivity());
        // getActivity returns null when detached, and the cast assumes the host is a
        // DirectInvoiceDashboardActivity.
        if (directInvoiceDashboardActivity != null) {
            directInvoiceDashboardActivity.listenToRequestAll(this);

            /**
             * Show previously loaded invoices
             */
            if(savedInvoices != null && savedInvoices.size() > 0){
                // This list already ends with the placeholder, so setupListView will not add a
                // second one.
                addDirectInvoiceList(savedInvoices);
            }
        }

        return view;
    }

    /**
     * Picks the state by size: 3 invoices show the list with 4 entries once the placeholder is
     * added, while 0 shows the empty message.
     */
    private void addDirectInvoiceList(ArrayList<DirectInvoice> directInvoices){
        if(directInvoices.size() > 0){
            /*  Toggle UI */
            toggleUI(View.GONE, View.VISIBLE);

            /*  Show List   */
            setupListView(directInvoices);
        }else{
            Logger.e(TAG, "Empty List");
            // Clearing here stops a later onCreateView from restoring an older non-empty list
            // after the server returned none.
            savedInvoices = null;

            /*  Toggle UI   */
            toggleUI(View.VISIBLE, View.GONE);
        }
    }

    /**
     * The first argument sets the empty message and the second sets the list; only startup hides
     * both.
     */
    private void toggleUI(int emptyListViewVisibility, int listVisibility){
        noInvoiceTxt.setVisibility(emptyListViewVisibility);
        listView.setVisibility(listVisibility);
    }

    /**
     * Passed to the adapter as the row callback. addToBackStack lets Back return here, and
     * onCreateView then restores savedInvoices.
     */
    private void openDetailsFragment(DirectInvoice directInvoice){
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_frame, new DirectInvoiceDetailsFragment(directInvoice));
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }


    private void setupViews(View view){
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        listView = view.findViewById(R.id.invoice_list);
        addBtn = view.findViewById(R.id.add_button);
        noInvoiceTxt = view.findViewById(R.id.no_invoice_txt);
    }

    /*  Button Clicks   */
    private void setupAddBtn(){
        // Reads the host field at click time, after onCreateView has assigned it.
        addBtn.setOnClickListener(v -> directInvoiceDashboardActivity.moveToSecondPage());
    }

    /*
        Setup List View
     */
    private void setupListView(ArrayList<DirectInvoiceListResponse.DirectInvoice> directInvoices){
        /**
         * DirectInvoice List
         */

        int length = directInvoices.size();
        // Guard for direct calls, since addDirectInvoiceList already filters out empty lists.
        if(length == 0){
            return;
        }

        // The name check on the last item keeps the append idempotent. Calling equals on a null
        // name would throw.
        DirectInvoice lastObject = directInvoices.get(length-1);

        /**
         * Append a placeholder entry at the end of the list
         */
        if(!lastObject.getDirectInvoiceName().equals(Constants.Conditions.DUMMY_DIRECT_INVOICE_NAME_ENTRY)) {
            DirectInvoice emptyDirectInvoice = new DirectInvoice();
            emptyDirectInvoice.setDirectInvoiceName(Constants.Conditions.DUMMY_DIRECT_INVOICE_NAME_ENTRY);
            // Changes the caller's list in place, so the list given to onRequestAllSuccess also
            // gains the placeholder.
            directInvoices.add(emptyDirectInvoice);
        }

        Logger.e(TAG, "Count: " + directInvoices.size());

        // Gets the same list object that is kept in savedInvoices.
        MBRDirectInvoiceListAdapter allSavedInvoicesAdapter = new MBRDirectInvoiceListAdapter(getContext(), directInvoices, this::openDetailsFragment);
        listView.setAdapter(allSavedInvoicesAdapter);
        allSavedInvoicesAdapter.notifyDataSetChanged();

        /**
         * Keep the list for when the view is recreated
         */
        savedInvoices = directInvoices;
    }

    /**
     * on Request Success
     */
    @Override
    public void onRequestAllSuccess(ArrayList<DirectInvoice> savedInvoices) {
        // This parameter shadows the field of the same name; the field changes only in
        // setupListView or in the empty branch.
        addDirectInvoiceList(savedInvoices);
        // Stops the spinner whether the result was empty or not.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * on Request Fail
     */
    @Override
    public void onRequestAllFailed() {
        // Shows the empty message but leaves savedInvoices unchanged, so a recreated view still
        // shows the earlier list.
        Logger.e(TAG, "Failed");

        swipeRefreshLayout.setRefreshing(false);

        /**
         * Toggle UI
         */
        toggleUI(View.VISIBLE, View.GONE);
    }

    @Override
    public void onRefresh() {
        // The result arrives later through the two request-all callbacks above.
        if(directInvoiceDashboardActivity != null) {
            directInvoiceDashboardActivity.requestInvoiceAndLoa();
        }
    }
}
