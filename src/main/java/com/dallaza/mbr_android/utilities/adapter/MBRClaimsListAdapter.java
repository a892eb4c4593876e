/*
 * Renders a claims list of section headers and claim rows, and drives the dialogs and server calls
 * behind each row. A tap on a draft opens a prompt to continue or delete it. A tap on any other
 * claim fetches its details, then its saved attachments, and then shows a details dialog. Every
 * claim-info reply arrives at onGetInfoSuccess, which picks its route from the forContinuation and
 * forReturned flags set just before each request; continuing loads the claim into the
 * application's submission model and opens the setup screen. Returned claims are fetched as their
 * rows are first drawn, and one shared non-cancelable loader covers each wait.
 */
package com.dallaza.mbr_android.utilities.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.ClaimAttachmentController;
import com.dallaza.mbr_android.controller.api.ClaimsController;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.data.ReturnedClaims;
import com.dallaza.mbr_android.model.results.ClaimInfo;
import com.dallaza.mbr_android.model.results.ClaimResult;
import com.dallaza.mbr_android.model.results.SavedClaimFile;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.claims.MBRClaimsHistoryActivity;
import com.dallaza.mbr_android.view.visitation.MBRVisitClaimsAttachments;
import com.dallaza.mbr_android.view.visitation.MBRVisitSetup0Activity;

import java.util.List;

/**
 * The adapter is its own callback for claim-info and delete requests, so each server reply lands
 * in the on* methods at the end of the class.
 */
public class MBRClaimsListAdapter extends ArrayAdapter<ClaimResult.Claim>
implements ClaimsController.ClaimsGetInfoCallbackListener
        ,ClaimsController.ClaimsDeleteCallbackListener{

    /**
     * The owner must assign this before getView draws a returned claim or any row is clicked,
     * because those paths read mbasId and the token from it.
     */
    public MBRApplication application;

    // adapter data
    private LayoutInflater li;
    /**
     * A fresh controller replaces this one before each continue or delete request, while row
     * drawing and plain entry clicks reuse the current one.
     */
    private ClaimsController claimsController;
    /**
     * The single loader dialog: showLoader reuses it while it is showing, and hideLoader dismisses
     * it.
     */
    private Dialog dialog;
    /**
     * Remembers the reference ids of returned claims already fetched, so redrawing a row does not
     * repeat the request and the dialog.
     */
    private ReturnedClaims returnedClaims;

    //ListView Tag
    private final static String TAG = "ClaimsList";
    /**
     * Label of the positive button that opens a finished claim's saved attachments.
     */
    public final static String SHOW_ATTACHMENTS = "Show Attachments";
    private static final String CONTINUE = "Continue";

    //Messages
    private static final String MBAS_ID = "MBAS ID: ";
    private static final String DATE_UPDATED = "Date Updated: ";
    private static final String REFERENCE_ID = "Reference Id: ";
    private static final String INPATIENT = "Inpatient";
    private static final String REMARKS = "Remarks: ";
    private static final String SOMETHING_S_WRONG_ON_POSITION = "Something's wrong on position: ";
    private static final String FAILED_TO_CONVERT_DATE = "Failed to convert date";

    //Prompt messages
    private static final String RETURNED_CLAIM = "RETURNED CLAIM";
    private static final String DELETE_MESSAGE = "Are you sure you want to delete claim\n";
    private static final String QUESTION_MARK = "?";

    //Conditions
    private boolean forContinuation;
    /**
     * Set when a returned-claim row starts a fetch, and cleared by an entry click or by cancelling
     * that dialog; onGetInfoSuccess checks forContinuation before this flag.
     */
    private boolean forReturned;
    /**
     * Used to read string resources and start activities; onClaimDeleteSuccess also casts it to
     * MBRClaimsHistoryActivity.
     */
    private Context context;

    /**
     * Constructor
     * @param context current context of application
     * @param listItems array of items on the claims list
     */
    public MBRClaimsListAdapter(Context context, List<ClaimResult.Claim> listItems) {
        // Resource id 0 is passed because getView inflates its own layouts rather than relying on
        // ArrayAdapter's default row binding.
        super(context, 0, listItems);
        this.context = context;

        li =  LayoutInflater.from(getContext());
        // This tracker belongs to the adapter, so a newly built adapter fetches returned claims
        // again.
        returnedClaims = new ReturnedClaims();
        // For requesting more info of a claim to the server
        claimsController = new ClaimsController();
    }

    /**
     * Populates the list view
     * @param position position of item
     * @param convertView current view
     * @param parent viewgroup
     * @return resulting view with item inflated
     */
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Rows are inflated fresh on every call and convertView is never reused, so it is only
        // handed back in the null-item case.
        ClaimResult.Claim item = getItem(position);

        // No item at this position: log and hand back the given view
        if( item == null ){
            Logger.e(TAG,SOMETHING_S_WRONG_ON_POSITION + position);
            return convertView;
        }

        // Header entries carry only a title, get their own layout, and have no click handler.
        if( item.getIsHeader() ){
            return inflateHeaderEntry(parent, item);
        }

        return inflateNormalEntry(parent, item);
    }

    /**
     * Inflates header item entries of claims list
     * @param parent view group
     * @param item current header item (Claims Section Title)
     * @return inflated header view
     */
    private View inflateHeaderEntry(ViewGroup parent, ClaimResult.Claim item){
        View entryView =  li.inflate(R.layout.item_claim_title, parent, false);
        AppCompatTextView title = entryView.findViewById(R.id.title);
        title.setText( item.getTitle() );
        return entryView;
    }

    /**
     * Inflates normal item entries of claims list
     * @param parent view group
     * @param item current normal item (Claim)
     * @return inflated claim view
     */
    @SuppressWarnings("ConstantConditions")
    private View inflateNormalEntry(ViewGroup parent, ClaimResult.Claim item ){
        View entryView =  li.inflate(R.layout.item_claim_history, parent, false);
        AppCompatTextView reference = entryView.findViewById(R.id.reference_number);
        AppCompatTextView date = entryView.findViewById(R.id.date_updated);
        AppCompatTextView patient = entryView.findViewById(R.id.patient_name);
        AppCompatTextView mbas = entryView.findViewById(R.id.mbas_id);
        AppCompatTextView status = entryView.findViewById(R.id.status);

        reference.setText( item.getReferenceId() );
        date.setText( getDateForTextView( item.getModifiedOn()) );
        patient.setText( item.getPatientFirstName() + " " + item.getPatientLastName() );
        mbas.setText( item.getPatientMemberId() );
        status.setText( item.getStatus() );

        // The first time a returned claim's row is drawn, its details are also opened. forReturned
        // routes the reply to showNewReturnClaim, and the reference id is recorded right after the
        // request so later redraws skip it. Several returned rows drawn at once share one loader,
        // because showLoader creates one only when none is showing. getStatus must be non-null
        // here.
        if( item.getStatus().equals( Constants.ClaimStatus.RETURNED_CLAIM_STATUS )){
            if (!returnedClaims.getShownClaims().contains(item.getReferenceId())) {
                showLoader();
                forReturned = true;
                claimsController.getClaimInfo(application.mbasId, item.getReferenceId(), application.token.getAuthorization(), this);
                returnedClaims.addShownClaim(item.getReferenceId());
            }
        }

        // The row carries its claim as a tag, so the click handler recovers it without a position
        // lookup.
        entryView.setTag(item);
        entryView.setOnClickListener(this::implementEntryClickListener);

        return entryView;
    }

    /**
     * Handles clicks on an item containing claim details
     * @param v view that is clicked
     */
    private void implementEntryClickListener(View v) {
        ClaimResult.Claim item =(ClaimResult.Claim) v.getTag();
        if( item == null ){
            Logger.e(TAG,"Something went wrong");
            return;
        }

        // Drafts only open a prompt and make no server call. Other claims clear both flags, so the
        // info reply goes on to getSavedAttachmentsFromServer.
        if(item.getIsDraft())
            showDraftPrompt(item);
        else{
            // Show details
            forContinuation = false;
            forReturned = false;
            showLoader();
            claimsController.getClaimInfo(application.mbasId, item.getReferenceId(), application.token.getAuthorization(), this);
        }
    }

    /**
     * Prompts the user for Draft Claims
     * @param item Claim to display
     */
    private void showDraftPrompt(ClaimResult.Claim item){
            // Continue refetches the claim with forContinuation set, Cancel only closes the
            // dialog, and Delete opens a second confirmation.
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(getContext());
            builder.setTitle(item.getReferenceId());

            builder.setMessage(
                    DATE_UPDATED + getDateForTextView(item.getModifiedOn()) + "\n" +
                            context.getString(R.string.patient_name) + ": " + item.getPatientFirstName() + " " + item.getPatientLastName() + "\n" +
                            MBAS_ID + item.getPatientMemberId() + "\n" +
                            context.getString(R.string.status) + ": " + item.getStatus()
            );

            builder.setPositiveButton(CONTINUE, (dialog, which) -> continueClaim(item.getReferenceId()));
            builder.setNeutralButton( context.getString(R.string.cancel), (dialog, which) -> dialog.cancel() );
            builder.setNegativeButton(R.string.delete, (dialog, which) -> showDeleteClaimPrompt(item));

            AlertDialog dialog = builder.create();
            dialog.show();
    }

    /**
     * Runs as the reply to a fetch started while a returned row was drawn; finishChanges hides the
     * loader and refreshes the list before this dialog appears.
     */
    private void showNewReturnClaim(ClaimInfo item){
        finishChanges();

        // Remarks fall back to an empty string when they are null or empty, so the dialog never
        // prints "null".
        String remarks = "";
        if( item.getRemarks() != null && !item.getRemarks().equals("") )
            remarks = item.getRemarks();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(RETURNED_CLAIM);

        builder.setMessage(
                REFERENCE_ID + item.getReferenceId() + "\n" +
                        DATE_UPDATED + getDateForTextView(item.getModifiedOn()) + "\n" +
                        MBAS_ID + item.getPatientMemberId() + "\n" +
                        context.getString(R.string.status) + ": " + item.getStatus() + "\n" +
                        REMARKS + remarks
        );

        // Continue is offered only while the server still reports the claim as returned; otherwise
        // the dialog has only Cancel.
        if( item.getStatus().equals( Constants.ClaimStatus.RETURNED_CLAIM_STATUS ))
            builder.setPositiveButton(CONTINUE, (dialog, which) -> continueClaim(item.getReferenceId()));
        builder.setNeutralButton( context.getString(R.string.cancel), (dialog, which) -> newReturnedClaimCancel(dialog));

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Clearing forReturned stops the next info reply from being routed to showNewReturnClaim
     * again.
     */
    private void newReturnedClaimCancel(DialogInterface dialog){
        forReturned = false;
        dialog.cancel();
        hideLoader();
    }

    /**
     * Prompts the user for Non-Draft Claims
     * @param item Claim to display
     */
    private void showNonDraftPrompt(ClaimInfo item, boolean attachments){
        // Hides the loader left from the attachment lookup if it is still showing.
        hideLoader();

        String remarks = "";
        if( item.getRemarks() != null && !item.getRemarks().equals("") )
            remarks = item.getRemarks();

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        builder.setTitle(item.getReferenceId());

        builder.setMessage(
                DATE_UPDATED + getDateForTextView(item.getModifiedOn()) + "\n" +
                        MBAS_ID + item.getPatientMemberId() + "\n" +
                        context.getString(R.string.status) + ": " + item.getStatus() + "\n" +
                        REMARKS + remarks
        );

        // A returned status offers Continue; otherwise Show Attachments appears only when
        // attachments were found. With neither, Cancel is the only button.
        if( item.getStatus().equals( Constants.ClaimStatus.RETURNED_CLAIM_STATUS ))
            builder.setPositiveButton(CONTINUE, (dialog, which) -> continueClaim(item.getReferenceId()));
        else if( attachments )
            builder.setPositiveButton(SHOW_ATTACHMENTS, (dialog, which) -> showAttachments(item.getReferenceId()));
        builder.setNeutralButton( context.getString(R.string.cancel), (dialog, which) -> dialog.cancel() );

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Prompt the user for claim deletion
     * @param item Claim to be deleted
     */
    private void showDeleteClaimPrompt(ClaimResult.Claim item){
        // Only drafts can be deleted; for a non-draft no dialog is shown at all.
        if( item.getIsDraft() ){
            AlertDialog.Builder builderDelete;
            builderDelete = new AlertDialog.Builder(getContext());
            builderDelete.setTitle( context.getString(R.string.delete) );
            builderDelete.setMessage( DELETE_MESSAGE + item.getReferenceId() + QUESTION_MARK );
            builderDelete.setPositiveButton(R.string.delete, (dialog, which) -> deleteClaim(item));
            builderDelete.setNegativeButton( context.getString(R.string.cancel), (dialog, which) -> dialog.cancel() );
            AlertDialog dialog = builderDelete.create();
            dialog.show();
        }
    }

    /**
     * Call a server connection to fetch user's claim info for continuation
     * @param referenceId Reference number of the claim to be continued
     */
    private void continueClaim(String referenceId){
        // Setting forContinuation makes onGetInfoSuccess take loadClaimInfoFromServer ahead of any
        // returned-claim routing.
        showLoader();
        forContinuation = true;
        claimsController = new ClaimsController();
        claimsController.getClaimInfo(application.mbasId, referenceId, application.token.getAuthorization(), this);
    }

    /**
     * Display saved attachments of a finished claim
     * @param referenceId Reference Id of claim entry
     */
    private void showAttachments(String referenceId){
        // The reference number is stored on the application before the launch so the attachments
        // screen can tell which claim to show, and previewMode true goes in the intent.
        application.setCurrentClaimReferenceNo(referenceId);
        Intent attachmentsPreview = new Intent( this.context, MBRVisitClaimsAttachments.class);
        attachmentsPreview.putExtra("previewMode",true);
        context.startActivity(attachmentsPreview);
    }

    /**
     * Call a server connection to delete a user's claim
     * @param item Claim to be deleted
     */
    private void deleteClaim(ClaimResult.Claim item){
        // The reply arrives at onClaimDeleteSuccess with the same item, or at onClaimDeleteFailed;
        // both paths close the loader.
        showLoader();
        claimsController = new ClaimsController();
        claimsController.deleteClaimEntry(item, application.mbasId, application.token.getAuthorization(), this);
    }

    /**
     * Show loader when waiting on call back
     */
    private void showLoader(){
        // A loader that is already showing is kept, so overlapping requests show one dialog, and
        // the first hideLoader closes it for all of them.
        if( dialog == null || !dialog.isShowing() ){
            AlertDialog.Builder builderProgress;
            builderProgress = new AlertDialog.Builder(getContext());
            builderProgress.setView(R.layout.dialog_progress);
            dialog = builderProgress.create();
            // The back button cannot dismiss the loader; only hideLoader does.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Hide loader once call back notifies result
     */
    private void hideLoader(){
        if( dialog == null )
            return;
        if( dialog.isShowing() )
            dialog.dismiss();
    }

    /**
     * Hides the loader and refreshes the list
     */
    private void finishChanges(){
        hideLoader();
        // Refreshing after each reply makes removals and status changes show in the list at once.
        notifyDataSetChanged();
    }

    @SuppressWarnings("ConstantConditions")
    private void loadClaimInfoFromServer(ClaimInfo info){
        application.localClaimSubmissionModel = new MBRLocalClaimSubmissionModel();
        application.localClaimSubmissionModel.admissionDate = info.getMedicalInformation().getAdmissionDate();

        MBRClaimantModel selectedClaimant = new MBRClaimantModel();
        selectedClaimant.mbasId = info.getPatientMemberId();
        application.localClaimSubmissionModel.selectedClaimantModel = selectedClaimant;

        application.localClaimSubmissionModel.claimLanguage = info.getClaimLanguage();
        application.localClaimSubmissionModel.claimType = info.getClaimType();
        // isOutPatient is the complement of a case-insensitive "Inpatient" match.
        application.localClaimSubmissionModel.isInPatient = info.getPatientType().equals(INPATIENT);
        application.localClaimSubmissionModel.isOutPatient = !info.getPatientType().equalsIgnoreCase(INPATIENT);
        application.localClaimSubmissionModel.medicalType = info.getPatientType();

        application.localClaimSubmissionModel.isSeafarer = info.getIsSeafarer();

        // The calendar forms are left null, and only the string sign-off and sign-on values come
        // from the server.
        application.localClaimSubmissionModel.lastSignOffCalendar = null;
        application.localClaimSubmissionModel.lastSignOff  = info.getLastSignOff();
        application.localClaimSubmissionModel.lastSignOnCalendar  = null;
        application.localClaimSubmissionModel.lastSignOn  = info.getLastSignOn();

        application.localClaimSubmissionModel.didInjuryOrIllnessStartOnboard = info.getMedicalInformation().getDidInjuryOrIllnessStartOnboard();
        application.localClaimSubmissionModel.memberSystemId = info.getPatientMemberId();
        application.localClaimSubmissionModel.isAccident = info.getMedicalInformation().getIsAccident();
        application.localClaimSubmissionModel.isUnderInfluence = info.getMedicalInformation().getIsUnderInfluence();
        application.localClaimSubmissionModel.dateDiagnosed = info.getMedicalInformation().getDateDiagnosed();
        application.localClaimSubmissionModel.admissionDate = info.getMedicalInformation().getAdmissionDate();
        application.localClaimSubmissionModel.dischargeDate = info.getMedicalInformation().getDischargeDate();
        application.localClaimSubmissionModel.claimType = info.getClaimType();

        application.localClaimSubmissionModel.expectedDeliveryDate = info.getMedicalInformation().getExpectedDeliveryDate();

        application.localClaimSubmissionModel.accidentDetails = info.getMedicalInformation().getAccidentDetails();
        application.localClaimSubmissionModel.hospitalName = info.getMedicalInformation().getHospitalName();
        application.localClaimSubmissionModel.diagnosis = info.getMedicalInformation().getDiagnosis();
        application.localClaimSubmissionModel.isSurgicalProcedure = info.getMedicalInformation().getIsSurgicalProcedure();
        application.localClaimSubmissionModel.surgicalProcedureDescription = info.getMedicalInformation().getSurgicalProcedureDescription();

        application.localClaimSubmissionModel.consultationType = info.getMedicalInformation().getIsOnlineConsultation();
        // This overrides the case-sensitive value set earlier, so isInPatient ends as a
        // case-insensitive match: "INPATIENT" yields true here, in line with isOutPatient being
        // false.
        application.localClaimSubmissionModel.isInPatient = info.getPatientType().equalsIgnoreCase("inpatient");
        application.localClaimSubmissionModel.treatmentCountry = info.getMedicalInformation().getTreatmentCountry();

        application.localClaimSubmissionModel.currency = info.getExpenses().getCurrencyCode();
        // Each expense amount is stored as its toString text in the model's charge fields.
        application.localClaimSubmissionModel.xrayAndLaboratory = info.getExpenses().getLabExpenses().toString();
        application.localClaimSubmissionModel.drugsAndMedicines = info.getExpenses().getDrugExpenses().toString();
        application.localClaimSubmissionModel.procedureCharges = info.getExpenses().getProcedureExpenses().toString();
        application.localClaimSubmissionModel.professionalCharges = info.getExpenses().getProfessionalExpenses().toString();
        application.localClaimSubmissionModel.otherCharges = info.getExpenses().getOtherExpenses().toString();
        application.localClaimSubmissionModel.roomAndBoard = info.getExpenses().getRoomBoardExpenses().toString();
        application.localClaimSubmissionModel.surgicalAndMedicalSupplies = info.getExpenses().getMedicalSuppliesExpenses().toString();

        application.localClaimSubmissionModel.tax = info.getExpenses().getTax().toString();
        application.localClaimSubmissionModel.amount = info.getExpenses().getClaimAmount().toString();

        application.localClaimSubmissionModel.modifiedAt = info.getModifiedAt();
        application.localClaimSubmissionModel.status = info.getStatus();

        // The loader is hidden before the new screen starts.
        finishChanges();

        // The current reference number is set on the application, and fromReview false is passed,
        // before the setup screen opens.
        application.setCurrentClaimReferenceNo(info.getReferenceId());
        Intent claimSubmissionSetupIntent = new Intent( this.context, MBRVisitSetup0Activity.class);
        claimSubmissionSetupIntent.putExtra("fromReview", false);
        context.startActivity(claimSubmissionSetupIntent);
    }

    /**
     * Reformats a server timestamp in the pattern yyyy-MM-dd'T'HH:mm:ss.SS to its yyyy-MM-dd date
     * part. If DateUtil throws, the failure is logged and an empty string is returned, so the row
     * or dialog shows a blank date.
     */
    private String getDateForTextView(String fullDateTime){
        String date="";
        try{
            date = DateUtil.getDate(fullDateTime,"yyyy-MM-dd'T'HH:mm:ss.SS","yyyy-MM-dd");
        }
        catch (Exception e){
            Logger.e(TAG,FAILED_TO_CONVERT_DATE);
            Logger.e(TAG,e.toString());
        }
        return date;
    }

    /**
     * Get's attachment list of saved attachments from the server based on a ClaimID
     * @param info Claim Details
     */
    private void getSavedAttachmentsFromServer(ClaimInfo info){
        // This request authorizes with getAppropriateToken, whereas the claim requests use
        // application.token. Each callback hides the loader and then shows the non-draft dialog,
        // with Show Attachments only when files came back.
        showLoader();
        ClaimAttachmentController claimAttachmentController = new ClaimAttachmentController();
        claimAttachmentController.getUploadedAttachments(
                application.mbasId,
                info.getReferenceId(),
                application.getAppropriateToken().getAuthorization(),
                new ClaimAttachmentController.ClaimAttachmentListener() {
                    @Override
                    public void onReceived(SavedClaimFile[] savedAttachmentsResult) {
                        hideLoader();
                        // One or more saved files enables the Show Attachments button.
                        if( savedAttachmentsResult.length > 0){
                            showNonDraftPrompt(info, true);
                            return;
                        }
                    }

                    @Override
                    public void onEmpty() {
                        hideLoader();
                        Logger.e(TAG,"No saved attachments found in the claim");
                        showNonDraftPrompt(info, false);
                    }

                    @Override
                    public void onError() {
                        hideLoader();
                        showNonDraftPrompt(info, false);
                    }
                });
    }

    /**
     * The adapter's context must be an MBRClaimsHistoryActivity, as the cast below assumes.
     */
    @Override
    public void onClaimDeleteSuccess(ClaimResult.Claim item) {
        Logger.e(TAG, "Delete Success");
        // Drops the deleted draft from the adapter's data and from the history's lists that a
        // search rebuilds it from. finishChanges then hides the loader and refreshes.
        remove(item);
        ((MBRClaimsHistoryActivity) context).removeDraft(item);
        finishChanges();
    }

    @Override
    public void onClaimDeleteFailed() {
        Logger.e(TAG,"Delete Failed");
        finishChanges();
    }

    @Override
    public void onGetInfoSuccess(ClaimInfo info) {
        // Flag order decides the route: continuation first, then the returned-claim dialog,
        // otherwise the attachment lookup for a plain details view.
        if( forContinuation )
            loadClaimInfoFromServer(info);
        else if( forReturned)
            showNewReturnClaim(info);
        else
            getSavedAttachmentsFromServer(info);
    }

    @Override
    public void onGetInfoFailed() {
        // On failure only the loader closes and the list refreshes; no dialog is shown and the
        // flags stay as they were.
        finishChanges();
        Logger.e(TAG, "Failed to get claim info");
    }
}
