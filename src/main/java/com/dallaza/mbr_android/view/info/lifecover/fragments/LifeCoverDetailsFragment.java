/*
 * Shows one life-cover beneficiary's form and drives it through three modes held in currentAction:
 * New (blank form, Save/Cancel), Viewing (read-only saved record, Edit/Delete) and Editing
 * (editable, Update/Cancel). The host MBRLifeCoverActivity supplies the relation list, relation
 * ids, member and account ids and the token, and it receives the result of each save, update or
 * delete. loadExisting must run before the view is created for Viewing mode to take effect,
 * because onCreateView applies the mode once through toggleViewBehavior. The two action buttons
 * read the mode to decide whether to switch mode, to validate and post the form through
 * LifeBeneficiaryController, or to confirm and delete.
 */
package com.dallaza.mbr_android.view.info.lifecover.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.LifeBeneficiaryController;
import com.dallaza.mbr_android.model.results.LifeBeneficiary;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.lifecover.MBRLifeCoverActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LifeCoverDetailsFragment extends ParentFragment {

    /**
     * Labels for the two action buttons in each mode; DELETE and CANCEL also label the buttons of
     * the delete confirmation prompt.
     */
    public static final String CANCEL = "Cancel";
    public static final String DELETE = "Delete";
    public static final String EDIT = "Edit";
    public static final String SAVE = "Save";
    public static final String UPDATE = "Update";

    private static final String TAG = "LifeCoverDetailsFragment";
    /**
     * Minimum trimmed length of the phone number that runValidations accepts.
     */
    private static final int CONTACT_NUMBER_MIN = 7;
    private static final String INVALID_EMAIL_ADDRESS = "Invalid Email Address";

    /**
     * Starts as New, so a fragment created without loadExisting shows an empty, editable form.
     */
    private LifeCoverDetailsFragment.Actions currentAction = LifeCoverDetailsFragment.Actions.New;

    /**
     * Record being viewed or edited; it stays null in New mode, where the id sent for the record
     * falls back to 0.
     */
    private LifeBeneficiary savedBeneficiary;
    /**
     * Display name of the chosen relation, not its id; runValidations maps it to an id through the
     * activity.
     */
    private String selectedRelation;
    /**
     * Date of birth in yyyy-MM-dd form, as stored on the beneficiary and as written by the date
     * picker listener.
     */
    private String selectedDOB;
    private MBRLifeCoverActivity parentActivity;

    private AppCompatEditText lastNameTxt, firstNameTxt, middleNameTxt, emailTxt, phoneNumberTxt, addressTxt;
    private AppCompatTextView relationLbl, dateOfBirthLbl;
    private LinearLayoutCompat relationHolder, dateOfBirthHolder;
    private AppCompatTextView positiveBtn, negativeBtn;
    /**
     * Position of savedBeneficiary in the activity's list, used when the record is updated or
     * removed there.
     */
    private int savedBeneficiaryIndex;

    /**
     * Shared by the picker and its listener: it starts at the current date and then keeps the last
     * picked date, so reopening the picker starts from that date.
     */
    private Calendar date;
    private SimpleDateFormat dateFormatter;

    public LifeCoverDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lifecover_beneficiary_details, container, false);

        // The cast needs the fragment to be hosted by MBRLifeCoverActivity; the reference is kept
        // so the later helpers can reach the activity.
        parentActivity = (MBRLifeCoverActivity) getActivity();
        // Views must be bound before listeners are attached and before toggleViewBehavior touches
        // them; the date formatter must exist before the picker can open.
        setupViews(view);
        setupButtonListeners();
        setupDateFormatter();
        toggleViewBehavior();
        return view;
    }

    /**
     * Switches the fragment to Viewing but changes no views itself, so it has to be called before
     * onCreateView applies the mode.
     */
    public void loadExisting(LifeBeneficiary savedBeneficiary, int index) {
        this.savedBeneficiary = savedBeneficiary;
        this.savedBeneficiaryIndex = index;
        this.currentAction = LifeCoverDetailsFragment.Actions.Viewing;
    }

    private void setupViews(View view) {
        lastNameTxt = view.findViewById(R.id.last_name_txt);
        firstNameTxt = view.findViewById(R.id.first_name_txt);
        middleNameTxt = view.findViewById(R.id.middle_name_txt);
        emailTxt = view.findViewById(R.id.email_txt);
        phoneNumberTxt = view.findViewById(R.id.phone_txt);
        addressTxt = view.findViewById(R.id.address_txt);
        relationHolder = view.findViewById(R.id.tap_relation_txt);
        relationLbl = view.findViewById(R.id.relation_lbl);
        dateOfBirthHolder = view.findViewById(R.id.tap_dob_txt);
        dateOfBirthLbl = view.findViewById(R.id.dob_lbl);
        positiveBtn = view.findViewById(R.id.positive_btn);
        negativeBtn = view.findViewById(R.id.negative_btn);
    }

    private void setupButtonListeners() {
        relationHolder.setOnClickListener(v -> relationBtnOnClick());
        dateOfBirthHolder.setOnClickListener(v -> dateOfBirthBtnOnClick());
        positiveBtn.setOnClickListener(v -> positiveBtnOnClick());
        negativeBtn.setOnClickListener(v -> negativeBtnOnClick());
    }


    /**
     * Applies currentAction to the button labels and to whether the fields are enabled. Only
     * Viewing loads the saved record into the fields, and label colours are set only for Viewing
     * and Editing, so New keeps the layout's colours.
     */
    private void toggleViewBehavior() {

        if(currentAction == LifeCoverDetailsFragment.Actions.Viewing) {
            positiveBtn.setText(EDIT);
            negativeBtn.setText(DELETE);
            loadSavedBeneficiaryDetails();
            switchFieldBehavior(false);
            // The colour lookup needs a context, which is absent while the fragment is detached.
            if(getContext() != null) {
                relationLbl.setTextColor(getContext().getColor(R.color.colorPrimaryDark));
                dateOfBirthLbl.setTextColor(getContext().getColor(R.color.colorPrimaryDark));
            }
        }
        else if(currentAction == LifeCoverDetailsFragment.Actions.Editing) {
            positiveBtn.setText(UPDATE);
            negativeBtn.setText(CANCEL);
            switchFieldBehavior(true);
            if(getContext() != null) {
                relationLbl.setTextColor(getContext().getColor(R.color.colorBlack));
                dateOfBirthLbl.setTextColor(getContext().getColor(R.color.colorBlack));
            }
        }
        else {
            positiveBtn.setText(SAVE);
            negativeBtn.setText(CANCEL);
            switchFieldBehavior(true);
        }
    }

    /**
     * The relation and date labels are disabled as well, but their click holders stay clickable,
     * so the click handlers check for Viewing mode themselves.
     */
    private void switchFieldBehavior(boolean state) {
        firstNameTxt.setEnabled(state);
        lastNameTxt.setEnabled(state);
        middleNameTxt.setEnabled(state);
        emailTxt.setEnabled(state);
        phoneNumberTxt.setEnabled(state);
        addressTxt.setEnabled(state);
        relationLbl.setEnabled(state);
        dateOfBirthLbl.setEnabled(state);
    }

    private void loadSavedBeneficiaryDetails() {

        // Any failure, such as savedBeneficiary being null, is logged, and the fields not yet
        // filled keep their earlier contents.
        try {

            firstNameTxt.setText(savedBeneficiary.getFirstName());
            lastNameTxt.setText(savedBeneficiary.getLastName());
            middleNameTxt.setText(savedBeneficiary.getMiddleName());
            emailTxt.setText(savedBeneficiary.getEmailAddress());
            phoneNumberTxt.setText(savedBeneficiary.getPhoneNumber());
            addressTxt.setText(savedBeneficiary.getFullAddress());

            String relation = parentActivity.getRelationNameFrom(savedBeneficiary.getRelation());
            selectedRelation = parentActivity.getRelationNameFrom(savedBeneficiary.getRelation());
            // An unknown relation code leaves selectedRelation null, so saving an edit stops at
            // the relation-required prompt until the user picks one.
            relationLbl.setText(relation == null ? "***" : relation);

            selectedDOB = savedBeneficiary.getDateOfBirth();
            dateOfBirthLbl.setText(getConvertedDate(selectedDOB));

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    private void relationBtnOnClick() {

        if(getContext() == null) {
            return;
        }

        // The form is read-only in Viewing mode, so the picker is not offered.
        if(currentAction == LifeCoverDetailsFragment.Actions.Viewing) {
            return;
        }

        hideKeyboard();

        String [] array = parentActivity.getRelationArray();

        // With no relation options there is nothing to pick, so no dialog is shown.
        if(array == null || array.length == 0) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle("Select Relation");

        // which is the tapped row, an index into the same array passed to setItems.
        builder.setItems(array, (dialog, which) -> {
            selectedRelation = array[which];
            relationLbl.setText(array[which]);
        });

        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Passes selectedDOB to DateUtil.getDate with the stored and display patterns; if that throws,
     * the argument is returned unchanged so the label still shows a value.
     */
    private String getConvertedDate(String dateStr) {
        try {
            return DateUtil.getDate(selectedDOB, "yyyy-MM-dd", "MMMM dd, yyyy");
        } catch (Exception exp) { return dateStr; }
    }

    private void dateOfBirthBtnOnClick() {

        if(currentAction == LifeCoverDetailsFragment.Actions.Viewing) {
            return;
        }

        hideKeyboard();

        // The picker opens on the date held in the shared Calendar and is limited to
        // DateUtil.getMaxDate.
        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.MySpinnerDatePickerStyle, onDateSetListener, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DATE));
        dialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        dialog.show();
    }

    private void setupDateFormatter() {
        date = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private final DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar, so year 1990, month 2, day 5 sets 5 March
            // 1990, which the formatter writes as 1990-03-05.
            date.set(year, monthOfYear, dayOfMonth);
            selectedDOB = (dateFormatter.format(date.getTime()));
            dateOfBirthLbl.setText(getConvertedDate(selectedDOB));
        }
    };

    /**
     * In Viewing the button only unlocks the form; Editing and New run the same validation path,
     * and callBeneficiariesApi tells them apart by currentAction.
     */
    private void positiveBtnOnClick() {
        if(currentAction == LifeCoverDetailsFragment.Actions.Viewing) {
            currentAction = LifeCoverDetailsFragment.Actions.Editing;
            toggleViewBehavior();
        }
        else if(currentAction == LifeCoverDetailsFragment.Actions.Editing) {
            runValidations();
        }
        else {
            runValidations();
        }
    }

    private void negativeBtnOnClick() {
        if(currentAction == LifeCoverDetailsFragment.Actions.Viewing) {
            hideKeyboard();
            deleteBeneficiary();
        }
        else if(currentAction == LifeCoverDetailsFragment.Actions.Editing) {
            currentAction = LifeCoverDetailsFragment.Actions.Viewing;
            hideKeyboard();
            toggleViewBehavior();
            loadSavedBeneficiaryDetails();
        }
        else {
            parentActivity.onBackPressed();
        }
    }

    /**
     * The checks run in order, and the first failure shows one prompt and stops, so every required
     * field is checked for presence before the email and phone formats are checked; middle name is
     * optional.
     */
    private void runValidations() {

        hideKeyboard();

        if(lastNameTxt.getText() == null || StringUtil.isNullOrEmpty(lastNameTxt.getText().toString())) {
            MessagePrompt.newInstance("Last Name is required").show(getParentFragmentManager(), "");
            return;
        }

        if(firstNameTxt.getText() == null || StringUtil.isNullOrEmpty(firstNameTxt.getText().toString())) {
            MessagePrompt.newInstance("First Name is required").show(getParentFragmentManager(), "");
            return;
        }

        if(selectedRelation == null) {
            MessagePrompt.newInstance("Relation is required").show(getParentFragmentManager(), "");
            return;
        }

        String relationId = parentActivity.getRelationIdFrom(selectedRelation);

        if(relationId == null) {
            MessagePrompt.newInstance("Failed to get the value of relation").show(getParentFragmentManager(), "");
            return;
        }

        if(selectedDOB == null) {
            MessagePrompt.newInstance("Date of Birth is required").show(getParentFragmentManager(), "");
            return;
        }

        if(emailTxt.getText() == null || StringUtil.isNullOrEmpty(emailTxt.getText().toString())) {
            MessagePrompt.newInstance("Email Address is required").show(getParentFragmentManager(), "");
            return;
        }

        if(phoneNumberTxt.getText() == null || StringUtil.isNullOrEmpty(phoneNumberTxt.getText().toString())) {
            MessagePrompt.newInstance("Phone Number is required").show(getParentFragmentManager(), "");
            return;
        }

        if(addressTxt.getText() == null || StringUtil.isNullOrEmpty(addressTxt.getText().toString())) {
            MessagePrompt.newInstance("Address is required").show(getParentFragmentManager(), "");
            return;
        }

        if (!StringUtil.isValidEmailAddress(emailTxt.getText().toString().trim())) {
            MessagePrompt.newInstance(INVALID_EMAIL_ADDRESS).show(getParentFragmentManager(), "");
            return;
        }

        // Length is measured after trimming, so "123456" fails here while "1234567" passes on to
        // the format check.
        if(phoneNumberTxt.getText().toString().trim().length() < CONTACT_NUMBER_MIN){
            MessagePrompt.newInstance("Enter at least 7 digits/minimum digits should be 7")
                    .show(getParentFragmentManager(), "");
            return;
        }

        if (!StringUtil.isValidPhoneNumber(phoneNumberTxt.getText().toString().trim())) {
            MessagePrompt.newInstance("Invalid Phone Number").show(getParentFragmentManager(), "");
            return;
        }

        // The id is reused from the saved record when editing and is 0 for a new one; relation is
        // sent as the id found above, not as the display name.
        LifeBeneficiary beneficiary = new LifeBeneficiary();
        beneficiary.setId(savedBeneficiary == null ? 0 : savedBeneficiary.getId());
        beneficiary.setMemberId(parentActivity.getMemberId());
        beneficiary.setFirstName(firstNameTxt.getText().toString().trim());
        beneficiary.setLastName(lastNameTxt.getText().toString().trim());
        beneficiary.setMiddleName(middleNameTxt.getText() == null ? "" : middleNameTxt.getText().toString().trim());
        beneficiary.setRelation(relationId);
        beneficiary.setDateOfBirth(selectedDOB);
        beneficiary.setEmailAddress(emailTxt.getText().toString().trim());
        beneficiary.setPhoneNumber(phoneNumberTxt.getText().toString().trim());
        beneficiary.setFullAddress(addressTxt.getText().toString().trim());
        beneficiary.setPlatform("Android".toLowerCase());

        callBeneficiariesApi(beneficiary);
    }

    /**
     * Shows the loader and posts the form as JSON; the boolean argument is true only in New mode,
     * which tells the controller to create a record rather than update one. Both callbacks hide
     * the loader before prompting.
     */
    private void callBeneficiariesApi(final LifeBeneficiary beneficiary) {

        showLoader();

        LifeBeneficiaryController controller = new LifeBeneficiaryController();
        controller.postBeneficiary(
                parentActivity.getMbasId(),
                beneficiary.getJsonValue(),
                currentAction == Actions.New,
                parentActivity.getToken(),
                new LifeBeneficiaryController.BeneficiaryListener() {

                    @Override
                    public void onSuccess() {
                        hideLoader();
                        processSuccess(beneficiary);
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideLoader();
                        // A null or empty server message is replaced with a generic failure text.
                        showPrompt("Attention", StringUtil.isNullOrEmpty(msg) ? "Failed to process request" : msg, "Okay", () -> {});
                    }
                });
    }

    /**
     * Mirrors the server change in the activity's list, appending the record for New and replacing
     * the one at savedBeneficiaryIndex otherwise; confirming the prompt then leaves the screen.
     */
    private void processSuccess(final LifeBeneficiary beneficiary) {

        if(currentAction == Actions.New) {
            parentActivity.addBeneficiary(beneficiary);
            showPrompt("Attention", "Successfully saved beneficiary details", "Okay", () -> parentActivity.onBackPressed());
        }
        else {
            parentActivity.updateDetailsAt(savedBeneficiaryIndex, beneficiary);
            showPrompt("Attention", "Successfully updated the details", "Okay", () -> parentActivity.onBackPressed());
        }
    }

    /**
     * Asks for confirmation first; the action handed to showPrompt starts the delete call with the
     * stored index.
     */
    private void deleteBeneficiary() {
        showPrompt("Attention",
                "Are you sure you want to delete this beneficiary?\nThis action is not reversible.",
                DELETE, CANCEL, () -> callDeleteApi(savedBeneficiaryIndex));
    }

    /**
     * Deletes by the saved record's id, sent as a string; on success the entry at index is removed
     * from the activity's list, and confirming the prompt leaves the screen. The failure message
     * is shown as received.
     */
    private void callDeleteApi(final int index) {

        showLoader();

        LifeBeneficiaryController controller = new LifeBeneficiaryController();
        controller.deleteBeneficiary(
                parentActivity.getMbasId(),
                String.valueOf(savedBeneficiary.getId()),
                parentActivity.getToken(),
                new LifeBeneficiaryController.BeneficiaryListener() {
                    @Override
                    public void onSuccess() {
                        hideLoader();
                        parentActivity.removeBeneficiaryAt(index);
                        showPrompt("Attention", "Successfully deleted the beneficiary", "Okay", () -> parentActivity.onBackPressed());
                    }

                    @Override
                    public void onFailed(String msg) {
                        hideLoader();
                        showPrompt("Attention", msg, "Okay", () -> {});
                    }
                });
    }

    /**
     * Screen modes: New never changes to another mode here; Viewing goes to Editing through the
     * positive button, and Editing returns to Viewing through the negative button.
     */
    enum Actions {
        New,
        Viewing,
        Editing
    }
}
