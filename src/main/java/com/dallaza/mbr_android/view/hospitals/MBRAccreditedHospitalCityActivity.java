/*
 * Shows the distinct cities that have hospitals in the country passed as the "countryName" extra,
 * and lets the user narrow that list by typing. onCreate sends one hospitals request through
 * HospitalsController, choosing the MFA or SFA variant by the login method, and this activity
 * receives the result. onHospitalsG2Success keeps hospitals with usable coordinates, reduces them
 * to unique trimmed, upper-cased city names, sorts them and loads them into the adapter. Typed
 * text goes to the adapter's filter, and a Handler rechecks the adapter count 100 ms later to show
 * or hide the no-results text.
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
import com.dallaza.mbr_android.utilities.adapter.MBRCityListAdapter;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Implements both listener interfaces so that this one instance can be passed as the request
 * callback in requestCities and to showLoader.
 */
public class MBRAccreditedHospitalCityActivity extends MBRHospitalRootActivity implements HospitalsController.HospitalsG2CallbackListener, ParentActivity.DialogCancelAction {

    private static final String TAG = "MBRAccreditedHospitalActivity";

    // Application context
    private MBRApplication application;

    private ArrayList<String> cities;
    private String countryName;

    private CoordinatorLayout parentView;
    private ListView listView;
    private AppCompatTextView searchByCityTextView;
    private AppCompatEditText searchField;
    private AppCompatTextView noResultFoundTxt;

    private MBRCityListAdapter adapter;

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_mbraccredited_hospital_city);
        this.application = (MBRApplication) this.getApplication();
        // getStringExtra returns null when the extra is absent, and the value is then passed as it
        // is to both the adapter and the request.
        this.countryName = this.getIntent().getStringExtra("countryName");
        this.setupViews();
        this.setupBackgroundView(this.parentView, this);
        this.setupToolbar();
        // setupControllers must run before requestCities because the success callback writes into
        // the adapter created there.
        this.setupControllers();
        this.requestCities();
        this.setupSearchField();

        // The handler is assigned after the request is sent, so both callbacks check it for null;
        // a result arriving before this assignment skips the no-results check instead of failing.
        this.handler = new Handler();
        noResultFoundTxt.setVisibility(View.GONE);
    }

    /*
    //
    // Setup Views
    //
     */

    private void setupViews() {
        this.parentView = this.findViewById(R.id.parent_view);
        this.listView = this.findViewById(R.id.list);
        this.searchByCityTextView = this.findViewById(R.id.searchByCityTextView);
        this.searchField = this.findViewById(R.id.input_text);
        this.noResultFoundTxt = this.findViewById(R.id.no_results_found);
    }

    //
    // Setup Controllers
    //
    private void setupControllers() {
        this.cities = new ArrayList<>();
        this.adapter = new MBRCityListAdapter(this, this.cities, this.countryName);
        this.adapter.application = this.application;
        this.listView.setAdapter(this.adapter);
    }

    private void setupSearchField() {
        this.searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed query goes to the adapter's Filter, which filters asynchronously, so
                // the visible rows may not match the query yet when this returns.
                adapter.getFilter().filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

                if(handler == null) {
                    return ;
                }

                // The check waits 100 ms so that it reads the row count after the filter has had
                // time to publish its result. Checking at once could still see the rows for the
                // previous query.
                handler.postDelayed(() -> MBRAccreditedHospitalCityActivity.this.toggleNoResultsText(), 100);
            }
        });
    }

    /**
     * Toggles visibility of text depending on the results found
     */
    private void toggleNoResultsText() {
        // Counts the rows through the ListView's adapter, so after filtering it sees only the
        // matching cities, and it shows the message only for zero rows.
        noResultFoundTxt.setVisibility((listView.getAdapter().getCount() == 0) ? View.VISIBLE : View.GONE);
    }

    private void requestCities() {
        this.showLoader(this);
        HospitalsController hospitalsController = new HospitalsController();
        // Both branches send the same arguments and differ only in the request variant chosen by
        // the login method. The country comes from the intent, and the city and name arguments are
        // empty strings.
        if (this.application.currentLoginMethod == SyncTypes.MFA) {
            hospitalsController.requestHospitalsG2Mfa(this.application.mbasId, this.countryName,
                    "", "",
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER, this.application.getAppropriateToken().getAuthorization(),
                    0.0, 0.0,
                    this);
        } else {
            hospitalsController.requestHospitalsG2Sfa(this.application.mbasId, this.countryName,
                    "", "",
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER, this.application.getAppropriateToken().getAuthorization(),
                    0.0, 0.0,
                    this);
        }
    }

    /*
    //
    // HospitalsController.HospitalsG2CallbackListener Callbacks
    //
     */
    @Override
    public void onHospitalsG2Success(HospitalsResult hospitalsResults) {

        this.cities = new ArrayList<>();
        for (HospitalsResult.Hospital hospital : hospitalsResults.getHospitals()) {
            Logger.e(TAG, "Name: " + hospital.getName());

            // A hospital whose latitude or longitude is null or exactly 0.0 adds no city. For
            // example, latitude 14.6 with longitude 0.0 is skipped.
            if (hospital.getLatitude() != null && hospital.getLatitude() != 0.0 &&
                    hospital.getLongitude() != null && hospital.getLongitude() != 0.0) {

                // City names are trimmed and upper-cased before the duplicate check, so "
                // Springfield" and "springfield" both become "SPRINGFIELD" and are listed once. A
                // hospital with a null city is skipped.
                if(hospital.getCity() != null && !cities.contains(hospital.getCity().trim().toUpperCase())) {

                    this.cities.add(hospital.getCity().trim().toUpperCase());
                    Logger.e(getLocalClassName(), "Name: " + hospital.getName() +
                            " Google Place ID: " + hospital.getGooglePlaceId() + " Latitude: " +
                            hospital.getLatitude() + " Longitude: " + hospital.getLongitude());
                }
            }
        }

        // Remove duplicates and sort in Alphabetical order
        Set<String> set = new LinkedHashSet<>(this.cities); // preserves insertion order
        ArrayList<String> citiesUnique = new ArrayList<>(set);
        Collections.sort(citiesUnique, String.CASE_INSENSITIVE_ORDER);

        // Clearing before adding replaces the rows from any earlier load rather than appending to
        // them.
        this.adapter.clear();
        this.adapter.addAll(citiesUnique);
        this.adapter.notifyDataSetChanged();
        this.hideLoader();

        if(handler == null) {
            return ;
        }

        // Rechecks the empty state after loading, so a country with no located hospitals shows the
        // no-results text.
        handler.postDelayed(this::toggleNoResultsText, 100);
    }

    @Override
    public void onHospitalsG2Failed() {
        Logger.e(TAG, "Failed to get hospitals");
        // Only the loader is hidden here. The list keeps its current rows and the no-results text
        // is left as it was.
        this.hideLoader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.searchByCityTextView.setText(R.string.search_by_city);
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
        // Hides the loader and closes this activity, so cancelling the wait leaves the screen
        // instead of showing an empty city list.
        this.hideLoader();
        this.finish();
    }
}
