/*
 * Lists the hospitals of one city and country passed as intent extras, and filters them on the
 * device as the user types. onResume requests that city's hospitals, so the list is fetched again
 * on every resume. onHospitalsG2Success keeps located hospitals, drops repeated names, sorts the
 * rest and stores them in origHospitalsList. The search field filters that stored list by name or
 * first address line into searchedHospitals. loadHospitals replaces the adapter rows with
 * whichever list applies and schedules the no-results check. When results arrive while a query is
 * typed, the query is written back so the new list is filtered by it.
 */
package com.dallaza.mbr_android.view.hospitals;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.HospitalsController;
import com.dallaza.mbr_android.model.results.HospitalsResult;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.adapter.MBRHospitalListAdapter;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class MBRAccreditedHospitalSpecificActivity extends MBRHospitalRootActivity implements HospitalsController.HospitalsG2CallbackListener, ParentActivity.DialogCancelAction {
    private static final String SEARCH_HOSPITALS = "SEARCH HOSPITALS";
    private static final String TAG = "MBRAccreditedHospitalSpecificActivity";

    // Application context
    private MBRApplication application;

    private String cityName;
    private String countryName;

    private CoordinatorLayout parentView;
    private ListView listView;
    private AppCompatEditText searchField;
    private AppCompatTextView hospitalByCityTextView;

    private MBRHospitalListAdapter adapter;
    /**
     * Holds the full, unfiltered result of the latest successful request, and every search starts
     * from this list. It is empty until the first result arrives.
     */
    private ArrayList<HospitalsResult.Hospital> origHospitalsList;
    private AppCompatTextView noResultFoundTxt;

    // timer handler
    private Handler handler;

    /**
     * A reused buffer for search matches, cleared before each non-empty query is applied.
     */
    private ArrayList<HospitalsResult.Hospital> searchedHospitals;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_mbraccredited_hospital_specific);
        this.application = (MBRApplication) this.getApplication();
        this.countryName = this.getIntent().getStringExtra("countryName");
        this.cityName = this.getIntent().getStringExtra("cityName");
        this.setupViews();
        this.setupBackgroundView(this.parentView, this);
        this.setupToolbar();
        this.setupControllers();
        this.setupSearchField();

        noResultFoundTxt.setVisibility(View.GONE);
    }

    /*
    //
    // Setup Views
    //
     */

    private void setupViews() {
        this.parentView = this.findViewById(R.id.parent_view);
        this.hospitalByCityTextView = this.findViewById(R.id.hospitalByCityTextView);
        this.searchField = this.findViewById(R.id.input_text);
        this.listView = this.findViewById(R.id.list);
        this.noResultFoundTxt = this.findViewById(R.id.no_results_found);
    }

    //
    // Setup Controllers
    //
    private void setupControllers() {
        ArrayList<HospitalsResult.Hospital> hospitals = new ArrayList<>();
        this.origHospitalsList = new ArrayList<>();
        this.adapter = new MBRHospitalListAdapter(this, hospitals);
        this.adapter.application = this.application;
        this.listView.setAdapter(this.adapter);
        searchedHospitals = new ArrayList<>();
        handler = new Handler();
    }

    /**
     * Replaces the adapter rows with hospitalList and checks the empty state 100 ms later. An
     * empty hospitalList therefore ends with the no-results text shown.
     */
    private void loadHospitals(ArrayList<HospitalsResult.Hospital> hospitalList) {
        adapter.clear();
        adapter.addAll(hospitalList);
        adapter.notifyDataSetChanged();

        if(handler == null) {
            return ;
        }

        handler.postDelayed(this::toggleNoResultsText, 100);
    }

    /**
     * Toggles visibility of text depending on the results found
     */
    private void toggleNoResultsText() {
        noResultFoundTxt.setVisibility((listView.getAdapter().getCount() == 0) ? View.VISIBLE : View.GONE);
    }

    private void setupSearchField() {
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty field restores the full stored list without filtering.
                if (s.length() == 0) {
                    loadHospitals(origHospitalsList);
                } else {
                    searchedHospitals.clear();
                    for (HospitalsResult.Hospital hospital : origHospitalsList) {
                        // Matching is a case-insensitive substring test of the trimmed query
                        // against the name or, when present, line1. The query " gen " becomes
                        // "gen" and matches "General Hospital". Text of only spaces trims to an
                        // empty string, which every name contains, so all hospitals show.
                        if (hospital.getName().toLowerCase().contains(s.toString().trim().toLowerCase()) ||
                                (hospital.getLine1() != null && hospital.getLine1().toLowerCase().contains(s.toString().trim().toLowerCase()))) {
                            searchedHospitals.add(hospital);
                        }
                    }

                    loadHospitals(searchedHospitals);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Removes repeated elements in place, judged by equals and hashCode, keeping each first
     * occurrence in its original order. The list [a, b, a] becomes [a, b], and the same list
     * object is returned.
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {
        Set<T> set = new LinkedHashSet<>(); // preserves insertion order
        set.addAll(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.e(TAG, "Country: " + this.countryName);
        Logger.e(TAG, "City: " + this.cityName);

        this.hospitalByCityTextView.setText(SEARCH_HOSPITALS);
        // The loader is shown before each request, and both the success and the failure callback
        // hide it.
        this.showLoader(this);
        HospitalsController hospitalsController = new HospitalsController();
        // The city and country both come from the intent, and the name argument is empty. The two
        // branches differ only in the MFA or SFA variant chosen by the login method.
        if (this.application.currentLoginMethod == SyncTypes.MFA) {
            hospitalsController.requestHospitalsG2Mfa(this.application.mbasId, this.countryName,
                    this.cityName, "",
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER, this.application.getAppropriateToken().getAuthorization(),
                    0.0, 0.0,
                    this);
        } else {
            hospitalsController.requestHospitalsG2Sfa(this.application.mbasId, this.countryName,
                    this.cityName, "",
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER, this.application.getAppropriateToken().getAuthorization(),
                    0.0, 0.0,
                    this);
        }
    }

    /*
    //
    //
    // HospitalsController.HospitalsG2CallbackListener Callbacks
    //
    //
     */
    @Override
    public void onHospitalsG2Success(HospitalsResult hospitalsResults) {
        ArrayList<HospitalsResult.Hospital> hospitalList = new ArrayList<>();
        ArrayList<String> hospitalNames = new ArrayList<>();
        for (HospitalsResult.Hospital hospital : hospitalsResults.getHospitals()) {
            // Hospitals with a null or exactly 0.0 latitude or longitude are skipped before the
            // name check.
            if (hospital.getLatitude() != null && hospital.getLatitude() != 0.0 &&
                    hospital.getLongitude() != null && hospital.getLongitude() != 0.0) {

                // Names are compared upper-cased, so "st. mary" and "ST. MARY" count as one
                // hospital, and only the first entry in response order is kept.
                if(!hospitalNames.contains(hospital.getName().toUpperCase())) {
                    hospitalList.add(hospital);
                    hospitalNames.add(hospital.getName().toUpperCase());
                }
            }
        }

        // Sorts the remaining hospitals alphabetically by name, ignoring case.
        Collections.sort(hospitalList, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));

        // Stored before the list is shown, so the search below and any later keystrokes filter the
        // new results.
        this.origHospitalsList = hospitalList;
        Editable query = this.searchField.getText();
        if (query != null && query.length() > 0) {
            // Re-setting the text re-runs the search over the new results.
            this.searchField.setText(query.toString());
            // Puts the cursor back at the end of the rewritten query so that typing continues
            // after it.
            this.searchField.setSelection(this.searchField.length());
        } else {
            this.loadHospitals(hospitalList);
        }
        this.hideLoader();
    }

    @Override
    public void onHospitalsG2Failed() {
        Logger.e(TAG, "Failed to get hospitals");
        // Only the loader is hidden, so the list keeps whatever it showed before the request.
        this.hideLoader();
    }

    /*
    //
    //
    // DialogCancelAction
    //
    //
     */
    @Override
    public void onLoaderCancel() {
        this.hideLoader();
        // Hides the loader and closes this activity, so cancelling the wait leaves the screen
        // instead of showing an empty list.
        this.finish();
    }
}
