package com.dallaza.mbr_android.view.health;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

import java.util.Locale;

/**
 * "Measure your health": the member enters weight and height, and the screen shows the body mass
 * index, the weight in kilograms divided by the square of the height in metres.
 */
public class MBRWeightHeightRatioActivity extends ParentActivity {
    private static final String TAG = "MBRWeightHeightRatioActivity";
    private static final String ENTER_WEIGHT_AND_HEIGHT = "Please enter your weight and height";
    private AppCompatTextView whrTextView, resultTxt, computeBtn;
    private AppCompatEditText weightTxt, heightTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrweight_height_ratio);
        setupToolbar();
        setupViews();
        computeBtn.setOnClickListener(v -> showRatio());
    }

    private void setupViews() {
        whrTextView = findViewById(R.id.whrTextView);
        weightTxt = findViewById(R.id.input_weight);
        heightTxt = findViewById(R.id.input_height);
        resultTxt = findViewById(R.id.result_txt);
        computeBtn = findViewById(R.id.compute_btn);
    }

    /**
     * Weight is read in kilograms and height in centimetres. A missing or non-positive entry shows
     * a prompt instead of a result.
     */
    private void showRatio() {
        try {
            float kilos = Float.parseFloat(weightTxt.getText().toString().trim());
            float meters = Float.parseFloat(heightTxt.getText().toString().trim()) / 100;
            if (kilos > 0 && meters > 0) {
                resultTxt.setText(String.format(Locale.US, "BMI: %.1f", kilos / (meters * meters)));
                return;
            }
        } catch (NumberFormatException e) {
            Logger.e(TAG, e.toString());
        }
        MessagePrompt.newInstance(ENTER_WEIGHT_AND_HEIGHT).show(getSupportFragmentManager(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
        whrTextView.setText(R.string.measure_your_health);
    }
}
