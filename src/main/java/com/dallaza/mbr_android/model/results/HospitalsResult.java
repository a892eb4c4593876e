package com.dallaza.mbr_android.model.results;

import java.util.List;

/**
 * Gson model of the accredited hospital list. The server sends a bare array, which the controller
 * wraps as {"hospitals":[...]}. Coordinates are boxed, so a hospital without them reads null.
 */
public class HospitalsResult {

    private List<Hospital> hospitals;

    public List<Hospital> getHospitals() {
        return hospitals;
    }

    public static class Hospital {

        private String name;
        private String line1;
        private String city;
        private String googlePlaceId;
        private Double latitude;
        private Double longitude;

        public String getName() {
            return name;
        }

        public String getLine1() {
            return line1;
        }

        public String getCity() {
            return city;
        }

        public String getGooglePlaceId() {
            return googlePlaceId;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
