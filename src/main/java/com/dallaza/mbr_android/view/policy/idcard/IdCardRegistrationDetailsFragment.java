/*
 * Shows the ID card details page, whose proceed button swaps in IdCardRegistrationPictureFragment.
 */
package com.dallaza.mbr_android.view.policy.idcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;

public class IdCardRegistrationDetailsFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_id_card_details, container, false);

        setupUI(view);

        return view;
    }

    private void setupUI(View view){
        AppCompatTextView proceedButton = view.findViewById(R.id.proceed_button);
        proceedButton.setOnClickListener(clickedView -> openPhotoFragment());
    }

    private void openPhotoFragment(){
        // The parent manager is the one holding this fragment, so the replace swaps the content of
        // R.id.root_frame in the containing layout.
        FragmentManager fm = getParentFragmentManager();

        FragmentTransaction transaction = fm.beginTransaction();

        transaction.replace(R.id.root_frame, new IdCardRegistrationPictureFragment());

        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // Putting the swap on the back stack lets the activity's back handling, which pops when
        // the count is above zero, return to this details page.
        transaction.addToBackStack(null);

        transaction.commit();
    }
}
