/*
 * Shows the form for one sensitive-information request and turns it into a request object for the
 * next screen. When the host activity holds no request, it stamps today's date, fetches the
 * logged-in member's claimants, and fills the form from the first one. If that fetch fails, it
 * uses the member alone. When the activity does hold a request, the form shows that request and is
 * locked if the request has a status. Tapping the MBAS ID row lists the claimants again. Submit
 * checks each field in order, stores a new request on the activity and opens the verification
 * fragment.
 */
package com.dallaza.mbr_android.view.info.requestinfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.core.MBRClaimantAddressModel;
import com.dallaza.mbr_android.model.core.MBRClaimantContactInfoModel;
import com.dallaza.mbr_android.model.core.MBRClaimantModel;
import com.dallaza.mbr_android.model.member.MBRMemberClaimantsGetModel;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.requestinfo.RequestSensitiveInfoAll;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.ParentFragment;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.ArrayList;

import org.json.JSONObject;

public class MBRRequestSensitiveInfoDetailsFragment extends ParentFragment {

    private static final String MBAS_ID_PREFIX = "MBAS ID: ";
    private static final String POPUP_TITLE = "Choose MBAS ID";
    private final String TAG = "MBRRequestSensitiveInfoDetailsFragment";
    private MBRRequestSensitiveInfoDashboardActivity parentActivity;


    // Picker
    private LinearLayoutCompat mbasIdHolder;
    private AppCompatTextView selectMbasIdTxt, tapMbasIdTxt, currentDateTxt;
    private AppCompatEditText firstNameTxt, lastNameTxt, contactNumberTxt, emailAddressTxt, addressTxt, infoRequestTxt;
    private AppCompatSpinner requestTypeSpinner;
    private AppCompatTextView submitRequestBtn;

    private String[] pickerItems;
    private ArrayList<MBRClaimantModel> memberSelections;
    /**
     * Each index matches a position in the request type spinner: submit reads
     * requestTypeValues[selected position] directly. Position 0 ("Error") counts as "nothing
     * chosen" in the submit check.
     */
    private String[] requestTypeValues = {"Error","ReqPersonalInfo", "ReqClaimsInfo", "ReqMemberInfoDel", "Others"};
    /**
     * Set when a claimant or a stored request is shown. This value becomes the MBAS ID of the submitted request.
     */
    private String selectedMbasId;

    /**
     * Provide a default constructor.
     */
    public MBRRequestSensitiveInfoDetailsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_request_info_details, container, false);

        // The host must be MBRRequestSensitiveInfoDashboardActivity, otherwise the cast throws.
        // That activity supplies the member, the token and the shared request that the rest of
        // this class reads and writes.
        parentActivity = (MBRRequestSensitiveInfoDashboardActivity) getActivity();

        if (parentActivity != null) {
            parentActivity.setTitle(getString(R.string.request_sensitive_info_request_details));
        }

        // Views must be looked up first, because the listener and UI setup below use these fields.
        setupViews(view);
        setupListeners();
        setupUiElements();

        return view;
    }

    //----------------------------------------------------------------------------------------------
    // Setups
    //----------------------------------------------------------------------------------------------

    private void setupViews(View view) {
        mbasIdHolder = view.findViewById(R.id.mbas_id_holder);
        selectMbasIdTxt = view.findViewById(R.id.select_mbas_id_txt);
        tapMbasIdTxt = view.findViewById(R.id.tap_mbas_id_txt);
        currentDateTxt = view.findViewById(R.id.current_date_txt);
        firstNameTxt = view.findViewById(R.id.first_name_txt);
        lastNameTxt = view.findViewById(R.id.last_name_txt);
        contactNumberTxt = view.findViewById(R.id.contact_number_txt);
        emailAddressTxt = view.findViewById(R.id.email_address_txt);
        addressTxt = view.findViewById(R.id.address_txt);
        requestTypeSpinner = view.findViewById(R.id.request_type_spinner);
        infoRequestTxt = view.findViewById(R.id.request_info_txt);
        submitRequestBtn = view.findViewById(R.id.submit_request_btn);
    }

    private void setupListeners() {
        mbasIdHolder.setOnClickListener(view -> showMemberPrompt());

        submitRequestBtn.setOnClickListener(view -> submitBtnOnClick());
    }

    private void setupUiElements() {
        RequestSensitiveInfoAll.MemberRequest request = parentActivity.getSensitiveInfoRequest();

        // A null request means a new request is being created. Otherwise the request stored on the
        // activity (set by the list screen after a details fetch) is shown as is, and no claimants
        // are loaded.
        if (request == null) {
            setupCurrentDate();
            setupSelections();
        } else {
            setMemberDetails(request);
        }
    }

    private void setupSelections() {
        // The loader stays up until one of the two callbacks below fills the form and hides it.
        showLoader();

        // Get the details of the logged in member
        final Member loggedInMember = parentActivity.getMemberDetails();

        // Create a temporary list for the MBAS ID picker selections
        memberSelections = new ArrayList<MBRClaimantModel>();

        // Network call to get the dependents under the selected member
        MemberController memberController = new MemberController();

        // Network call to get details
        memberController.requestMemberClaimants(loggedInMember.getMbasId(), parentActivity.getToken().getAuthorization(), new MemberController.MemberClaimantsCallbackListener() {
            // Claimants are appended in response order, so the first claimant returned becomes the
            // default selection in setupSelectionPicker.
            @Override
            public void onClaimantsSuccess(MBRMemberClaimantsGetModel response) {
                // Loop through the obtained list of claimants and add them to the selections
                for (MBRClaimantModel claimant : response.claimants) {
                    Logger.e(TAG, "Dependent: " + claimant.firstName);
                    memberSelections.add(claimant);
                }

                setupSelectionPicker();
                hideLoader();
            }

            // Builds a single selection from the logged-in member so the picker and form still
            // have one entry. The contact and address models are built from an empty JSON object
            // and then filled field by field.
            @Override
            public void onClaimantsFailed() {
                // Failed to get the claimants --> Default to the logged in member
                Logger.e(TAG, "Failed to get claimants");
                MBRClaimantModel claimantInfo = new MBRClaimantModel();
                claimantInfo.mbasId = loggedInMember.getMbasId();
                claimantInfo.firstName = loggedInMember.getFirstName();
                claimantInfo.lastName = loggedInMember.getLastName();
                claimantInfo.contactInfo = new MBRClaimantContactInfoModel(new JSONObject());
                claimantInfo.contactInfo.phoneNumber = loggedInMember.getContactInfo().getPhoneNumber();
                claimantInfo.contactInfo.emailAddress = loggedInMember.getContactInfo().getEmailAddress();
                claimantInfo.address = new MBRClaimantAddressModel(new JSONObject());
                claimantInfo.address.line1 = loggedInMember.getAddress().getLine1();
                claimantInfo.address.city = loggedInMember.getAddress().getCity();
                claimantInfo.address.state = loggedInMember.getAddress().getState();
                claimantInfo.address.zipCode = loggedInMember.getAddress().getZipCode();
                claimantInfo.address.country = loggedInMember.getAddress().getCountry();

                memberSelections.add(claimantInfo);
                setupSelectionPicker();
                hideLoader();
            }
        });
    }

    /**
     * Labels are built in the same order as memberSelections, so an index chosen in the dialog
     * maps straight to the matching claimant. The first claimant is then shown in the form.
     */
    private void setupSelectionPicker() {
        // Get the length of the selections list and the index which starts at 0
        pickerItems = new String[memberSelections.size()];
        int index = 0;

        for (MBRClaimantModel claimant : memberSelections) {
            pickerItems[index] = claimant.mbasId + " - " + claimant.lastName + ", " + claimant.firstName;
            index++;
        }

        // Set Picker and details
        selectMbasIdTxt.setText(MBAS_ID_PREFIX + memberSelections.get(0).mbasId);
        // This also sets selectedMbasId and hides the loader, so the first claimant is submittable
        // without opening the dialog.
        setMemberDetails(memberSelections.get(0));
    }

    private void showMemberPrompt() {
        if(getContext() == null) {
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());
        alertBuilder.setTitle(POPUP_TITLE);
        // The dialog index is the label's position in pickerItems, which equals the claimant's
        // position in memberSelections.
        alertBuilder.setItems(pickerItems, (dialog, index) -> {
            setMemberDetails(memberSelections.get(index));
        });

        // Cancelling the dialog leaves the current claimant and selectedMbasId unchanged.
        alertBuilder.setCancelable(true);
        alertBuilder.show();
    }

    private void setMemberDetails(MBRClaimantModel claimant) {
        // Stored here, not read from the label, because submit copies this value into the new
        // request.
        selectedMbasId = claimant.mbasId;
        selectMbasIdTxt.setText(MBAS_ID_PREFIX + claimant.mbasId);
        firstNameTxt.setText(claimant.firstName);
        // Names always come from the claimant and cannot be edited. Phone, email and address stay
        // editable.
        firstNameTxt.setFocusable(false);
        lastNameTxt.setText(claimant.lastName);
        lastNameTxt.setFocusable(false);
        contactNumberTxt.setText(claimant.contactInfo.phoneNumber);
        emailAddressTxt.setText(claimant.contactInfo.emailAddress);
        addressTxt.setText(setupCompleteAddress(claimant));
        // This is what ends the loader that setupSelections shows.
        hideLoader();
    }

    /**
     * Fills the form from a stored request instead of a claimant. Address text is taken as stored,
     * not rebuilt with setupCompleteAddress.
     */
    private void setMemberDetails(RequestSensitiveInfoAll.MemberRequest request) {
        selectedMbasId = request.getMbasId();
        selectMbasIdTxt.setText(MBAS_ID_PREFIX + request.getMbasId());

        String convertedDate = request.getConvertedDate();
        // On this path setupCurrentDate is not called, so a null converted date leaves the date
        // text as the layout had it.
        if (convertedDate != null) {
            String date = "Date of Request: " + convertedDate;
            currentDateTxt.setText(date);
        }

        firstNameTxt.setText(request.getFirstName());
        firstNameTxt.setFocusable(false);
        lastNameTxt.setText(request.getLastName());
        lastNameTxt.setFocusable(false);
        contactNumberTxt.setText(request.getContactNumber());
        emailAddressTxt.setText(request.getEmailAddress());
        addressTxt.setText(request.getAddress());
        setRequestTypeSpinnerValue(request.getRequestType());
        infoRequestTxt.setText(request.getRequestedInformation());

        // A request that has a status is read-only. Editing is disabled, submit is hidden, and the
        // MBAS ID row no longer opens the picker. Without a status, the stored request stays
        // editable and can be submitted again.
        if (request.getMemberRequestStatus() != null) {
            contactNumberTxt.setFocusable(false);
            emailAddressTxt.setFocusable(false);
            addressTxt.setFocusable(false);
            requestTypeSpinner.setEnabled(false);
            infoRequestTxt.setFocusable(false);
            submitRequestBtn.setVisibility(View.GONE);
            tapMbasIdTxt.setVisibility(View.GONE);
            mbasIdHolder.setClickable(false);
        }
    }

    /**
     * Maps a request type string to a spinner position, ignoring case. For example,
     * "reqclaimsinfo" matches index 2. Null or empty input selects the last entry, "Others" (index
     * 4).
     */
    private void setRequestTypeSpinnerValue (String requestToBeSelected) {
        if (StringUtil.isNullOrEmpty(requestToBeSelected)) {
            requestTypeSpinner.setSelection(requestTypeValues.length - 1);
            return;
        }

        int choice = 0;

        for (int index = 0; index < requestTypeValues.length; index++) {
            if (requestTypeValues[index].equalsIgnoreCase(requestToBeSelected)) {
                choice = index;
                break;
            }
        }

        // Both an unknown type and a match on "Error" leave choice at 0, and both become "Others".
        // For example, "Foo" ends at 4. Position 0 is therefore never selected here.
        if (choice == 0) {
            choice = requestTypeValues.length - 1;
        }
        requestTypeSpinner.setSelection(choice);
    }

    //----------------------------------------------------------------------------------------------
    // Helper Methods
    //----------------------------------------------------------------------------------------------

    private void setupCurrentDate() {
        // The date pattern gives a short month name; uppercasing it keeps the label's style
        // consistent.
        String textValue = "Date of Request: " + DateUtil.getCurrentDate("MMM d, yyyy").toUpperCase();
        currentDateTxt.setText(textValue);
    }

    private String setupCompleteAddress(MBRClaimantModel claimant) {
        // Joins the parts as "line1, city, zip state, country", for example "1 Main St,
        // Springfield, 12345 IL, US". A null part becomes empty, but its separator is still added.
        String address = (claimant.address.line1 != null ? claimant.address.line1 : "") + ", ";
        address += (claimant.address.city != null ? claimant.address.city : "") + ", ";
        address += (claimant.address.zipCode != null ? claimant.address.zipCode : "") + " ";
        address += (claimant.address.state != null ? claimant.address.state : "") + ", ";
        address += (claimant.address.country != null ? claimant.address.country : "");

        return address;
    }

    /**
     * Checks run in the order the fields appear on the form. The first failure shows a prompt and
     * returns, so nothing is stored and no navigation happens until every check passes.
     */
    private void submitBtnOnClick() {
        // Check First Name
        if (firstNameTxt.getText() == null || StringUtil.isNullOrEmpty(firstNameTxt.getText().toString())) {
            String title = "First Name is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Check Last Name
        if (lastNameTxt.getText() == null || StringUtil.isNullOrEmpty(lastNameTxt.getText().toString())) {
            String title = "Last Name is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Check Contact Number
        if (contactNumberTxt.getText() == null || StringUtil.isNullOrEmpty(contactNumberTxt.getText().toString())) {
            String title = "Contact Number is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Check valid Contact Number
        if(!StringUtil.isValidPhoneNumber(contactNumberTxt.getText().toString().trim())) {
            MessagePrompt.newInstance("Invalid Contact Number").show(getParentFragmentManager(), "");
            return;
        }

        // Check Email Address
        if (emailAddressTxt.getText() == null || StringUtil.isNullOrEmpty(emailAddressTxt.getText().toString())) {
            String title = "Email Address is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Check Valid Email Address
        if(!StringUtil.isValidEmailAddress(emailAddressTxt.getText().toString())) {
            MessagePrompt.newInstance("Invalid Email Address").show(getParentFragmentManager(), "");
            return;
        }

        // Check Complete Address
        if (addressTxt.getText() == null || StringUtil.isNullOrEmpty(addressTxt.getText().toString())) {
            String title = "Complete Address is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Request Type
        if (requestTypeSpinner.getSelectedItem() == null || requestTypeSpinner.getSelectedItemPosition() == 0) {
            String title = "Request Type is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Info Request
        if (infoRequestTxt.getText() == null || StringUtil.isNullOrEmpty(infoRequestTxt.getText().toString())) {
            String title = "Information Requested is required";
            MessagePrompt.newInstance(title).show(getParentFragmentManager(), "");
            return;
        }

        // Log the values
        Logger.e(TAG, "First Name: " + firstNameTxt.getText().toString().trim());
        Logger.e(TAG, "Last Name: " + lastNameTxt.getText().toString().trim());
        Logger.e(TAG, "Contact Number: " + contactNumberTxt.getText().toString().trim());
        Logger.e(TAG, "Email Address: " + emailAddressTxt.getText().toString().trim());
        Logger.e(TAG, "Complete Address: " + addressTxt.getText().toString().trim());
        Logger.e(TAG, "Info Requested: " + infoRequestTxt.getText().toString().trim());
        Logger.e(TAG, "Request Type: " + requestTypeValues[requestTypeSpinner.getSelectedItemPosition()]);

        // Set the values to the sensitiveInfoRequest var
        RequestSensitiveInfoAll.MemberRequest request = new RequestSensitiveInfoAll.MemberRequest();
        // This is the MBAS ID of the claimant last shown by the picker, or of the stored request,
        // not a value typed into the form.
        request.setMbasId(selectedMbasId);
        request.setFirstName(firstNameTxt.getText().toString().trim());
        request.setLastName(lastNameTxt.getText().toString().trim());
        request.setContactNumber(contactNumberTxt.getText().toString().trim());
        request.setEmailAddress(emailAddressTxt.getText().toString().trim());
        request.setAddress(addressTxt.getText().toString().trim());
        request.setRequestType(requestTypeValues[requestTypeSpinner.getSelectedItemPosition()]);
        request.setRequestedInformation(infoRequestTxt.getText().toString().trim());
        request.setPlatform("Android");

        // The request is stored on the shared activity because the verification fragment is
        // created without arguments.
        parentActivity.setSensitiveInfoRequest(request);

        goToVerificationPage();
    }

    /**
     * The verification fragment replaces this form in root_frame. Adding to the back stack lets
     * back return to the filled form.
     */
    private void goToVerificationPage() {
        FragmentManager manager = getParentFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        MBRRequestSensitiveInfoVerificationFragment verificationFragment = new MBRRequestSensitiveInfoVerificationFragment();

        // Custom animation
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.enter_from_right, R.anim.exit_from_right, R.anim.exit_from_left);

        transaction.replace(R.id.root_frame, verificationFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
