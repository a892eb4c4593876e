/*
 * Runs the same add-dependents screen shell as the FML variant, but hosts
 * GenericDependentsRootFragment and makes no network calls on start. The root fragment reads the
 * primary member, MBAS id, token and countries through the public getters and keeps its working
 * list in tempDependents. Counting by relation covers only that local list. Back handling pops the
 * fragment back stack on page 0 and finishes the screen when the stack is empty.
 */
package com.dallaza.mbr_android.view.info.dependents;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.directinvoice.TabAdapter;
import com.dallaza.mbr_android.view.info.dependents.generic.GenericDependentsRootFragment;

import java.util.ArrayList;

public class MBRAddDependentsGenericActivity extends ParentActivity {

    private final String TAG = "MBRAddDependentsGenericActivity";
    private MBRApplication application;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    //---Temp Dependents----//
    private ArrayList<TempDependents> tempDependents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the FML layout, so the views bound in setupViews are the same toolbar, pager and
        // tab layout.
        setContentView(R.layout.activity_add_dependents_fml);
        application = (MBRApplication) getApplication();
        // Created before setupTabs attaches the root fragment, so getDependents hands fragments a
        // list rather than null.
        tempDependents = new ArrayList<>();
        setupViews();
        setupToolbar();
        setupTabs();
    }

    //---------------------------------------------//
    //               GENERAL FUNCTIONS             //
    //---------------------------------------------//
    @Override
    public void setupToolbar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            // The toolbar arrow and the system back button both go through customBackAction.
            mToolbar.setNavigationOnClickListener(v -> customBackAction());
        }
    }

    @Override
    public void onBackPressed() {
        customBackAction();
    }
    //---------------------------------------------//
    //               GET METHODS                   //
    //---------------------------------------------//
    public String[] getCountries() {
        return application.memberCountriesResult.getCountriesArray();
    }

    public ArrayList<TempDependents> getDependents() {
        // Returns the live list, not a copy, so changes made by fragments through it change this
        // activity's state directly.
        return tempDependents;
    }

    //---------------------------------------------//
    //               ADD METHODS                   //
    //---------------------------------------------//
    public void removeTempDependent(TempDependents dependent) {
        // ArrayList.remove(Object) drops the first element that TempDependents.equals matches, and
        // does nothing if none matches.
        tempDependents.remove(dependent);
    }
    /**
     * Counts local entries whose relation matches, ignoring case. Example: entries "Child",
     * "child" and "Spouse" give 2 for "CHILD".
     */
    public int checkNumberOfDependentsWithRelation(String relation) {
        int count = 0;

        //----Already added dependents---//
        for (TempDependents dependents : getDependents()) {
            if (dependents.getRelation().equalsIgnoreCase(relation)) {
                count++;
            }
        }

        Logger.e(TAG, "Found: " + count);
        return count;
    }

    public void addDependent(TempDependents dependent) {
        tempDependents.add(dependent);
    }

    //---------------------------------------------//
    //               CHECKER METHODS               //
    //---------------------------------------------//
    public Member getPrimaryMember() {
        return application.member;
    }

    public String getMbasId() {
        return application.mbasId;
    }

    public String getAuthorization() {
        // The token comes from application.getAppropriateToken(), so it follows whichever login is
        // active in the application.
        return application.getAppropriateToken().getAuthorization();
    }

    public boolean isMfaLogin() {
        return application.currentLoginMethod == SyncTypes.MFA;
    }

    //---------------------------------------------//
    //                    VIEWPAGER                //
    //---------------------------------------------//
    private void setupViews() {
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
    }

    /**
     * On page 0 a fragment is popped if the back stack holds one, otherwise the screen finishes;
     * on any other page the pager returns to page 0.
     */
    private void customBackAction() {
        int count = getSupportFragmentManager().getBackStackEntryCount();
        //---Check if in root or sub pages---//
        if (viewPager.getCurrentItem() == 0) {
            //----Root Page---//
            if (count > 0) {
                getSupportFragmentManager().popBackStack();
            }else {
                closePage();
            }
        }else {
            //---Sub Pages---//
            moveToFirstPage();
        }
    }

    public void closePage() {
        finish();
    }

    public void moveToFirstPage() {
        viewPager.setCurrentItem(0);
    }

    private void setupTabs() {
        TabAdapter tabAdapter = new TabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new GenericDependentsRootFragment(), "ROOT");
        viewPager.setAdapter(tabAdapter);
        //---Ensure views are not detroyed---//
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        tabLayout.setupWithViewPager(viewPager);
        // With the tab strip hidden, the page changes only through moveToFirstPage.
        tabLayout.setVisibility(View.GONE);
    }
}
