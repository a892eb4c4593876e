/*
 * Shows the availment procedure screen, with four sections stretched to the screen width by
 * default. When the member's client name matches the one client name in the code, ignoring case,
 * those sections are hidden and a single drawable image is shown instead. onCreate binds views,
 * then sets the toolbar, the widths and finally the layout choice. onResume re-applies the title
 * text each time the screen returns.
 */
package com.dallaza.mbr_android.view.policy;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRAvailmentProcedureActivity extends ParentActivity {

    //region Private Member Variables
    private MBRApplication application;
    // name of image file on drawable
    private static final String STOLT_IMAGE_NAME = "stolt_prestige_availment_procedure";
    // image resolution in pixels
    private static final int STOLT_IMAGE_WIDTH = 420;
    private static final int STOLT_IMAGE_HEIGHT = 1017;
    // widgets
    private RelativeLayout layout_1;
    private RelativeLayout layout_2;
    private RelativeLayout layout_3;
    private RelativeLayout layout_4;
    /**
     * layout_5 holds the client-specific image and is visible only in the prestige layout.
     */
    private LinearLayout layout_5;
    private AppCompatImageView stoltPrestige;
    private AppCompatTextView availmentProcedureTextView;
    //endregion

    //region Activity Override Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbravailment_procedure);

        // The application object supplies the member whose client name picks the layout in
        // setupUI.
        application = (MBRApplication) getApplication();

        setupViews();
        setupToolbar();
        // This must follow setupViews, because it reads the layout fields that step assigns.
        setLayoutParams();
        setupUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        availmentProcedureTextView.setText(R.string.availment_procedure);
    }
    //endregion

    //region Private Methods
    private void setLayoutParams ()
    {
        // set the layouts to full screen width at startup
        ViewGroup.LayoutParams availmentProcedureLayoutParams = layout_1.getLayoutParams();
        // Writes the current display width in pixels into the existing params object before the
        // first layout pass; layout_5 is left at its own size.
        availmentProcedureLayoutParams.width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        availmentProcedureLayoutParams = layout_2.getLayoutParams();
        availmentProcedureLayoutParams.width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        availmentProcedureLayoutParams = layout_3.getLayoutParams();
        availmentProcedureLayoutParams.width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        availmentProcedureLayoutParams = layout_4.getLayoutParams();
        availmentProcedureLayoutParams.width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    //endregion

    //region Private Methods

    private void setupViews() {
        layout_1 = findViewById(R.id.layout_1);
        layout_2 = findViewById(R.id.layout_2);
        layout_3 = findViewById(R.id.layout_3);
        layout_4 = findViewById(R.id.layout_4);
        layout_5 = findViewById(R.id.layout_5);

        stoltPrestige = findViewById(R.id.stolt_prestige_availment_procedure);
        availmentProcedureTextView = findViewById(R.id.availmentProcedureTextView);
    }

    private void setupUI() {
        // show the normal availment procedure, this is default
        showNormalLayout();

        // nothing else to do without a client name
        if (this.application.member.getClientName() == null || this.application.member.getClientName().length() <= 0) {
            // A null or empty client name keeps the default layout.
            return;
        }

        // change the layout depending on the group
        if (this.application.member.getClientName().toUpperCase().equals("Stolt-Nielsen Ltd.".toUpperCase())) {
            // Both sides are uppercased, so a lowercase or mixed-case spelling of the name still
            // switches layouts.
            showPrestigeLayout();
        }
    }

    private void showPrestigeLayout() {
        layout_1.setVisibility(View.GONE);
        layout_2.setVisibility(View.GONE);
        layout_3.setVisibility(View.GONE);
        layout_4.setVisibility(View.GONE);
        layout_5.setVisibility(View.VISIBLE);

        // client-specific availment procedure image
        Glide.with(this)
                .load(getResources().getIdentifier(STOLT_IMAGE_NAME, "drawable", getPackageName()))
                .override(STOLT_IMAGE_WIDTH, STOLT_IMAGE_HEIGHT)
                .into(stoltPrestige);
    }

    private void showNormalLayout() {
        layout_1.setVisibility(View.VISIBLE);
        layout_2.setVisibility(View.VISIBLE);
        layout_3.setVisibility(View.VISIBLE);
        layout_4.setVisibility(View.VISIBLE);
        layout_5.setVisibility(View.GONE);
    }
    //endregion
}
