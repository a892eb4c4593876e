/*
 * Shows a person's name, birth date and gender as fixed text and lets them pick blood type,
 * weight, height and skin type from four spinners. onCreate fills the views from models held on
 * the MBRApplication object and restores each spinner's position from the stored health record. A
 * later spinner change runs update(), which sends all four selections; on success
 * requestGetUserHealth() fetches the record again, stores it on the application object and
 * re-applies it to the spinners. The restoredSelections counter ties these together: it swallows
 * the reports caused by the restore, so opening the screen sends nothing.
 */
package com.dallaza.mbr_android.view.info.legacy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.model.legacy.api.MBRGetUserHealthModel;
import com.dallaza.mbr_android.model.legacy.api.MBRUpdateUserHealthModel;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.requesthandler.MBRAsyncResponse;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class MBRMyDataActivity extends AppCompatActivity {

    /**
     * The four spinners are both filled from the stored health record and read back by update(),
     * so their list order must match the position numbers used in onCreate and onPostExecute.
     */
    private AppCompatSpinner blood_type_spinner;
    private AppCompatSpinner weight_spinner;
    private AppCompatSpinner height_spinner;
    private AppCompatSpinner fitzpatrick_skin_type_spinner;
    private AppCompatTextView name;
    private AppCompatTextView dateOfBirth;
    private AppCompatTextView gender;
    /**
     * Label views whose text is set from string resources in onResume, not in onCreate.
     */
    private AppCompatTextView myDataTextView;
    private AppCompatTextView meTextView;
    private AppCompatTextView nameTextView;
    private AppCompatTextView birthdayTextView;
    private AppCompatTextView genderTextView;
    private AppCompatTextView bloodTypeTextView;
    private AppCompatTextView weightTextView;
    private AppCompatTextView heightTextView;
    private AppCompatTextView skinTypeTextView;
    /**
     * Shared application object that holds the user, contacts and health models and the request
     * manager; this screen reads all of them and replaces the health model after a save.
     */
    private MBRApplication application;
    // Each spinner reports its restored selection once, at its first layout.
    private int restoredSelections = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbrmy_data);

        // Every later step reads from this object, so it is fetched before the views are filled.
        this.application = (MBRApplication)getApplication();
        this.blood_type_spinner = findViewById(R.id.blood_type_spinner);
        this.height_spinner = findViewById(R.id.height_spinner);
        this.weight_spinner = findViewById(R.id.weight_spinner);
        this.fitzpatrick_skin_type_spinner = findViewById(R.id.fitzpatrick_skin_type);
        this.name = findViewById(R.id.name);
        this.dateOfBirth = findViewById(R.id.date_of_birth);
        this.gender = findViewById(R.id.gender);
        this.myDataTextView = findViewById(R.id.myDataTextView);
        this.meTextView = findViewById(R.id.meTextView);
        this.nameTextView = findViewById(R.id.nameTextView);
        this.birthdayTextView = findViewById(R.id.birthdayTextView);
        this.genderTextView =  findViewById(R.id.genderTextView);
        this.bloodTypeTextView = findViewById(R.id.bloodTypeTextView);
        this.weightTextView = findViewById(R.id.weightTextView);
        this.heightTextView = findViewById(R.id.heightTextView);
        this.skinTypeTextView = findViewById(R.id.skinTypeTextView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // An empty title leaves only the navigation icon showing in the toolbar.
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the toolbar's navigation icon closes this screen without saving anything
                // beyond what update() has already sent.
                finish();
            }
        });

        // A missing first or last name becomes empty, so a person with only a first name shows
        // that name followed by a single space; with no user model the view keeps its layout text.
        if(application.websiteUserModel != null){//these variables can be null
            String firstName = application.websiteUserModel.firstName != null ? application.websiteUserModel.firstName : "";
            String lastName = application.websiteUserModel.lastName != null ? application.websiteUserModel.lastName : "";
            this.name.setText(firstName + " " + lastName);
        }

        // The birth date and gender come from the dependent record on the contacts model, not from
        // the user model used for the name.
        String dob = application.getContactsModel.dependentModel.dateOfBirth;
        SimpleDateFormat dobFormatter1 = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // The current time is the fallback, so text that does not match the pattern is logged and
        // today's date is shown instead.
        Date date = new Date();
        try {
            date = dobFormatter1.parse(dob);
        } catch (ParseException e) {
            Logger.e("ERROR",e.toString());
        }
        // Text such as yyyy-MM-dd'T'HH:mm:ss is re-emitted as month/day/year with the time part
        // dropped.
        SimpleDateFormat dobFormatter2 = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        String strDate = dobFormatter2.format(date);
        this.dateOfBirth.setText(strDate);

        // Only the exact value "M" shows Male; every other value, including lower case and a
        // missing one, shows Female.
        if("M".equals(application.getContactsModel.dependentModel.gender)){
            this.gender.setText("Male");
        }else{
            this.gender.setText("Female");
        }

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.blood_type_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        blood_type_spinner.setAdapter(adapter);

        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this,
                R.array.weight_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        weight_spinner.setAdapter(adapter2);

        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this,
                R.array.height_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        height_spinner.setAdapter(adapter3);

        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(this,
                R.array.fitzpatrick_skin_type, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        fitzpatrick_skin_type_spinner.setAdapter(adapter4);

        // These listeners are attached before the stored values are restored below. The first
        // report of each spinner is that restored selection, which update() skips.
        blood_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        weight_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Unlike the other three spinners, weight also calls update() when nothing is
                // selected, and that call counts against restoredSelections like any other.
                update();
            }
        });
        height_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        fitzpatrick_skin_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                update();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Matching is exact and case-sensitive; a non-empty value that matches no case has no
        // default here, so the spinner stays on its first entry, which the adapter selected.
        if(application.getUserHealthModel.userHealth.bloodType.length() != 0)
            switch (application.getUserHealthModel.userHealth.bloodType){
                case "A+":
                    this.blood_type_spinner.setSelection(1);
                    break;
                case "A-":
                    this.blood_type_spinner.setSelection(2);
                    break;
                case "B+":
                    this.blood_type_spinner.setSelection(3);
                    break;
                case "B-":
                    this.blood_type_spinner.setSelection(4);
                    break;
                case "AB+":
                    this.blood_type_spinner.setSelection(5);
                    break;
                case "AB-":
                    this.blood_type_spinner.setSelection(6);
                    break;
                case "O+":
                    this.blood_type_spinner.setSelection(7);
                    break;
                case "O-":
                    this.blood_type_spinner.setSelection(8);
                    break;
            }
        else
            this.blood_type_spinner.setSelection(0);

        if(application.getUserHealthModel.userHealth.weight.length() != 0)
            if(!application.getUserHealthModel.userHealth.weight.equals("No Data")){
                // The number before the first space is rounded and shifted by one, because
                // position 0 is the no-data entry and the code takes position k+1 to hold value k:
                // "70.4 kg" gives 70, so position 71. A first token that is not a number makes
                // Float.parseFloat throw NumberFormatException, which nothing here catches.
                float kilos = Float.parseFloat(application.getUserHealthModel.userHealth.weight.split(" ")[0]);
                this.weight_spinner.setSelection( (Math.round(kilos) + 1) );
            }
            else
                this.weight_spinner.setSelection(0);
        else
            this.weight_spinner.setSelection(0);

        if(application.getUserHealthModel.userHealth.height.length() != 0)
            if(!application.getUserHealthModel.userHealth.height.equals("No Data")){
                // Same rule as weight: "175.6 cm" rounds to 176 and selects position 177.
                float centimeters = Float.parseFloat(application.getUserHealthModel.userHealth.height.split(" ")[0]);
                this.height_spinner.setSelection( (Math.round(centimeters) + 1) );
            }
            else
                this.height_spinner.setSelection(0);
        else
            this.height_spinner.setSelection(0);

        // "Type I" through "Type VI" map to positions 1 to 6; any other non-empty text leaves the
        // spinner on its first entry.
        if(application.getUserHealthModel.userHealth.fitzpatrickSkinType.length() != 0)
            if(!application.getUserHealthModel.userHealth.fitzpatrickSkinType.equals("No Data"))
                switch (application.getUserHealthModel.userHealth.fitzpatrickSkinType){
                    case "Type I":
                        this.fitzpatrick_skin_type_spinner.setSelection(1);
                        break;
                    case "Type II":
                        this.fitzpatrick_skin_type_spinner.setSelection(2);
                        break;
                    case "Type III":
                        this.fitzpatrick_skin_type_spinner.setSelection(3);
                        break;
                    case "Type IV":
                        this.fitzpatrick_skin_type_spinner.setSelection(4);
                        break;
                    case "Type V":
                        this.fitzpatrick_skin_type_spinner.setSelection(5);
                        break;
                    case "Type VI":
                        this.fitzpatrick_skin_type_spinner.setSelection(6);
                        break;
                }
            else
                this.fitzpatrick_skin_type_spinner.setSelection(0);
        else
            this.fitzpatrick_skin_type_spinner.setSelection(0);
    }

    /**
     * Called by every spinner listener; sends the four current selections as one health update
     * and, on success, refreshes the stored record.
     */
    public void update(){
        // The count is of calls, not of spinners: starting at 4, the four restore reports take it
        // to 3, 2, 1 and 0, and only the fifth call, a real user pick, gets past this check.
        if (restoredSelections > 0) {
            restoredSelections--;
            return;
        }
        // All four values are sent on every change, even when only one spinner moved, and each is
        // the text shown in the list rather than its position.
        String bloodType = blood_type_spinner.getSelectedItem().toString();
        String weight = weight_spinner.getSelectedItem().toString();
        String height = height_spinner.getSelectedItem().toString();
        String skinType = fitzpatrick_skin_type_spinner.getSelectedItem().toString();
        // The saved values go out under the website user's id; this reads websiteUserModel without
        // the null check used for the name.
        application.requestManager.RequestUpdateUserHealth(new MBRAsyncResponse() {
            @Override
            public void doInBackground(JSONObject json, InputStream stream) {
                MBRUpdateUserHealthModel result = new MBRUpdateUserHealthModel(json);
                // Only a successful save triggers the refetch; on failure the spinners keep what
                // the user picked and the stored model stays as it was.
                if(result.isSuccess){
                    requestGetUserHealth();
                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object result) {

            }
        }, application.websiteUserModel.webSiteUsersId, bloodType, weight, height, skinType);
    }

    /**
     * Fetches the health record for the website user, stores it on the application object and then
     * re-applies it to the four spinners.
     */
    public void requestGetUserHealth(){
        application.requestManager.RequestGetUserHealth(new MBRAsyncResponse() {
            @Override
            public void doInBackground(JSONObject json, InputStream stream) {
                MBRGetUserHealthModel result = new MBRGetUserHealthModel(json);
                if(result.isSuccess){
                    // Replacing the shared model means later reads of
                    // application.getUserHealthModel, including the restore in onCreate, see the
                    // record the server returned.
                    application.getUserHealthModel = result;

                }
            }

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onPostExecute(Object result) {
                // Nothing here checks whether the fetch succeeded, so after a failed fetch this
                // re-applies the model already held. Unlike onCreate, each switch has a default
                // that moves an unrecognised value to position 0.
                if(application.getUserHealthModel.userHealth.bloodType.length() != 0)
                    switch (application.getUserHealthModel.userHealth.bloodType){
                        case "A+":
                            blood_type_spinner.setSelection(1);
                            break;
                        case "A-":
                            blood_type_spinner.setSelection(2);
                            break;
                        case "B+":
                            blood_type_spinner.setSelection(3);
                            break;
                        case "B-":
                            blood_type_spinner.setSelection(4);
                            break;
                        case "AB+":
                            blood_type_spinner.setSelection(5);
                            break;
                        case "AB-":
                            blood_type_spinner.setSelection(6);
                            break;
                        case "O+":
                            blood_type_spinner.setSelection(7);
                            break;
                        case "O-":
                            blood_type_spinner.setSelection(8);
                            break;
                        default:
                            blood_type_spinner.setSelection(0);
                            break;
                    }
                else
                    blood_type_spinner.setSelection(0);

                if(application.getUserHealthModel.userHealth.weight.length() != 0)
                    if(!application.getUserHealthModel.userHealth.weight.equals("No Data")){
                        // Uses the same rounding and +1 shift as the restore in onCreate, so a
                        // saved weight and the re-applied one land on the same position.
                        float kilos = Float.parseFloat(application.getUserHealthModel.userHealth.weight.split(" ")[0]);
                        weight_spinner.setSelection( (Math.round(kilos) + 1) );
                    }
                    else
                        weight_spinner.setSelection(0);
                else
                    weight_spinner.setSelection(0);

                if(application.getUserHealthModel.userHealth.height.length() != 0)
                    if(!application.getUserHealthModel.userHealth.height.equals("No Data")){
                        float centimeters = Float.parseFloat(application.getUserHealthModel.userHealth.height.split(" ")[0]);
                        height_spinner.setSelection( (Math.round(centimeters) + 1) );
                    }
                    else
                        height_spinner.setSelection(0);
                else
                    height_spinner.setSelection(0);

                // There is no separate "No Data" check here; that text falls to the default case
                // and selects position 0, the same result onCreate reaches.
                if(application.getUserHealthModel.userHealth.fitzpatrickSkinType.length() != 0)
                    switch (application.getUserHealthModel.userHealth.fitzpatrickSkinType){
                        case "Type I":
                            fitzpatrick_skin_type_spinner.setSelection(1);
                            break;
                        case "Type II":
                            fitzpatrick_skin_type_spinner.setSelection(2);
                            break;
                        case "Type III":
                            fitzpatrick_skin_type_spinner.setSelection(3);
                            break;
                        case "Type IV":
                            fitzpatrick_skin_type_spinner.setSelection(4);
                            break;
                        case "Type V":
                            fitzpatrick_skin_type_spinner.setSelection(5);
                            break;
                        case "Type VI":
                            fitzpatrick_skin_type_spinner.setSelection(6);
                            break;
                        default:
                            fitzpatrick_skin_type_spinner.setSelection(0);
                            break;
                    }
                else
                    fitzpatrick_skin_type_spinner.setSelection(0);
            }
        }, application.websiteUserModel.webSiteUsersId);
    }

    @Override
    public void onResume(){
        super.onResume();
        this.myDataTextView.setText(R.string.my_data);
        this.meTextView.setText(R.string.me);
        this.nameTextView.setText(R.string.name);
        this.birthdayTextView.setText(R.string.birthday);
        this.genderTextView.setText(R.string.gender);
        this.bloodTypeTextView.setText(R.string.blood_type);
        this.weightTextView.setText(R.string.weight);
        this.heightTextView.setText(R.string.height);
        this.skinTypeTextView.setText(R.string.skin_type);
    }
}
