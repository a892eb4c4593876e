package com.dallaza.mbr_android.view.policy.idcard;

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
 * Host that fills root_frame with the details fragment, the first page of the ID card flow. This
 * runs on every view creation, and the transaction is not added to the back stack, unlike the
 * later move to the picture page.
 */
public class IdCardRegistrationRootFragment extends ParentFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_id_card_root, container, false);

        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
        transaction.replace(R.id.root_frame, new IdCardRegistrationDetailsFragment());
        transaction.commit();

        return view;
    }
}
