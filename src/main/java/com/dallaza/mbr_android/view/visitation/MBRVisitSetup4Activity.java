/*
 * Collects the bank account details for a claim on the fourth visit-setup screen, either by
 * showing the member's stored bank information read-only or by taking new details typed by the
 * member. A radio group switches between the two modes, and both the choice and the spinner
 * selections are written to the shared application object's claim model. On Next, the stored-info
 * path checks the shown values and goes straight to fetching survey questions. The new-info path
 * validates the fields, asks for confirmation, sends the update through MemberController, reloads
 * the member, and then fetches survey questions. Both paths open the claims review screen, even
 * when the survey request fails.
 */
package com.dallaza.mbr_android.view.visitation;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.MemberController;
import com.dallaza.mbr_android.controller.api.SurveyController;
import com.dallaza.mbr_android.model.results.Member;
import com.dallaza.mbr_android.model.results.survey.SurveyQuestionsResponse;
import com.dallaza.mbr_android.utilities.IbanValidator;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.StringUtil;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.claims.MBRClaimsReviewActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.ArrayList;

/**
 * Implements both MemberController callback interfaces so that the bank update
 * (onBankInfoSuccess/onBankInfoFailed) and the member reload after it
 * (onMemberSuccess/onMemberFailed) report back to this screen.
 */
public class MBRVisitSetup4Activity extends MBRVisitRootActivity
        implements MemberController.MemberCallbackListener,
        MemberController.MemberUpdateBankCallbackListener {
    private static final String TAG =  "MBRVisitASetup4Activity" ;
    private static final String BLANK = "";
    private static final String BANK_COUNTRY = "Bank Country";

    /**
     * Upper-cased country names that need the extra branch fields (main-branch checkbox, branch
     * code, branch name); look-ups upper-case the selected country before calling contains.
     */
    private ArrayList<String> mCountriesWithNewBankInfo;

    private AppCompatRadioButton noUsedBankInfo;
    private RadioGroup usedBankInfoGroup;
    private LinearLayoutCompat useBankInfoParent;
    private TextInputEditText accountName;
    private TextInputEditText accountNumber;
    private AppCompatSpinner currency;
    private TextInputEditText bankName;
    private AppCompatSpinner bankAddress;
    private TextInputEditText swiftCode;
    private TextInputEditText ibanNo;
    private CoordinatorLayout parentView;
    private AppCompatTextView next;
    private AppCompatTextView selectCurrencyTitle;
    private AppCompatTextView selectBankAddressTitle;
    private ArrayAdapter<CharSequence> currencyAdapter;
    private ArrayAdapter<CharSequence> countriesAdapter;
    /**
     * Empty string while the currency spinner is on its placeholder at position 0, otherwise the
     * currency at the chosen position; the Next checks treat length 0 as "not chosen".
     */
    private String selectedCurrency;
    /**
     * Mirrors the bank country spinner: empty at position 0, otherwise countries[position]; also
     * drives the branch-field and IBAN checks.
     */
    private String selectedCountry;
    /**
     * Country names for the bank country spinner with the "Bank Country" placeholder at index 0,
     * so spinner positions index this array directly.
     */
    private String[] countries;
    /**
     * Set only when a country is picked while the No option is selected; it controls the IBAN
     * field and every IBAN check in useBankInfoNoSelected.
     */
    private boolean isIbanRequired;
    private TextInputLayout accountNameLayout;
    private TextInputLayout accountNumberLayout;
    private TextInputLayout ibanLayout;
    private TextInputLayout swiftCodeLayout;
    private TextInputLayout bankNameLayout;
    private AppCompatTextView bankInformationTextView;
    private AppCompatTextView noticeText;
    private AppCompatTextView weDoNotStoreBankInfoOnThePhoneForOurSecurityTextView;
    private MBRApplication application;
    private AppCompatCheckBox isMainBranch;
    private TextInputLayout branchCodeLayout;
    private AppCompatEditText branchCode;
    private TextInputLayout branchNameLayout;
    private AppCompatEditText branchName;

    private static final String NO_BRANCH_CODE_ERROR = "No Branch Code stored. Kindly choose NO to update your bank information";
    private static final String NO_BRANCH_NAME_ERROR = "No Branch Name stored. Kindly choose NO to update your bank information";

    /**
     * Checked against the whole inserted text, so a paste such as "ab-1" contains a
     * non-alphanumeric character and is dropped entirely.
     */
    private static final String FILTER_PATTERN = "[a-zA-Z0-9]+";
    private static final String BRANCH_CODE_IS_REQUIRED = "Branch Code is required";
    private static final String BRANCH_NAME_IS_REQUIRED = "Branch Name is required";
    private static final String CURRENCY_IS_REQUIRED = "Currency is required";
    private static final String CAMEL_CASE_ERROR = "Account Name should not be in camel case format";
    private static final String INVALID_IBAN_NUMBER = "Invalid IBAN number";
    private static final String SOMETHING_WENT_WRONG = "Something went wrong";
    /**
     * Six letters, then two alphanumerics, then an optional three alphanumerics. "ABCDEF12" and
     * "ABCDEF12XYZ" match, while "ABCDEF1" and "ABCDEF12X" do not.
     */
    private static final String SWIFT_CODE_PATTERN = "^[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?$"; // 8 or 11
    private static final String INVALID_SWIFT_CODE = "Invalid SWIFT code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrvisit_setup4);
        // The claim model on the application object is shared with the other setup screens, so
        // everything written to it here outlives this activity.
        application = (MBRApplication) getApplication();
        // Starts in stored-info mode, which makes setupSpinners below pre-fill and lock the form
        // with the member's stored details.
        application.localClaimSubmissionModel.usedBankInfo = true;
        setupViews();
        // Must run before setupSpinners, because setupValuesForUsingBankInfo calls contains on
        // this list without a null check.
        setupNewBankInfoCountries();
        // Branch fields stay hidden until a country from the list is shown or selected.
        toggleNewBankFields(View.GONE);

        // Only the SWIFT and IBAN fields get the upper-casing alphanumeric filter; the other text
        // fields keep their layout filters.
        setupFieldFilter(swiftCode);
        setupFieldFilter(ibanNo);

        setupBackgroundView(parentView, this);
        setupToolbar();
        setupSpinners();
        setupButtons();
        setupRadioBtnListener();
    }



    private void setupButtons() {
        next.setOnClickListener(view -> nextButtonOnClick());
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        useBankInfoParent = findViewById(R.id.use_bank_info_parent);
        usedBankInfoGroup = findViewById(R.id.usedBankDetails);
        noUsedBankInfo = findViewById(R.id.noRb);
        accountName = findViewById(R.id.input_accountname);
        accountNumber = findViewById(R.id.input_accountnumber);
        selectCurrencyTitle = findViewById(R.id.select_currency_title);
        currency = findViewById(R.id.currency_spinner);
        bankName = findViewById(R.id.input_bankname);
        selectBankAddressTitle = findViewById(R.id.select_bank_title);
        bankAddress = findViewById(R.id.bankAddress_spinner);
        swiftCode = findViewById(R.id.input_swiftcode);
        ibanNo = findViewById(R.id.input_ibanno);
        next = findViewById(R.id.next_textview);
        accountNameLayout = findViewById(R.id.account_name_layout);
        accountNumberLayout = findViewById(R.id.account_number_layout);
        ibanLayout = findViewById(R.id.iban_layout);
        swiftCodeLayout = findViewById(R.id.swift_code_layout);
        bankNameLayout = findViewById(R.id.bank_name_layout);
        bankInformationTextView = findViewById(R.id.bankInformationTextView);
        noticeText = findViewById(R.id.notice_text);
        weDoNotStoreBankInfoOnThePhoneForOurSecurityTextView = findViewById(R.id.weDoNotStoreBankInfoOnThePhoneForOurSecurityTextView);
        isMainBranch = findViewById(R.id.main_branch_checkbox);
        branchCodeLayout = findViewById(R.id.branch_code_layout);
        branchCode = findViewById(R.id.input_branch_code);
        branchNameLayout = findViewById(R.id.branch_name_layout);
        branchName = findViewById(R.id.input_branch_name);
    }

    private void setupNewBankInfoCountries() {
        mCountriesWithNewBankInfo = new ArrayList<>();
        mCountriesWithNewBankInfo.add("CHINA");
        mCountriesWithNewBankInfo.add("INDIA");
        mCountriesWithNewBankInfo.add("RUSSIA");
        mCountriesWithNewBankInfo.add("VIETNAM");
        mCountriesWithNewBankInfo.add("SOUTH AFRICA");
    }

    /**
     * Hides the three branch views whenever the member's client may override bank info, whatever
     * visibility is passed in. Otherwise it applies the given visibility.
     */
    private void toggleNewBankFields(int visibility) {
        if (application.member.getCanClientOverrideMemberBankInfo()) {
            isMainBranch.setVisibility(View.GONE);
            branchCodeLayout.setVisibility(View.GONE);
            branchNameLayout.setVisibility(View.GONE);
        } else {
            isMainBranch.setVisibility(visibility);
            branchCodeLayout.setVisibility(visibility);
            branchNameLayout.setVisibility(visibility);
        }
    }

    /**
     * Ticking the main-branch box empties and locks the branch code and name, so a main-branch
     * choice never carries branch values. Unticking only re-enables the fields and leaves them
     * empty.
     */
    private void setupRadioBtnListener() {
        isMainBranch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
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
     * Builds both adapters and keeps them in fields, because usedBankInfoChangeListener reuses
     * them when the member switches back to stored info.
     */
    private void setupSpinners() {
        currencyAdapter = getCurrencyAdapter(application.getCurrencies());
        countriesAdapter = getCountriesAdapter();

        setupCurrencySpinner(currencyAdapter);
        setupBankAddressSpinner(countriesAdapter);

        usedBankInfoGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> usedBankInfoChangeListener(checkedId));

        // Pre-fills from the stored bank information only in stored-info mode, which onCreate has
        // already set.
        if (application.localClaimSubmissionModel.usedBankInfo)
            setupValuesForUsingBankInfo(currencyAdapter, countriesAdapter);

        // When the client can override the member's bank info, the whole use-stored-info choice is
        // hidden, and the radio group stays in its layout-defined state.
        if (application.member.getCanClientOverrideMemberBankInfo())
            useBankInfoParent.setVisibility(View.GONE);
    }

    /**
     * Appends one InputFilter after any existing ones, so length limits or other filters already
     * on the field keep working.
     */
    private void setupFieldFilter(AppCompatEditText editText) {
        // setFilters replaces the whole array, so the old filters are copied into a longer array
        // first and the new one goes in the last slot.
        final InputFilter[] oldFilters = editText.getFilters();
        final InputFilter[] newFilters = new InputFilter[oldFilters.length + 1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        // Rejects non-alphanumeric input and upper-cases its letters
        newFilters[oldFilters.length] = (source, i, i1, destination, i2, i3) -> {
            // Deletions arrive as an empty source; returning it unchanged lets them through.
            if (source.equals(BLANK)) return source;
            // Accepted input is rewritten; anything containing a character outside the pattern
            // falls to the branch that returns BLANK, which tells Android to insert nothing.
            if (source.toString().matches(FILTER_PATTERN)) {
                final StringBuilder result = new StringBuilder();
                // Only the inserted span i..i1 is rebuilt. Letters are upper-cased and digits are
                // kept, so "ab1" becomes "AB1".
                for (int j = i; j < i1; j++) {
                    final char charAt = source.charAt(j);
                    if (Character.isAlphabetic(charAt)) {
                        result.append(Character.toUpperCase(charAt));
                    } else
                        result.append(charAt);
                }
                return result.toString();
            } else {
                return BLANK;
            }
        };
        // Sentence capitalisation only affects the keyboard hint; the filter above does the actual
        // upper-casing.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editText.setFilters(newFilters);
    }

    /**
     * Position 0 of the currency list is treated as a placeholder, and any other position is read
     * back from the same array the adapter was built from.
     */
    private void setupCurrencySpinner(ArrayAdapter<CharSequence> arrayAdapter) {
        currency.setAdapter(arrayAdapter);
        currency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == 0) {
                    selectedCurrency = BLANK;
                    selectCurrencyTitle.setVisibility(View.GONE);
                } else {
                    // Uses getCurrencies() again instead of the adapter item, so the adapter and
                    // this array must share the same order.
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
     * Besides tracking the chosen country, selection writes the country and its index into the
     * claim model, sets the IBAN field's state, and shows or clears the branch fields.
     */
    private void setupBankAddressSpinner(ArrayAdapter<CharSequence> arrayAdapter) {
        bankAddress.setAdapter(arrayAdapter);
        bankAddress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The placeholder clears the country in both this screen and the model and wipes
                // any branch values typed so far.
                if (position == 0) {
                    selectedCountry = BLANK;
                    application.localClaimSubmissionModel.bankAddress = BLANK;
                    selectBankAddressTitle.setVisibility(View.GONE);
                    toggleNewBankFields(View.GONE);
                    clearNewBankFieldValues();
                } else {
                    selectedCountry = countries[position];
                    application.localClaimSubmissionModel.bankAddress = selectedCountry;
                    selectBankAddressTitle.setVisibility(View.VISIBLE);
                    // Reads the view's selected flag that usedBankInfoChangeListener sets, not the
                    // radio button's checked state. Only in No mode does the country decide
                    // whether IBAN is editable; in stored-info mode the field stays locked.
                    if (noUsedBankInfo.isSelected()) {
                        isIbanRequired = application.isIbanRequired(selectedCountry);
                        if (isIbanRequired)
                            ibanNo.setEnabled(true);
                        else {
                            // A country without IBAN drops any IBAN already typed, so a value from
                            // an earlier country is not submitted.
                            ibanNo.setText(BLANK);
                            ibanNo.setEnabled(false);
                        }
                    } else
                        ibanNo.setEnabled(false);

                    processNewBankFields();
                }
                // Runs for every selection, including the placeholder.
                hideKeyboard(ibanNo);
                // The raw spinner position is stored as well, with 0 meaning no country.
                application.localClaimSubmissionModel.bankAddressIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Normalises the country before matching. For example, "India " becomes "INDIA", which is in
     * the list, so the branch fields are shown; any country not in the list hides them and clears
     * their values.
     */
    private void processNewBankFields() {
        boolean isNewBankField = mCountriesWithNewBankInfo != null && mCountriesWithNewBankInfo.contains(selectedCountry.trim().toUpperCase());
        toggleNewBankFields(isNewBankField ? View.VISIBLE : View.GONE);
        if (!isNewBankField) clearNewBankFieldValues();
    }

    /**
     * Unchecking the box also fires the main-branch listener, which re-enables the two text fields
     * before they are emptied.
     */
    private void clearNewBankFieldValues() {
        isMainBranch.setChecked(false);
        branchCode.setText("");
        branchName.setText("");
    }

    /**
     * Called with the id of the newly checked radio button. Switching modes always clears field
     * errors and resets the form; in stored-info mode it is then refilled and locked.
     */
    private void usedBankInfoChangeListener(int id) {
        AppCompatRadioButton radioButton = findViewById(id);
        resetTextInputFields();
        // Besides storing the mode in the claim model, the noRb view's selected flag is set, which
        // the bank country listener reads later.
        if (radioButton.getId() == R.id.noRb) {
            noUsedBankInfo.setSelected(true);
            application.localClaimSubmissionModel.usedBankInfo = false;
            resetFields();
        } else {
            noUsedBankInfo.setSelected(false);
            application.localClaimSubmissionModel.usedBankInfo = true;
            setupValuesForUsingBankInfo(currencyAdapter, countriesAdapter);
        }
    }

    /**
     * The adapter shows the given array in order, so a spinner position is also an index into
     * values.
     */
    private ArrayAdapter<CharSequence> getCurrencyAdapter(String[] values) {
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter(
                this, R.layout.item_spinner_black, values);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return spinnerAdapter;
    }

    /**
     * Rebuilds the countries field as well as the adapter. For example, 3 member countries give an
     * array of 4: index 0 is "Bank Country" and indexes 1 to 3 hold the names.
     */
    private ArrayAdapter<CharSequence> getCountriesAdapter() {
        countries = new String[application.memberCountriesResult.getCountries().size() + 1];
        countries[0] = BANK_COUNTRY;
        // Index i in the array takes list entry i - 1, which shifts every country one place past
        // the placeholder.
        for (int i = 1; i <= application.memberCountriesResult.getCountries().size(); i++) {
            countries[i] = application.memberCountriesResult.getCountries().get(i - 1).getCountryName();
        }
        ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter(
                this, R.layout.item_spinner_black, countries);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return spinnerAdapter;
    }

    /**
     * Returns the form to an empty, editable state for entering new details, with the spinners on
     * their placeholders and the branch fields hidden.
     */
    private void resetFields() {
        // Text
        accountName.setEnabled(true);
        accountNumber.setEnabled(true);
        currency.setEnabled(true);
        bankName.setEnabled(true);
        bankAddress.setEnabled(true);
        swiftCode.setEnabled(true);
        bankAddress.setEnabled(true);
        // IBAN stays locked until a country that needs IBAN is chosen in No mode.
        ibanNo.setEnabled(false);
        isMainBranch.setEnabled(true);
        branchCode.setEnabled(true);
        branchName.setEnabled(true);

        // Values
        accountName.setText(BLANK);
        accountNumber.setText(BLANK);
        bankName.setText(BLANK);
        swiftCode.setText(BLANK);
        ibanNo.setText(BLANK);

        isMainBranch.setChecked(false);
        branchCode.setText(BLANK);
        branchName.setText(BLANK);

        // Moving both spinners to position 0 makes their listeners clear selectedCurrency,
        // selectedCountry and the model's bank address.
        currency.setSelection(0);
        bankAddress.setSelection(0);

        // The notice is shown while details are being entered and hidden again when stored details
        // are loaded.
        noticeText.setVisibility(View.VISIBLE);

        toggleNewBankFields(View.GONE);
    }

    private void setupValuesForUsingBankInfo(ArrayAdapter<CharSequence> currencyAdapter,
                                             ArrayAdapter<CharSequence> countriesAdapter) {
        // The form is cleared first. Each stored value is then copied only when non-empty, but
        // every field is locked regardless. Stored details therefore cannot be edited on this path.
        resetFields();
        if (application.member.getBankInformation().getAccountName() != null && application.member.getBankInformation().getAccountName().length() != 0) {
            accountName.setText(application.member.getBankInformation().getAccountName());
        }
        accountName.setEnabled(false);

        if (application.member.getBankInformation().getAccountNumber() != null && application.member.getBankInformation().getAccountNumber().length() != 0) {
            accountNumber.setText(application.member.getBankInformation().getAccountNumber());
        }
        accountNumber.setEnabled(false);

        if (application.member.getBankInformation().getBankName() != null && application.member.getBankInformation().getBankName().length() != 0) {
            bankName.setText(application.member.getBankInformation().getBankName());
        }
        bankName.setEnabled(false);

        if (application.member.getBankInformation().getSwiftCode() != null && application.member.getBankInformation().getSwiftCode().length() != 0) {
            swiftCode.setText(application.member.getBankInformation().getSwiftCode());
        }
        swiftCode.setEnabled(false);

        if (application.member.getBankInformation().getIban() != null && application.member.getBankInformation().getIban().length() != 0) {
            ibanNo.setText(application.member.getBankInformation().getIban());
        }
        ibanNo.setEnabled(false);

        if (application.member.getBankInformation().getCurrencyCode() != null && application.member.getBankInformation().getCurrencyCode().length() != 0) {
            // Matches the stored code against the adapter items to find the spinner position; the
            // currency listener then sets selectedCurrency from that position.
            int index = currencyAdapter.getPosition(application.member.getBankInformation().getCurrencyCode());
            currency.setSelection(index);
        }
        currency.setEnabled(false);

        if (application.member.getBankInformation().getBankCountry() != null && application.member.getBankInformation().getBankCountry().length() != 0) {
            // Selecting the stored country makes the bank country listener fill selectedCountry,
            // which the stored-info checks on Next depend on.
            int countryIndex = countriesAdapter.getPosition(application.member.getBankInformation().getBankCountry());
            bankAddress.setSelection(countryIndex);
            // VISIBILITY
            boolean isNewBankField = mCountriesWithNewBankInfo.contains(
                    application.member.getBankInformation().getBankCountry().toUpperCase());

            // Branch fields are shown and filled only for listed countries; for other countries
            // any branch values are wiped and the fields hidden.
            if (isNewBankField)
                showNewBankFieldsDetails();
            else {
                isMainBranch.setChecked(false);
                branchCode.setText(BLANK);
                branchName.setText(BLANK);
                toggleNewBankFields(View.GONE);
            }
        }
        bankAddress.setEnabled(false);

        noticeText.setVisibility(View.GONE);
    }

    /**
     * Copies the stored main-branch flag and branch values, locks all three, and shows them;
     * toggleNewBankFields can still hide them when the client may override bank info.
     */
    private void showNewBankFieldsDetails() {
        if (application.member.getBankInformation().getIsMainBranch() != null) {
            isMainBranch.setChecked(application.member.getBankInformation().getIsMainBranch());
        }
        isMainBranch.setEnabled(false);

        if (application.member.getBankInformation().getBranchCode() != null && application.member.getBankInformation().getBranchCode().length() != 0) {
            branchCode.setText(application.member.getBankInformation().getBranchCode());
        }
        branchCode.setEnabled(false);

        if (application.member.getBankInformation().getBranchName() != null && application.member.getBankInformation().getBranchName().length() != 0) {
            branchName.setText(application.member.getBankInformation().getBranchName());
        }
        branchName.setEnabled(false);

        toggleNewBankFields(View.VISIBLE);
    }

    /**
     * The mode stored in the claim model, not the radio button, decides which path runs.
     */
    private void nextButtonOnClick() {
        Logger.e("CLAIMS", "usedBankinfo " + application.localClaimSubmissionModel.usedBankInfo);
        if (application.localClaimSubmissionModel.usedBankInfo) {
            useBankInfoYesSelected();
        } else {
            useBankInfoNoSelected();
        }
    }

    /**
     * Checks the locked, pre-filled values one at a time and stops at the first gap, telling the
     * member that the stored value is missing.
     */
    private void useBankInfoYesSelected() {

        if (accountName.getText() == null || accountName.getText().toString().trim().length() == 0) {
            MessagePrompt.newInstance(getString(R.string.no_account_name_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        if (accountNumber.getText() == null || accountNumber.getText().toString().trim().length() == 0) {
            MessagePrompt.newInstance(getString(R.string.no_account_number_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        if (bankName.getText() == null || bankName.getText().toString().trim().length() == 0) {
            MessagePrompt.newInstance(getString(R.string.no_bank_name_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }

        // Filled in by the bank country listener after the stored country is selected; empty means
        // the stored country was not found in the spinner.
        if (selectedCountry.length() == 0) {
            MessagePrompt.newInstance(getString(R.string.no_bank_address_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }

        // Branch checks use the stored bank country, not the spinner's value, and are skipped when
        // the client may override bank info. A stored main-branch flag makes empty branch values
        // acceptable.
        if (!application.member.getCanClientOverrideMemberBankInfo() && mCountriesWithNewBankInfo.contains(application.member.getBankInformation().getBankCountry().toUpperCase())) {
            if (!isMainBranch.isChecked()) {
                if (branchCode.getText() == null || branchCode.getText().toString().trim().length() == 0) {
                    MessagePrompt.newInstance(NO_BRANCH_CODE_ERROR)
                            .show(getSupportFragmentManager(), BLANK);
                    return;
                }
                if (branchName.getText() == null || branchName.getText().toString().trim().length() == 0) {
                    MessagePrompt.newInstance(NO_BRANCH_NAME_ERROR)
                            .show(getSupportFragmentManager(), BLANK);
                    return;
                }
            }
        }

        if (selectedCurrency.length() == 0) {
            MessagePrompt.newInstance(getString(R.string.no_currency_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        // The IBAN requirement comes from the stored bank information here, not from
        // isIbanRequired, which this path never sets.
        if (application.member.getBankInformation().getIbanRequired() && (ibanNo.getText() == null ||
                ibanNo.getText().toString().trim().length() == 0)) {
            MessagePrompt.newInstance(getString(R.string.no_iban_no_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        if (swiftCode.getText() == null || swiftCode.getText().toString().trim().length() == 0) {
            MessagePrompt.newInstance(getString(R.string.no_swift_stored))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        // Stored details are only written to the claim model, with no update request, before
        // moving on to the survey and review.
        writeDataToModel();
        closeProcess();
    }

    /**
     * Clearing errorEnabled removes any error message left on each layout.
     */
    private void resetTextInputFields() {
        accountNameLayout.setErrorEnabled(false);
        accountNumberLayout.setErrorEnabled(false);
        ibanLayout.setErrorEnabled(false);
        swiftCodeLayout.setErrorEnabled(false);
        bankNameLayout.setErrorEnabled(false);
        branchCodeLayout.setErrorEnabled(false);
        branchNameLayout.setErrorEnabled(false);
    }

    /**
     * Runs in two phases. First every required field is checked so that each empty one shows its
     * own error at once. Then the remaining checks run in order and stop at the first failure,
     * with a prompt.
     */
    private void useBankInfoNoSelected() {
        resetTextInputFields();
        boolean result = true;
        if (accountName.getText() == null || accountName.getText().toString().trim().length() == 0) {
            accountNameLayout.setError("Required Field");
            result = false;
        }
        if (accountNumber.getText() == null || accountNumber.getText().toString().trim().length() == 0) {
            accountNumberLayout.setError("Required Field");
            result = false;
        }
        // IBAN may be empty unless the chosen country requires it.
        if (ibanNo.getText() == null ||
                (isIbanRequired && ibanNo.getText().toString().trim().length() == 0)) {
            ibanLayout.setError("Required Field");
            result = false;
        }
        if (swiftCode.getText() == null || swiftCode.getText().toString().trim().length() == 0) {
            swiftCodeLayout.setError("Required Field");
            result = false;
        }
        if (bankName.getText() == null || bankName.getText().toString().trim().length() == 0) {
            bankNameLayout.setError("Required Field");
            result = false;
        }
        // Branch fields count as required only when the country is listed, the main-branch box is
        // unticked, and the field is visible.
        if (mCountriesWithNewBankInfo.contains(selectedCountry.trim().toUpperCase())) {
            if (!isMainBranch.isChecked() && branchCode.getVisibility() == View.VISIBLE && (branchCode.getText() == null || branchCode.getText().toString().trim().length() == 0)) {
                branchCodeLayout.setError("Required Field");
                result = false;
            }
            if (!isMainBranch.isChecked() && branchName.getVisibility() == View.VISIBLE && (branchName.getText() == null || branchName.getText().toString().trim().length() == 0)) {
                branchNameLayout.setError("Required Field");
                result = false;
            }
        }
        if (!result) {
            MessagePrompt.newInstance("Please fill up the required fields")
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        // Runs after the field errors because the country is chosen with a spinner, which has no
        // error slot.
        if (selectedCountry.length() == 0) {
            MessagePrompt.newInstance(getString(R.string.bank_address_is_required))
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        // This second branch check does not look at visibility, and it gives a specific message
        // for the first empty field.
        if (mCountriesWithNewBankInfo != null && mCountriesWithNewBankInfo.contains(selectedCountry.trim().toUpperCase())) { // CHECK IF SELECTED COUNTRY NEEDS THE NEW BANK INFORMATION
            boolean isTheMainBranchChecked = isMainBranch.isChecked();
            String branchCodeText = branchCode.getText() != null ? branchCode.getText().toString().trim() : "";
            String branchNameText = branchName.getText() != null ? branchName.getText().toString().trim() : "";
            if (!isTheMainBranchChecked) { // USER DID NOT TICK MAIN BRANCH CHECKBOX
                // BRANCH CODE SHOULD HAVE VALUE!!!
                if (StringUtil.isNullOrEmpty(branchCodeText)) {
                    branchCodeLayout.setError(BRANCH_CODE_IS_REQUIRED);
                    MessagePrompt.newInstance(BRANCH_CODE_IS_REQUIRED).show(getSupportFragmentManager(), BLANK);
                    return;
                }
                // BRANCH NAME SHOULD HAVE VALUE!!!
                if (StringUtil.isNullOrEmpty(branchNameText)) {
                    branchNameLayout.setError(BRANCH_NAME_IS_REQUIRED);
                    MessagePrompt.newInstance(BRANCH_NAME_IS_REQUIRED).show(getSupportFragmentManager(), BLANK);
                    return;
                }
            }
        }
        if (selectedCurrency.length() == 0) {
            MessagePrompt.newInstance(CURRENCY_IS_REQUIRED)
                    .show(getSupportFragmentManager(), BLANK);
            return;
        }
        // Account names are also rejected when StringUtil.isCamelCase accepts them.
        if (StringUtil.isCamelCase(accountName.getText().toString())) {
            accountNameLayout.setError(CAMEL_CASE_ERROR);
            MessagePrompt.newInstance(CAMEL_CASE_ERROR).show(getSupportFragmentManager(), BLANK);
            return;
        }
        boolean isValidIban;
        if (isIbanRequired) {
            String ibanText = ibanNo.getText().toString().trim();
            // Takes the first two characters, or the whole text when shorter. For example, "X" is
            // compared as "X" and fails against any two-letter code.
            String countryPrefixIban = ibanText.length() < 2 ? ibanText : ibanText.substring(0, 2);
            String countryCode = application.getCountryCode(selectedCountry);
            // When no country code is known, the prefix check is skipped and only the checksum
            // check below applies.
            if (countryCode != null && !countryPrefixIban.equalsIgnoreCase(countryCode)) {
                ibanLayout.setError(INVALID_IBAN_NUMBER);
                MessagePrompt.newInstance(INVALID_IBAN_NUMBER).show(getSupportFragmentManager(), BLANK);
                return;
            }
        }
        if (isIbanRequired) {
            // The full IBAN check runs after the country-prefix check, so a wrong prefix is
            // reported without running the validator.
            isValidIban = IbanValidator.isValidIban(ibanNo.getText().toString().trim());
            if (!isValidIban) {
                ibanLayout.setError(INVALID_IBAN_NUMBER);
                MessagePrompt.newInstance(INVALID_IBAN_NUMBER).show(getSupportFragmentManager(), BLANK);
                return;
            }
        }
        // result is reused here for the SWIFT format test on the trimmed text. The filter has
        // already upper-cased it, so lower-case input from typing still matches.
        result = swiftCode.getText().toString().trim().matches(SWIFT_CODE_PATTERN);
        if (!result) {
            swiftCodeLayout.setError(INVALID_SWIFT_CODE);
            MessagePrompt.newInstance(INVALID_SWIFT_CODE).show(getSupportFragmentManager(), BLANK);
            return;
        }
        // For IBAN countries the IBAN replaces the account number shown and submitted, so both
        // model fields carry the same value.
        if (isIbanRequired) { // COPY IBAN NO TEXT IF COUNTRY ACCEPTS IBAN NUMBER
            accountNumber.setText(ibanNo.getText().toString().trim());
        }
        showSetNewBankInfoAlert();
    }

    /**
     * Only Yes continues to writeDataToModel and the update request; No closes the dialog and
     * leaves the form as it is.
     */
    private void showSetNewBankInfoAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MBRVisitSetup4Activity.this);
        builder.setTitle("Are you sure you want to update your Bank Information?");
        builder.setPositiveButton("Yes", (dialogInterface, i) -> {
            processAction();
        });
        builder.setNegativeButton("No", (dialogInterface, i) -> {

        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void processAction() {
        writeDataToModel();
        requestMemberUpdate();
    }

    /**
     * Trims every text value and writes it to the claim model. The spinner items are written as
     * displayed, and the earlier checks keep them off the placeholders.
     */
    private void writeDataToModel() {
        application.localClaimSubmissionModel.accountName =
                accountName.getText() == null ? BLANK : accountName.getText().toString().trim();
        application.localClaimSubmissionModel.accountNumber =
                accountNumber.getText() == null ? BLANK : accountNumber.getText().toString().trim();
        // Takes the adapter item rather than selectedCurrency, so the model holds exactly the
        // spinner's text.
        application.localClaimSubmissionModel.accountCurrency =
                currency.getSelectedItem().toString();
        application.localClaimSubmissionModel.bankName =
                bankName.getText() == null ? BLANK : bankName.getText().toString().trim();
        // Overwrites the bank address the country listener already stored, using the displayed
        // spinner item.
        application.localClaimSubmissionModel.bankAddress =
                bankAddress.getSelectedItem().toString();
        application.localClaimSubmissionModel.swiftCode =
                swiftCode.getText() == null ? BLANK : swiftCode.getText().toString().trim();
        application.localClaimSubmissionModel.ibanNo =
                ibanNo.getText() == null ? BLANK : ibanNo.getText().toString().trim();
        application.localClaimSubmissionModel.isMainBranch = isMainBranch.isChecked();
        application.localClaimSubmissionModel.branchCode = branchCode.getText() == null ? BLANK : branchCode.getText().toString().trim();
        application.localClaimSubmissionModel.branchName = branchName.getText() == null ? BLANK : branchName.getText().toString().trim();

        // Both paths call this before moving on, so reaching the review screen always finds the
        // claim marked as written.
        application.localClaimSubmissionModel.isFinishWritingClaim = true; // USER FINISHED WRITING CLAIM
    }

    /**
     * The loader shown here stays up until one of the member callbacks hides it. On failure the
     * prompt's retry calls this method again.
     */
    private void requestMemberUpdate() {
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                // The override flag is sent with the update, while the branch values go as written
                // to the model even when their fields were hidden.
                boolean canClientOverrideMemberBankInfo = application.member.getCanClientOverrideMemberBankInfo();
                new MemberController()
                        .updateBankInfo(
                                application.mbasId,
                                application.localClaimSubmissionModel.accountName,
                                application.localClaimSubmissionModel.bankName,
                                application.localClaimSubmissionModel.accountNumber,
                                application.localClaimSubmissionModel.ibanNo,
                                application.localClaimSubmissionModel.swiftCode,
                                application.localClaimSubmissionModel.bankAddress,
                                application.localClaimSubmissionModel.accountCurrency,
                                application.localClaimSubmissionModel.isMainBranch,
                                application.localClaimSubmissionModel.branchCode,
                                application.localClaimSubmissionModel.branchName,
                                canClientOverrideMemberBankInfo,
                                application.token.getAuthorization(),
                                /* Controller Listener */
                                MBRVisitSetup4Activity.this);
            }

            @Override
            public void disconnected() {
                // The prompt is posted to the UI thread with runOnUiThread, while the loader is
                // hidden right away.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRVisitSetup4Activity.this, () -> requestMemberUpdate()));
                hideLoader();
            }
        }, this);
    }

    /* Get the Member Object */
    private void requestMemberGet() {
        // Passing this to the constructor routes the result to onMemberSuccess or onMemberFailed.
        new MemberController(this)
                .requestMember(application.mbasId, application.token.getAuthorization());
    }

    /**
     * Marks the claim model as using bank info on both paths, including after a successful
     * new-info update.
     */
    private void closeProcess() {
        application.localClaimSubmissionModel.usedBankInfo = true;
        getSurveyQuestions();
    }

    /**
     * The loader stays up until goToClaimsReviewActivity hides it, and that happens whether or not
     * the questions arrive.
     */
    private void getSurveyQuestions() {
        showLoader();
        new SurveyController().getSurveyQuestions(application.mbasId,
                application.getAppropriateToken().getAuthorization(),
                new SurveyController.GetSurveyQuestions() {
                    @Override
                    public void onReceivedQuestions(SurveyQuestionsResponse[] surveyQuestions) {
                        // The questions are kept on the application object for later screens; a
                        // failure leaves the previous value in place.
                        application.currentSurveyQuestions = surveyQuestions;
                        goToClaimsReviewActivity();
                    }

                    @Override
                    public void onFailed() {
                        goToClaimsReviewActivity();
                    }
                });
    }

    /**
     * This activity is not finished, so Back from the review screen returns here.
     */
    private void goToClaimsReviewActivity() {
        hideLoader();
        Intent intent = new Intent(this, MBRClaimsReviewActivity.class);
        startActivity(intent);
    }

    /**
     * Labels, hints and the Next text are set from string resources on every resume, not only when
     * the layout is created.
     */
    @Override
    public void onResume() {
        super.onResume();
        bankInformationTextView.setText(R.string.bank_information);
        weDoNotStoreBankInfoOnThePhoneForOurSecurityTextView.setText(
                R.string.we_do_not_store_bank_information_on_the_phone_for_your_security);
        accountName.setHint(R.string.account_name);
        accountNumber.setHint(R.string.account_number);
        bankName.setHint(R.string.bank_name);
        next.setText(R.string.next);
    }

    /**
     * Called after the bank update succeeds; the reloaded member replaces the application's copy
     * before the flow continues to the survey.
     */
    @Override
    public void onMemberSuccess(Member member) {
        hideLoader();
        application.member = member;
        closeProcess();
    }

    /**
     * The error code is ignored, and a generic message is shown instead.
     */
    @Override
    public void onMemberFailed(int showThisError) {
        Logger.e(TAG, "Failed to get member details");
        MessagePrompt.newInstance(SOMETHING_WENT_WRONG).show(getSupportFragmentManager(), BLANK);
        hideLoader();
    }

    /**
     * A successful update is followed by a member reload, so the stored bank details shown later
     * come from the server.
     */
    @Override
    public void onBankInfoSuccess() {
        requestMemberGet();
    }

    /**
     * The server's message is shown as it is, and the form stays filled so the member can correct
     * it and try again.
     */
    @Override
    public void onBankInfoFailed(String errorMsg) {
        MessagePrompt.newInstance(errorMsg).show(getSupportFragmentManager(), BLANK);
        Logger.e(TAG, errorMsg);
        hideLoader();
    }
}
