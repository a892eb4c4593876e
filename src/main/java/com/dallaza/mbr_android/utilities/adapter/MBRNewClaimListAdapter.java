/*
 * Lays out the slots of a new-claim screen from a list of local photos: position 0 is the visit
 * entry, position 1 the invoice, and each later position an extra document. Each slot shows a
 * placeholder image and label while its item has a name; once the name is null the item's photo is
 * shown instead and a tap offers removal. Removal clears the matching image field on the
 * application's local claim submission model, resets the item to its placeholder, drops its
 * filename from the selected set and redraws the list. The public application and isClaimsReview
 * fields must be set before rows are tapped; with isClaimsReview true no slot gets a tap listener.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.MBRLocalPhotos;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0Activity;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0PrestigeActivity;

import java.util.ArrayList;

public class MBRNewClaimListAdapter extends ArrayAdapter<MBRLocalPhotos> {
    private static final String TAG = MBRNewClaimListAdapter.class.getSimpleName();

    /**
     * These are list positions, not keys into the claim model; they decide which setup method and
     * which placeholder drawable a row gets.
     */
    private static final int VISITATION_INDEX = 0;
    private static final int INVOICE_INDEX = 1;

    public MBRApplication application;
    public boolean isClaimsReview;

    public MBRNewClaimListAdapter(Context context, ArrayList<MBRLocalPhotos> claimPhotoList) {
        // Set the dataset
        super(context, 0, claimPhotoList);
    }

    /**
     * The branch is chosen by position alone, so the list must keep the visit item first and the
     * invoice item second; for example position 3 goes to the add-document setup.
     */
    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        final MBRLocalPhotos claimPhotos = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_new_claim, parent, false);

        //Check if the photo is null, don't continue or nothing will be attached.
        if (claimPhotos == null) {
            Logger.e(TAG, "Photo is null");
            return convertView;
        } //else

        //Initialize the claim photo
        if (position == VISITATION_INDEX) {
            setupVisitationButton(convertView, claimPhotos);
        } else if (position == INVOICE_INDEX) {
            setupInvoiceButton(position, convertView, claimPhotos);
        } else {
            setupAddDocumentButton(convertView, claimPhotos, position);
        }
        return convertView;
    } //End of getview

    /**
     * A non-null name marks an empty slot, so a tap opens the camera or gallery popup; a null name
     * means a photo is attached, so the tap offers to remove it.
     */
    private void setupAddDocumentButton(View view, MBRLocalPhotos claimPhotos, int position) {
        //Initialize the image view
        ImageView imageView = view.findViewById(R.id.imageView1);
        // The placeholder drawable is set on every bind and stays only while the name is set,
        // because a null name makes Glide replace it with the item's photo below.
        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.claim_add_upload));

        //Setup the onclick listener
        if (!isClaimsReview)
            imageView.setOnClickListener(v -> {
                //Show the popup menu if the name is defined
                if (claimPhotos.name != null)
                    showAddPhotoPopup(v);
                else
                    showDocumentRemovePopup(claimPhotos, v, imageView, position);
            });


        TextView textView = view.findViewById(R.id.name);
        //Set the name
        if (claimPhotos.name != null) {
            textView.setText(claimPhotos.name);
        } else {
            textView.setText("");
            //Set the photo
            Glide.with(getContext())
                    .load(claimPhotos.photo)
                    .into(imageView);

        }
    } //End of setupAddDocumentButton

    /**
     * Follows the same empty-or-attached rule as the extra documents, with its own placeholder;
     * the position passed on is INVOICE_INDEX, which later picks the invoice placeholder on
     * removal.
     */
    private void setupInvoiceButton(int position, View view, MBRLocalPhotos claimPhotos) {
        //Initialize the image view
        ImageView imageView = view.findViewById(R.id.imageView1);
        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.claim_add_invoice));

        //Setup the onclick listener
        if (!isClaimsReview)
            imageView.setOnClickListener(v -> {
                //Show the popup menu if the name is defined
                if (claimPhotos.name != null)
                    showAddPhotoPopup(v);
                else
                    showDocumentRemovePopup(claimPhotos, v, imageView, position);

            });

        TextView textView = view.findViewById(R.id.name);
        //Set the name
        if (claimPhotos.name != null) {
            textView.setText(claimPhotos.name);
        } else {
            textView.setText("");

            //Set the photo
            Glide.with(getContext())
                    .load(claimPhotos.photo)
                    .into(imageView);
        }

    } //End of setupInvoiceButton

    private void setupVisitationButton(View view, MBRLocalPhotos claimPhotos) {
        //Initialize the image view
        ImageView imageView = view.findViewById(R.id.imageView1);
        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.claim_add_visit));

        //Setup the onclick listener
        if (!isClaimsReview)
            imageView.setOnClickListener(v -> {
                //Initialize the setup
                int claimProcessSetup = application.member.getMobileClaimProcessType();

                //check the member setup
                switch (claimProcessSetup) {
                    // The member's mobile claim process type picks the visit setup screen: 0 and 1
                    // open the standard setup with fromReview false, 2 opens the prestige setup,
                    // and any other value makes the tap do nothing.
                    case 0:
                    case 1:
                        goToVisitSetup0Activity(getContext(), false);
                        break;
                    case 2:
                        goToVisitSetup0PrestigeActivity(getContext());
                        break;
                }
            });

        // The visit slot's tap never opens the photo or removal popups; here the name only decides
        // whether the photo is drawn.
        TextView textView = view.findViewById(R.id.name);
        //Set the name
        if (claimPhotos.name != null) {
            textView.setText(claimPhotos.name);
        } else {
            //Set the photo
            Glide.with(getContext())
                    .load(claimPhotos.photo)
                    .into(imageView);
        }

    } //End of setupVisitationButton

    private void goToVisitSetup0Activity(Context context, Boolean isFromReview) {
        Intent intent = new Intent(context, MBRVisitSetup0Activity.class);
        // fromReview tells the setup screen whether it was opened from review; the only caller
        // here passes false.
        intent.putExtra("fromReview", isFromReview);
        context.startActivity(intent);
    } //End of goToVisitSetup0Activity

    private void goToVisitSetup0PrestigeActivity(Context context) {
        Intent intent = new Intent(context, MBRVisitSetup0PrestigeActivity.class);

        context.startActivity(intent);
    } //End of goToVisitSetup0PrestigeActivity

    private void showDocumentRemovePopup(MBRLocalPhotos claimPhotos, View v, ImageView imageView, int position) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.custom_cancel, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                // Removal runs in this order: clear the model field for this position, reset this
                // item to its placeholder, take its original filename out of the selected
                // filenames, then call notifyDataSetChanged so every row is rebound with the reset
                // values.
                case R.id.remove:
                    //Remove on memory of the selected image
                    removeClaimImageFromMemory(position);

                    //Set the image
                    if (position == INVOICE_INDEX) {
                        //Reset the image and title of the image
                        claimPhotos.photo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.claim_add_invoice);
                        // Giving the item a name again turns the slot back into an empty one: on
                        // the next bind it keeps its placeholder and its tap opens the add popup
                        // instead of this one.
                        claimPhotos.name = StringUtil.addNewLineOnString(getContext().getString(R.string.invoice_document));
                        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.claim_add_invoice));

                    } else {
                        //Reset the image and title of the image
                        claimPhotos.photo = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.claim_add_upload);
                        claimPhotos.name = StringUtil.addNewLineOnString(getContext().getString(R.string.upload_document));
                        imageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.claim_add_upload));
                    }

                    //Remove the filename from the selected images
                    application.localClaimSubmissionModel.selectedImageFilenames.remove(claimPhotos.origFilename);

                    //Update the listview
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            return false;
        });

        popupMenu.show();
    } //End of showDocumentRemovePopup

    private void showAddPhotoPopup(View v) {
        PopupMenu popupMenu = new PopupMenu(getContext(), v);
        popupMenu.getMenuInflater().inflate(R.menu.custom_photo, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.take_photo_camera:
                    // Both choices hand off to the application to open the camera or gallery; this
                    // adapter does not receive the chosen image.
                    application.goToCamera(getContext());
                    break;
                case R.id.take_photo_gallery:
                    application.goToGallery(getContext());
                    break;
                default:
                    break;
            }
            return false;
        });

        popupMenu.show();
    } //End of showAddPhotoPopup


    /**
     * Maps a list position to the image field it owns on the local claim submission model by
     * comparing it with the ClaimImages constants; a position matching none of them clears the
     * fourth other image. Only the model field is set to null; the list item and filename set are
     * handled by the caller.
     */
    private void removeClaimImageFromMemory(int position) {
        //region Remove the image from memory
        try {
            //Print var
            Logger.e(TAG, "Deleting: " + position);

            //Evaluate the position
            switch (position) {
                case Constants.ClaimImages.OFFICIAL_RECEIPT_INDEX:
                    //Delete the official receipt
                    Logger.e(TAG, "Deleting Official Receipt");
                    application.localClaimSubmissionModel.officialReceiptImage = null;
                    break;
                case Constants.ClaimImages.INVOCE_STATEMENT_INDEX:
                    //Delete Invoice Statement
                    Logger.e(TAG, "Deleting Invoice Statement");
                    application.localClaimSubmissionModel.invoiceStatementImage = null;
                    break;
                case Constants.ClaimImages.MEDICAL_STATEMENT_INDEX:
                    //Delete Medical Statement
                    Logger.e(TAG, "Deleting Medical Statement");
                    application.localClaimSubmissionModel.medicalStatementImage = null;
                    break;
                case Constants.ClaimImages.LABORATORY_RESULT_INDEX:
                    //Delete Laboratory Results
                    Logger.e(TAG, "Deleting Laboratory Results");
                    application.localClaimSubmissionModel.laboratoryResultsImage = null;
                    break;
                case Constants.ClaimImages.OTHER_FILES_INDEX_FIRST:
                    //Delete First Other File
                    Logger.e(TAG, "Deleting First Other File");
                    application.localClaimSubmissionModel.firstOtherImage = null;
                    break;
                case Constants.ClaimImages.OTHER_FILES_INDEX_SECOND:
                    //Delete Second Other File
                    Logger.e(TAG, "Deleting Second Other File");
                    application.localClaimSubmissionModel.secondOtherImage = null;
                    break;
                case Constants.ClaimImages.OTHER_FILES_INDEX_THIRD:
                    //Delete Third Other File
                    Logger.e(TAG, "Deleting Second Other File");
                    application.localClaimSubmissionModel.thirdOtherImage = null;
                    break;
                default:
                    //Delete Fourth Other File
                    Logger.e(TAG, "Deleting Fourth Other File");
                    application.localClaimSubmissionModel.fourthOtherImage = null;
                    break;
            }

        } catch (NullPointerException e) {
            // A NullPointerException, such as when application or its localClaimSubmissionModel is
            // not set, is logged here, and the caller still goes on to reset the list item.
            Logger.e(TAG, "Catch failed to delete photo");
        }
        //endregion
    } //End of removeClaimImageFromMemory


} //End of class MBRNewClaimListAdapter
