package com.dallaza.mbr_android.view.info.lifecover.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentFragment;

/**
 * Root page of the pager. It fills root_frame, from the bare root layout shared with the
 * requestinfo flow, with LifeCoverNotesFragment on every view creation, without a back stack
 * entry; the later pages replace it there and are back-stacked.
 */
public class LifeCoverRootFragment extends ParentFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_info_root, container, false);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.root_frame, new LifeCoverNotesFragment());
        transaction.commit();

        return view;
    }
}
