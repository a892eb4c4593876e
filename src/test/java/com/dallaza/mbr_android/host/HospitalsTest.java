/*
 * Tests the accredited hospitals screens: the map of hospitals near a location fix, the searches
 * by country, city and name that end on the map, and the checks that turn a member away.
 * openHospitals is the usual entry: it taps the home button, waits for the map screen, gives the
 * phone a GPS fix at 14.6, 120.984, and waits until markers appear and the locating message is
 * gone. map fetches the GoogleMap from the screen's SupportMapFragment each time it is needed, and
 * type enters text one character at a time. Server edits through Members.find are made before
 * logIn, and phone.external is read to check the dial and browser intents.
 */
package com.dallaza.mbr_android.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.dallaza.mbr_android.R;
import com.dallaza.mbr_android.view.MBRHomeActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalCityActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalNameActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalSpecificActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalStoltActivity;
import com.dallaza.mbr_android.view.hospitals.MBRAccreditedHospitalStoltCountryActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Members;

/**
 * Accredited hospitals: near me on the map, by country, by city and by name, and the gates before.
 */
@RunWith(RobolectricTestRunner.class)
public class HospitalsTest {

    @Test
    public void nearMeShowsTheNearestHospitalsAndATappedOnesDetails() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        GoogleMap map = openHospitals(phone);
        List<String> titles = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        // For the fix near Manila the markers come in this order, and the camera centres on the
        // fix's latitude 14.6. This member gets no By country option.
        assertEquals(Arrays.asList("Rizal Avenue Hospital", "Manila Bay Medical Center", "Makati Heart Institute", "Cebu Doctors Hospital"), titles);
        assertEquals(14.6, map.getCameraTarget().latitude, 0);
        assertFalse(phone.screen().contains("By country"));

        // The first marker's hospital has no place ID, so tapping it only opens the info window
        // and no address details load.
        Marker noPlaceId = map.getMarkers().get(0);
        map.tapMarker(noPlaceId);
        phone.settle();
        assertTrue(noPlaceId.isInfoWindowShown());
        assertFalse(phone.screen().contains("300 Rizal Avenue"));

        // The second marker loads its address, phone and website. Call and Go to website each send
        // one intent: a dial to the number with its spaces removed, and a view of the web address.
        map.tapMarker(map.getMarkers().get(1));
        assertTrue(phone.toString(), phone.waitForText("1122 Roxas Boulevard, Manila, Philippines"));
        assertTrue(phone.screen().contains("+63 2 8523 1000\nhttps://manilabay-medical.example"));
        phone.tap("Call");
        phone.tap("Go to website");
        assertEquals(2, phone.external.size());
        assertEquals(Intent.ACTION_DIAL, phone.external.get(0).getAction());
        assertEquals("tel:+63285231000", phone.external.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, phone.external.get(1).getAction());
        assertEquals("https://manilabay-medical.example", phone.external.get(1).getDataString());
    }

    @Test
    public void byCountryThenCityThenHospitalShowsItOnTheMap() throws Exception {
        Phone phone = Phone.boot();
        // Worldwide coverage brings in the By country option.
        Members.find(Phone.server, "MB1001").addProperty("clientHasWorldwideCoverage", true);
        openHospitals(phone.logIn("At home"));
        phone.tap("By country");
        assertTrue(phone.waitFor(MBRAccreditedHospitalStoltCountryActivity.class));
        assertTrue(phone.toString(), phone.screen().contains("Search By Country\nChina\nDenmark\nGermany\n"));
        // Typing "spa" filters the country list, so China drops out and Spain is left to tap.
        type(phone, R.id.input_text, "spa");
        assertTrue(phone.waitFor(() -> !phone.screen().contains("China")));

        phone.tap("Spain");
        assertTrue(phone.waitFor(MBRAccreditedHospitalCityActivity.class));
        // Cities are listed in capitals, and picking MADRID lists only that city's hospitals.
        assertTrue(phone.toString(), phone.waitForText("BARCELONA\nMADRID"));
        phone.tap("MADRID");
        assertTrue(phone.waitFor(MBRAccreditedHospitalSpecificActivity.class));
        assertTrue(phone.waitForText("Madrid Central Hospital"));
        assertFalse(phone.screen().contains("Barcelona Port Clinic"));
        // Picking a hospital goes back to the map screen, now centred on its latitude 40.423.
        phone.tap("Madrid Central Hospital");
        assertTrue(phone.toString(), phone.waitForText("Calle de Alcala 100, Madrid, Spain"));
        assertTrue(phone.top() instanceof MBRAccreditedHospitalStoltActivity);
        assertEquals(40.423, map(phone).getCameraTarget().latitude, 0);
    }

    @Test
    public void byCityListsTheMembersCitiesWithHospitalsThenSearchesTheCitysHospitals() throws Exception {
        // The "On board" member gets a By city option listing only cities with hospitals, so PASIG
        // is absent.
        Phone phone = Phone.boot().logIn("On board");
        openHospitals(phone);
        phone.tap("By city");
        assertTrue(phone.waitFor(MBRAccreditedHospitalCityActivity.class));
        assertTrue(phone.toString(), phone.waitForText("CEBU\nMAKATI\nMANILA"));
        assertFalse(phone.screen().contains("PASIG"));
        type(phone, R.id.input_text, "man");
        assertTrue(phone.waitFor(() -> !phone.screen().contains("CEBU")));

        phone.tap("MANILA");
        assertTrue(phone.waitFor(MBRAccreditedHospitalSpecificActivity.class));
        // The city's hospitals show with their addresses, and searching "rizal" narrows the list
        // to one.
        assertTrue(phone.toString(), phone.waitForText("Manila Bay Medical Center\n1122 Roxas Boulevard\nRizal Avenue Hospital"));
        type(phone, R.id.input_text, "rizal");
        assertTrue(phone.waitFor(() -> !phone.screen().contains("Manila Bay Medical Center")));
        phone.tap("Rizal Avenue Hospital");
        assertTrue(phone.toString(), phone.waitFor(MBRAccreditedHospitalStoltActivity.class));
        GoogleMap map = map(phone);
        assertTrue(phone.toString(), phone.waitForText("Rizal Avenue Hospital\n300 Rizal Avenue"));
        // The chosen hospital is the first marker, and with no phone or website its Call and Go to
        // website buttons are absent.
        assertEquals("Rizal Avenue Hospital", map.getMarkers().get(0).getTitle());
        assertFalse(phone.screen().contains("Call"));
        assertFalse(phone.screen().contains("Go to website"));

        // Back from the map leads straight to home, not to the list screens.
        phone.back();
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
    }

    @Test
    public void nearByOnACityHospitalBeforeAnyFixWaitsForOne() throws Exception {
        Phone phone = Phone.boot().logIn("On board");
        // Unlike openHospitals, no location fix is given before searching.
        tapHospitals(phone);
        assertTrue(phone.toString(), phone.waitFor(MBRAccreditedHospitalStoltActivity.class));
        phone.tap("By city");
        assertTrue(phone.toString(), phone.waitForText("MANILA"));
        phone.tap("MANILA");
        assertTrue(phone.toString(), phone.waitForText("Rizal Avenue Hospital"));
        phone.tap("Rizal Avenue Hospital");
        assertTrue(phone.toString(), phone.waitFor(MBRAccreditedHospitalStoltActivity.class));
        assertTrue(phone.toString(), phone.waitForText("Rizal Avenue Hospital\n300 Rizal Avenue"));

        // Near by clears the chosen hospital's details but keeps the map screen; only after the
        // fix do the four nearby markers come back.
        phone.tap("Near by");
        phone.settle();
        assertTrue(phone.top() instanceof MBRAccreditedHospitalStoltActivity);
        assertFalse(phone.screen().contains("300 Rizal Avenue"));
        phone.locate(14.6, 120.984);
        GoogleMap map = map(phone);
        assertTrue(phone.toString(), phone.waitFor(() -> map.getMarkers().size() == 4));
    }

    @Test
    public void byNameSearchesTheMembersCountryFromTheFourthLetter() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        openHospitals(phone);
        phone.tap("By name");
        assertTrue(phone.waitFor(MBRAccreditedHospitalNameActivity.class));
        // Three letters start no search. The fourth, "p", makes "hosp", which searches only the
        // member's country, so the Madrid hospital is absent.
        type(phone, R.id.input_hospitalname, "hos");
        phone.settle();
        assertFalse(phone.screen().contains("Hospital"));
        type(phone, R.id.input_hospitalname, "p");
        assertTrue(phone.toString(), phone.waitForText("Cebu Doctors Hospital\nOsmena Boulevard\nRizal Avenue Hospital"));
        assertFalse(phone.screen().contains("Madrid"));

        // A hospital without a website says so, and tapping Go to website shows a message instead
        // of sending an intent.
        phone.tap("Cebu Doctors Hospital");
        assertTrue(phone.toString(), phone.waitForText("Osmena Boulevard, Cebu, Philippines"));
        assertTrue(phone.screen().contains("No website available"));
        phone.tap("Go to website");
        assertTrue(phone.waitForText("Website is not available"));
        assertTrue(phone.external.isEmpty());
    }

    @Test
    public void primariesOfTheNamedClientsSearchOnlyTheirCountries() throws Exception {
        Phone phone = Phone.boot();
        // Product client C5 limits the country list to these four countries, in this order.
        Members.find(Phone.server, "MB1001").addProperty("productClientId", "C5");
        openHospitals(phone.logIn("At home"));
        phone.tap("By country");
        assertTrue(phone.waitFor(MBRAccreditedHospitalStoltCountryActivity.class));
        assertTrue(phone.toString(), phone.screen().contains("Search By Country\nGibraltar\nMorocco\nPhilippines\nSpain\n"));
    }

    @Test
    public void memberWithoutAProductIsTurnedAway() throws Exception {
        Phone phone = Phone.boot();
        // With no productClientId the app refuses the screen with a message, and home stays on
        // top.
        Members.find(Phone.server, "MB1001").remove("productClientId");
        tapHospitals(phone.logIn("At home"));
        assertTrue(phone.waitForText("You don't have an available product."));
        assertTrue(phone.top() instanceof MBRHomeActivity);
    }

    @Test
    public void deniedLocationClosesTheScreen() throws Exception {
        Phone phone = Phone.boot().logIn("At home");
        // With permissions refused, the app explains why it needs location and goes back to home.
        phone.allowPermissions = false;
        tapHospitals(phone);
        assertTrue(phone.waitForText("Please allow the app to access location to show the Accredited Hospitals."));
        assertTrue(phone.waitFor(MBRHomeActivity.class));
    }

    /**
     * Home → Accredited hospitals; the phone's GPS gives a fix near the member's home once the
     * screen listens, and the nearby hospitals come on its map.
     */
    private static GoogleMap openHospitals(Phone phone) {
        tapHospitals(phone);
        assertTrue(phone.toString(), phone.waitFor(MBRAccreditedHospitalStoltActivity.class));
        phone.locate(14.6, 120.984);
        GoogleMap map = map(phone);
        // Waiting both for markers and for the Finding location message to go means the search has
        // finished before the caller reads the markers.
        assertTrue(phone.toString(), phone.waitFor(() -> !map.getMarkers().isEmpty() && !phone.screen().contains("Finding location")));
        return map;
    }

    private static void tapHospitals(Phone phone) {
        // Waits for home and lets it settle so the grid button is there to tap.
        assertTrue(phone.toString(), phone.waitFor(MBRHomeActivity.class));
        phone.settle();
        phone.tap("Accredited\nhospitals");
    }

    /** The map on the hospital screen. */
    private static GoogleMap map(Phone phone) {
        // getMapAsync hands the map to a callback, so a one-slot array carries it out of the
        // lambda, and waitFor holds until the callback has run.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) phone.top()).getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        assertTrue(phone.waitFor(() -> map[0] != null));
        return map[0];
    }

    /** Types into the field one key at a time. */
    private static void type(Phone phone, int id, String text) {
        // Appending one character at a time changes the field once per key, as typing would, so
        // the search screens see each step.
        EditText field = phone.top().findViewById(id);
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }
}
