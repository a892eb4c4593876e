/*
 * Inflates the life-cover notes layout and wires its next button to open
 * LifeCoverDashboardFragment in the host's root_frame container.
 */
package com.dallaza.mbr_android.view.info.lifecover.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.info.lifecover.MBRLifeCoverActivity;

public class LifeCoverNotesFragment extends Fragment {

    private MBRLifeCoverActivity parentActivity;
    public LifeCoverNotesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lifecover_notes, container, false);
        parentActivity = (MBRLifeCoverActivity) getActivity();

        AppCompatTextView nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener((v) -> openDashboardPage());
        return view;
    }

    /**
     * Replaces whatever fills root_frame with a new dashboard and adds the change to the back
     * stack, so pressing back returns to these notes.
     */
    private void openDashboardPage() {
        FragmentTransaction fragmentTransaction = getParentFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_frame, new LifeCoverDashboardFragment());
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
