/*
 * Shows a searchable list of countries. setupAdapter picks the country list from the member's
 * product client id and member type, sorts it by name, keeps it in countries and gives a copy to
 * the list adapter. Each edit of the search field refills the adapter from countries, either in
 * full or filtered by a case-insensitive substring match. About 100 ms after each edit, a
 * no-results text is shown if the list is empty and hidden otherwise.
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
import com.dallaza.mbr_android.model.results.MemberCountriesResult.Country;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.adapter.MBRCountryListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class MBRAccreditedHospitalStoltCountryActivity extends MBRHospitalRootActivity {

    private AppCompatTextView searchByCountryTextView, noResultFoundTxt;
    private AppCompatEditText searchField;
    private CoordinatorLayout parentView;
    private ListView listView;
    private MBRCountryListAdapter adapter;
    /**
     * Full sorted list built by setupAdapter; both branches of the search filter read from it,
     * never from the adapter.
     */
    private List<Country> countries;
    /**
     * Reused buffer for filter matches, created in setupAdapter and cleared at the start of each
     * non-empty edit.
     */
    private ArrayList<Country> searchedCountries;
    private MBRApplication application;
    /**
     * Created at the end of onCreate, after the text listener is attached; the listener returns
     * early while it is still null.
     */
    private Handler handler;

    private static final String GIBRALTAR = "Gibraltar";
    private static final String DENMARK = "Denmark";
    private static final String SPAIN = "Spain";
    private static final String MOROCCO = "Morocco";
    private static final String GERMANY = "Germany";
    private static final String TITLE = "Search By Country";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mbraccredited_hospital_stolt_country);
        application = (MBRApplication) getApplication();
        // Must run first, because the background, adapter and search setup all read the view
        // fields set here.
        setupViews();
        setupBackgroundView(parentView, this);
        setupToolbar();
        //Sets up the adapter
        setupAdapter();
        // The listener uses adapter, countries and searchedCountries, so it is attached only after
        // setupAdapter has created them.
        setupSearchField();
        handler = new Handler();
        // Starts hidden; only toggleNoResultsText shows it, after an edit.
        noResultFoundTxt.setVisibility(View.GONE);
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        listView = findViewById(R.id.list);
        searchByCountryTextView = findViewById(R.id.searchByCountryTextView);
        noResultFoundTxt = findViewById(R.id.no_results_found);
        searchField = findViewById(R.id.input_text);
    }

    private void setupSearchField() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence searchedString, int start, int before, int count) {
                // An empty field restores the full list, passing a fresh copy of countries so the
                // adapter never gets the source list itself.
                if (searchedString.length() == 0) {
                    adapter.clear();
                    adapter.addAll(new ArrayList<>(countries));
                    adapter.notifyDataSetChanged();
                    if (handler == null) {
                        return;
                    }
                    // The check runs 100 ms later and reads the row count from the list view's
                    // adapter at that moment.
                    handler.postDelayed(() -> toggleNoResultsText(), 100);
                } else {
                    searchedCountries.clear();
                    for (Country c : new ArrayList<>(countries)) {
                        // Both sides are trimmed and lowercased, so " SPA " matches "Spain". A
                        // field holding only spaces passes the length check above, trims to an
                        // empty string and so matches every country.
                        if (c.getCountryName().toLowerCase().trim().contains(searchedString.toString().trim().toLowerCase())) {
                            searchedCountries.add(c);
                        }
                    }
                    adapter.clear();
                    adapter.addAll(searchedCountries);
                    adapter.notifyDataSetChanged();
                    if (handler == null) {
                        return;
                    }
                    handler.postDelayed(() -> toggleNoResultsText(), 100);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Visible when the list view's adapter holds zero rows, hidden otherwise.
     */
    private void toggleNoResultsText() {
        noResultFoundTxt.setVisibility(listView.getAdapter().getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void setupAdapter() {
        // A null member type counts as not primary instead of failing.
        boolean isPrimaryMember = application.member.getType() != null && application.member.getType().equalsIgnoreCase(Constants.Conditions.IS_PRIMARY_MEMBER);
        List<Country> countries;
        // Primary members with product client id C5 get their own address country plus Spain,
        // Morocco and Gibraltar. Names not found in memberCountriesResult are dropped, and a
        // member living in Spain gets Spain only once.
        if (application.member.getProductClientId().equalsIgnoreCase("C5") && isPrimaryMember) {
            ArrayList<Country> justCountry = getCountriesFromNames(new String[]{application.member.getAddress().getCountry(), SPAIN, MOROCCO, GIBRALTAR});
            countries = removeDuplicates(justCountry);
        } else if (application.member.getProductClientId().equalsIgnoreCase("C176") && isPrimaryMember) {
            ArrayList<Country> justCountry = getCountriesFromNames(new String[]{application.member.getAddress().getCountry(), GERMANY, DENMARK});
            countries = removeDuplicates(justCountry);
        } else {
            // Any other member, including non-primary C5 or C176 members, gets the whole member
            // country list.
            countries = application.getMemberCountries().getCountries();
        }
        // Uses plain String.compareTo, so the order is case-sensitive: names with an upper-case
        // initial sort before names with a lower-case one.
        Collections.sort(countries, (c1, c2) -> c1.getCountryName().compareTo(c2.getCountryName()));
        this.countries = countries;
        // The adapter gets its own copy, so anything it does to its list leaves countries
        // unchanged.
        ArrayList<Country> adapteredCountries = new ArrayList<>(countries);
        adapter = new MBRCountryListAdapter(this, adapteredCountries);
        adapter.application = application;
        listView.setAdapter(adapter);
        searchedCountries = new ArrayList<>();
    }

    /**
     * Looks up each name in order and keeps only those that resolve to a Country, so the result
     * can be shorter than the input.
     */
    private ArrayList<Country> getCountriesFromNames(String[] memberCountries) {
        ArrayList<Country> justCountries = new ArrayList<>();
        for (String m : memberCountries) {
            Country c = application.memberCountriesResult.getCountryAt(m);
            if (c != null) {
                justCountries.add(c);
            }
        }
        return justCountries;
    }

    /**
     * Keeps the first occurrence of each element by equals and hashCode, and changes and returns
     * the same list: [Spain, Morocco, Spain] becomes [Spain, Morocco].
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> list) {
        // Create a new LinkedHashSet with the list's elements
        Set<T> set = new LinkedHashSet<T>(list);

        // Replace the list's contents with the unique elements, keeping their order
        list.clear();
        list.addAll(set);
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title comes from a fixed English string and is set again on every resume.
        searchByCountryTextView.setText(TITLE);
    }
}
