/*
 * Collects two photos for a sensitive-info request, an ID photo and a selfie holding the ID, and
 * moves to the confirmation page once both are present. Tapping either image opens a
 * Camera/Gallery chooser, which records the slot and asks the host activity to open the camera or
 * gallery with this fragment as the listener. The image then comes back through onImageSuccess or
 * onImageFailed. Both bitmaps are mirrored into the host activity and read back in onCreateView,
 * so a re-created view, such as after returning from the confirmation page, shows them again.
 */
package com.dallaza.mbr_android.view.info.requestinfo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

public class MBRRequestSensitiveInfoVerificationFragment extends ParentFragment implements MBRRequestSensitiveInfoDashboardActivity.CapturedImageListener {
    private static final String TAG = "MBRRequestSensitiveInfoVerificationFragment";

    private static final String ALERT_TITLE = "Upload Photo From";
    private static final String CAMERA = "Camera";
    private static final String GALLERY = "Gallery";
    private static final String FAILED_TO_PROCESS_IMAGE = "Failed to process image";
    private static final String ID_PHOTO_IS_REQUIRED = "ID Photo is required";
    private static final String SELFIE_WITH_ID_IS_REQUIRED = "Selfie with ID is required";

    private MBRRequestSensitiveInfoDashboardActivity parentActivity;

    private AppCompatTextView idRequirementTxt;
    private AppCompatImageView idImageView;
    private AppCompatImageView selfieImageView;
    private AppCompatButton proceedBtn;
    private AppCompatButton cancelBtn;

    /**
     * Tells which slot the next delivered image fills; it is set in processSelection before the
     * camera or gallery opens, because the result callback carries only the bitmap.
     */
    private boolean pictureForSelfie = false;
    /**
     * Null means the photo has not been provided yet; proceedBtnOnClick blocks on null.
     */
    private Bitmap idBitmap;
    private Bitmap selfieBitmap;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_request_info_verification, container, false);

        // The cast assumes the host is the dashboard activity; the other members use
        // parentActivity without another check.
        parentActivity = (MBRRequestSensitiveInfoDashboardActivity) getActivity();
        if (parentActivity != null) {
            parentActivity.setTitle(getString(R.string.request_sensitive_info_verification));
        }

        // Views must be bound first because the remaining three steps write into them.
        setupViews(view);
        setupButtonListener();
        loadVerificationImages();
        loadIdRequirementsTxt();

        return view;
    }

    private void setupViews(View view) {
        idRequirementTxt = view.findViewById(R.id.id_requirements_txt);
        idImageView = view.findViewById(R.id.id_imageview);
        selfieImageView = view.findViewById(R.id.selfie_imageview);
        proceedBtn = view.findViewById(R.id.proceed_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);
    }

    private void setupButtonListener() {
        idImageView.setOnClickListener(v -> showUploadImageOption(false));
        selfieImageView.setOnClickListener(v -> showUploadImageOption(true));
        proceedBtn.setOnClickListener(v -> proceedBtnOnClick());
        cancelBtn.setOnClickListener(v -> cancelBtnOnClick());
    }

    private void loadIdRequirementsTxt() {
        // The country match ignores case, so "PHILIPPINES" selects the Filipino ID text and any
        // other country selects the generic text.
        boolean isFilipino = parentActivity.getMemberDetails().getAddress().getCountry().equalsIgnoreCase("Philippines");
        idRequirementTxt.setText(isFilipino ? R.string.request_sensitive_info_id_filipino : R.string.request_sensitive_info_id_others);
    }

    private void loadVerificationImages() {

        // The activity's stored bitmaps may be null, in which case the layout's default image
        // stays in place.
        idBitmap = parentActivity.getIdBitmap();
        selfieBitmap = parentActivity.getSelfieBitmap();

        if (idBitmap != null) {
            idImageView.setImageBitmap(idBitmap);
        }

        if (selfieBitmap != null) {
            selfieImageView.setImageBitmap(selfieBitmap);
        }
    }

    private void showUploadImageOption(boolean isForSelfie) {
        if (getContext() == null) return;
        final String[] choices = {CAMERA, GALLERY};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(ALERT_TITLE);
        // The index picks from choices, so 0 is Camera and 1 is Gallery; isForSelfie is captured
        // from the tapped image.
        builder.setItems(choices, (dialog, which) -> processSelection(choices[which], isForSelfie));
        builder.setCancelable(true);
        builder.show();
    }

    private void processSelection(String choice, boolean isForSelfie) {
        pictureForSelfie = isForSelfie;
        // Any choice other than Camera goes to the gallery; only the camera call is told which
        // slot it is for.
        if (choice.equals(CAMERA)) {
            parentActivity.openCamera(isForSelfie, this);
        } else {
            parentActivity.openGallery(this);
        }
    }

    private void proceedBtnOnClick() {
        // The ID is checked first, so when both photos are missing only the ID message appears.
        if (idBitmap == null) {
            MessagePrompt.newInstance(ID_PHOTO_IS_REQUIRED).show(getParentFragmentManager() , "");
            return;
        }
        if (selfieBitmap == null) {
            MessagePrompt.newInstance(SELFIE_WITH_ID_IS_REQUIRED).show(getParentFragmentManager(), "");
            return;
        }
        goToConfirmationPage();
    }

    private void cancelBtnOnClick() {
        parentActivity.onBackPressed();
    }

    private void goToConfirmationPage() {
        FragmentManager fm = getParentFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        MBRRequestSensitiveInfoConfirmationFragment confirmationFragment = new MBRRequestSensitiveInfoConfirmationFragment();

        // Replaces this page in root_frame and adds the change to the back stack, so Back returns
        // here and rebuilds the view from the activity's bitmaps.
        ft.setCustomAnimations(R.anim.enter_from_left, R.anim.enter_from_right, R.anim.exit_from_right, R.anim.exit_from_left);
        ft.replace(R.id.root_frame, confirmationFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Fills the slot chosen by the last selection and then pushes both bitmaps to the activity;
     * the untouched slot is passed unchanged, null included.
     */
    private void loadPhotoOnProperLocation(Bitmap bitmap) {
        if (pictureForSelfie) {
            selfieBitmap = bitmap;
            selfieImageView.setImageBitmap(bitmap);
        } else {
            idBitmap = bitmap;
            idImageView.setImageBitmap(bitmap);
        }
        parentActivity.setVerificationImage(idBitmap, selfieBitmap);
    }

    @Override
    public void onImageSuccess(Bitmap bitmap) {
        loadPhotoOnProperLocation(bitmap);
    }

    @Override
    public void onImageFailed() {
        // Both bitmaps keep their previous values; only a log entry and a prompt result.
        Logger.e(TAG, FAILED_TO_PROCESS_IMAGE);
        MessagePrompt.newInstance(FAILED_TO_PROCESS_IMAGE).show(getParentFragmentManager(), "");
    }
}
