/*
 * Collects one dependent's names, gender, birth date, marital status, nationality, address,
 * country and photo, then writes them into a TempDependents and hands it to a listener. The caller
 * must call createNew or updateExisting before the view is created, because those set the
 * relationship, the target object and the listener that onCreateView and the save path read.
 * Choice fields are filled from dialogs that store into the selected* fields, and photos come back
 * from the parent activity's camera or gallery flow through the CapturedImageListener callbacks.
 * Tapping done checks the fields in a fixed order and asks for confirmation. It then copies
 * everything into the dependent, notifies the listener once and calls the host activity's
 * onBackPressed.
 */
package com.dallaza.mbr_android.view.info.dependents.fml;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsFmlActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fml builds the dependents information
 */
public class FmlDependentsInfoFragment extends Fragment implements MBRAddDependentsFmlActivity.CapturedImageListener {
    private AppCompatTextView tapGenderBtn;
    private AppCompatTextView tapDateOfBirthBtn;
    private AppCompatTextView tapMaritalStatus;
    private AppCompatTextView tapNationalityBtn;
    private AppCompatTextView tapCountryBtn;
    private AppCompatTextView tapAddPhotoBtn;
    private AppCompatTextView doneBtn;
    private AppCompatEditText lastNameTxt;
    private AppCompatEditText firstNameTxt;
    private AppCompatEditText middleNameTxt;
    private AppCompatTextView relationshipTxt;
    private AppCompatEditText otherNationalityTxt;
    private AppCompatEditText addressTxt;
    private AppCompatEditText cityTxt;
    private AppCompatEditText zipTxt;

    private AppCompatImageView photoImageView;
    /**
     * The dialog's item index maps straight into this array, so the order here is the order shown.
     */
    private final String[] genderList = new String[]{"Male", "Female"};

    /**
     * setupNationality matches a stored nationality against this list, ignoring case, and shows
     * OTHER plus the free-text field for anything else. OTHER can be used here although it is
     * declared later, because it is a compile-time constant.
     */
    private final String[] nationalityList = new String[]{"Australia", "Austria", "Bangladesh", "China",
            "Ghana", "Indonesia", "India", "Korea", "Latvia",
            "Myanmar", "Malaysia", "Nigeria", "Pakistan", "Philippines",
            "Polish", "Portugal", "Romania", "Russia", "Singapore", "Turkish", "Ukraine",
            "Yemen", OTHER};

    /**
     * Holds the last picked birth date and seeds the date picker; setupDateFormatter starts it at
     * the current time.
     */
    private Calendar date;
    private SimpleDateFormat dateFormatter;
    private String selectedGender;
    /**
     * Stored as yyyy-MM-dd text, either from the picker or copied from an existing dependent.
     */
    private String selectedDOB;
    /**
     * Set by createNew or updateExisting and written to the dependent's relation on save.
     */
    public String selectedRelationship;
    private String selectedMaritalStatus;
    private String selectedNationality;
    private String selectedCountry;
    private Bitmap selectedPhoto;

    /**
     * The object that receives the form values on confirm. For an update it is the caller's own
     * instance, so it is changed in place before onUpdate is called.
     */
    private TempDependents dependent;

    /**
     * Chooses between onAdded and onUpdate in saveDependentData.
     */
    private boolean isNewDependent = true;

    public interface DependentListener {
        void onAdded(TempDependents member);

        void onUpdate(TempDependents member, int index);
    }

    /**
     * Cleared after the first save so a second confirmation cannot notify the caller twice.
     */
    private DependentListener dependentListener;

    /**
     * Set by casting getActivity() in onCreateView, so it is null before the view exists and the
     * host must be that activity type.
     */
    private MBRAddDependentsFmlActivity parentActivity;

    /**
     * -1 means no existing dependent. onCreateView fills the form only when it is above -1, and
     * the value is passed back unchanged to onUpdate.
     */
    private int currentDependentIndex = -1;
    private final String TAG = "FmlDependentsInfoFragment";
    private static final String OTHER = "Other";

    public FmlDependentsInfoFragment() {

    }


    /**
     * Sets up an add flow with a fresh empty TempDependents. currentDependentIndex is not touched,
     * so on a new instance it stays -1 and the form starts blank.
     */
    public void createNew(String relationship, DependentListener dependentListener) {
        this.dependentListener = dependentListener;
        isNewDependent = true;
        this.selectedRelationship = relationship;
        this.dependent = new TempDependents();
    }

    /**
     * Sets up an edit flow that mutates current directly and reports it under the given index. The
     * relationship is taken from the existing record.
     */
    public void updateExisting(TempDependents current, int currentDependentIndex, DependentListener dependentListener) {
        this.dependentListener = dependentListener;
        isNewDependent = false;
        this.selectedRelationship = current.getRelation();
        this.dependent = current;
        this.currentDependentIndex = currentDependentIndex;
    }


    /**
     * setupViews must run before the listeners are attached and before relationshipTxt is written,
     * since those use the fields it assigns. setupDateFormatter must run before any date is
     * picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fml_dependents_info, container, false);
        parentActivity = (MBRAddDependentsFmlActivity) getActivity();


        setupViews(view);
        setupBtnListeners();
        setupDateFormatter();
        relationshipTxt.setText("Relationship: " + selectedRelationship);
        // The free-text nationality field stays hidden unless setupNationality reveals it.
        otherNationalityTxt.setVisibility(View.GONE);

        if (currentDependentIndex > -1) {
            setupDetails();
        }

        return view;
    }


    private void setupViews(View view) {

        lastNameTxt = view.findViewById(R.id.last_name_txt);
        firstNameTxt = view.findViewById(R.id.first_name_txt);
        middleNameTxt = view.findViewById(R.id.middle_name_txt);
        relationshipTxt = view.findViewById(R.id.relationship_txt);
        otherNationalityTxt = view.findViewById(R.id.other_nationality_txt);
        addressTxt = view.findViewById(R.id.address_txt);
        cityTxt = view.findViewById(R.id.city_txt);
        zipTxt = view.findViewById(R.id.zip_txt);

        tapGenderBtn = view.findViewById(R.id.tap_sex_txt);
        tapDateOfBirthBtn = view.findViewById(R.id.tap_dob_txt);
        tapMaritalStatus = view.findViewById(R.id.tap_marital_status_txt);
        tapNationalityBtn = view.findViewById(R.id.tap_nationality_txt);
        tapCountryBtn = view.findViewById(R.id.tap_country_txt);
        tapAddPhotoBtn = view.findViewById(R.id.id_photo_txt);
        photoImageView = view.findViewById(R.id.id_photo_imageview);

        doneBtn = view.findViewById(R.id.done_btn);

    }

    /**
     * A non-null last name is the sign that the dependent holds data; otherwise the form stays
     * blank. Values are copied into the selected* fields as well as the buttons, so an unchanged
     * edit passes validation without re-picking.
     */
    private void setupDetails() {
        if (dependent != null && dependent.getLastName() != null) {
            Logger.e(TAG, "Name: " + dependent.getLastName());
            lastNameTxt.setText(dependent.getLastName());
            firstNameTxt.setText(dependent.getFirstName());
            middleNameTxt.setText(dependent.getMiddleName());
            relationshipTxt.setText("Relationship: " + selectedRelationship);

            if (dependent.getAddress() != null) {
                // Null address parts become empty text, so the required-field checks will stop a
                // save until they are filled.
                addressTxt.setText(dependent.getAddress().getLine1() != null ? dependent.getAddress().getLine1() : "");
                cityTxt.setText(dependent.getAddress().getCity() != null ? dependent.getAddress().getCity() : "");
                zipTxt.setText(dependent.getAddress().getZipCode() != null ? dependent.getAddress().getZipCode() : "");

                // Country is copied only when present, so selectedCountry stays null and "Country
                // is required" blocks saving until one is picked.
                if (dependent.getAddress().getCountry() != null) {
                    selectedCountry = dependent.getAddress().getCountry();
                    tapCountryBtn.setText(dependent.getAddress().getCountry());
                }
            }

            // These are copied as stored, so a null gender, birth date, marital status,
            // nationality or photo still trips validation.
            selectedGender = dependent.getGender();
            tapGenderBtn.setText(dependent.getGender());
            selectedDOB = dependent.getDateOfBirth();
            tapDateOfBirthBtn.setText(dependent.getDateOfBirth());
            selectedMaritalStatus = dependent.getMaritalStatus();
            tapMaritalStatus.setText(dependent.getMaritalStatus());
            selectedNationality = dependent.getNationality();
            tapNationalityBtn.setText(dependent.getNationality());

            selectedPhoto = dependent.getPhoto();
            photoImageView.setImageBitmap(dependent.getPhoto());
        }

    }

    /**
     * selectedNationality keeps the raw stored value in both cases. For example, "philippines"
     * matches "Philippines" and is shown as stored, while "Canada" shows OTHER on the button and
     * "Canada" in the revealed text field.
     */
    private void setupNationality() {
        selectedNationality = dependent.getNationality();

        boolean isNationalityInList = false;
        for (String s : nationalityList) {
            if (dependent.getNationality().equalsIgnoreCase(s)) {
                isNationalityInList = true;
                break;
            }
        }

        if (isNationalityInList) {
            tapNationalityBtn.setText(dependent.getNationality());
        } else {
            tapNationalityBtn.setText(OTHER);
            otherNationalityTxt.setVisibility(View.VISIBLE);
            otherNationalityTxt.setText(dependent.getNationality());
        }
    }

    private void setupDateFormatter() {
        date = Calendar.getInstance();
        // Locale.US keeps the digits and separators fixed, giving text such as "1990-03-05"
        // whatever the device language.
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    private void setupBtnListeners() {
        tapGenderBtn.setOnClickListener(view -> showGenderSelection());

        tapDateOfBirthBtn.setOnClickListener(view -> showDOBSelection());

        tapMaritalStatus.setOnClickListener(view -> showMaritalStatusSelection());

        tapNationalityBtn.setOnClickListener(view -> showNationalitySelection());

        tapCountryBtn.setOnClickListener(view -> showCountrySelection());

        tapAddPhotoBtn.setOnClickListener(view -> showPhotoSelection());

        photoImageView.setOnClickListener(view -> showPhotoSelection());

        doneBtn.setOnClickListener(view -> processDependents());
    }

    private void showGenderSelection() {
        // Returns quietly when the fragment is detached, because the builder needs a context.
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Gender");
        builder.setItems(genderList, (dialog, which) -> {
            selectedGender = genderList[which];
            tapGenderBtn.setText(genderList[which]);
        });
        builder.setCancelable(true);
        builder.show();
    }


    /**
     * The picker opens on the last chosen date (today at first). Its upper bound comes from
     * DateUtil.getMaxDate, so later dates cannot be picked.
     */
    private void showDOBSelection() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                R.style.MySpinnerDatePickerStyle, onDateSetListener,
                date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        datePickerDialog.show();
    }

    /**
     * The picker's month is zero-based, as Calendar expects. Picking 5 March 1990 arrives as
     * (1990, 2, 5), and both the button text and selectedDOB become "1990-03-05".
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = (datePicker, year, month, day) -> {
        date.set(year, month, day);
        tapDateOfBirthBtn.setText(dateFormatter.format(date.getTime()));
        selectedDOB = dateFormatter.format(date.getTime());
    };

    private void showMaritalStatusSelection() {
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Marital Status");
        // The array is read again inside the click handler. Both reads use the same resource, so
        // the index still lines up.
        builder.setItems(getResources().getStringArray(R.array.marital_status), (dialog, which) -> {
            selectedMaritalStatus = getResources().getStringArray(R.array.marital_status)[which];
            tapMaritalStatus.setText(selectedMaritalStatus);
        });
        builder.setCancelable(true);
        builder.show();
    }


    /**
     * Offers the host activity's country list, not nationalityList, and stores the picked entry as
     * the nationality.
     */
    private void showNationalitySelection() {
        // The list is fetched before the context check, so parentActivity must already be set,
        // which happens in onCreateView.
        final String[] list = parentActivity.getCountries();
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Nationality");
        builder.setItems(list, (dialog, which) -> {
            selectedNationality = list[which];
            tapNationalityBtn.setText(list[which]);
        });
        builder.setCancelable(true);
        builder.show();
    }


    private void showCountrySelection() {
        final String[] list = parentActivity.getCountries();
        if (getContext() == null) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Country");
        builder.setItems(list, (dialog, which) -> {
            selectedCountry = list[which];
            tapCountryBtn.setText(list[which]);
        });
        builder.setCancelable(true);
        builder.show();
    }

    private static final String CAMERA = "Camera";
    private static final String GALLERY = "Gallery";
    private static final String ALERT_TITLE = "Select Photo From";

    private void showPhotoSelection() {
        if (getContext() == null) return;

        // The two labels double as the values compared in processSelection.
        final String[] selectionList = new String[]{CAMERA, GALLERY};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(ALERT_TITLE);
        builder.setItems(selectionList, (dialog, which) -> processSelection(selectionList[which]));
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Any label other than CAMERA opens the gallery. This fragment, which implements the
     * activity's CapturedImageListener, is passed along so the outcome can come back through
     * onImageSuccess or onImageFailed.
     */
    private void processSelection(String selectedItem) {
        if (parentActivity == null) return;

        if (selectedItem.equals(CAMERA)) {
            parentActivity.openCamera(this);
        } else {
            parentActivity.openGallery(this);
        }
    }

    private static final String CONFIRMATION_MESSAGE = "Are you sure all details are correct?";
    private static final String TITLE = "Add Dependents";
    private static final String SELECT_COUNTRY = "Select Country";
    private static final String SELECT_NATIONALITY = "Select Nationality";

    /**
     * Validate if there are missing values on the form
     */
    private void processDependents() {
        // Hides the soft keyboard first so it does not cover the prompt or the confirmation
        // dialog.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Only the first missing field is reported, in the order listed here. The middle name is
        // not checked and is optional.
        if (lastNameTxt.getText() == null || StringUtil.isNullOrEmpty(lastNameTxt.getText().toString())) {
            MessagePrompt.newInstance("Last Name is required").show(getParentFragmentManager(), "");
        } else if (firstNameTxt.getText() == null || StringUtil.isNullOrEmpty(firstNameTxt.getText().toString())) {
            MessagePrompt.newInstance("First Name is required").show(getParentFragmentManager(), "");
        } else if (selectedGender == null) {
            MessagePrompt.newInstance("Gender is required").show(getParentFragmentManager(), "");
        } else if (selectedDOB == null) {
            MessagePrompt.newInstance("Date of Birth is required").show(getParentFragmentManager(), "");
        } else if (selectedMaritalStatus == null) {
            MessagePrompt.newInstance("Marital Status is required").show(getParentFragmentManager(), "");
        } else if (selectedNationality == null) {
            MessagePrompt.newInstance("Nationality is required").show(getParentFragmentManager(), "");
        } else if (addressTxt.getText() == null || StringUtil.isNullOrEmpty(addressTxt.getText().toString())) {
            MessagePrompt.newInstance("Address is required").show(getParentFragmentManager(), "");
        } else if (cityTxt.getText() == null || StringUtil.isNullOrEmpty(cityTxt.getText().toString())) {
            MessagePrompt.newInstance("City is required").show(getParentFragmentManager(), "");
        } else if (zipTxt.getText() == null || StringUtil.isNullOrEmpty(zipTxt.getText().toString())) {
            MessagePrompt.newInstance("ZIP/Postal Code is required").show(getParentFragmentManager(), "");
        } else if (selectedCountry == null) {
            MessagePrompt.newInstance("Country is required").show(getParentFragmentManager(), "");
        } else if (selectedPhoto == null) {
            MessagePrompt.newInstance("Photo is required").show(getParentFragmentManager(), "");
        } else {
            // If the fragment has lost its context by now, nothing is saved and no dialog is
            // shown.
            if (getContext() == null) return;

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(TITLE);
            builder.setMessage(CONFIRMATION_MESSAGE);
            builder.setPositiveButton("Yes", (dialog, which) -> {
                // Text values are trimmed only here at save time; the checks above ran on the
                // untrimmed text.
                dependent.setLastName(lastNameTxt.getText().toString().trim());
                dependent.setFirstName(firstNameTxt.getText().toString().trim());
                // A blank middle name is stored as an empty string, not null.
                dependent.setMiddleName(middleNameTxt.getText() == null || StringUtil.isNullOrEmpty(middleNameTxt.getText().toString()) ? "" : middleNameTxt.getText().toString().trim());
                dependent.setRelation(selectedRelationship);
                dependent.setGender(selectedGender);
                dependent.setDateOfBirth(selectedDOB);
                dependent.setNationality(selectedNationality);
                // These three fields are reset to empty strings on every save, including updates.
                dependent.setMbasId("");
                dependent.setRankName("");
                dependent.setCrewId("");


                // The client name prefers the primary member's pCName and falls back to its client
                // name when pCName is null or empty. For example, an empty pCName with client name
                // "X" gives "X". With no primary member the client is null.
                String pcName = parentActivity.getPrimaryMember() != null ? parentActivity.getPrimaryMember().getpCName() : null;
                String client = StringUtil.isNullOrEmpty(pcName) ? (parentActivity.getPrimaryMember() != null ? parentActivity.getPrimaryMember().getClientName() : null) : pcName;

                dependent.setClientName(client);
                dependent.setMaritalStatus(selectedMaritalStatus);

                Member primaryMember = parentActivity.getPrimaryMember();
                if(primaryMember != null){
                    dependent.setPlanName(primaryMember.getPlanName());
                    // Stored as "Last,First" with no space after the comma.
                    dependent.setEmployee(primaryMember.getLastName() + "," + primaryMember.getFirstName());
                }


                // A new Address replaces any existing one, so address fields not set here are not
                // carried over from an edited dependent.
                Member.Address address = new Member.Address();
                address.setLine1(addressTxt.getText().toString().trim());
                address.setCity(cityTxt.getText().toString().trim());
                address.setZipCode(zipTxt.getText().toString().trim());
                address.setCountry(selectedCountry);
                dependent.setAddress(address);
                dependent.setPhoto(selectedPhoto);

                saveDependentData(dependent);
            });

            // Cancel only closes the dialog; the form keeps its values and the dependent is left
            // unchanged.
            builder.setNegativeButton("Cancel", (dialog, which) -> {

            });

            AlertDialog confirmationDialog = builder.create();
            confirmationDialog.show();
        }

    }


    /**
     * Logs the dependent's JSON, notifies the listener at most once, then leaves the screen
     * through the host's onBackPressed. That call is made even when no listener is set.
     */
    private void saveDependentData(TempDependents dependent) {
        Logger.e(TAG, "JSON: " + dependent.convertToJson());

        if (dependentListener != null) {

            if (isNewDependent) {
                dependentListener.onAdded(dependent);
            } else {
                dependentListener.onUpdate(dependent, currentDependentIndex);
            }

            dependentListener = null;
        }
        this.parentActivity.onBackPressed();
    }


    /**
     * Each successful capture replaces the previous photo, both in the field and in the image
     * view.
     */
    @Override
    public void onImageSuccess(Bitmap imageBitmap) {
        loadPhoto(imageBitmap);
    }

    private static final String FAILED_TO_PROCESS_IMAGE = "Failed to process image";

    private void loadPhoto(Bitmap imageBitmap) {
        this.selectedPhoto = imageBitmap;
        photoImageView.setImageBitmap(imageBitmap);
    }


    /**
     * The earlier photo, if any, stays selected when processing fails.
     */
    @Override
    public void onImageFailed() {
        MessagePrompt.newInstance(FAILED_TO_PROCESS_IMAGE).show(getParentFragmentManager(), "");
    }
}
