/*
 * Screen where the user picks a visit or admission date before a claim goes further. It seeds a
 * shared inpatient claim model on the application object, shows any saved date, and lets a date
 * dialog update one Calendar field and the label together. On Next, a date older than the allowed
 * span brings up a warning; otherwise the date is stored and the member's products are requested
 * for it. The product callback then closes this screen or opens the next setup step, depending on
 * an extra passed in.
 */
package com.dallaza.mbr_android.view.visitation;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.MBRLocalClaimSubmissionModel;
import com.dallaza.mbr_android.model.member.MBRMemberHasValidProductModel;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.MBRBackgroundView;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MBRVisitSetup0Activity extends MBRVisitRootActivity implements MemberController.MemberProductsCallbackListener {

    /*
    Logging
     */
    private static final String TAG = "MBRVisitSetup0Activity";

    /**
     * Application object that owns the claim model, member id and token shared across the visit
     * screens.
     */
    private MBRApplication application;

    private static final String KEY_FROM_REVIEW = "fromReview";

    /*
          Views
           */
    private CoordinatorLayout parentView;
    private AppCompatTextView admissionDatePicker;
    private AppCompatTextView next;


    /**
     * Single source for the dialog's start date, the value the listener writes, and the age check
     * on Next.
     */
    private Calendar admissionDate;

    /**
     * Locale.US keeps the yyyy-MM-dd text in ASCII digits, so formatting and parsing the stored
     * string match exactly.
     */
    private SimpleDateFormat dateFormatter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view setup calls below depend on this order: views are bound before the background
        // is added to parentView, and the claim model is created before the date picker reads it.
        setContentView(R.layout.activity_mbrvisit_setup0);

         /*
           Init
           */
        application = (MBRApplication) this.getApplication();

        /*
           Setup Views
           */
        setupViews();

        /*
           Background
           */
        setupBackgroundView();

        /*
               Toolbar
         */
        setupToolbar();

        /*
          Claims
         */
        setupClaimData();

        /*
           Date Picker
           */
        setupAdmissionDatePicker();

        /*
           Onclick Listener
           */
        setupButtons();
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        admissionDatePicker = findViewById(R.id.admissionDateTV);
        next = findViewById(R.id.next_textview);
    }

    private void setupBackgroundView() {
        MBRBackgroundView backgroundView = new MBRBackgroundView(this);
        // Index 0 puts the background behind every child already in the layout.
        parentView.addView(backgroundView,0);
    }

    private void setupClaimData() {
        // The model is only created when absent, so returning to this screen keeps earlier
        // answers.
        if (application.localClaimSubmissionModel == null) {
            application.localClaimSubmissionModel = new MBRLocalClaimSubmissionModel();
            application.localClaimSubmissionModel.isInPatient = true;
            application.localClaimSubmissionModel.isOutPatient = false;
            application.localClaimSubmissionModel.medicalType = "inpatient";
        }
    }

    private void setupAdmissionDatePicker() {
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The picker opens on the saved date, or on today until the user sets a date.
        admissionDate = Calendar.getInstance();
        if (application.localClaimSubmissionModel.admissionDate != null) {
            admissionDatePicker.setText(application.localClaimSubmissionModel.admissionDate);
            try {
                // If parsing fails, the label still shows the saved text while the calendar stays
                // on today.
                admissionDate.setTime(dateFormatter.parse(application.localClaimSubmissionModel.admissionDate));
            } catch (ParseException e) {
                Logger.e(TAG, "Unable to parse saved admission date");
            }
        }
    }

    private void setupButtons() {
        admissionDatePicker.setOnClickListener(v -> admissionDateOnClick());
        next.setOnClickListener(v -> nextButtonOnClick());
    }

    private void admissionDateOnClick() {

        // Calendar.MONTH and the dialog both use zero-based months, so the values pass straight
        // through.
        DatePickerDialog admissionDatePickerDialog = new DatePickerDialog(this, R.style.AppCompatAlertDialogStyle,
                onAdmissionDateSetListener, admissionDate.get(Calendar.YEAR), admissionDate.get(Calendar.MONTH), admissionDate.get(Calendar.DAY_OF_MONTH));
        // Bounds come from DateUtil, so the user cannot pick a date outside that range.
        admissionDatePickerDialog.getDatePicker().setMinDate(DateUtil.getMinDate());
        admissionDatePickerDialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        admissionDatePickerDialog.show();

        // The keyboard is dismissed so it does not cover the dialog.
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(
                    admissionDatePicker.getWindowToken(), 0);
        }
    }

    private DatePickerDialog.OnDateSetListener onAdmissionDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Writing into the shared calendar means the next dialog reopens on this date.
            admissionDate.set(year, monthOfYear, dayOfMonth);
            admissionDatePicker.setText(dateFormatter.format(admissionDate.getTime()));
        }
    };

    private static final String VISIT_ADMISSION_DATE_IS_REQUIRED = "Visit/Admission Date is required";

    private void nextButtonOnClick() {
        // The label still holding its placeholder text means no date was ever set or loaded.
        if (admissionDatePicker.getText().toString().equals("YYYY-MM-DD")) {
            MessagePrompt messagePrompt = MessagePrompt.newInstance(VISIT_ADMISSION_DATE_IS_REQUIRED);
            messagePrompt.show(getSupportFragmentManager(), "");
        } else {
            Calendar now = Calendar.getInstance();
            // The gap in whole days between the chosen date and now is compared with
            // DateUtil.ONE_YEAR below.
            long interval = DateUtil.getDateDiff(admissionDate.getTime(), now.getTime(), TimeUnit.DAYS);
            Logger.e(TAG, "Date: " + now.getTime());
            Logger.e(TAG, "Interval: " + interval);
            // When the date is too old, only a warning is shown: nothing is saved and no request
            // is sent, so the user stays here to pick again.
            if (interval > DateUtil.ONE_YEAR) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String closeText = "Close";
                builder.setTitle("Claims");
                builder.setMessage("Please note that all Benefits, per Cause, are payable for a maximum of twelve months from the commencement of treatment.\n\nAll reimbursement claims will therefore have to be notified to Northwind Cover as soon as possible, and all documentation filed at the latest 12 months from the date of the commencement of treatment.");
                builder.setNeutralButton(closeText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Cancelling just dismisses the warning and changes no state.
                        dialog.cancel();
                    }
                });
                builder.create().show();
            } else {
                application.localClaimSubmissionModel.admissionDate = admissionDatePicker.getText().toString();
                // A copy is stored, and only when the shown date is the one the calendar holds, so
                // later picks leave the model's value alone.
                if (application.localClaimSubmissionModel.admissionDate.equals(dateFormatter.format(admissionDate.getTime()))) {
                    application.localClaimSubmissionModel.admissionDateCalendar = (Calendar) admissionDate.clone();
                }
                // The loader stays up until one of the two callbacks below hides it.
                showLoader();
                MemberController memberController = new MemberController();
                // The result arrives through onProductSuccess or onProductFailed on this activity.
                memberController.requestMemberProducts(application.mbasId, application.localClaimSubmissionModel.admissionDate,application.token.getAuthorization(), this);
            }
        }
    }

    @Override
    public void onProductSuccess(MBRMemberHasValidProductModel model) {
        Logger.e(TAG, "Successfully get products");
        // Claim types are saved before any navigation so the later screens can read them.
        application.localClaimSubmissionModel.claimTypes = model.claimTypes;

        try {
            // With no extras at all, neither branch runs and the user stays on this screen, though
            // the loader is still hidden.
            if (getIntent().getExtras() != null) {
                if (getIntent().getExtras().getBoolean(KEY_FROM_REVIEW, false)) {
                    // Started with fromReview true, this screen just closes after the claim types
                    // are refreshed instead of starting the flow again.
                    finish();
                } else {
                    updateClaimInfo(application, null);
                    goToVisitSetup1Activity();
                }
            }
        } catch (NullPointerException e) {
            Logger.e(TAG, e.toString());
        } finally {
            // Placed in finally so the loader is hidden even when the NullPointerException path is
            // taken.
            hideLoader();

        }
    }

    private void goToVisitSetup1Activity() {
        Intent intent1 = new Intent(MBRVisitSetup0Activity.this, MBRVisitSetup1Activity.class);
        // The literal matches KEY_FROM_REVIEW, marking the next screen as part of a fresh pass
        // rather than an edit from review.
        intent1.putExtra("fromReview", false);
        startActivity(intent1);
    }

    @Override
    public void onProductFailed() {
        Logger.e(TAG, "Failed to get products");
        // The loader is hidden before the prompt so the user can dismiss the message and pick
        // another date.
        hideLoader();
        MessagePrompt messagePrompt = MessagePrompt.newInstance("No active products");
        messagePrompt.show(getSupportFragmentManager(), "");
    }

}
