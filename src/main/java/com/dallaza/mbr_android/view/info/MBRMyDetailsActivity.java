/*
 * Shows the signed-in member's stored details from the application object and lets the user edit
 * contact, address, birth and nationality fields. For MFA logins it also edits bank details.
 * onCreate binds the views, fills them and wires the spinners, whose listeners write the selected
 * country and currency into fields that the save path reads later. Saving validates the input,
 * then applies the edits to a Gson-made copy of the member and asks for confirmation. It then
 * sends the copy through MemberController, re-fetches the member on success and stores it back on
 * the application.
 */
package com.dallaza.mbr_android.view.info;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.utilities.IbanValidator;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;
import com.dallaza.mbr_android.view.visitation.MBRVisitRootActivity;

import java.util.ArrayList;

/**
 * Acts as the listener for both the update call (onMemberUpdateSuccess/Failed) and the follow-up
 * member fetch (onMemberSuccess/Failed), so one save goes through two network round trips before
 * the user sees a result.
 */
public class MBRMyDetailsActivity extends MBRVisitRootActivity implements MemberController.MemberUpdateDetailsCallbackListener, MemberController.MemberCallbackListener {

    private static final String TAG = "MBRMyDetailsActivity";
    private static final String MESSAGE = "Are you sure you want to update your personal information?";
    private static final String TITLE = "My Details";
    private static final String INVALID_EMAIL_ADDRESS = "Invalid Email Address";
    /**
     * Compared with the length of the trimmed phone text, so "123456" (6 characters) is rejected
     * and "1234567" passes this step.
     */
    private final static int CONTACT_NUMBER_MIN = 7;
    private static final String BANK_COUNTRY = "Bank Country";
    /**
     * Used with String.matches, so the whole inserted chunk must be one or more ASCII letters or
     * digits; a single stray character rejects the chunk.
     */
    private static final String FILTER_PATTERN = "[a-zA-Z0-9]+";
    private static final String CAMEL_CASE_ERROR = "Account Name should not be in camel case format";
    private static final String INVALID_IBAN_NUMBER = "Invalid IBAN number";
    private static final String INVALID_SWIFT_CODE = "Invalid SWIFT code";
    /**
     * Six letters, then two letters or digits, then an optional block of three letters or digits:
     * "ABCDEF12" and "ABCDEF12XYZ" match, while "ABCDE123" (a digit in the first six) and
     * "ABCDEF1" (seven characters) do not.
     */
    private static final String SWIFT_CODE_PATTERN = "^[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?$";
    /**
     * Holds the edited copy built in saveBtnOnClick; processUpdateRequest serialises it, so it
     * must be set before the confirmation dialog's Yes runs.
     */
    private Member tempMember;
    private MBRApplication application;

    private AppCompatEditText firstNameTxt;
    private AppCompatEditText lastNameTxt;
    private AppCompatTextView birthdayTxt;
    private AppCompatSpinner genderSpinner;
    private AppCompatSpinner maritalStatusSpinner;
    private AppCompatEditText emailTxt;
    private AppCompatEditText telephoneNumber;
    private AppCompatEditText addressTxt;
    private AppCompatEditText cityTxt;
    private AppCompatEditText provinceTxt;
    private AppCompatEditText zipTxt;
    private AppCompatEditText countryTxt;
    private AppCompatEditText jobTitle;
    private AppCompatEditText citizenshipTxt;
    private AppCompatEditText placeOfBirthTxt;
    private AppCompatTextView selectCountryOfBirthTitle;
    private AppCompatSpinner countryOfBirthSpinner;
    private AppCompatEditText nationalityTxt;
    private TextInputLayout emailLayout;
    private TextInputLayout telephoneLayout;
    private TextInputLayout addressLayout;
    private TextInputLayout cityLayout;
    private TextInputLayout provinceLayout;
    private TextInputLayout zipLayout;
    private TextInputLayout citizenshipLayout;
    private TextInputLayout placeOfBirthLayout;
    private TextInputLayout nationalityLayout;
    private LinearLayout bankLayout;

    // all bank info related views
    private TextInputLayout accountNameLayout;
    private TextInputLayout accountNumberLayout;
    private TextInputLayout ibanNumberLayout;
    private TextInputLayout swiftCodeLayout;
    private TextInputLayout bankNameLayout;

    private AppCompatEditText accountNumberTxt;
    private AppCompatEditText accountNameTxt;
    private AppCompatTextView selectBankAddressTitle;
    private AppCompatSpinner bankCountrySpinner;
    private AppCompatEditText ibanNoTxt;
    private AppCompatEditText swiftCodeTxt;
    private AppCompatEditText bankNameTxt;

    private AppCompatTextView selectCurrencyTitle;
    private AppCompatSpinner currencySpinner;
    private AppCompatCheckBox isMainBranch;

    private TextInputLayout branchCodeLayout;
    private AppCompatEditText branchCode;

    private TextInputLayout branchNameLayout;
    private AppCompatEditText branchName;

    private ArrayAdapter<CharSequence> currencyAdapter;
    private ArrayAdapter<CharSequence> bankCountryAdapter;
    private ArrayAdapter<CharSequence> countryOfBirthAdapter;

    /**
     * Each selected* field is "" when a spinner's placeholder is chosen and is only assigned
     * inside the spinner listeners, so saveBtnOnClick depends on those listeners having run.
     */
    private String selectedBankCountry;
    private String selectedCurrency;
    private String selectedCountryOfBirth;

    private AppCompatTextView saveBtn;
    /**
     * Set when the stored member is missing required data; after a successful save it makes the
     * success prompt send the user to the home screen.
     */
    private boolean notEnoughInfo;
    /**
     * True only for MFA logins, and forced to false by setupDetails when the member is missing or
     * incomplete; it decides which views are bound, filled and validated.
     */
    private boolean showBankDetails;
    /**
     * Recomputed each time a bank country is picked; the save path uses it to decide whether an
     * IBAN is read, checked and copied into the account number.
     */
    private boolean isIbanRequired;

    /**
     * Upper-case country names. A trimmed, upper-cased bank country such as "India " becomes
     * "INDIA" and matches, which turns on the main-branch checkbox and the branch code and name
     * fields.
     */
    private ArrayList<String> countriesWithNewBankInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrupdateinfo);
        application = (MBRApplication) getApplication();
        // Must be computed before setupViews, because the bank views are only looked up when this
        // flag is true.
        showBankDetails = application.currentLoginMethod == SyncTypes.MFA;
        setupToolbar();
        setupViews();
        // setupDetails may clear showBankDetails, so it has to run before the bank check below; an
        // incomplete or missing member then gets the bank section hidden instead of filled.
        setupDetails();
        setupSanctionDetails();
        saveBtn.setOnClickListener(view -> saveBtnOnClick());
        // Order matters here: the country list must exist before setupBankDetails checks it, and
        // the adapters from setupBankInfoSpinners must exist before setupBankDetails looks up
        // positions in them. The checkbox listener is attached last, so the checkbox state
        // restored from storage does not trigger it.
        if (showBankDetails) {
            setupNewBankInfoCountries();
            hideNewBankFields();
            setupBankInfoSpinners();
            setupBankDetails();
            setupFilters();
            setupRadioBtnListener();
            return;
        }
        // Reached for non-MFA logins or when setupDetails turned bank details off; the bank views
        // stay bound but are not shown.
        bankLayout.setVisibility(View.GONE);
    }

    /**
     * Binds the personal and sanction views unconditionally; the bank views are bound only when
     * showBankDetails is already true, and are otherwise left null.
     */
    private void setupViews() {
        firstNameTxt = findViewById(R.id.input_firstname);
        lastNameTxt = findViewById(R.id.input_lastname);
        birthdayTxt = findViewById(R.id.dateTV);
        genderSpinner = findViewById(R.id.gender_spinner);
        maritalStatusSpinner = findViewById(R.id.marital_spinner);
        emailTxt = findViewById(R.id.input_email);
        telephoneNumber = findViewById(R.id.input_hotline);
        addressTxt = findViewById(R.id.input_address);
        cityTxt = findViewById(R.id.input_city);
        provinceTxt = findViewById(R.id.input_province);
        zipTxt = findViewById(R.id.input_zip);
        countryTxt = findViewById(R.id.input_country);
        jobTitle = findViewById(R.id.input_rank);
        saveBtn = findViewById(R.id.save_button);

        emailLayout = findViewById(R.id.email_input_layout);
        telephoneLayout = findViewById(R.id.contact_number_layout);
        addressLayout = findViewById(R.id.address_layout);
        cityLayout = findViewById(R.id.city_layout);
        provinceLayout = findViewById(R.id.province_layout);
        zipLayout = findViewById(R.id.zip_layout);

        citizenshipLayout = findViewById(R.id.citizenship_layout);
        citizenshipTxt = findViewById(R.id.input_citizenship);
        placeOfBirthLayout = findViewById(R.id.place_of_birth_layout);
        placeOfBirthTxt = findViewById(R.id.input_place_of_birth);
        selectCountryOfBirthTitle = findViewById(R.id.select_country_birth);
        countryOfBirthSpinner = findViewById(R.id.country_birth_spinner);
        nationalityLayout = findViewById(R.id.nationality_layout);
        nationalityTxt = findViewById(R.id.input_nationality);
        bankLayout = findViewById(R.id.bank_info_layout);

        if (showBankDetails) {
            accountNameLayout = findViewById(R.id.account_name_layout);
            accountNumberLayout = findViewById(R.id.account_number_layout);
            ibanNumberLayout = findViewById(R.id.iban_layout);
            swiftCodeLayout = findViewById(R.id.swift_code_layout);
            bankNameLayout = findViewById(R.id.bank_name_layout);

            accountNumberTxt = findViewById(R.id.input_accountnumber);
            accountNameTxt = findViewById(R.id.input_accountname);
            selectBankAddressTitle = findViewById(R.id.select_bank_title);
            bankCountrySpinner = findViewById(R.id.bankAddress_spinner);
            ibanNoTxt = findViewById(R.id.input_ibanno);
            swiftCodeTxt = findViewById(R.id.input_swiftcode);
            bankNameTxt = findViewById(R.id.input_bankname);
            selectCurrencyTitle = findViewById(R.id.select_currency_title);
            currencySpinner = findViewById(R.id.currency_spinner);
            isMainBranch = findViewById(R.id.main_branch_checkbox);
            branchCodeLayout = findViewById(R.id.branch_code_layout);
            branchCode = findViewById(R.id.input_branch_code);
            branchNameLayout = findViewById(R.id.branch_name_layout);
            branchName = findViewById(R.id.input_branch_name);
        }
    }

    /**
     * Limits SWIFT and IBAN entry to upper-case letters and digits through the filter built in
     * setupFieldFilter.
     */
    private void setupFilters() {
        setupFieldFilter(swiftCodeTxt);
        setupFieldFilter(ibanNoTxt);
    }

    private void setupNewBankInfoCountries() {
        countriesWithNewBankInfo = new ArrayList<>();
        countriesWithNewBankInfo.add("CHINA");
        countriesWithNewBankInfo.add("INDIA");
        countriesWithNewBankInfo.add("RUSSIA");
        countriesWithNewBankInfo.add("VIETNAM");
        countriesWithNewBankInfo.add("SOUTH AFRICA");
    }

    /**
     * Checking "main branch" clears and disables both branch inputs, so no branch values are read
     * from them. Unchecking only re-enables the inputs and does not restore the earlier text.
     */
    private void setupRadioBtnListener() {
        isMainBranch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                branchCode.setText("");
                branchCode.setEnabled(false);
                branchName.setText("");
                branchName.setEnabled(false);
            } else {
                branchCode.setEnabled(true);
                branchName.setEnabled(true);
            }
        });
    }

    /**
     * Used at start-up, when the bank-country placeholder is chosen, and when the member's bank
     * info is locked, so the branch inputs only show after processNewBankFields picks a listed
     * country.
     */
    private void hideNewBankFields() {
        isMainBranch.setVisibility(View.GONE);
        branchCodeLayout.setVisibility(View.GONE);
        branchNameLayout.setVisibility(View.GONE);
    }

    /**
     * Fills the read-only identity fields and the editable contact and address fields from the
     * stored member, then flags the screen as incomplete if any required value is missing.
     */
    private void setupDetails() {
        Member member = application.member;
        // With no member, a prompt is shown and bank details are switched off, so onCreate hides
        // the bank section.
        if (member == null) {
            MessagePrompt.newInstance("There's something wrong with your account").show(getSupportFragmentManager(), "");
            showBankDetails = false;
            return;
        }
        firstNameTxt.setText(member.getFirstName() == null ? "" : member.getFirstName());
        firstNameTxt.setEnabled(false);
        lastNameTxt.setText(member.getLastName() == null ? "" : member.getLastName());
        lastNameTxt.setEnabled(false);
        birthdayTxt.setText(member.getDateOfBirth() == null ? "" : member.getDateOfBirth());
        birthdayTxt.setEnabled(false);
        String[] genders = getResources().getStringArray(R.array.genders);
        // Selects the first gender entry that equals the stored value ignoring case; with no
        // match, the spinner keeps its default selection.
        for (int i = 0; i < genders.length; i++) {
            if (genders[i].equalsIgnoreCase(member.getGender())) {
                genderSpinner.setSelection(i);
                break;
            }
        }
        String[] maritalStatuses = getResources().getStringArray(R.array.marital_status);
        // Both sides are trimmed before a case-insensitive compare, and the loop does not stop at
        // a match, so the last matching entry wins.
        for (int i = 0; i < maritalStatuses.length; i++) {
            if (member.getMaritalStatus() != null && member.getMaritalStatus().trim().equalsIgnoreCase(maritalStatuses[i].trim()))
                maritalStatusSpinner.setSelection(i);
        }
        emailTxt.setText(member.getContactInfo().getEmailAddress());
        telephoneNumber.setText(member.getContactInfo().getPhoneNumber());
        // Address fields are only filled when an address object exists; the country field is
        // locked only in that case.
        if (member.getAddress() != null) {
            addressTxt.setText(member.getAddress().getLine1() == null ? "" : member.getAddress().getLine1());
            cityTxt.setText(member.getAddress().getCity() == null ? "" : member.getAddress().getCity());
            provinceTxt.setText(member.getAddress().getState() == null ? "" : member.getAddress().getState());
            zipTxt.setText(member.getAddress().getZipCode() == null ? "" : member.getAddress().getZipCode());
            countryTxt.setText(member.getAddress().getCountry() == null ? "" : member.getAddress().getCountry());
            countryTxt.setEnabled(false);
        }
        jobTitle.setText(member.getRankName() == null ? "" : member.getRankName());
        jobTitle.setEnabled(false);

        // Any missing required value, or consent not given, marks the member as incomplete. This
        // shows a prompt, hides the bank section and sets notEnoughInfo, so a later successful
        // save sends the user home.
        if (StringUtil.isNullOrEmpty(application.member.getGender()) ||
                StringUtil.isNullOrEmpty(application.member.getMaritalStatus()) ||
                StringUtil.isNullOrEmpty(application.member.getContactInfo().getEmailAddress()) ||
                StringUtil.isNullOrEmpty(application.member.getContactInfo().getPhoneNumber()) ||
                application.member.getAddress() == null ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getLine1()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getCity()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getState()) ||
                StringUtil.isNullOrEmpty(application.member.getAddress().getZipCode()) ||
                StringUtil.isNullOrEmpty(application.member.getCitizenship()) ||
                StringUtil.isNullOrEmpty(application.member.getPlaceOfBirth()) ||
                StringUtil.isNullOrEmpty(application.member.getBirthCountry()) ||
                StringUtil.isNullOrEmpty(application.member.getNationality()) ||
                !application.member.getConsentGiven()) {
            MessagePrompt.newInstance("Please update your information").show(getSupportFragmentManager(), "");
            showBankDetails = false;
            notEnoughInfo = true;
        }
    }

    /**
     * Fills citizenship, place of birth and nationality, then builds the country-of-birth spinner
     * and selects the stored country if there is one.
     */
    private void setupSanctionDetails() {
        Member member = application.member;
        // A missing member here shows a prompt whose dismissal calls forcedLogout.
        if (application.member == null) {
            MessagePrompt.newInstance("There's something wrong with your account.\nError Code: 501",
                    () -> application.forcedLogout()).show(getSupportFragmentManager(), "");
            return;
        }
        citizenshipTxt.setText(member.getCitizenship() == null ? "" : member.getCitizenship());
        placeOfBirthTxt.setText(member.getPlaceOfBirth() == null ? "" : member.getPlaceOfBirth());
        nationalityTxt.setText(member.getNationality() == null ? "" : member.getNationality());

        // setup spinner
        setupCountryOfBirthSpinner();
        // The stored birth country is only looked up when it is non-empty; otherwise the spinner
        // stays on its title entry at position 0.
        if (application.member.getBirthCountry() == null || application.member.getBirthCountry().length() == 0)
            return;
        // The adapter looks up the stored country by matching its text against the adapter items.
        int countryOfBirthSelection = countryOfBirthAdapter.getPosition(application.member.getBirthCountry());
        countryOfBirthSpinner.setSelection(countryOfBirthSelection);
    }

    /**
     * The adapter's position 0 is the title text, so a real country sits one place later in the
     * list than in memberCountriesResult.
     */
    private void setupCountryOfBirthSpinner() {
        countryOfBirthAdapter = getCountriesAdapter(getString(R.string.country_of_birth));
        countryOfBirthSpinner.setAdapter(countryOfBirthAdapter);
        countryOfBirthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the title entry and counts as no selection; saveBtnOnClick refuses
                // to save while selectedCountryOfBirth is empty.
                if (position == 0) {
                    selectedCountryOfBirth = "";
                    selectCountryOfBirthTitle.setVisibility(View.GONE);
                } else {
                    // The position is shifted by one to skip the title row: position 3 reads
                    // country index 2.
                    selectedCountryOfBirth = application.memberCountriesResult.getCountryAt(position - 1);
                    selectCountryOfBirthTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fills the bank inputs and selects the stored bank country and currency. It restores branch
     * details only for listed countries, and locks every bank input when the member's bank info
     * cannot be edited here.
     */
    private void setupBankDetails() {
        if (!showBankDetails) return;
        accountNameTxt.setText(application.member.getBankInformation().getAccountName());
        accountNumberTxt.setText(application.member.getBankInformation().getAccountNumber());
        ibanNoTxt.setText(application.member.getBankInformation().getIban());
        swiftCodeTxt.setText(application.member.getBankInformation().getSwiftCode());
        bankNameTxt.setText(application.member.getBankInformation().getBankName());

        // The bank country is matched against the adapter items; the branch fields are only filled
        // when that country is in countriesWithNewBankInfo.
        if (application.member.getBankInformation().getBankCountry() != null && application.member.getBankInformation().getBankCountry().length() != 0) {
            String bankCountry = application.member.getBankInformation().getBankCountry();
            int bankCountrySelection = bankCountryAdapter.getPosition(bankCountry);
            bankCountrySpinner.setSelection(bankCountrySelection);

            if (countriesWithNewBankInfo != null && countriesWithNewBankInfo.contains(bankCountry.trim().toUpperCase())) {
                setupNewBankFieldDetails();
            }
        }
        // An empty stored currency leaves the currency spinner on its first entry; only a
        // non-empty code is looked up.
        if (application.member.getBankInformation().getCurrencyCode() == null || application.member.getBankInformation().getCurrencyCode().length() == 0)
            ;
        else {
            int currencySelection = currencyAdapter.getPosition(application.member.getBankInformation().getCurrencyCode());
            currencySpinner.setSelection(currencySelection);
        }
        // When this flag is true all bank inputs are disabled, and later the branch fields are
        // hidden and not read on save.
        if (application.member.getCanClientOverrideMemberBankInfo()) {
            accountNameTxt.setEnabled(false);
            accountNumberTxt.setEnabled(false);
            ibanNoTxt.setEnabled(false);
            swiftCodeTxt.setEnabled(false);
            bankNameTxt.setEnabled(false);
            bankCountrySpinner.setEnabled(false);
            currencySpinner.setEnabled(false);
        }
    }

    /**
     * Restores the stored branch state for a listed country. The branch fields stay hidden when
     * bank info is locked.
     */
    private void setupNewBankFieldDetails() {
        if (application.member.getCanClientOverrideMemberBankInfo()) {
            hideNewBankFields();
            return;
        }
        // The stored main-branch value is a Boolean that may be null; the null check avoids
        // unboxing it, and null leaves the checkbox as it was.
        if (application.member.getBankInformation().getIsMainBranch() != null)
            isMainBranch.setChecked(application.member.getBankInformation().getIsMainBranch());
        if (!StringUtil.isNullOrEmpty(application.member.getBankInformation().getBranchCode()))
            branchCode.setText(application.member.getBankInformation().getBranchCode());
        if (!StringUtil.isNullOrEmpty(application.member.getBankInformation().getBranchName()))
            branchName.setText(application.member.getBankInformation().getBranchName());
        // The checkbox listener is not attached yet at this point in onCreate, so clearing and
        // disabling the branch inputs for a main branch is done by hand here.
        if (isMainBranch.isChecked()) {
            branchCode.setText("");
            branchCode.setEnabled(false);
            branchName.setText("");
            branchName.setEnabled(false);
        }
    }

    /**
     * Builds the currency adapter first and keeps it in a field because setupBankDetails later
     * looks up the stored currency in it.
     */
    private void setupBankInfoSpinners() {
        currencyAdapter = getCurrencyAdapter(application.getCurrencies());
        setupCurrencySpinner(currencyAdapter);
        setupBankAddressSpinner();
    }

    /**
     * The items come straight from the given array, so adapter positions equal array indexes; the
     * currency listener relies on this.
     */
    private ArrayAdapter<CharSequence> getCurrencyAdapter(String[] array) {
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner_black, array);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return arrayAdapter;
    }

    /**
     * The country list comes with the given title as its first item, which is why the listeners
     * subtract one from the position.
     */
    private ArrayAdapter<CharSequence> getCountriesAdapter(String title) {
        String[] countriesArray = application.memberCountriesResult.getCountriesArrayWithTitle(title);
        ArrayAdapter<CharSequence> arrayAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner_black, countriesArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return arrayAdapter;
    }

    private void setupCurrencySpinner(ArrayAdapter<CharSequence> arrayAdapter) {
        currencySpinner.setAdapter(arrayAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Index 0 of the currency array is treated as no selection; any other position
                // indexes the same array used to build the adapter, so position 2 gives
                // getCurrencies()[2].
                if (position == 0) {
                    selectedCurrency = "";
                    selectCurrencyTitle.setVisibility(View.GONE);
                } else {
                    selectedCurrency = application.getCurrencies()[position];
                    selectCurrencyTitle.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Its listener is the only place that sets selectedBankCountry and isIbanRequired, and it also
     * turns IBAN entry and the branch fields on or off for the chosen country.
     */
    private void setupBankAddressSpinner() {
        bankCountryAdapter = getCountriesAdapter(BANK_COUNTRY);
        bankCountrySpinner.setAdapter(bankCountryAdapter);
        bankCountrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The placeholder clears and disables the IBAN and hides the branch fields, so a
                // later save sends an empty bank country and IBAN.
                if (position == 0) {
                    selectedBankCountry = "";
                    selectBankAddressTitle.setVisibility(View.GONE);
                    ibanNoTxt.setText("");
                    ibanNoTxt.setEnabled(false);
                    hideNewBankFields();
                } else {
                    selectedBankCountry = application.memberCountriesResult.getCountryAt(position - 1);
                    selectBankAddressTitle.setVisibility(View.VISIBLE);
                    // Whether an IBAN is required comes from the application for the chosen
                    // country. If it is not required, the IBAN text is cleared so no old value is
                    // sent.
                    isIbanRequired = application.isIbanRequired(selectedBankCountry);
                    if (isIbanRequired)
                        ibanNoTxt.setEnabled(true);
                    else {
                        ibanNoTxt.setText("");
                        ibanNoTxt.setEnabled(false);
                    }
                    // Applied after the IBAN-required choice, so locked bank info keeps the IBAN
                    // disabled whatever the country.
                    if (application.member.getCanClientOverrideMemberBankInfo()) {
                        ibanNoTxt.setEnabled(false);
                    }
                    processNewBankFields();
                }
                // Runs for every selection, placeholder or not, so the keyboard opened for the
                // IBAN input is dismissed.
                hideKeyboard(ibanNoTxt);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Shows the main-branch checkbox and the branch code and name fields only for a listed
     * country, and never when bank info is locked.
     */
    private void processNewBankFields() {
        if (application.member.getCanClientOverrideMemberBankInfo()) {
            hideNewBankFields();
            return;
        }
        // selectedBankCountry is never null here, since this runs only after the listener assigns
        // it from the country list.
        boolean isNewBankCountrySelected = countriesWithNewBankInfo != null && countriesWithNewBankInfo.contains(selectedBankCountry.trim().toUpperCase());
        isMainBranch.setVisibility(isNewBankCountrySelected ? View.VISIBLE : View.GONE);
        branchCodeLayout.setVisibility(isNewBankCountrySelected ? View.VISIBLE : View.GONE);
        branchNameLayout.setVisibility(isNewBankCountrySelected ? View.VISIBLE : View.GONE);
    }

    private void setupFieldFilter(final AppCompatEditText editText) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);

        // Appended after the existing filters, so any filters already set on the field are kept.
        // An empty source (a deletion) passes unchanged. A chunk with any character outside
        // letters and digits is rejected entirely. Letters in an accepted chunk are upper-cased and
        // digits are kept. Examples: "ab" becomes "AB", "a1" becomes "A1", and
        // "a-" is dropped.
        newFilters[filters.length] = (source, start, end, dest, dstart, dend) -> {
            if (source.equals("")) return source;
            if (source.toString().matches(FILTER_PATTERN)) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char ch = source.charAt(i);
                    if (!Character.isAlphabetic(ch)) { sb.append(ch); continue; }
                    sb.append(Character.toUpperCase(ch));
                }
                return sb.toString();
            }
            return "";
        };

        // Plain text with the sentence-capitalisation keyboard hint; the filter below still does
        // the real upper-casing.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setFilters(newFilters);
    }

    /**
     * Clears any earlier errors first, so a field fixed since the last attempt loses its message.
     * It then checks every required field instead of stopping at the first, so all empty fields
     * are marked at once.
     */
    private boolean isFieldsValid() {
        boolean isValid = true;
        emailLayout.setErrorEnabled(false);
        telephoneLayout.setErrorEnabled(false);
        addressLayout.setErrorEnabled(false);
        cityLayout.setErrorEnabled(false);
        provinceLayout.setErrorEnabled(false);
        zipLayout.setErrorEnabled(false);
        citizenshipLayout.setErrorEnabled(false);
        placeOfBirthLayout.setErrorEnabled(false);
        nationalityLayout.setErrorEnabled(false);
        // The bank layouts are only bound when showBankDetails was true in setupViews, so their
        // errors are cleared only under the same flag.
        if (showBankDetails) {
            accountNameLayout.setErrorEnabled(false);
            accountNumberLayout.setErrorEnabled(false);
            ibanNumberLayout.setErrorEnabled(false);
            swiftCodeLayout.setErrorEnabled(false);
            bankNameLayout.setErrorEnabled(false);
            branchCodeLayout.setErrorEnabled(false);
            branchNameLayout.setErrorEnabled(false);
        }
        // Email, phone, address, city, province and zip count as empty when blank after trimming;
        // the last three fields use StringUtil.isNullOrEmpty instead.
        if (emailTxt.getText() == null || emailTxt.getText().toString().trim().equals("")) {
            emailLayout.setError("Required Field");
            isValid = false;
        }
        if (telephoneNumber.getText() == null || telephoneNumber.getText().toString().trim().equals("")) {
            telephoneLayout.setError("Required Field");
            isValid = false;
        }
        if (addressTxt.getText() == null || addressTxt.getText().toString().trim().equals("")) {
            addressLayout.setError("Required Field");
            isValid = false;
        }
        if (cityTxt.getText() == null || cityTxt.getText().toString().trim().equals("")) {
            cityLayout.setError("Required Field");
            isValid = false;
        }
        if (provinceTxt.getText() == null || provinceTxt.getText().toString().trim().equals("")) {
            provinceLayout.setError("Required Field");
            isValid = false;
        }
        if (zipTxt.getText() == null || zipTxt.getText().toString().trim().equals("")) {
            zipLayout.setError("Required Field");
            isValid = false;
        }
        if (citizenshipTxt.getText() == null || StringUtil.isNullOrEmpty(citizenshipTxt.getText().toString())) {
            citizenshipLayout.setError("Required Field");
            isValid = false;
        }
        if (placeOfBirthTxt.getText() == null || StringUtil.isNullOrEmpty(placeOfBirthTxt.getText().toString())) {
            placeOfBirthLayout.setError("Required Field");
            isValid = false;
        }
        if (nationalityTxt.getText() == null || StringUtil.isNullOrEmpty(nationalityTxt.getText().toString())) {
            nationalityLayout.setError("Required Field");
            isValid = false;
        }
        return isValid;
    }

    /**
     * Runs its checks in a fixed order and returns at the first failure with a prompt: required
     * fields, email format, phone length, phone format, then country of birth, and for bank
     * details the IBAN, SWIFT, account name and branch checks. Only then does it show the
     * confirmation dialog.
     */
    private void saveBtnOnClick() {
        String ibanNo = "";

        boolean isValid = isFieldsValid();
        if (!isValid) {
            MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
            return;
        } else if (!StringUtil.isValidEmailAddress(emailTxt.getText().toString().trim())) {
            emailLayout.setError(INVALID_EMAIL_ADDRESS);
            MessagePrompt.newInstance(INVALID_EMAIL_ADDRESS).show(getSupportFragmentManager(), "");
            return;
        } else if (telephoneNumber.getText().toString().trim().length() < CONTACT_NUMBER_MIN) {
            String message = "Enter at least 7 digits/minimum digits should be " + CONTACT_NUMBER_MIN;
            telephoneLayout.setError(message);
            MessagePrompt.newInstance(message).show(getSupportFragmentManager(), "");
            return;
        } else if (!StringUtil.isValidPhoneNumber(telephoneNumber.getText().toString().trim())) {
            telephoneLayout.setError("Invalid Contact Number");
            MessagePrompt.newInstance("Invalid Contact Number").show(getSupportFragmentManager(), "");
            return;
        } else if (StringUtil.isNullOrEmpty(selectedCountryOfBirth)) {
            MessagePrompt.newInstance("Country of Birth is required").show(getSupportFragmentManager(), "");
            return;
        }

        String email = (emailTxt.getText() != null) ? (emailTxt.getText().toString().trim().equals("") ? "" : emailTxt.getText().toString().trim()) : "";
        String contact = telephoneNumber.getText().toString().trim();
        String address = addressTxt.getText().toString().trim();
        String city = cityTxt.getText().toString().trim();
        String zipCode = zipTxt.getText().toString().trim();
        String province = provinceTxt.getText().toString().trim();
        String citizenship = citizenshipTxt.getText().toString().trim();
        String placeOfBirth = placeOfBirthTxt.getText().toString().trim();
        String nationality = nationalityTxt.getText().toString().trim();

        // Serialising and parsing the stored member gives a separate object graph, so the edits
        // below leave application.member untouched until the server confirms and the member is
        // re-fetched.
        Gson gson = new Gson();

        tempMember = new Member();
        tempMember = gson.fromJson(gson.toJson(application.member), Member.class);

        // The copy is only edited and sent when it exists and has a non-empty id; otherwise the
        // save fails with a prompt.
        if (tempMember != null && tempMember.getMbasId() != null && !tempMember.getMbasId().equalsIgnoreCase("")) {
            tempMember.setGender(genderSpinner.getSelectedItem().toString());
            tempMember.setMaritalStatus(maritalStatusSpinner.getSelectedItem().toString());
            tempMember.getContactInfo().setEmailAddress(email);
            tempMember.getContactInfo().setPhoneNumber(contact);
            // Creates the address when the stored member has none, so the address setters below
            // always have an object to write to.
            if (tempMember.getAddress() == null) tempMember.setAddress(new Member.Address());
            tempMember.getAddress().setLine1(address);
            tempMember.getAddress().setCity(city);
            tempMember.getAddress().setZipCode(zipCode);
            tempMember.getAddress().setState(province);
            tempMember.setCitizenship(citizenship);
            tempMember.setPlaceOfBirth(placeOfBirth);
            tempMember.setBirthCountry(selectedCountryOfBirth);
            tempMember.setNationality(nationality);

            if (showBankDetails) {
                // Branch values default to the stored ones, so they are sent unchanged when the
                // branch inputs are not read below, for example for an unlisted country or locked
                // bank info.
                Boolean isMainBranchChecked = tempMember.getBankInformation().getIsMainBranch();
                String branchCodeInput = tempMember.getBankInformation().getBranchCode();
                String branchNameInput = tempMember.getBankInformation().getBranchName();
                String accountName = "";
                if (accountNameTxt.getText() != null) accountName = accountNameTxt.getText().toString().trim();
                String accountNumber = "";
                if (accountNumberTxt.getText() != null) accountNumber = accountNumberTxt.getText().toString().trim();
                // No IBAN is taken when no bank country is chosen or the country does not need
                // one.
                if (selectedBankCountry.length() == 0 || !isIbanRequired) ibanNo = "";
                else {
                    // An empty IBAN only marks the field and clears isValid; the method keeps
                    // going and reports it at the later isValid check.
                    if (ibanNoTxt.getText() == null || ibanNoTxt.getText().toString().length() == 0) {
                        ibanNumberLayout.setError("Required Field");
                        isValid = false;
                    }
                    ibanNo = (isIbanRequired) ? ibanNoTxt.getText().toString().trim() : "";
                    // Takes up to the first two characters as the IBAN's country prefix: "DE89..."
                    // gives "DE", "D" gives "D", and an empty IBAN gives "".
                    String ibanCountryCode = ibanNo.substring(0, Math.min(2, ibanNo.length()));
                    // A null code for the chosen country skips the prefix comparison; otherwise an
                    // IBAN starting "FR" for a country coded "DE" is rejected.
                    String bankCountryCode = application.getCountryCode(selectedBankCountry);
                    // an empty IBAN is reported as a missing required field further below
                    if (ibanNo.length() > 0 && bankCountryCode != null && !ibanCountryCode.equalsIgnoreCase(bankCountryCode)) {
                        ibanNumberLayout.setError(INVALID_IBAN_NUMBER);
                        MessagePrompt.newInstance(INVALID_IBAN_NUMBER).show(getSupportFragmentManager(), "");
                        return;
                    }

                    // Only after the prefix check passes is the full IBAN handed to IbanValidator.
                    if (isIbanRequired && ibanNo.length() > 0 && !IbanValidator.isValidIban(ibanNoTxt.getText().toString().trim())) {
                        ibanNumberLayout.setError(INVALID_IBAN_NUMBER);
                        MessagePrompt.newInstance(INVALID_IBAN_NUMBER).show(getSupportFragmentManager(), "");
                        return;
                    }
                }

                String swiftCode = "";
                // SWIFT is optional: blank input is sent as "", and only non-blank input must
                // match SWIFT_CODE_PATTERN.
                if (swiftCodeTxt.getText() != null && swiftCodeTxt.getText().toString().trim().length() > 0) {
                    if (!swiftCodeTxt.getText().toString().trim().matches(SWIFT_CODE_PATTERN)) {
                        swiftCodeLayout.setError(INVALID_SWIFT_CODE);
                        MessagePrompt.newInstance(INVALID_SWIFT_CODE).show(getSupportFragmentManager(), "");
                        return;
                    }
                    swiftCode = swiftCodeTxt.getText().toString().trim();
                }

                String bankName = "";
                if (bankNameTxt.getText() != null)
                    bankName = bankNameTxt.getText().toString().trim();
                if (selectedBankCountry.length() == 0) selectedBankCountry = "";
                if (selectedCurrency.length() == 0) selectedCurrency = "";

                // isValid can only be false here because of an empty required IBAN, since the
                // earlier failures have already returned.
                if (!isValid) {
                    MessagePrompt.newInstance("Please fill up the required fields").show(getSupportFragmentManager(), "");
                    return;
                } else if ((accountName.length() != 0) && (StringUtil.isCamelCase(accountNameTxt.getText().toString()))) {
                    accountNameLayout.setError(CAMEL_CASE_ERROR);
                    MessagePrompt.newInstance(CAMEL_CASE_ERROR).show(getSupportFragmentManager(), "");
                    return;
                }

                // Branch inputs are read only when bank info is editable and the chosen country is
                // listed; the picked values replace the stored defaults taken above.
                if (!application.member.getCanClientOverrideMemberBankInfo()) {
                    if (countriesWithNewBankInfo != null && countriesWithNewBankInfo.contains(selectedBankCountry.trim().toUpperCase())) {
                        // validate new fields
                        isMainBranchChecked = isMainBranch.isChecked();
                        if (branchCode.getText() != null) {
                            branchCodeInput = branchCode.getText().toString().trim();
                        }
                        if (branchName.getText() != null) {
                            branchNameInput = branchName.getText().toString().trim();
                        }

                        // Without a main branch, the branch code is checked before the branch
                        // name, so at most one of the two errors is shown per attempt.
                        if (!isMainBranchChecked) {
                            if (StringUtil.isNullOrEmpty(branchCodeInput)) {
                                branchCodeLayout.setError("Branch Code is required");
                                MessagePrompt.newInstance("Branch Code is required").show(getSupportFragmentManager(), "");
                                return;
                            } else if (StringUtil.isNullOrEmpty(branchNameInput)) {
                                branchNameLayout.setError("Branch Name is required");
                                MessagePrompt.newInstance("Branch Name is required").show(getSupportFragmentManager(), "");
                                return;
                            }
                        }
                    }
                }

                // When an IBAN is required it also becomes the account number, both in the copy
                // and in the visible field.
                if (isIbanRequired) {
                    accountNumberTxt.setText(ibanNo);
                    accountNumber = ibanNo;
                }

                // The copy's bank information is replaced with a new object, and only the values
                // gathered above are written into it.
                tempMember.setBankInformation(new Member.BankInformation());
                tempMember.getBankInformation().setAccountName(accountName);
                tempMember.getBankInformation().setAccountNumber(accountNumber);
                tempMember.getBankInformation().setBankCountry(selectedBankCountry);
                tempMember.getBankInformation().setIban(ibanNo);
                tempMember.getBankInformation().setSwiftCode(swiftCode);
                tempMember.getBankInformation().setBankName(bankName);
                tempMember.getBankInformation().setCurrencyCode(selectedCurrency);
                tempMember.getBankInformation().setIsMainBranch(isMainBranchChecked);
                tempMember.getBankInformation().setBranchCode(branchCodeInput);
                tempMember.getBankInformation().setBranchName(branchNameInput);
            }

            // Saving records consent, which setupDetails requires before it treats the member as
            // complete.
            tempMember.setConsentGiven(true);

            AlertDialog.Builder confirmationBox = new AlertDialog.Builder(this);
            confirmationBox.setTitle(TITLE);
            confirmationBox.setMessage(MESSAGE);
            // Only Yes starts the network update; No just closes the dialog and leaves tempMember
            // unsent.
            confirmationBox.setPositiveButton("Yes", (dialog, which) -> processUpdateRequest());
            confirmationBox.setNegativeButton("No", (dialog, which) -> {
            });

            AlertDialog alertDialog = confirmationBox.create();
            alertDialog.show();
        } else {
            MessagePrompt.newInstance("Failed To Save Details").show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Shows the loader, then checks connectivity. On a connection it sends tempMember as JSON with
     * the current token, and the result returns through onMemberUpdateSuccess or
     * onMemberUpdateFailed.
     */
    private void processUpdateRequest() {
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                MemberController memberController = new MemberController();
                // The login method picks the MFA or SFA update call; the same choice is made again
                // in resyncMemberData.
                if (application.currentLoginMethod == SyncTypes.MFA) {
                    memberController.updateMemberDetailsMfa(application.mbasId, tempMember.convertToJson(), application.getAppropriateToken().getAuthorization(), MBRMyDetailsActivity.this);
                } else {
                    memberController.updateMemberDetailsSfa(application.mbasId, tempMember.convertToJson(), application.getAppropriateToken().getAuthorization(), MBRMyDetailsActivity.this);
                }
            }

            @Override
            public void disconnected() {
                // With no connection, the loader is hidden and a no-internet prompt is shown whose
                // retry runs this method again from the start.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRMyDetailsActivity.this, MBRMyDetailsActivity.this::processUpdateRequest));
                hideLoader();
            }
        }, this);
    }

    /**
     * Called when the success prompt is dismissed; it clears the flag and goes home only for a
     * member that was flagged incomplete on entry.
     */
    private void callAppropriateResponse() {
        if (notEnoughInfo) {
            notEnoughInfo = false;
            application.goToHomeActivity(this);
        }
    }

    /**
     * Built with this activity as listener, so the fetched member arrives in onMemberSuccess or
     * onMemberFailed.
     */
    private void resyncMemberData() {
        MemberController memberController = new MemberController(this);
        if (application.currentLoginMethod == SyncTypes.MFA) {
            memberController.requestMember(application.mbasId, application.token.getAuthorization());
        } else {
            memberController.requestSfaMember(application.mbasId, application.tokenSfa.getAuthorization());
        }
    }

    /**
     * The loader stays visible here, because the re-fetch below is still pending and is hidden in
     * its callbacks.
     */
    @Override
    public void onMemberUpdateSuccess() {
        Logger.e(TAG, "Successfully Saved Details");
        resyncMemberData();
    }

    @Override
    public void onMemberUpdateFailed() {
        Logger.e(TAG, "Failed To Save Details");
        MessagePrompt.newInstance("Failed To Save Details").show(getSupportFragmentManager(), "");
        hideLoader();
    }

    @Override
    public void onMemberSuccess(Member member) {
        application.member = member;
        hideLoader();
        MessagePrompt.newInstance("Successfully Saved Details", this::callAppropriateResponse).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onMemberFailed(int responseCode) {
        MessagePrompt.newInstance("Failed To Save Details").show(getSupportFragmentManager(), "");
        hideLoader();
    }
}
