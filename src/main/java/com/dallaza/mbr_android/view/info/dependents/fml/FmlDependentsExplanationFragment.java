/*
 * Shows a static explanation screen whose next button swaps this fragment for the dependents
 * summary page inside the parent fragment manager's root_frame container, so the host layout must
 * provide that container.
 */
package com.dallaza.mbr_android.view.info.dependents.fml;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;

/**
 * Explanation page for FML members who wants to look for dependents
 */
public class FmlDependentsExplanationFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fml_dependents_explanation,
                container, false);

        AppCompatTextView nextBtn = view.findViewById(R.id.next_button);
        // The lambda's parameter is the clicked view and is ignored; every tap starts a new
        // transaction.
        nextBtn.setOnClickListener(view1 -> openSummaryPage());

        return view;
    }


    private void openSummaryPage(){
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.root_frame, new FmlDependentsSummaryPageFragment());
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // A null back stack name lets Back pop this transaction and bring the explanation page
        // back, instead of leaving the screen.
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
