/*
 * Static drinking-water advice screen: a toolbar plus one text whose string resource is applied on
 * every resume.
 */
package com.dallaza.mbr_android.view.health;

import android.os.Bundle;
import android.widget.TextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRDrinkWaterActivity extends ParentActivity{
    private TextView drinkWaterTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrdrink_water);
        setupToolbar();
        drinkWaterTextView = findViewById(R.id.drinkWaterTextView);
    }

    /**
     * Setting the text here rather than in onCreate refreshes it each time the screen returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        drinkWaterTextView.setText(R.string.drink_water);
    }
}
