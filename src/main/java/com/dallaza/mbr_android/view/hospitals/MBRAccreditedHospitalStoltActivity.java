/*
 * Shows a map of accredited hospitals around the device, plus tabs that open country, city and
 * name searches in other activities. On create, once location permission is granted, the Maps SDK
 * is initialized. onMapsSdkInitialized then asks for the map fragment and picks a location
 * provider. onMapReady registers a listener whose first fix triggers a nearby request through
 * HospitalsController. The result comes back in onHospitalsG2Success as markers tagged with their
 * hospital. Tapping a marker with a place id calls GoogleController, and onGooglePlaceSuccess
 * fills the detail panel. The search mode flags, selectedHospital and the "googlePlaceId" extra
 * link this screen to the other search screens.
 */
package com.dallaza.mbr_android.view.hospitals;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.controller.api.HospitalsController;
import com.dallaza.mbr_android.controller.library.GoogleController;
import com.dallaza.mbr_android.model.results.GoogleResult;
import com.dallaza.mbr_android.model.results.HospitalsResult;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.InternetConnectivity;
import com.dallaza.mbr_android.utilities.Logger;
import com.dallaza.mbr_android.utilities.MBRApplication;
import com.dallaza.mbr_android.utilities.enums.SyncTypes;
import com.dallaza.mbr_android.utilities.ui.DialogUtil;
import com.dallaza.mbr_android.view.ParentActivity;
import com.dallaza.mbr_android.view.dialogs.MessagePrompt;

/**
 * The {@code MBRAccreditedHospitalStoltActivity} allows user to select which hospital he wants to search.
 * This also displays Google map with annotated hospitals based on the selected search
 * It has 4 modes for search the hospitals:
 * - Near by
 * - By Country
 * - By City
 * - By Name
 *
 * <p><pre>
 * If no Google Place Id is found, the activity automatically requests for G2 Hospitals based on Near by
 * message to get the hospitals.
 * Googles Places API is will be requested when the user presses the markers.
 * </pre>
 *
 * @see MBRApplication
 * @see HospitalsController.HospitalsG2CallbackListener
 * @see GoogleController.GooglePlaceCallbackListener
 */
public class MBRAccreditedHospitalStoltActivity extends MBRHospitalRootActivity implements OnMapReadyCallback, HospitalsController.HospitalsG2CallbackListener, GoogleController.GooglePlaceCallbackListener, ParentActivity.DialogCancelAction, OnMapsSdkInitializedCallback {

    private static final String TAG = "MBRAccreditedHospitalStoltActivity";
    private static final String FAILED_TO_GET_HOSPITAL_DATA = "Failed to get hospital data";
    /**
     * Milliseconds, used with FASTEST_INTERVAL only for the LocationRequest built in
     * setupGoogleMapLibrary.
     */
    private static final int INTERVAL = 5000;
    private static final int FASTEST_INTERVAL = 3000;
    /**
     * Request code sent with the location permission request in getLocationPermission.
     */
    private static final int LOCATION_REQUEST_CODE = 4001;
    /**
     * Zoom passed to newLatLngZoom for every camera move made by animateCameraToLocation.
     */
    private static final int ZOOM_LEVEL = 18;
    /**
     * Hex colors for Color.parseColor: the selected tab text is gray (#595959) and the others are
     * blue (#108af4).
     */
    private static final String COLOR_SELECTED = "#595959";
    private static final String COLOR_NOT_SELECTED = "#108af4";
    /**
     * Intent extra key whose value becomes the title of the single markers added for one hospital
     * or place.
     */
    private static final String NAME = "name";
    private static final String DEVICE_NOT_SUPPORTED_FOR_CALL = "Device not supported for call";
    /**
     * URI scheme prefix for the dialer intent, so a number "5550100" becomes "tel:5550100".
     */
    private static final String TEL_URL_KEYWORD = "tel:";

    /**
     * Null until onMapReady runs; the marker and camera methods all use it.
     */
    private GoogleMap googleMap;

    private LocationManager locationManager;

    /**
     * Provider name chosen in startMapProcessAfterInitialize; the same provider serves
     * getLastKnownLocation and every requestLocationUpdates call.
     */
    private String provider;

    /**
     * Starts as the last known fix from onMapReady and is replaced by each listener update; while
     * null, requestNearbyApi sends nothing.
     */
    private Location currentLocation;

    /**
     * Created in onMapReady, removed in onPause and registered again in onResume.
     */
    private LocationListener locationListener;

    private MBRApplication application;

    private AppCompatTextView accreditedHospitalsTextView;
    private AppCompatTextView nearby;
    private AppCompatTextView byCountry;
    private AppCompatTextView byCity;
    private AppCompatTextView byName;

    private LinearLayout googlePlace;

    private AppCompatTextView hospitalName;
    private AppCompatTextView hospitalAddress;
    private AppCompatTextView hospitalPhoneNumber;
    private AppCompatTextView hospitalWebsite;

    private AppCompatTextView call;
    private AppCompatTextView goToWebsite;

    private LinearLayout buttonNav;

    /**
     * True only when the activity was opened without a "googlePlaceId" extra; the listener clears
     * it on the first fix, so at most one automatic nearby load happens.
     */
    private boolean isFirst;

    private HospitalsController hospitalsController;

    private GoogleController googleController;

    /**
     * Hospital shown as a single marker instead of a centred nearby view; copied from
     * application.selectedHospital in onResume and cleared by requestNearByOnClick.
     */
    private HospitalsResult.Hospital selectedHospital;

    /**
     * Set when the user cancels the first loader; requestNearbyApi then returns without a request.
     */
    private boolean isCancelled;
    /**
     * Set by onMapsSdkInitialized so that onCreate and onRequestPermissionsResult do not start the
     * map process a second time.
     */
    private boolean isMapInitialized;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbraccredited_hospital_stolt);

        // Must come before checkForGooglePlaceIdIntent, which reads and writes the mode flags on
        // the application object.
        application = (MBRApplication) getApplication();
        // Views are bound first because the intent check, the listeners and toggleButtons all
        // write to them.
        setupViews();
        setupToolbar();
        checkForGooglePlaceIdIntent();
        setupButtonListeners();

        // Decided before any location fix arrives; the location listener reads it to choose
        // whether to auto-load nearby hospitals.
        isFirst = getIntent().getStringExtra("googlePlaceId") == null;

        hospitalsController = new HospitalsController();
        googleController = new GoogleController();

        // Without permission, getLocationPermission shows the system dialog and returns false, and
        // the map process starts from onRequestPermissionsResult instead.
        if (getLocationPermission() && !isMapInitialized) {
            startMapProcess();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are set again from resources on every resume, not only once in onCreate.
        accreditedHospitalsTextView.setText(R.string.accredited_hospitals);
        nearby.setText(R.string.near_by);
        byCity.setText(R.string.by_city);
        byName.setText(R.string.by_name);

        call.setText(R.string.call);
        goToWebsite.setText(R.string.go_to_website);
        toggleUiForWorldwide();

        // On the first resume the listener is still null because onMapReady has not run yet, so
        // nothing is registered here; later resumes restore the updates removed in onPause (at
        // least 400 ms and 1 m apart).
        if (locationManager != null && locationListener != null) {
            locationManager.requestLocationUpdates(provider, 400, 1, locationListener);
        }

        // The extra stays on the intent until onGooglePlaceSuccess removes it, so a failed place
        // request is sent again on the next resume.
        if (getIntent().getStringExtra("googlePlaceId") != null) {
            requestFromOtherPage();
        }else {
            // Only applies when no place id was passed; a non-null value makes onMapReady show
            // that hospital and stops the first fix from loading nearby results.
            if (application.selectedHospital != null) selectedHospital = application.selectedHospital;
        }
    }

    private void toggleUiForWorldwide() {
        // Defaults to false, which hides the country tab.
        boolean isWorldwide = getIntent().getBooleanExtra("isWorldwide", false);
        if (isWorldwide) {
            byCountry.setVisibility(View.VISIBLE);
            // The weight sum matches the number of visible tabs: four with byCountry shown, three
            // without.
            buttonNav.setWeightSum(4);
        } else {
            byCountry.setVisibility(View.GONE);
            buttonNav.setWeightSum(3);
        }
    }

    private void startMapProcess() {
        // Tapping outside the loader marks the screen cancelled and closes it, so a late location
        // fix does not start a nearby request.
        showLoader("Finding location, please wait.\nTap outside of loader to cancel.", () -> {
            isCancelled = true;
            finish();
        });

        // Asks for the latest renderer; the SDK reports the renderer it actually uses to
        // onMapsSdkInitialized on this activity.
        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);
    }

    private void startMapProcessAfterInitialize() {
        // Requests the map first; onMapReady later reads locationManager and provider, which are
        // assigned just below in the same call.
        setupGoogleMapLibrary();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        Criteria criteria = new Criteria();
        // Empty Criteria with enabledOnly false returns the best provider even if it is switched
        // off.
        provider = locationManager.getBestProvider(criteria, false);
    }

    /**
     * Binds all views of the layout
     */
    private void setupViews() {

        accreditedHospitalsTextView = (AppCompatTextView) findViewById(R.id.accreditedHospitalsTextView);
        buttonNav = (LinearLayout) findViewById(R.id.button_nav);
        nearby = (AppCompatTextView) findViewById(R.id.nearby);
        byCity = (AppCompatTextView) findViewById(R.id.bycity);
        byCountry = (AppCompatTextView) findViewById(R.id.bycountry);
        byName = (AppCompatTextView) findViewById(R.id.byname);

        /* Google Place */
        googlePlace = (LinearLayout) findViewById(R.id.googleplace);
        // Detail panel fields, filled by processMarkerNoGoogleId for a stored hospital and by
        // processGoogleApiResponse for a Places result.
        hospitalName = (AppCompatTextView) findViewById(R.id.tv_hospitalname);
        hospitalAddress = (AppCompatTextView) findViewById(R.id.tv_hospitaladdress);
        hospitalPhoneNumber = (AppCompatTextView) findViewById(R.id.tv_hospitalphonenumber);
        hospitalWebsite = (AppCompatTextView) findViewById(R.id.tv_hospitalwebsite);

        call = (AppCompatTextView) findViewById(R.id.call);
        goToWebsite = (AppCompatTextView) findViewById(R.id.gotowebsite);
    }

    private void setupGoogleMapLibrary() {
        /* Setup Google Map Library */
        final SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // Without the map fragment, onMapReady never runs, so no location listener or markers are
        // set up.
        if (mapFragment == null) {
            return;
        }
        //Get notified when the map is ready to be used.
        mapFragment.getMapAsync(this);

        LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
    }

    /**
     * Checks if google place intent is existing
     */
    private void checkForGooglePlaceIdIntent() {
        /* Check for other page request */
        if (getIntent().getStringExtra("googlePlaceId") == null) {
            /* Default Nearby */
            toggleButtons(COLOR_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, true, false, false, false);
        } else {
            /* Check if clicked go to hospitals */
            if (application.isByCity) {
                // With a place id, the tab colors follow the mode flags the launching screen left
                // on the application object; unlike toggleButtons, this branch only changes
                // colors.
                nearby.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byCountry.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byCity.setTextColor(Color.parseColor(COLOR_SELECTED));
                byName.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
            } else if (application.isByCountry) {
                nearby.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byCountry.setTextColor(Color.parseColor(COLOR_SELECTED));
                byCity.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byName.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
            } else {
                // Neither city nor country mode is set, so the name tab is highlighted; byCountry
                // keeps its current color.
                nearby.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byCity.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byName.setTextColor(Color.parseColor(COLOR_SELECTED));
            }
        }
    }

    /**
     * Init all button listeners
     */
    private void setupButtonListeners() {
        /* Set on click listeners */
        nearby.setOnClickListener(view -> nearByOnClick());
        // Each tab handler sets the tab colors and mode flags, and all except Nearby open another
        // activity.
        byCountry.setOnClickListener(view -> byCountryOnClick());
        byCity.setOnClickListener(view -> byCityOnClick());
        byName.setOnClickListener(view -> byNameOnClick());
    }

    /**
     * Button click Accredited hospital by name
     */
    private void byNameOnClick() {
        // No connectivity check here, unlike the other tabs; the name search opens at once.
        toggleButtons(COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, COLOR_SELECTED, false, false, false, true);
        startActivity(new Intent(this, MBRAccreditedHospitalNameActivity.class));
    }

    /**
     * Button click Accredited hospital by city
     */
    private void byCityOnClick() {

        // The loader stays up until the connectivity check answers, and each branch hides it.
        showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();

                toggleButtons(COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, COLOR_SELECTED, COLOR_NOT_SELECTED, false, false, true, false);
                // The member's country from the address is passed on, so the city search is
                // limited to that country.
                goToAccreditedHospitalCityActivity(application.member.getAddress().getCountry());
            }

            @Override
            public void disconnected() {
                // The retry in the no-internet prompt runs this whole handler again, including a
                // new connectivity check.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRAccreditedHospitalStoltActivity.this, () -> byCityOnClick()));
                hideLoader();
            }
        }, this);
    }

    /**
     * Puts country name and open the city search activity
     *
     * @param countryName name of the hospital Country
     */
    private void goToAccreditedHospitalCityActivity(String countryName) {
        Intent cityIntent = new Intent(this, MBRAccreditedHospitalCityActivity.class);
        // Extra key read by the city search activity.
        cityIntent.putExtra("countryName", countryName);
        startActivity(cityIntent);
    }

    /**
     * Button click Accredited hospital by country
     */
    private void byCountryOnClick() {

        showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();

                // Marks country mode before the country search opens, so it is the mode set on the
                // application object when this screen is shown again.
                toggleButtons(COLOR_NOT_SELECTED, COLOR_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, false, true, false, false);

                Intent swIntent = new Intent(getApplicationContext(), MBRAccreditedHospitalStoltCountryActivity.class);
                startActivity(swIntent);
            }

            @Override
            public void disconnected() {
                // Retrying repeats the whole handler, as in byCityOnClick.
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRAccreditedHospitalStoltActivity.this, () -> byCountryOnClick()));
                hideLoader();
            }
        }, this);
    }

    /**
     * Button click Accredited hospital by nearby
     */
    private void nearByOnClick() {
        showLoader();

        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                // Runs on the UI thread because it touches views; the loader stays up here and is
                // hidden later by requestNearbyApi or its callbacks.
                runOnUiThread(() -> {
                    toggleButtons(COLOR_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, true, false, false, false);
                    requestNearByOnClick();
                });
            }

            @Override
            public void disconnected() {
                runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRAccreditedHospitalStoltActivity.this, () -> nearByOnClick()));
                hideLoader();
            }
        }, this);
    }

    /**
     * Selects button colors based on parameters
     */
    private void toggleButtons(String colorNearMe, String colorCountry, String colorCity, String colorName, boolean isNearBy, boolean isByCountry, boolean isByCity, boolean isByName) {
        // Every call in this class passes exactly one selected color and one true flag, for the
        // same tab.
        nearby.setTextColor(Color.parseColor(colorNearMe));
        byCountry.setTextColor(Color.parseColor(colorCountry));
        byCity.setTextColor(Color.parseColor(colorCity));
        byName.setTextColor(Color.parseColor(colorName));

        // These flags live on the application object, so other screens and
        // checkForGooglePlaceIdIntent can read the last chosen mode.
        application.isNearBy = isNearBy;
        application.isByCountry = isByCountry;
        application.isByCity = isByCity;
        application.isByName = isByName;
    }

    /**
     * Sets up the map, marker clicks and location updates once the map is ready
     *
     * @param googleMap Google Map object
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Logger.e(TAG, "On Map Ready");
        this.googleMap = googleMap;

        // Fine or coarse location is required here. Without either, the map gets no
        // my-location layer, marker listener or location updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Shows the device location layer, which needs the permission checked just above.
        this.googleMap.setMyLocationEnabled(true);

        // May be null when the provider has no cached fix; requestNearbyApi then waits for the
        // listener.
        currentLocation = locationManager.getLastKnownLocation(provider);

        // Returning false keeps the map's default marker behavior, which centres on the marker and
        // opens its info window, as well as loading details.
        this.googleMap.setOnMarkerClickListener(marker -> {
            hospitalMarkerOnClick(marker);
            return false;
        });

        // A stored hospital is shown at once as a single marker, and the loader from
        // startMapProcess is closed here.
        if (selectedHospital != null) {
            hideLoader();
            processMarkerNoGoogleId(selectedHospital);
        }

        locationListener = location -> {
            Logger.e("LOCATION", "Changed latitude to: " + location.getLatitude() + " longitude to: " + location.getLongitude());
            currentLocation = location;

            // Later fixes only update currentLocation; a nearby search after that needs the Nearby
            // tab.
            if (isFirst) {
                if (selectedHospital != null) {
                    /* Disregard onLocationChanged when "selectedHospital" is set */
                    isFirst = false;
                    return;
                }
                Logger.e(TAG, "Is First Load");
                // isFirst is cleared after the call, so a request made on this fix is never
                // repeated by the next one.
                requestNearByOnLoad();
                isFirst = false;
            }
        };
        // First registration of the listener; afterwards onResume and onPause manage it.
        locationManager.requestLocationUpdates(provider, 400, 1, locationListener);
    }

    /**
     * Get the users location permission
     *
     * @return true if user allow
     */
    private boolean getLocationPermission() {
        // Either fine or coarse access is enough to go on; the dialog is shown only when both are
        // missing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_CODE
            );
            // False means the map is not started now; onRequestPermissionsResult continues once
            // the user answers.
            return false;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener exists only after onMapReady, so a pause before that has nothing to remove.
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Gets data from google place id intent
     */
    private void requestFromOtherPage() {
        try {
            if (getIntent().getExtras() != null) {
                // Only a present, non-empty place id leads to a request; a missing or empty one
                // sends nothing and shows nothing.
                if (getIntent().getExtras() != null && getIntent().getExtras().getString("googlePlaceId") != null) {
                    if (getIntent().getExtras().getString("googlePlaceId").length() != 0) {
                        if (getIntent().getExtras().getString("googlePlaceId").length() != 0) {
                            googleController.requestPlacesApi(getIntent().getExtras().getString("googlePlaceId"), MBRAccreditedHospitalStoltActivity.this);
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // A NullPointerException while reading the extras is only logged, and the screen goes
            // on without place details.
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * Calls Request for Near By hospitals
     */
    private void requestNearByOnLoad() {
        Logger.e(TAG, "Nearby on load");
        // Same request as the Nearby tab but keeps the selection and the detail panel as they are.
        requestNearbyApi();
    }

    /**
     * Calls Request for Near By hospitals
     */
    private void requestNearByOnClick() {
        Logger.e(TAG, "Nearby On Click");
        // Clears the selection both here and on the application object so that
        // processHospitalsResponse centres the camera on the device again.
        googlePlace.setVisibility(View.GONE);
        selectedHospital = null;
        application.selectedHospital = null;
        requestNearbyApi();
    }

    /**
     * Calls Resource controller for getting hospitals Near by
     */
    private void requestNearbyApi() {
        // After the first loader was cancelled, no request is sent.
        if (isCancelled) {
            return;
        }
        // Without currentLocation, no request is sent and the loader is hidden. It is set by
        // onMapReady and the location listener.
        if (currentLocation == null) {
            hideLoader();
            return;
        }
        // Passing this as the cancel action means cancelling this loader calls onLoaderCancel,
        // which closes the screen.
        showLoader(this);
        Logger.e(TAG, "Latitude: " + currentLocation.getLatitude());
        Logger.e(TAG, "Longitude: " + currentLocation.getLongitude());

        // The login method only picks the controller call; both send the same arguments and answer
        // through onHospitalsG2Success or onHospitalsG2Failed.
        if (application.currentLoginMethod == SyncTypes.MFA) {
            hospitalsController.requestHospitalsNearbyMfa(
                    application.mbasId,
                    application.member.getAddress().getCountry(),
                    "",
                    "",
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER,
                    application.getAppropriateToken().getAuthorization(),
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    MBRAccreditedHospitalStoltActivity.this
            );
        } else {
            hospitalsController.requestHospitalsNearbySfa(
                    application.mbasId,
                    application.member.getAddress().getCountry(),
                    "",
                    "",
                    Constants.Hospitals.MAX_HOSPITALS_RESPONSE_NUMBER,
                    application.getAppropriateToken().getAuthorization(),
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude(),
                    MBRAccreditedHospitalStoltActivity.this
            );
        }
    }

    /**
     * Hospital Marker on click action - gets hospital data from google place API if existing
     *
     * @param marker reference to the gmaps marker pressed
     */
    private void hospitalMarkerOnClick(Marker marker) {
        // Only markers tagged by spawnHospital carry a hospital; the single markers from the
        // detail methods have no tag and are ignored here.
        if (marker.getTag() instanceof HospitalsResult.Hospital) {
            HospitalsResult.Hospital hospital = (HospitalsResult.Hospital) marker.getTag();
            // A literal "NULL" in any letter case counts as no place id, like a real null.
            if (hospital.getGooglePlaceId() != null && !hospital.getGooglePlaceId().equalsIgnoreCase("NULL")) {
                Logger.e(TAG, "Name: " + hospital.getName() + " PlaceId: " + hospital.getGooglePlaceId());

                showLoader();
                googleController.requestPlacesApi(hospital.getGooglePlaceId(), this);
            } else {
                Logger.e(TAG, "No Google Place ID Found");
                // With no place id, only the marker title (the hospital name) is shown.
                marker.showInfoWindow();
            }
        }
    }

    /**
     * Process found marker which has no Google Place ID
     */
    private void processMarkerNoGoogleId(HospitalsResult.Hospital hospital) {
        // Any exception while filling the panel or adding the marker ends in a generic error
        // prompt.
        try {
            /* Reveal Google Place */
            googlePlace.setVisibility(View.VISIBLE);

            hospitalName.setText(hospital.getName());
            hospitalAddress.setText(hospital.getLine1());
            // Empty strings make the panel show the "not available" texts, because there is no
            // Places data for the phone number and website.
            setPhoneNumberText("");
            setWebsiteText("");

            // Call and website buttons are hidden, since a stored hospital offers no number or
            // site to act on.
            call.setVisibility(View.GONE);
            goToWebsite.setVisibility(View.GONE);

            LatLng location = new LatLng(hospital.getLatitude(), hospital.getLongitude());
            // The title comes from the NAME intent extra, not from the hospital object.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(location).title(getIntent().getStringExtra(NAME)));
            // The info window opens one second later on the main thread.
            if (marker != null) new Handler(Looper.getMainLooper()).postDelayed(marker::showInfoWindow, 1000);

            animateCameraToLocation(hospital.getLatitude(), hospital.getLongitude());

        } catch (Exception e) {
            Logger.e(TAG, "Something wrong with Google Response");
            MessagePrompt.newInstance("Something went wrong").show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Process API response from Google place API
     *
     * @param googleResult entire google result from Google place API response
     */
    private void processGoogleApiResponse(GoogleResult googleResult) {
        try {
            // Any missing part of the Places result, such as a null geometry, throws and lands in
            // the catch below.
            hospitalName.setText(googleResult.getResult().getName());
            hospitalAddress.setText(googleResult.getResult().getFormattedAddress());
            setPhoneNumberText(googleResult.getResult().getInternationalPhoneNumber());
            setWebsiteText(googleResult.getResult().getWebsite());

            animateCameraToLocation(
                    googleResult.getResult().getGeometry().getLocation().getLat(),
                    googleResult.getResult().getGeometry().getLocation().getLng()
            );

            // Listeners are replaced on each result, so the buttons always act on the most recent
            // place.
            call.setOnClickListener(view -> setupCallButtonListener(googleResult.getResult().getInternationalPhoneNumber()));

            goToWebsite.setOnClickListener(view -> setupGoToWebsiteButtonListener(googleResult.getResult().getWebsite()));

            LatLng location = new LatLng(
                    googleResult.getResult().getGeometry().getLocation().getLat(),
                    googleResult.getResult().getGeometry().getLocation().getLng()
            );

            // This marker has no tag, so tapping it does not trigger another Places request.
            Marker marker = googleMap.addMarker(new MarkerOptions().position(location).title(getIntent().getStringExtra(NAME)));
            if (marker != null) new Handler(Looper.getMainLooper()).postDelayed(marker::showInfoWindow, 1000);

        } catch (Exception e) {
            Logger.e(TAG, "Something wrong with Google Response");
            MessagePrompt.newInstance("Something went wrong").show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Processes all UI elements to setup correct phone number
     *
     * @param phoneNumber phone number of the hospital
     */
    private void setPhoneNumberText(String phoneNumber) {
        // Both null and empty input show the same text, e.g. "" becomes the
        // contact_number_not_available string.
        if (phoneNumber == null) {
            hospitalPhoneNumber.setText(R.string.contact_number_not_available);
        } else {
            if (phoneNumber.length() <= 0) {
                phoneNumber = getString(R.string.contact_number_not_available);
            }
            hospitalPhoneNumber.setText(phoneNumber);
        }
    }

    /**
     * Processes all UI elements to setup correct website title
     *
     * @param website site of the hospital
     */
    private void setWebsiteText(String website) {
        // Same rule as setPhoneNumberText: a null or empty site shows no_website_available.
        if (website == null) {
            hospitalWebsite.setText(R.string.no_website_available);
        } else {
            if (website.length() <= 0) {
                website = getString(R.string.no_website_available);
            }
            hospitalWebsite.setText(website);
        }
    }

    /**
     * Open default phone app with the hospital number
     *
     * @param phoneNumber of the hospital
     */
    private void setupCallButtonListener(String phoneNumber) {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A SIM that is not ready gives the device prompt, even when no number is available.
        if (tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (phoneNumber == null) {
                MessagePrompt.newInstance(getString(R.string.contact_number_not_available)).show(getSupportFragmentManager(), "");
            } else {
                if (phoneNumber.length() == 0) {
                    MessagePrompt.newInstance(getString(R.string.contact_number_not_available)).show(getSupportFragmentManager(), "");
                } else {
                    // Spaces are removed before building the URI, e.g. "+1 555 0100" becomes
                    // "tel:+15550100"; ACTION_DIAL only opens the dialer and does not place the
                    // call.
                    phoneNumber = phoneNumber.replace(" ", "");
                    Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(TEL_URL_KEYWORD + phoneNumber));
                    startActivity(dialIntent);
                }
            }
        } else {
            MessagePrompt.newInstance(DEVICE_NOT_SUPPORTED_FOR_CALL).show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Open URL from default app
     *
     * @param website Link of the website
     */
    private void setupGoToWebsiteButtonListener(String website) {
        // A null or empty site shows the same prompt; anything else is handed to Uri.parse
        // unchanged.
        if (website == null) {
            MessagePrompt.newInstance(getString(R.string.website_is_not_available)).show(getSupportFragmentManager(), "");
        } else {
            if (website.length() == 0) {
                MessagePrompt.newInstance(getString(R.string.website_is_not_available)).show(getSupportFragmentManager(), "");
            } else {
                Intent openURL = new Intent(Intent.ACTION_VIEW);
                openURL.setData(Uri.parse(website));
                startActivity(openURL);
            }
        }
    }

    /**
     * Processes all the hospitals on the hospital result
     * Spawn all found hospitals on Google Map
     *
     * @param hospitalsResult entire hospitals response from API
     */
    private void processHospitalsResponse(HospitalsResult hospitalsResult) {
        /* Clear Google Map */
        googleMap.clear();

        /* Spawn Hospitals on Google Map */
        spawnHospitalMarkers(hospitalsResult);

        /* Animate camera */
        if (selectedHospital == null) {
            // Only recentres on the device when nothing is selected; currentLocation is non-null
            // here because requestNearbyApi only sends with a fix.
            animateCameraToLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
        }
    }

    /**
     * Process every hospital response for marker
     * If latitude & longitude is not existing disregard the hospital and log it
     *
     * @param hospitalsResult list of hospitals response
     */
    private void spawnHospitalMarkers(HospitalsResult hospitalsResult) {
        for (HospitalsResult.Hospital hospital : hospitalsResult.getHospitals()) {
            try {
                // A null or exactly 0.0 coordinate counts as missing, e.g. a hospital at latitude
                // 0.0, longitude 120.5 gets no marker.
                if (hospital.getLatitude() != null && hospital.getLatitude() != 0.0) {
                    if (hospital.getLongitude() != null && hospital.getLongitude() != 0.0) {
                        spawnHospital(hospital);
                    }
                }
            } catch (NullPointerException e) {
                // A NullPointerException from one hospital only skips that hospital; the loop goes
                // on with the rest.
                Logger.e(TAG, "Null value for: " + hospital.getName());
            }
        }
    }

    /**
     * Fires for every hospital in the search process and calls for process marker
     *
     * @param hospital HospitalResponse structure of the hospital
     */
    private void spawnHospital(HospitalsResult.Hospital hospital) {
        Logger.e(TAG, "Name: " + hospital.getName() + " Place ID: " + hospital.getGooglePlaceId() + " Latitude: " + hospital.getLatitude() + " Longitude: " + hospital.getLongitude());
        LatLng location = new LatLng(hospital.getLatitude(), hospital.getLongitude());
        Marker marker = googleMap.addMarker(new MarkerOptions().position(location).title(hospital.getName()));
        if (marker != null) {
            // The tag lets hospitalMarkerOnClick recover the hospital from the tapped marker.
            marker.setTag(hospital);
        }
    }

    /**
     * Animates camera to the given location
     */
    private void animateCameraToLocation(double latitude, double longitude) {
        LatLng location = new LatLng(latitude, longitude);
        // Every camera move uses the fixed ZOOM_LEVEL, whatever the zoom was before.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location, ZOOM_LEVEL));
    }

    /**
     * Callback for requesting hospitals G2 through Nearby
     *
     * @param hospitalsResult entire hospitals response from API
     */
    @Override
    public void onHospitalsG2Success(HospitalsResult hospitalsResult) {
        // Markers are drawn before the loader is hidden.
        processHospitalsResponse(hospitalsResult);
        hideLoader();
    }

    /**
     * Callback for requesting hospitals has failed
     * Disregard and hide dialog
     */
    @Override
    public void onHospitalsG2Failed() {
        // The map keeps whatever markers it already had.
        Logger.e(TAG, "Failed to get hospitals");
        hideLoader();
    }

    /**
     * Fires when requesting hospital data was successful
     *
     * @param googleResult entire google result from Google place API response
     */
    @Override
    public void onGooglePlaceSuccess(GoogleResult googleResult) {
        googlePlace.setVisibility(View.VISIBLE);
        processGoogleApiResponse(googleResult);
        // Removing the extra stops onResume from requesting the same place again.
        getIntent().removeExtra("googlePlaceId");
        hideLoader();
    }

    /**
     * Fires when requesting hospital data failed
     */
    @Override
    public void onGooglePlaceFailed() {
        Logger.e(getLocalClassName(), FAILED_TO_GET_HOSPITAL_DATA);
        // The extra is kept, so the next onResume tries this place again.
        MessagePrompt.newInstance(FAILED_TO_GET_HOSPITAL_DATA).show(getSupportFragmentManager(), "");
        googlePlace.setVisibility(View.GONE);
        hideLoader();
    }

    /**
     * Callback for when the Request Permission dialog is interacted with
     * Fail handling method defined here
     *
     * @param requestCode  permission request code
     * @param permissions  String of permissions
     * @param grantResults int result type
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both fine and coarse access must be granted here, while getLocationPermission accepts
        // either; the request code is not checked.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (!isMapInitialized) {
                startMapProcess();
            }
        } else {
            // The prompt gets finish as its callback, so the screen closes once the prompt is
            // handled.
            MessagePrompt.newInstance("Please allow the app to access location to show the Accredited Hospitals.", this::finish).show(getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onLoaderCancel() {
        // Reached when a loader shown with this as its cancel action is cancelled.
        Logger.e(TAG, "Cancel");
        hideLoader();
        finish();
    }

    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        // Set before the branch so a later permission result does not initialize the SDK again;
        // both renderers continue the same way.
        isMapInitialized = true;
        switch (renderer) {
            case LATEST:
                startMapProcessAfterInitialize();
                break;
            case LEGACY:
                startMapProcessAfterInitialize();
                break;
        }
    }
}
