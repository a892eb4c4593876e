/*
 * A confirmation screen shown after a password reset: it fills three message texts and a login
 * link on each resume, sends the user to login through the application object when the link is
 * tapped, and ignores the back button.
 */
package com.dallaza.mbr_android.view.settings.legacy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;

public class MBRForgotVerifiedPasswordActivity extends AppCompatActivity {

    private MBRApplication application;
    private AppCompatTextView loginTextView;
    private AppCompatTextView success1TextView;
    private AppCompatTextView success2TextView;
    private AppCompatTextView success3TextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrforgot_verified_password);

        application = (MBRApplication) getApplication();

        loginTextView = findViewById(R.id.login_textview);
        success1TextView = findViewById(R.id.success_msg1_textview);
        success2TextView = findViewById(R.id.success_msg2_textview);
        success3TextView = findViewById(R.id.success_msg3_textview);



        // The listener is set once in onCreate, so the application field must already hold the
        // cast application object before any tap can arrive.
        loginTextView.setOnClickListener(v -> application.goToLoginActivity(MBRForgotVerifiedPasswordActivity.this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The texts are reassigned on every resume rather than once at creation, so they are
        // refreshed each time the screen returns to the foreground.
        loginTextView.setText(R.string.go_to_login);
        success1TextView.setText(R.string.we_sent_a_system_generated_password_for_your_account);
        success2TextView.setText(R.string.please_check_your_email_to_get_the_password);
        success3TextView.setText(R.string.thank_you);
    }

    /**
     * super.onBackPressed() is not called, so back presses are swallowed and the login link is the
     * only way off this screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing when the back button is pressed
    }
}
