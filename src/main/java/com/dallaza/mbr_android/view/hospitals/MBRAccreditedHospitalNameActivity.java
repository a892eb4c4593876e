/*
 * Searches hospitals by name within the city passed as the "cityName" extra and the member's
 * address country. Each edit that leaves the name field longer than MINIMUM_TEXT_THRESHOLD sends a
 * request through requestHospital. requestHospital wraps the reply in a listener tagged with the
 * current requestSequence, so a success from an older request is dropped. Shorter text clears the
 * list and also bumps the sequence, so late replies cannot refill it. An accepted result is
 * filtered to hospitals with coordinates, sorted by name and shown, and a delayed check then
 * toggles the no-results text.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MBRAccreditedHospitalNameActivity extends MBRHospitalRootActivity implements HospitalsController.HospitalsG2CallbackListener {

    private static final String TAG = "MBRAccreditedHospitalNameActivity";

    // Constants
    private static final int MINIMUM_TEXT_THRESHOLD = 3;

    // Application context
    private MBRApplication application;

    private CoordinatorLayout parentView;
    private ListView listView;
    private AppCompatEditText name;
    private AppCompatTextView searchByNameTextView;
    private AppCompatTextView noResultFoundTxt;

    private MBRHospitalListAdapter adapter;

    private Handler handler;

    // Incremented for each request and whenever the list is cleared, so only the latest
    // request's response is shown.
    private int requestSequence;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_mbraccredited_hospital_name);
        this.application = (MBRApplication) this.getApplication();
        this.setupViews();
        this.setupBackgroundView(this.parentView, this);
        this.setupToolbar();
        this.setupControllers();
        this.setupNameChangeListener();
        noResultFoundTxt.setVisibility(View.GONE);
    }

    /*
    //
    // Setup Views
    //
     */

    private void setupViews() {
        this.parentView = this.findViewById(R.id.parent_view);
        this.name = this.findViewById(R.id.input_hospitalname);
        this.listView = this.findViewById(R.id.list);
        this.searchByNameTextView = this.findViewById(R.id.searchByNameTextView);
        this.noResultFoundTxt = this.findViewById(R.id.no_results_found);
    }

    //
    // Setup Controllers
    //
    private void setupControllers() {
        ArrayList<HospitalsResult.Hospital> hospitals = new ArrayList<>();
        this.adapter = new MBRHospitalListAdapter(this, hospitals);
        this.adapter.application = this.application;
        this.listView.setAdapter(this.adapter);
        // Created before setupNameChangeListener attaches the listener that starts requests, so a
        // success callback normally finds a handler.
        this.handler = new Handler();
    }

    private void setupNameChangeListener() {
        this.name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // getText on the edit field may return null, and in that case the edit is ignored.
                if (MBRAccreditedHospitalNameActivity.this.name.getText() == null) {
                    return;
                }

                // Every keystroke past the threshold sends a new request. Each response replaces
                // the whole list, and only the response to the latest request is shown. Typing "cent"
                // then "centr" sends two requests.
                if (MBRAccreditedHospitalNameActivity.this.name.getText().length() > MINIMUM_TEXT_THRESHOLD) {
                    // The city is read from the intent again on every qualifying keystroke. It is
                    // null when the extra is absent.
                    String city = MBRAccreditedHospitalNameActivity.this.getIntent().getStringExtra("cityName");
                    String name = MBRAccreditedHospitalNameActivity.this.name.getText().toString();
                    MBRAccreditedHospitalNameActivity.this.requestHospital(city,
                            name);
                } else {
                    // Hides the message so that it does not stay visible while the text is too
                    // short to search.
                    noResultFoundTxt.setVisibility(View.GONE);
                    MBRAccreditedHospitalNameActivity.this.requestSequence++;
                    MBRAccreditedHospitalNameActivity.this.adapter.clear();
                    MBRAccreditedHospitalNameActivity.this.adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /*
    //
    // Request hospital
    //
     */
    private void requestHospital(String city, String name) {
        HospitalsController hospitalsController = new HospitalsController();
        // The pre-increment gives this request the new highest id. If the sequence was 5, typing
        // "hosp" then "hospi" gives ids 6 and 7, so a late success for id 6 fails the equality
        // test below and is discarded.
        final int requestId = ++this.requestSequence;
        HospitalsController.HospitalsG2CallbackListener listener = new HospitalsController.HospitalsG2CallbackListener() {
            @Override
            public void onHospitalsG2Success(HospitalsResult hospitalsResults) {
                if (requestId == MBRAccreditedHospitalNameActivity.this.requestSequence) {
                    MBRAccreditedHospitalNameActivity.this.onHospitalsG2Success(hospitalsResults);
                }
            }

            @Override
            public void onHospitalsG2Failed() {
                // Failures are forwarded without the id check, so a failure from any request is
                // logged, including one from a request that is no longer the latest.
                MBRAccreditedHospitalNameActivity.this.onHospitalsG2Failed();
            }
        };
        if (this.application.currentLoginMethod == SyncTypes.MFA) {
            // Unlike the other screens, the country comes from the member's address and not from
            // an intent extra. The two branches differ only in the MFA or SFA variant.
            hospitalsController.requestHospitalsG2Mfa(this.application.mbasId, this.application.member.getAddress().getCountry(),
                    city, name,
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER, this.application.getAppropriateToken().getAuthorization(),
                    0.0, 0.0,
                    listener);
        } else {
            hospitalsController.requestHospitalsG2Sfa(this.application.mbasId, this.application.member.getAddress().getCountry(),
                    city, name,
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER, this.application.getAppropriateToken().getAuthorization(),
                    0.0, 0.0,
                    listener);
        }
    }

    /*
    //
    // HospitalsController.HospitalsG2CallbackListener Callbacks
    //
     */
    @Override
    public void onHospitalsG2Success(HospitalsResult hospitalsResults) {
        List<HospitalsResult.Hospital> hospitalList = new ArrayList<HospitalsResult.Hospital>();
        for (HospitalsResult.Hospital hospital : hospitalsResults.getHospitals()) {
            // Hospitals with a null or exactly 0.0 latitude or longitude are left out of the list.
            if (hospital.getLatitude() != null && hospital.getLatitude() != 0.0 &&
                    hospital.getLongitude() != null && hospital.getLongitude() != 0.0) {
                hospitalList.add(hospital);
            }
        }

        // Orders the rows alphabetically by name, ignoring case, so "city clinic" sorts before
        // "Regional Hospital".
        Collections.sort(hospitalList, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));

        // Each accepted response replaces the whole list rather than merging with earlier results.
        this.adapter.clear();
        this.adapter.addAll(hospitalList);
        this.adapter.notifyDataSetChanged();

        if(handler == null) {
            return ;
        }

        // Schedules the empty-state check 100 ms after the adapter is updated.
        handler.postDelayed(this::toggleNoResultsText, 100);
    }

    /**
     * Toggles visibility of text depending on the results found
     */
    private void toggleNoResultsText() {
        // Shows the message only when the ListView's adapter holds zero rows.
        noResultFoundTxt.setVisibility((listView.getAdapter().getCount() == 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onHospitalsG2Failed() {
        // Nothing else changes on failure, so the rows from the last accepted reply stay visible.
        Logger.e(TAG, "Failed to get hospitals");
    }

    @Override
    public void onResume() {
        super.onResume();

        this.searchByNameTextView.setText(R.string.search_by_name);
    }
}
