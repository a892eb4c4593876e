/*
 * Static sleep advice screen: a toolbar plus one text whose string resource is applied on every
 * resume.
 */
package com.dallaza.mbr_android.view.health;

import android.os.Bundle;
import android.widget.TextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRSleepActivity extends ParentActivity {
    private TextView sleepTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrsleep);
        setupToolbar();
        setupViews();
    }

    private void setupViews(){
        sleepTextView = findViewById(R.id.sleepTextView);
    }

    /**
     * Setting the text here rather than in onCreate refreshes it whenever the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        sleepTextView.setText(R.string.sleep);
    }
}
