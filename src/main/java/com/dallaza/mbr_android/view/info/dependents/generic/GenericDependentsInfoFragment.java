/*
 * Collects one dependent's names, gender, date of birth, marital status, nationality and address,
 * then writes them into a TempDependents after validation and a confirmation dialog. A caller must
 * call createNew or updateExisting before the view is created, because those set the target
 * object, listener, mode and index that onCreateView and the save path read. Picker dialogs store
 * choices in the selected fields, and processDependents checks them together with the text inputs.
 * On confirmation, saveDependentData reports the object through onAdded or onUpdate at most once,
 * then asks the host activity to go back.
 */
package com.dallaza.mbr_android.view.info.dependents.generic;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.fml.TempDependents;
import com.dallaza.mbr_android.utilities.DateUtil;
import com.dallaza.mbr_android.utilities.ImageUtil;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.info.dependents.MBRAddDependentsGenericActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class GenericDependentsInfoFragment extends Fragment {

    /**
     * Tag passed to Logger for the name and JSON log lines.
     */
    private final String TAG = "GenericDependentsInfoFragment";
    /**
     * Used as the title of the confirmation dialog in processDependents, with CONFIRMATION_MESSAGE
     * as its body.
     */
    private static final String TITLE = "Add Dependents";
    private static final String SELECT_COUNTRY = "Select Country";
    private static final String SELECT_NATIONALITY = "Select Nationality";
    private static final String CONFIRMATION_MESSAGE = "Are you sure all details are correct?";

    /**
     * Host activity, cast in onCreateView; it supplies the country list and the primary member,
     * and its onBackPressed closes this screen after a save.
     */
    private MBRAddDependentsGenericActivity parentActivity;
    private AppCompatTextView doneBtn, relationshipTxt;
    private AppCompatEditText firstNameTxt, middleNameTxt, lastNameTxt, otherNationalityTxt;
    private AppCompatEditText addressTxt, cityTxt, zipTxt;
    private AppCompatTextView tapGenderBtn, tapDateOfBirthBtn, tapNationalityBtn, tapMaritalStatus, tapCountryBtn;
    private LinearLayout photoLayout;
    private AppCompatTextView tapAddPhotoBtn, addPhotoTxt;
    private AppCompatImageView photoImageView;
    /**
     * The gender dialog's item index maps straight into this array, so order here is the order
     * shown.
     */
    private final String[] genderList = new String[]{"Male", "Female"};

    // Selected options
    private String selectedGender, selectedDOB, selectedNationality, selectedMaritalStatus, selectedCountry;
    /**
     * Set in onCreateView to a bitmap of a fixed vector drawable and stored on the dependent at
     * every save, because the photo views stay hidden and nothing else changes it.
     */
    private Bitmap selectedPhoto;

    /**
     * Holds the last picked birth date; it starts at the current time, and the date picker opens
     * on whatever it holds.
     */
    private Calendar date;
    /**
     * Fixed pattern and Locale.US so the stored date string does not follow the device's locale.
     */
    private SimpleDateFormat dateFormatter;

    /**
     * Set by createNew or updateExisting, shown in the relationship label and written to the
     * dependent on save.
     */
    public String selectedRelationship;

    /**
     * The object filled in on confirmation; in update mode it is the instance passed by the
     * caller, so its fields are changed in place.
     */
    private TempDependents dependent;
    /**
     * Chooses between onAdded and onUpdate in saveDependentData.
     */
    private boolean isNewDependent = true;

    /**
     * -1 means no list position; a value above -1 makes onCreateView prefill the form and is
     * passed back through onUpdate.
     */
    private int currentDependentIndex = -1;

    /**
     * Sets add mode with a fresh TempDependents; the relationship given here appears in the label
     * and is saved on the dependent.
     */
    public void createNew(String relationship, DependentListener listener) {
        this.dependentListener = listener;
        isNewDependent = true;
        selectedRelationship = relationship;
        dependent = new TempDependents();
    }

    /**
     * Sets update mode on an existing object; for example index 2 makes the form prefill from it
     * and later calls onUpdate(temp, 2).
     */
    public void updateExisting(TempDependents existing, int index, DependentListener listener) {
        this.dependentListener = listener;
        isNewDependent = false;
        selectedRelationship = existing.getRelation();
        dependent = existing;
        currentDependentIndex = index;
    }

    /**
     * Cleared after its first callback, so it is notified at most once per setup call.
     */
    private DependentListener dependentListener;
    /**
     * Callback for the finished dependent: onAdded in add mode, onUpdate with the stored index in
     * update mode.
     */
    public interface DependentListener {
        void onAdded(TempDependents temp);
        void onUpdate(TempDependents temp, int index);
    }

    /**
     * Views must be bound before listeners are attached or text is set, so setupViews runs first;
     * the photo views and the other-nationality field are then hidden, and the form is prefilled
     * only when an index was stored.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fml_dependents_info, container, false);
        parentActivity = (MBRAddDependentsGenericActivity) getActivity();
        setupViews(view);
        setupBtnListeners();
        setupDateFormatter();

        relationshipTxt.setText("Relationship: " + selectedRelationship);

        otherNationalityTxt.setVisibility(View.GONE);
        addPhotoTxt.setVisibility(View.GONE);
        photoLayout.setVisibility(View.GONE);
        photoImageView.setVisibility(View.GONE);
        tapAddPhotoBtn.setVisibility(View.GONE);

        selectedPhoto = ImageUtil.getBitmapFromVectorDrawable(getContext(), R.drawable.mbas_icon_new);

        if (currentDependentIndex > -1) {
            setupDetails();
        }
        return view;
    }

    /**
     * Binds every widget this class uses; all other methods assume these fields are set.
     */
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

        addPhotoTxt = view.findViewById(R.id.add_photo_txt);
        photoLayout = view.findViewById(R.id.photo_layout);
        photoImageView = view.findViewById(R.id.id_photo_imageview);

        doneBtn = view.findViewById(R.id.done_btn);
    }

    /**
     * Fills the inputs and the selected fields from the dependent, so an edited record passes
     * validation without reopening the pickers; nothing is filled unless the last name is
     * non-null.
     */
    private void setupDetails() {
        if (dependent != null && dependent.getLastName() != null) {
            Logger.e(TAG, "Name: " + dependent.getLastName());
            lastNameTxt.setText(dependent.getLastName());
            firstNameTxt.setText(dependent.getFirstName());
            middleNameTxt.setText(dependent.getMiddleName());

            relationshipTxt.setText("Relationship: " + selectedRelationship);
            if (dependent.getAddress() != null) {
                // A null address part becomes an empty field, and the country is copied only when
                // present, so a missing country still fails validation.
                addressTxt.setText(dependent.getAddress().getLine1() != null ? dependent.getAddress().getLine1() : "");
                cityTxt.setText(dependent.getAddress().getCity() != null ? dependent.getAddress().getCity() : "");
                zipTxt.setText(dependent.getAddress().getZipCode() != null ? dependent.getAddress().getZipCode() : "");

                if (dependent.getAddress().getCountry() != null) {
                    this.selectedCountry= dependent.getAddress().getCountry();
                    tapCountryBtn.setText(dependent.getAddress().getCountry());
                }
            }

            // Values are copied as stored; a null one leaves the field unset and validation will
            // still ask for it.
            selectedGender = dependent.getGender();
            tapGenderBtn.setText(dependent.getGender());

            selectedDOB= dependent.getDateOfBirth();
            tapDateOfBirthBtn.setText(dependent.getDateOfBirth());

            selectedMaritalStatus= dependent.getMaritalStatus();
            tapMaritalStatus.setText(dependent.getMaritalStatus());

            selectedNationality= dependent.getNationality();
            tapNationalityBtn.setText(dependent.getNationality());

            // Keeps the photo views hidden for edited records too.
            addPhotoTxt.setVisibility(View.GONE);
            photoLayout.setVisibility(View.GONE);
            photoImageView.setVisibility(View.GONE);
            tapAddPhotoBtn.setVisibility(View.GONE);
        }
    }

    private void setupDateFormatter() {
        date = Calendar.getInstance();
        dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /**
     * Each tap opens its picker dialog; the done button runs validation and the save flow.
     */
    private void setupBtnListeners() {
        tapGenderBtn.setOnClickListener(v -> showGenderSelection());

        tapDateOfBirthBtn.setOnClickListener(v -> showDOBSelection());

        tapMaritalStatus.setOnClickListener(v -> showMaritalStatusSelection());

        tapNationalityBtn.setOnClickListener(v -> showNationalitySelection());

        tapCountryBtn.setOnClickListener(v -> showCountrySelection());

        doneBtn.setOnClickListener(v -> processDependents());
    }

    /**
     * Does nothing if the fragment has no context; a choice sets both the stored value and the
     * button text from the same array index.
     */
    private void showGenderSelection() {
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
     * Opens on the date held in date and caps selectable days at DateUtil.getMaxDate(); the chosen
     * day arrives in onDateSetListener.
     */
    private void showDOBSelection() {
        DatePickerDialog datePickerDialogSpinner =
                new DatePickerDialog(getContext(), R.style.MySpinnerDatePickerStyle,
                        onDateSetListener,
                        date.get(Calendar.YEAR),
                        date.get(Calendar.MONTH),
                        date.get(Calendar.DAY_OF_MONTH));
        datePickerDialogSpinner.getDatePicker().setMaxDate(DateUtil.getMaxDate());
        datePickerDialogSpinner.show();

    }

    private void showMaritalStatusSelection() {
        if (getContext() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Marital Status");
        // The item index from the listed array is used to read the same resource array again, so
        // both lists must match.
        builder.setItems(getResources().getStringArray(R.array.marital_status), (dialog, which) -> {
            selectedMaritalStatus = getResources().getStringArray(R.array.marital_status)[which];
            tapMaritalStatus.setText(selectedMaritalStatus);
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void showNationalitySelection() {
        // The country list is read once and used both for display and for the index lookup, so a
        // choice always matches what was shown.
        final String[] countryList = parentActivity.getCountries();

        if (getContext() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Nationality");
        builder.setItems(countryList, (dialog, which) -> {
            selectedNationality = countryList[which];
            tapNationalityBtn.setText(countryList[which]);
        });
        builder.setCancelable(true);
        builder.show();
    }

    private void showCountrySelection() {
        // Same list and flow as nationality, storing the result in selectedCountry for the
        // address.
        final String[] countryList = parentActivity.getCountries();

        if (getContext() == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Select Country");
        builder.setItems(countryList, (dialog, which) -> {
            selectedCountry = countryList[which];
            tapCountryBtn.setText(countryList[which]);
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Validates that all required items have data, then asks for confirmation
     * and saves the dependent
     */
    private void processDependents() {
        // Hides the soft keyboard before any prompt or dialog appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Checks run in a fixed order and the first failure shows one prompt and returns; with an
        // empty last name and no gender, only "Last Name is required" is shown.
        if (lastNameTxt.getText() == null || StringUtil.isNullOrEmpty(lastNameTxt.getText().toString())) {
            MessagePrompt.newInstance("Last Name is required").show(getParentFragmentManager(), "");
            return;
        }

        if (firstNameTxt.getText() == null || StringUtil.isNullOrEmpty(firstNameTxt.getText().toString())) {
            MessagePrompt.newInstance("First Name is required").show(getParentFragmentManager(), "");
            return;
        }

        // Picker-backed values stay null until chosen in a dialog or copied by setupDetails.
        if (selectedGender == null) {
            MessagePrompt.newInstance("Gender is required").show(getParentFragmentManager(), "");
            return;
        }

        if (selectedDOB == null) {
            MessagePrompt.newInstance("Date of Birth is required").show(getParentFragmentManager(), "");
            return;
        }

        if (selectedMaritalStatus == null) {
            MessagePrompt.newInstance("Marital Status is required").show(getParentFragmentManager(), "");
            return;
        }

        if (selectedNationality == null) {
            MessagePrompt.newInstance("Nationality is required").show(getParentFragmentManager(), "");
            return;
        }

        if (addressTxt.getText() == null || StringUtil.isNullOrEmpty(addressTxt.getText().toString())) {
            MessagePrompt.newInstance("Address is required").show(getParentFragmentManager(), "");
            return;
        }

        if (cityTxt.getText() == null || StringUtil.isNullOrEmpty(cityTxt.getText().toString())) {
            MessagePrompt.newInstance("City is required").show(getParentFragmentManager(), "");
            return;
        }

        if (zipTxt.getText() == null || StringUtil.isNullOrEmpty(zipTxt.getText().toString())) {
            MessagePrompt.newInstance("ZIP/Postal Code is required").show(getParentFragmentManager(), "");
            return;
        }

        if (selectedCountry == null) {
            MessagePrompt.newInstance("Country is required").show(getParentFragmentManager(), "");
            return;
        }

        // Without a context no dialog appears and nothing is saved.
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(TITLE);
            builder.setMessage(CONFIRMATION_MESSAGE);
            builder.setPositiveButton("Yes", (dialog, which) -> {
                // Alias, not a copy: the setters below change the object given to createNew or
                // updateExisting.
                TempDependents temp = dependent;

                temp.setLastName(lastNameTxt.getText().toString().trim());
                temp.setFirstName(firstNameTxt.getText().toString().trim());
                // Middle name is optional and stored as an empty string when blank.
                temp.setMiddleName(middleNameTxt.getText() != null
                        && !StringUtil.isNullOrEmpty(middleNameTxt.getText().toString())
                        ? middleNameTxt.getText().toString().trim() : "");

                temp.setRelation(selectedRelationship);
                temp.setGender(selectedGender);
                temp.setDateOfBirth(selectedDOB);
                temp.setNationality(selectedNationality);

                // These three fields are reset to empty strings on every save.
                temp.setMbasId("");
                temp.setRankName("");
                temp.setCrewId("");

                // Client name falls back from getpCName() to getClientName() when the first is
                // null or empty, and is null without a primary member.
                String pc = parentActivity.getPrimaryMember() != null ? parentActivity.getPrimaryMember().getpCName() : null;
                pc = StringUtil.isNullOrEmpty(pc) ? (parentActivity.getPrimaryMember() != null ? parentActivity.getPrimaryMember().getClientName() : null) : pc;
                temp.setClientName(pc);

                temp.setMaritalStatus(selectedMaritalStatus);

                Member mem = parentActivity.getPrimaryMember();
                if (mem != null) {
                    temp.setPlanName(mem.getPlanName());
                    // Stored as last name, a comma and first name, with no space.
                    temp.setEmployee(mem.getLastName() + "," + mem.getFirstName());
                }

                // A new Address replaces any existing one, built from the trimmed text and the
                // selected country.
                Member.Address address = new Member.Address();
                address.setLine1(addressTxt.getText().toString().trim());
                address.setCity(cityTxt.getText().toString().trim());
                address.setZipCode(zipTxt.getText().toString().trim());
                address.setCountry(selectedCountry);

                temp.setAddress(address);
                temp.setPhoto(selectedPhoto);

                saveDependentData(temp);
            });
            // Cancel only closes the dialog; entered values remain for another try.
            builder.setNegativeButton("Cancel", (dialog, which) -> {});
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Passes the new or updated dependent to the listener and closes the screen
     */
    private void saveDependentData(TempDependents temp) {
        // Logs the finished dependent as JSON before handing it on.
        Logger.e(TAG, "JSON: " + temp.convertToJson());

        // With no listener, because it was never set or was already used, no callback runs but the
        // screen still closes.
        if (dependentListener != null) {
            if (isNewDependent) {
                dependentListener.onAdded(temp);
            } else {
                dependentListener.onUpdate(temp, currentDependentIndex);
            }
            // Dropping the listener stops a repeat save from reporting the same dependent twice.
            dependentListener = null;
        }

        // Closes this screen through the host activity's back handling.
        parentActivity.onBackPressed();
    }

    /**
     * Date picker for selecting date of birth for dependent
     */
    private final DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, monthOfYear, dayOfMonth) -> {
        // The picker's month is zero-based like Calendar's, so monthOfYear 2 for March is
        // formatted as 03.
        date.set(year, monthOfYear, dayOfMonth);

        // The same formatted string is shown and stored, so the button text always matches
        // selectedDOB.
        tapDateOfBirthBtn.setText(dateFormatter.format(date.getTime()));
        selectedDOB = dateFormatter.format(date.getTime());
    };
}
