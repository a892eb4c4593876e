/*
 * Menu screen for health topics: six tappable rows, each starting its own activity, plus a heading
 * and a label per row. onCreate binds all views before the toolbar, background and listeners use
 * them. onResume sets all seven labels from string resources each time the screen is shown. Each
 * click pushes a new activity, so Back returns to this menu.
 */
package com.dallaza.mbr_android.view.health;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.ParentActivity;

public class MBRHealthAdvicesActivity extends ParentActivity {
    private CoordinatorLayout parentView;
    /**
     * Tappable rows; setupButtonListeners maps each one to a single target activity.
     */
    private RelativeLayout whr, diet, exercise, sleep, drinkWater, stress;
    /**
     * Heading plus one label per row, filled in onResume.
     */
    private TextView healthAndWellBeingTextView, whrTextView, dietTextView, exerciseTextView, sleepTextView, drinkWaterTextView, stressTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrhealth_advices);
        setupViews();
        setupToolbar();
        // Needs parentView, which is why setupViews runs first.
        setupBackgroundView(parentView, this);
        setupButtonListeners();
    }

    private void setupViews(){
        parentView = findViewById(R.id.parent_view);

        whr = findViewById(R.id.whr);
        diet = findViewById(R.id.diet);
        exercise = findViewById(R.id.exercise);
        sleep = findViewById(R.id.sleep);
        drinkWater = findViewById(R.id.drink_water);
        stress = findViewById(R.id.stress);
        healthAndWellBeingTextView = findViewById(R.id.healthAndWellBeingTextView);
        whrTextView = findViewById(R.id.whrTextView);
        dietTextView = findViewById(R.id.dietTextView);
        exerciseTextView = findViewById(R.id.exerciseTextView);
        sleepTextView = findViewById(R.id.sleepTextView);
        drinkWaterTextView = findViewById(R.id.drinkWaterTextView);
        stressTextView = findViewById(R.id.stressTextView);
    }

    /**
     * whr opens MBRWeightHeightRatioActivity; every other row opens the activity named after it.
     */
    private void setupButtonListeners(){
        whr.setOnClickListener(v -> goToWeightHeightRatioActivity());
        diet.setOnClickListener(v -> goToDietActivity());
        exercise.setOnClickListener(v -> goToExerciseActivity());
        sleep.setOnClickListener(v -> goToSleepActivity());
        drinkWater.setOnClickListener(v -> goToDrinkWaterActivity());
        stress.setOnClickListener(v -> goToStressActivity());
    }

    /**
     * Each goTo method starts its target with an explicit Intent and passes no extras.
     */
    private void goToDietActivity(){
        startActivity(new Intent(this, MBRDietActivity.class));
    }

    private void goToDrinkWaterActivity(){
        startActivity(new Intent(this, MBRDrinkWaterActivity.class));
    }

    private void goToExerciseActivity(){
        startActivity(new Intent(this, MBRExerciseActivity.class));
    }
    private void goToSleepActivity(){
        startActivity(new Intent(this, MBRSleepActivity.class));
    }

    private void goToStressActivity(){
        startActivity(new Intent(this, MBRStressActivity.class));
    }

    private void goToWeightHeightRatioActivity(){
        startActivity(new Intent(this, MBRWeightHeightRatioActivity.class));
    }

    /**
     * Labels are set on every resume rather than once, so they are re-read from resources whenever
     * the menu returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        healthAndWellBeingTextView.setText(R.string.health_and_well_being);
        // The whr row's label uses the measure_your_health string.
        whrTextView.setText(R.string.measure_your_health);
        dietTextView.setText(R.string.diet);
        exerciseTextView.setText(R.string.exercise);
        sleepTextView.setText(R.string.sleep);
        drinkWaterTextView.setText(R.string.drink_water);
        stressTextView.setText(R.string.stress);
    }
}
