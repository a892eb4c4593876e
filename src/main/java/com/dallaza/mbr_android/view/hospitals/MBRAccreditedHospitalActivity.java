/*
 * Shows accredited hospitals on a Google map, with three search modes (nearby, by city and by
 * name) and a detail panel for a chosen hospital. A GoogleApiClient connected in onStart feeds
 * fused location updates into onLocationChanged. In nearby mode, the first fix centers the map and
 * asks HospitalsController for nearby hospitals, which come back as markers tagged with their
 * hospital objects. Tapping such a marker, or arriving with a "googlePlaceId" extra, asks
 * GoogleController for place details that fill the panel and wire the call and website buttons.
 * Mode flags are written to the shared application object as well as kept locally.
 */
package com.dallaza.mbr_android.view.hospitals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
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

import java.util.ArrayList;
import java.util.Collections;

/**
 * One instance serves as the listener for the map, the API client, location updates, hospital
 * responses, place responses and loader cancellation, so every asynchronous request below passes
 * this activity as its callback.
 */
public class MBRAccreditedHospitalActivity extends MBRHospitalRootActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        HospitalsController.HospitalsG2CallbackListener,
        GoogleController.GooglePlaceCallbackListener, ParentActivity.DialogCancelAction {

    private static final String TAG = "MBRAccreditedHospitalActivity";
    /**
     * Desired interval between location updates, in milliseconds; FASTEST_INTERVAL caps how often
     * updates may arrive.
     */
    private static final int INTERVAL = 5000;
    private static final int FASTEST_INTERVAL = 3000;
    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the location permission
     * request made in getLocation.
     */
    private static final int LOCATION_REQUEST_CODE = 4001;
    /**
     * Zoom used by every camera move in this activity.
     */
    private static final int ZOOM_LEVEL = 18;
    private static final String DEVICE_NOT_SUPPORTED_FOR_CALL = "Device not supported for call";
    private static final String FAILED_TO_GET_HOSPITAL_DATA = "Failed to get hospital data";
    /**
     * Intent extra keys read in onMapReady to drop a single marker for a location passed in by the
     * caller.
     */
    private static final String NAME = "name";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    /**
     * Text colors parsed with Color.parseColor: COLOR_SELECTED marks the active search tab and
     * COLOR_NOT_SELECTED the others.
     */
    private static final String COLOR_SELECTED = "#595959";
    private static final String COLOR_NOT_SELECTED = "#108af4";

    /**
     * Null until getLastLocation or the first update supplies a fix; requestNearbyApi and
     * processHospitalsResponse read it without a null check, so they must run only after it is
     * set.
     */
    private Location currentLocation;
    private MBRApplication application;
    private LinearLayout googlePlace;
    private AppCompatTextView accreditedHospitalsTextView;
    private AppCompatTextView nearby;
    private AppCompatTextView byCity;
    private AppCompatTextView byName;
    private AppCompatTextView hospitalName;
    private AppCompatTextView hospitalAddress;
    private AppCompatTextView hospitalPhoneNumber;
    private AppCompatTextView hospitalWebsite;
    private AppCompatTextView call;
    private AppCompatTextView goToWebsite;

    private HospitalsController hospitalsController;
    private GoogleController googleController;

    /**
     * Set in onCreate and cleared after the first nearby-mode fix, so the automatic
     * center-and-search happens once per activity instance.
     */
    private boolean isFirst;
    /**
     * Local copy of the nearby-mode flag, checked in onLocationChanged; toggleButtons also writes
     * it to the application object.
     */
    private boolean isNearBy;
    private GoogleMap googleMap;
    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mbraccredited_hospital);

        // Views are looked up before the tab coloring and click listeners because both touch them.
        application = (MBRApplication) getApplication();
        setupViews();
        setupToolbar();
        setupGoogleMapLibrary();
        checkForGooglePlaceIdIntent();
        setupButtonListeners();
        isFirst = true;

        hospitalsController = new HospitalsController();
        googleController = new GoogleController();

        // The loader stays up until a hospital or place response arrives, the user cancels it, or
        // every location permission is denied.
        showLoader(this);
    }

    private void setupViews() {
        accreditedHospitalsTextView = findViewById(R.id.accreditedHospitalsTextView);
        nearby = findViewById(R.id.nearby);
        byCity = findViewById(R.id.bycity);
        byName = findViewById(R.id.byname);
        googlePlace = findViewById(R.id.googleplace);
        hospitalName = findViewById(R.id.tv_hospitalname);
        hospitalAddress = findViewById(R.id.tv_hospitaladdress);
        hospitalPhoneNumber = findViewById(R.id.tv_hospitalphonenumber);
        hospitalWebsite = findViewById(R.id.tv_hospitalwebsite);
        call = findViewById(R.id.call);
        goToWebsite = findViewById(R.id.gotowebsite);
    }

    private void setupGoogleMapLibrary() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Without the map fragment nothing is set up, so the API client and the location request
        // stay unset.
        if (mapFragment == null) {
            return;
        }
        mapFragment.getMapAsync(this);

        // The client reports to onConnected and onConnectionFailed on this activity; onStart
        // connects it.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // High-accuracy updates about every 5 s and never faster than every 3 s.
        locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL);
    }

    private void checkForGooglePlaceIdIntent() {
        // With a place id passed in, nearby mode is turned off and the highlighted tab follows
        // application.isByCity: by city when set, otherwise by name. The application flags are
        // left unchanged in this branch.
        if (getIntent().getStringExtra("googlePlaceId") != null) {
            isNearBy = false;
            if (application.isByCity) {
                nearby.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byCity.setTextColor(Color.parseColor(COLOR_SELECTED));
                byName.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
            } else {
                nearby.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byCity.setTextColor(Color.parseColor(COLOR_NOT_SELECTED));
                byName.setTextColor(Color.parseColor(COLOR_SELECTED));
            }
        } else {
            // With no place id, nearby becomes the selected tab and all mode flags are set to
            // match.
            toggleButtons(COLOR_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, true, false, false);
        }
    }

    private void setupButtonListeners() {
        nearby.setOnClickListener(view -> requestNearByOnClick());
        byCity.setOnClickListener(view -> byCityOnClick());
        byName.setOnClickListener(view -> byNameOnClick());
    }

    private void byNameOnClick() {
        toggleButtons(COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, COLOR_SELECTED, false, false, true);
        // Request code 1 is also used by the city search.
        startActivityForResult(new Intent(this, MBRAccreditedHospitalNameActivity.class), 1);
    }

    private void byCityOnClick() {
        // The loader covers the connectivity check. On success the tab switches and the city
        // screen opens with the member's country; on failure the prompt's retry action runs this
        // method again.
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                hideLoader();
                toggleButtons(COLOR_NOT_SELECTED, COLOR_SELECTED, COLOR_NOT_SELECTED, false, true, false);
                goToAccreditedHospitalCityActivity(application.member.getAddress().getCountry());
            }

            @Override
            public void disconnected() {
                // The prompt is posted to the UI thread because the connectivity callback may
                // arrive on another thread.
                MBRAccreditedHospitalActivity.this.runOnUiThread(() -> DialogUtil.showNoInternetPrompt(MBRAccreditedHospitalActivity.this,
                        () -> byCityOnClick()));
                hideLoader();
            }
        }, this);
    }

    private void goToAccreditedHospitalCityActivity(String country) {
        Intent intent = new Intent(this, MBRAccreditedHospitalCityActivity.class);
        intent.putExtra("countryName", country);
        startActivityForResult(intent, 1);
    }

    /**
     * The three color strings go to the nearby, city and name tabs in that order. The booleans set
     * isNearBy and the application's isNearBy, isByCity and isByName; for example (SELECTED,
     * NOT_SELECTED, NOT_SELECTED, true, false, false) selects nearby mode.
     */
    private void toggleButtons(String colorNearMe, String colorCity, String colorName,
                               boolean isNearbyBool, boolean isByCityBool, boolean isByNameBool) {
        nearby.setTextColor(Color.parseColor(colorNearMe));
        byCity.setTextColor(Color.parseColor(colorCity));
        byName.setTextColor(Color.parseColor(colorName));
        isNearBy = isNearbyBool;
        application.isNearBy = isNearbyBool;
        application.isByCity = isByCityBool;
        application.isByName = isByNameBool;
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * Enables the my-location layer when permitted, listens for marker clicks and
     * shows a marker for a location passed in the intent.
     */

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }

        // Returning false keeps the map's default marker behavior, which centers the camera and
        // shows the info window, in addition to loading the hospital details.
        googleMap.setOnMarkerClickListener(marker -> {
            hospitalMarkerOnClick(marker);
            return false;
        });

        // A missing extra reads as 0, so a coordinate that is exactly 0 on either axis is also
        // treated as absent and no marker is shown.
        if (getIntent().getDoubleExtra(LATITUDE, 0) != 0
                && getIntent().getDoubleExtra(LONGITUDE, 0) != 0) {
            LatLng latLng = new LatLng(getIntent().getDoubleExtra(LATITUDE, 0),
                    getIntent().getDoubleExtra(LONGITUDE, 0));
            googleMap.addMarker(
                    new MarkerOptions()
                            .position(latLng)
                            .title(getIntent().getStringExtra(NAME))
            );

            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A successful connection calls onConnected, which starts location updates through
        // getLocation.
        googleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        getLocation();
    }

    /**
     * If neither fine nor coarse location is granted, both are requested and the method returns;
     * the answer goes to onRequestPermissionsResult. Once a grant exists, onResume calls this
     * again when the activity resumes after the permission dialog. Otherwise updates are
     * subscribed to onLocationChanged and currentLocation is seeded from the last known fix, which
     * may be null.
     */
    private void getLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            android.Manifest.permission.ACCESS_COARSE_LOCATION,
                            android.Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    LOCATION_REQUEST_CODE);
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.e("LOCATION", "Changed latitude to: " + location.getLatitude() + " longitude to: " + location.getLongitude());
        currentLocation = location;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // Runs only in nearby mode and only for the first usable fix. If the map is not ready yet,
        // the method returns with isFirst still true, so a later update retries.
        if (isNearBy && isFirst) {
            if (googleMap == null) {
                return;
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
            requestNearByOnLoad();
            isFirst = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates stop while the activity is paused; onResume subscribes again through
        // getLocation.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    /**
     * Loads details for the place id passed in the intent; an empty id is ignored. The reply
     * reaches onGooglePlaceSuccess, which removes the extra so later resumes do not fetch it
     * again.
     */
    private void requestFromOtherPage() {
        try {
            if (getIntent().getExtras() == null) {
                return;
            }

            if (getIntent().getExtras() == null || getIntent().getExtras().getString("googlePlaceId") == null) {
                return;
            }

            if (getIntent().getExtras().getString("googlePlaceId").length() == 0) {
                return;
            } else {
                googleController.requestPlacesApi(getIntent().getExtras().getString("googlePlaceId"), this);
            }
        } catch (NullPointerException e) {
            Logger.e(TAG, e.toString());
        }
    }

    private void requestNearByOnLoad() {
        Logger.e(TAG, "Nearby on load");
        requestNearbyApi();
    }

    private void requestNearByOnClick() {
        Logger.e(TAG, "Nearby On Click");
        // Same connectivity flow as byCityOnClick. When connected, the tab switch and panel hiding
        // run on the UI thread. With no fix yet, getLocation is called, and the first update then
        // triggers the search only if isFirst is still set.
        showLoader();
        InternetConnectivity.isConnected(new InternetConnectivity.InternetStatus() {
            @Override
            public void connected() {
                runOnUiThread(() -> {
                    toggleButtons(COLOR_SELECTED, COLOR_NOT_SELECTED, COLOR_NOT_SELECTED, true, false, false);
                    googlePlace.setVisibility(View.GONE);
                    if (currentLocation == null) {
                        getLocation();
                    } else {
                        requestNearbyApi();
                    }
                });
            }

            @Override
            public void disconnected() {
                MBRAccreditedHospitalActivity.this.runOnUiThread(() -> DialogUtil.showNoInternetPrompt(
                        MBRAccreditedHospitalActivity.this,
                        () -> requestNearByOnClick()));
                hideLoader();
            }
        }, this);
    }

    /**
     * Chooses the MFA or SFA nearby endpoint from the current login method; both get the same
     * arguments: mbasId, the member's country, two empty strings, the maximum result count, the
     * authorization token and the current coordinates.
     */
    private void requestNearbyApi() {
        showLoader(this);
        Logger.e(TAG, "Latitude: " + currentLocation.getLatitude());
        Logger.e(TAG, "Longitude: " + currentLocation.getLongitude());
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
                    this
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
                    this
            );
        }
    }


    private void hospitalMarkerOnClick(Marker marker) {
        // Only markers made by spawnHospital carry a Hospital tag; the intent marker from
        // onMapReady has none and is ignored here.
        if (marker.getTag() instanceof HospitalsResult.Hospital) {
            HospitalsResult.Hospital hospital = (HospitalsResult.Hospital) marker.getTag();
            showLoader();
            googleController.requestPlacesApi(hospital.getGooglePlaceId(), this);
        }
    }

    /**
     * Fills the detail panel and moves the camera to the place's coordinates. The click listeners
     * capture this result and replace earlier ones, so the call and website buttons act on the
     * place currently shown.
     */
    private void processGoogleApiResponse(GoogleResult googleResult) {
        hospitalName.setText(googleResult.getResult().getName());
        hospitalAddress.setText(googleResult.getResult().getFormattedAddress());
        setPhoneNumberText(googleResult.getResult().getInternationalPhoneNumber());
        setWebsiteText(googleResult.getResult().getWebsite());
        animateCameraToLocation(
                googleResult.getResult().getGeometry().getLocation().getLat(),
                googleResult.getResult().getGeometry().getLocation().getLng()
        );

        call.setOnClickListener(view -> setupCallButtonListener(googleResult.getResult()
                .getInternationalPhoneNumber()));

        goToWebsite.setOnClickListener(view -> setupGoToWebsiteButtonListener(googleResult.getResult()
                .getWebsite()));
    }

    private void setPhoneNumberText(String phoneNumber) {
        // A null number shows the resource directly; an empty one is replaced by the same message
        // text.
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
     * A null URL shows the resource directly; an empty one is replaced by the same message text.
     */
    private void setWebsiteText(String websiteUrl) {
        if (websiteUrl == null) {
            hospitalWebsite.setText(R.string.no_website_available);
        } else {
            if (websiteUrl.length() <= 0) {
                websiteUrl = getString(R.string.no_website_available);
            }
            hospitalWebsite.setText(websiteUrl);
        }
    }

    private static final String TEL_URL_KEYWORD = "tel:";

    private void setupCallButtonListener(String contactPhoneNumber) {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Dialing is offered only when a TelephonyManager exists and the SIM is ready; otherwise
        // the unsupported-device prompt is shown.
        if (manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (contactPhoneNumber == null) {
                MessagePrompt.newInstance(getString(R.string.contact_number_not_available)).show(getSupportFragmentManager(), "");
            } else {
                if (contactPhoneNumber.length() == 0) {
                    MessagePrompt.newInstance(getString(R.string.contact_number_not_available)).show(getSupportFragmentManager(), "");
                } else {
                    // Spaces are stripped before building the URI, so "12 34 56" becomes
                    // "tel:123456"; ACTION_DIAL opens the dialer without placing the call.
                    String contactPhoneNumberWithoutSpaces = contactPhoneNumber.replace(" ", "");
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(TEL_URL_KEYWORD + contactPhoneNumberWithoutSpaces)));
                }
            }
        } else {
            MessagePrompt.newInstance(DEVICE_NOT_SUPPORTED_FOR_CALL).show(getSupportFragmentManager(), "");
        }
    }

    private void setupGoToWebsiteButtonListener(String websiteUrl) {
        if (websiteUrl == null) {
            MessagePrompt.newInstance(getString(R.string.website_is_not_available)).show(getSupportFragmentManager(), "");
        } else {
            if (websiteUrl.length() == 0) {
                MessagePrompt.newInstance(getString(R.string.website_is_not_available)).show(getSupportFragmentManager(), "");
            } else {
                // The URL is handed to whichever app handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(websiteUrl));
                startActivity(intent);
            }
        }
    }

    private void processHospitalsResponse(HospitalsResult hospitalList) {
        ArrayList<HospitalsResult.Hospital> hospitals = new ArrayList<>();
        // Clearing removes every marker, including one added from intent extras, before the new
        // hospital markers are drawn; the camera then returns to the user's location.
        googleMap.clear();
        spawnHospitalMarkers(hospitalList);

        Collections.sort(hospitals, (hospital, t1) -> hospital.getName().compareToIgnoreCase(t1.getName()));
        animateCameraToLocation(currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    /**
     * A hospital gets a marker only when its place id is non-null and not the text "NULL" in any
     * case, and its latitude and longitude are both non-null and non-zero. A NullPointerException
     * while checking one hospital is logged with its name, and the loop goes on to the next.
     */
    private void spawnHospitalMarkers(HospitalsResult hospitalList) {
        for (HospitalsResult.Hospital hospital : hospitalList.getHospitals()) {
            try {
                if (hospital.getGooglePlaceId() != null) {
                    if (!hospital.getGooglePlaceId().equalsIgnoreCase("NULL")) {
                        if (hospital.getLatitude() != null && hospital.getLatitude() != 0) {
                            if (hospital.getLongitude() != null && hospital.getLongitude() != 0) {
                                spawnHospital(hospital);
                            }
                        }
                    }
                }
            } catch (NullPointerException e) {
                Logger.e(TAG, "Null value for: " + hospital.getName());
            }
        }
    }

    private void spawnHospital(HospitalsResult.Hospital hospital) {
        Logger.e(TAG, "Name: " + hospital.getName() +
                " Place ID: " + hospital.getGooglePlaceId() +
                " Latitude: " + hospital.getLatitude() +
                " Longitude: " + hospital.getLongitude());
        LatLng latLng = new LatLng(hospital.getLatitude(), hospital.getLongitude());
        Marker marker = googleMap.addMarker(
                new MarkerOptions()
                        .position(latLng)
                        .title(hospital.getName())
        );
        // The tag lets hospitalMarkerOnClick recover the hospital and its place id when the marker
        // is tapped.
        marker.setTag(hospital);
    }

    private void animateCameraToLocation(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM_LEVEL));
    }

    @Override
    public void onHospitalsG2Success(HospitalsResult hospitalsResult) {
        processHospitalsResponse(hospitalsResult);
        hideLoader();
    }

    @Override
    public void onHospitalsG2Failed() {
        Logger.e(TAG, "Failed to get hospitals");
        hideLoader();
    }

    @Override
    public void onGooglePlaceSuccess(GoogleResult googleResult) {
        googlePlace.setVisibility(View.VISIBLE);
        processGoogleApiResponse(googleResult);
        // Dropping the extra stops onResume from requesting the same place again on the next
        // resume.
        getIntent().removeExtra("googlePlaceId");
        hideLoader();
    }

    @Override
    public void onGooglePlaceFailed() {
        Logger.e(getLocalClassName(), FAILED_TO_GET_HOSPITAL_DATA);
        MessagePrompt.newInstance(FAILED_TO_GET_HOSPITAL_DATA).show(getSupportFragmentManager(), "");
        // The panel is hidden so it does not show details from an earlier place after a failed
        // lookup.
        googlePlace.setVisibility(View.GONE);
        hideLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Labels are reapplied from string resources on every resume.
        accreditedHospitalsTextView.setText(R.string.accredited_hospitals);
        nearby.setText(R.string.near_by);
        byCity.setText(R.string.by_city);
        byName.setText(R.string.by_name);
        call.setText(R.string.call);
        goToWebsite.setText(R.string.go_to_website);

        // Restarts the updates that onPause removed, but only when the client is connected and at
        // least one location permission is held.
        if (googleApiClient.isConnected()
                && (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)) {
            getLocation();
        }

        if (getIntent().getStringExtra("googlePlaceId") != null) {
            requestFromOtherPage();
        }
    }

    @Override
    public void onLoaderCancel() {
        // Cancelling the loader closes the screen instead of leaving it without data.
        hideLoader();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any granted entry returns and leaves the loader up, because onResume then restarts
        // location and the resulting search hides it. If every entry is denied, or the result
        // array is empty, the loader is hidden.
        if (requestCode != LOCATION_REQUEST_CODE) {
            return;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        hideLoader();
    }
}
