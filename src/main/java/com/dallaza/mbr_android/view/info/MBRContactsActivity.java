/*
 * Shows the member's country, a contact phone number and one row per downloaded provider with its
 * logo and email. setupProviders chooses the number by client name: one exact client name gets a
 * fixed number, names containing a second fixed substring get a country-dependent number, and all
 * others get the downloaded hotline. If no providers were downloaded, it shows a prompt and closes
 * the screen.
 */
package com.dallaza.mbr_android.view.info;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.downloader.DownloadProviderList;
import com.dallaza.mbr_android.utilities.FileUtil;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.ui.MBRBackgroundView;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

public class MBRContactsActivity extends ParentActivity {

    private AppCompatTextView contactsTitleTextView, countryTitleTextView, countryTextView, phoneNumberTitleTextView, phoneNumberTextView;
    private LinearLayout providerLabel, providerContainer;
    private CoordinatorLayout parentView;
    private MBRApplication application;

    private static final String STOLT_PHONE_NUMBER = "+00 0000 00 0000";
    private static final String MALAYSIA = "Malaysia";
    private static final String MALAYSIA_PHONE_NUMBER = "1 800 000 000";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrcontacts);
        application = (MBRApplication) getApplication();
        setupViews();
        setupToolbar();
        // Runs after setupViews, because it adds a view to parentView.
        setupBackgroundView();
        setupCountryText();
        setupProviders();
    }

    private void setupViews() {
        parentView = findViewById(R.id.parent_view);
        contactsTitleTextView = findViewById(R.id.contactsTextView);
        countryTitleTextView = findViewById(R.id.countryTextView);
        countryTextView = findViewById(R.id.country_textview);
        phoneNumberTitleTextView = findViewById(R.id.phoneNumberTextView);
        phoneNumberTextView = findViewById(R.id.phone_number_textview);
        providerLabel = findViewById(R.id.provider_network0_layout);
        providerContainer = findViewById(R.id.providers_container);
    }

    private void setupBackgroundView() {
        MBRBackgroundView backgroundView = new MBRBackgroundView(this);
        // Inserted at index 0 so it is drawn beneath the other children of parentView.
        parentView.addView(backgroundView, 0);
    }

    private void setupCountryText() {
        countryTextView.setText(application.member.getAddress().getCountry());
    }

    private void setupProviders() {
        // Without downloaded providers nothing else is set up, and the callback passed to the
        // prompt calls finish().
        if (application.getDownloadedProviders() == null) {
            MessagePrompt mp = MessagePrompt.newInstance("No providers found", () -> finish());
            mp.show(getSupportFragmentManager(), "");
        } else {
            if (application.member.getClientName() == null) {
                phoneNumberTextView.setText(getPhoneNumbersInStyle(application.getDownloadedProviders().getDidHotline()));
                setupGenericProviders();
            } else if (application.member.getClientName().toUpperCase().equals("Stolt-Nielsen Ltd.".toUpperCase())) {
                phoneNumberTextView.setText(STOLT_PHONE_NUMBER);
                providerLabel.setVisibility(View.GONE);
            } else if (application.member.getClientName().toLowerCase().contains("eaglestar")) {
                setupEagleStarProvider();
            } else {
                phoneNumberTextView.setText(getPhoneNumbersInStyle(application.getDownloadedProviders().getDidHotline()));
                setupGenericProviders();
            }
        }
    }

    private void setupEagleStarProvider() {
        // Exact, case-sensitive comparison with the member's address country. Only this case gets
        // the fixed number, but provider rows are built either way.
        if (application.member.getAddress().getCountry().equals(MALAYSIA)) {
            phoneNumberTextView.setText(MALAYSIA_PHONE_NUMBER);
        } else {
            phoneNumberTextView.setText(getPhoneNumbersInStyle(application.getDownloadedProviders().getDidHotline()));
        }
        setupGenericProviders();
    }

    private void setupGenericProviders() {
        FileUtil fileUtil = new FileUtil(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Cleared first so that a repeat call does not stack duplicate rows.
        providerContainer.removeAllViews();
        for (DownloadProviderList.Provider p : application.getDownloadedProviders().getProviders()) {
            // With a null root, the row's XML layout parameters are not applied, and addView below
            // gives it the container's default parameters.
            View contactLayout = inflater.inflate(R.layout.provider_contact_layout, null, false);
            AppCompatImageView logo = contactLayout.findViewById(R.id.provider_image);
            AppCompatTextView emailText = contactLayout.findViewById(R.id.provider_email_text);
            Bitmap bitmap = fileUtil.getBitmap(p.getProviderLogo());
            // The logo is only set when it loads; the email and the row are added either way.
            if (bitmap != null) {
                logo.setImageBitmap(bitmap);
            }
            emailText.setText(p.getProviderEmail());
            providerContainer.addView(contactLayout);
        }
    }

    /**
     * Splits on commas. With two or more parts, each part is followed by a comma and a line break,
     * so "111,222" gives "111," and "222," on separate lines. Parts keep any surrounding spaces. A
     * single part returns the input unchanged, and because split drops trailing empty parts,
     * "111," also comes back as "111,".
     */
    private String getPhoneNumbersInStyle(String phoneNumbers) {
        String[] items = phoneNumbers.split(",");
        StringBuilder buffer = new StringBuilder("");
        if (items.length > 1) {
            for (String s : items) {
                buffer.append(s).append(",").append("\n");
            }
        } else {
            buffer = new StringBuilder(phoneNumbers);
        }
        return buffer.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Titles are set again from string resources on every resume.
        contactsTitleTextView.setText(R.string.contacts);
        countryTitleTextView.setText(R.string.country);
        phoneNumberTitleTextView.setText(R.string.phone_number);
    }
}
