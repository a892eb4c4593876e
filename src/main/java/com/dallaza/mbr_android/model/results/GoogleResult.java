/*
 * Gson maps a place answer onto a chain of nested types: the top object holds one Result, the
 * Result holds a Geometry, and the Geometry holds a Location with the coordinates. Callers walk
 * getResult().getGeometry().getLocation() to reach lat and lng, and JSON keys with no matching
 * field are dropped.
 */
package com.dallaza.mbr_android.model.results;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a Google Place Details answer. Only the place under "result" is read; its keys are
 * snake_case. A place without geometry leaves getGeometry() null.
 */
public class GoogleResult {

    /**
     * Null when the answer has no "result" key, so getResult() must be checked before reading the
     * place.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {

        private String name;
        @SerializedName("formatted_address")
        private String formattedAddress;
        @SerializedName("international_phone_number")
        private String internationalPhoneNumber;
        private String website;
        private Geometry geometry;

        public String getName() {
            return name;
        }

        public String getFormattedAddress() {
            return formattedAddress;
        }

        public String getInternationalPhoneNumber() {
            return internationalPhoneNumber;
        }

        public String getWebsite() {
            return website;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        /**
         * Primitive doubles, so a location missing lat or lng reads 0.0 rather than null, unlike
         * the boxed hospital coordinates.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
