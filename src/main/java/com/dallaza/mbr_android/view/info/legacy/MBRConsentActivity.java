/*
 * Shows the consent terms. Declining shows a toast and returns to login. Accepting saves the user
 * policy and then runs a strict chain of requests: contacts, dependents, user info, then user
 * health. Each step stores its model on MBRApplication and starts the next step only if its
 * response reports success. Whichever step fails dismisses the shared progress dialog and leaves
 * the user on this screen; a full success opens the home activity. Four clause views show a
 * highlighted range and open the data protection page when tapped.
 */
package com.dallaza.mbr_android.view.info.legacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.legacy.api.MBRGetContactsModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetDependentsModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetUserHealthModel;
import com.dallaza.mbr_android.model.legacy.api.MBRGetUserInfoModel;
import com.dallaza.mbr_android.model.legacy.api.MBRSetUserPolicyModel;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.requesthandler.MBRAsyncResponse;
import com.dallaza.mbr_android.view.info.MBRDataProtectionActivity;

import java.io.InputStream;

import org.json.JSONObject;

public class MBRConsentActivity extends AppCompatActivity {

    private AppCompatTextView i_do_not_agree;
    private AppCompatTextView i_agree;
    private AppCompatTextView c1tv;
    private AppCompatTextView c2tv;
    private AppCompatTextView c3tv;
    private AppCompatTextView c4tv;
    private AppCompatTextView c5tv;
    private AppCompatTextView c6tv;
    private AppCompatTextView c7tv;
    private AppCompatTextView c8tv;
    private AppCompatTextView c9tv;
    private AppCompatTextView c10tv;
    private AppCompatTextView c11tv;
    private AppCompatTextView c12tv;
    private AppCompatTextView c13tv;
    private AppCompatTextView c14tv;
    private AppCompatTextView c15tv;
    private AppCompatTextView c16tv;
    private AppCompatTextView c17tv;
    private MBRApplication application;
    /**
     * Created when the user accepts and dismissed by whichever step of the request chain ends it,
     * whether by failure or by the final health step.
     */
    ProgressDialog progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrconsent);

        application = (MBRApplication) getApplication();

        findByView();
        activity();
    }

    /**
     * The empty body skips super, so the back button does nothing here; the screen is left only
     * through accept, decline or a link.
     */
    @Override
    public void onBackPressed() {

    }

    private void findByView() {
        i_do_not_agree = findViewById(R.id.i_do_not_agree);
        i_agree = findViewById(R.id.i_agree);
        c1tv = findViewById(R.id.c1textview);
        c2tv = findViewById(R.id.c2textview);
        c3tv = findViewById(R.id.c3textview);
        c4tv = findViewById(R.id.c4textview);
        c5tv = findViewById(R.id.c5textview);
        c6tv = findViewById(R.id.c6textview);
        c7tv = findViewById(R.id.c7textview);
        c8tv = findViewById(R.id.c8textview);
        c9tv = findViewById(R.id.c9textview);
        c10tv = findViewById(R.id.c10textview);
        c11tv = findViewById(R.id.c11textview);
        c12tv = findViewById(R.id.c12textview);
        c13tv = findViewById(R.id.c13textview);
        c14tv = findViewById(R.id.c14textview);
        c15tv = findViewById(R.id.c15textview);
        c16tv = findViewById(R.id.c16textview);
        c17tv = findViewById(R.id.c17textview);
    }

    private void activity() {

        i_do_not_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining shows a short toast and goes back to login without sending any
                // request.
                Toast.makeText(MBRConsentActivity.this, R.string.consent20, Toast.LENGTH_SHORT).show();
                application.goToLoginActivity(MBRConsentActivity.this);
            }
        });

        i_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress = ProgressDialog.show(MBRConsentActivity.this,
                        getString(R.string.please_wait), "Loading......", true);
                // Both ids come from the starting intent's extras. getExtras() returns null when
                // none were supplied, so the intent must carry them.
                final String memberSystemId = getIntent().getExtras().getString("memberSystemId");
                final String primaryMemberSystemId = getIntent().getExtras().getString("primaryMemberSystemId");

                application.requestManager.RequestSetUserPolicy(new MBRAsyncResponse() {
                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                        // The contacts request starts only once the policy is saved; a refusal
                        // stops here like the later steps.
                        MBRSetUserPolicyModel policyModel = new MBRSetUserPolicyModel(jsonObject);
                        // The contacts request starts only once the policy is saved; a refusal
                        // stops here in the same way as the later steps.
                        if (policyModel.isSuccess) {
                            requestContacts(memberSystemId, primaryMemberSystemId);
                        } else {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onPostExecute(Object object) {

                    }
                }, memberSystemId, true);
            }
        });

        // These four views are the ones whose text gets a highlighted range in onResume, and
        // tapping any of them opens the same data protection page.
        c4tv.setOnClickListener(view -> goToDataProtectionActivity());

        c10tv.setOnClickListener(view -> goToDataProtectionActivity());

        c14tv.setOnClickListener(view -> goToDataProtectionActivity());

        c17tv.setOnClickListener(view -> goToDataProtectionActivity());
    }

    private void goToDataProtectionActivity() {
        Intent intent = new Intent(MBRConsentActivity.this, MBRDataProtectionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        i_do_not_agree.setText(R.string.i_do_not_accept);
        i_agree.setText(R.string.i_accept);

        // The texts are rebuilt from resources on every resume. Each span covers a fixed
        // 27-character range, for example 49 to 76. setSpan throws IndexOutOfBoundsException if a
        // string is shorter than its end offset, so these offsets depend on the exact wording of
        // the string resources.
        SpannableStringBuilder builder4 = new SpannableStringBuilder();
        String boldString4 = getResources().getString(R.string.consent4);
        SpannableString ss4 = new SpannableString(boldString4);
        ss4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightBlue)), 49, 76, 0);
        builder4.append(ss4);

        SpannableStringBuilder builder10 = new SpannableStringBuilder();
        String boldString10 = getResources().getString(R.string.consent10);
        SpannableString ss10 = new SpannableString(boldString10);
        ss10.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightBlue)), 110, 137, 0);
        builder10.append(ss10);

        SpannableStringBuilder builder14 = new SpannableStringBuilder();
        String boldString14 = getResources().getString(R.string.consent14);
        SpannableString ss14 = new SpannableString(boldString14);
        ss14.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightBlue)), 125, 152, 0);
        builder14.append(ss14);

        SpannableStringBuilder builder17 = new SpannableStringBuilder();
        String boldString17 = getResources().getString(R.string.consent17);
        SpannableString ss17 = new SpannableString(boldString17);
        ss17.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorLightBlue)), 169, 196, 0);
        builder17.append(ss17);

        c4tv.setText(builder4, TextView.BufferType.SPANNABLE);
        c10tv.setText(builder10, TextView.BufferType.SPANNABLE);
        c14tv.setText(builder14, TextView.BufferType.SPANNABLE);
        c17tv.setText(builder17, TextView.BufferType.SPANNABLE);
    }

    /**
     * Second link of the chain: on success it caches the contacts model on the application and
     * passes both ids on to the dependents request.
     */
    public void requestContacts(final String memberSystemId, final String primaryMemberSystemId) {
        application.requestManager.RequestGetContacts(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                MBRGetContactsModel contactsModel = new MBRGetContactsModel(jsonObject);

                if (contactsModel.isSuccess) {
                    application.getContactsModel = contactsModel;
                    //Dependents
                    requestDependents(memberSystemId, primaryMemberSystemId);
                } else {
                    progress.dismiss();
                }
            }

            @Override
            public void onPostExecute(Object object) {

            }
        }, memberSystemId);
    }

    public void requestDependents(final String memberSystemId, final String primaryMemberSystemId) {
        // The dependents are fetched with primaryMemberSystemId, while the contacts and user-info
        // requests use memberSystemId.
        application.requestManager.RequestGetDependents(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                MBRGetDependentsModel dependentsModel = new MBRGetDependentsModel(jsonObject);
                if (dependentsModel.isSuccess) {
                    application.getDependentsModel = dependentsModel;

                    requestUserInfo(memberSystemId);
                } else {
                    progress.dismiss();
                }
            }

            @Override
            public void onPostExecute(Object object) {

            }
        }, primaryMemberSystemId);
    }

    public void requestUserInfo(final String memberSystemId) {
        application.requestManager.RequestGetUserInfo(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                MBRGetUserInfoModel userInfoModel = new MBRGetUserInfoModel(jsonObject);

                if (userInfoModel.isSuccess) {
                    application.websiteUserModel = userInfoModel.user;
                    // The health request is keyed by webSiteUsersId from the user-info response,
                    // not by either id from the intent.
                    requestUserHealth(userInfoModel.user.webSiteUsersId);
                } else {
                    progress.dismiss();
                }
            }

            @Override
            public void onPostExecute(Object object) {

            }
        }, memberSystemId);
    }

    public void requestUserHealth(int webSiteUsersId) {
        application.requestManager.RequestGetUserHealth(new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground(JSONObject jsonObject, InputStream inputStream) {
                MBRGetUserHealthModel userHealthModel = new MBRGetUserHealthModel(jsonObject);
                // The dialog is dismissed before the result is checked, so it closes either way.
                // Only a successful health response is cached and leads to the home activity; a
                // failure leaves the user on this screen with no message.
                progress.dismiss();
                if (userHealthModel.isSuccess) {
                    application.getUserHealthModel = userHealthModel;
                    application.goToHomeActivity(MBRConsentActivity.this);
                }
            }

            @Override
            public void onPostExecute(Object object) {

            }
        }, webSiteUsersId);
    }


}
