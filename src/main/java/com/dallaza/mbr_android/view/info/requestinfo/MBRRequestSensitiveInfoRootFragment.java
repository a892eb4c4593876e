/*
 * Acts as a container: when its view is created, it puts the request list fragment into
 * R.id.root_frame through the parent fragment manager. That transaction is not added to the back
 * stack, so the list is the base screen. The details and verification fragments are pushed on top
 * of it.
 */
package com.dallaza.mbr_android.view.info.requestinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentFragment;

public class MBRRequestSensitiveInfoRootFragment extends ParentFragment {

    /**
     * Provide a default constructor.
     */
    public MBRRequestSensitiveInfoRootFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_request_info_root, container, false);

        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.root_frame, new MBRRequestSensitiveInfoMainFragment());
        transaction.commit();

        return view;
    }

}
