/*
 * The accredited-hospital calls of the stand-in server: the hospital search (by country, city and
 * name; nearby ones ordered by distance from the given point), and, standing in for Google's Places
 * details service, a hospital's details by its place id.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Hospitals {

    private static final String HOSPITALS = "[^/]+/api/v1/(?:sfa/)?member/([^/]+)/hospitals";

    static void register(StubServer s) {
        s.on("GET", HOSPITALS, request -> Response.json(search(s, request, false)));
        s.on("GET", HOSPITALS + "/nearbyAccreditedHospitals", request -> Response.json(search(s, request, true)));
        // Unlike Google's Places details service, which answers REQUEST_DENIED when the API key is
        // missing or invalid, this stub never reads a key and ignores every query parameter except
        // placeid. A missing placeid gives NOT_FOUND here, where the real service answers
        // INVALID_REQUEST.
        s.on("GET", "maps\\.googleapis\\.com/maps/api/place/details/json", request -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "NOT_FOUND");
            for (JsonElement element : s.state.getAsJsonArray("hospitals")) {
                JsonObject hospital = element.getAsJsonObject();
                if (hospital.has("googlePlaceId") && hospital.get("googlePlaceId").getAsString().equals(request.query.get("placeid"))) {
                    answer.add("result", place(hospital));
                    answer.addProperty("status", "OK");
                }
            }
            return Response.json(answer);
        });
    }

    /**
     * The caller's hospitals that match every filter given (country and city whole, name in part,
     * ignoring case); nearby ones are those with a location, nearest first. At most PageSize.
     */
    private static JsonArray search(StubServer s, Request request, boolean nearby) {
        Members.caller(s, request, request.group(1));
        Map<String, String> query = request.query;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : s.state.getAsJsonArray("hospitals")) {
            JsonObject hospital = element.getAsJsonObject();
            if (matches(hospital, "country", query.get("Country"), false) && matches(hospital, "city", query.get("City"), false)
                    && matches(hospital, "name", query.get("Name"), true) && (!nearby || hospital.has("latitude"))) {
                found.add(hospital);
            }
        }
        if (nearby) {
            double latitude = Double.parseDouble(query.get("Latitude"));
            double longitude = Double.parseDouble(query.get("Longitude"));
            found.sort(Comparator.comparingDouble(hospital -> Math.hypot(hospital.get("latitude").getAsDouble() - latitude,
                    (hospital.get("longitude").getAsDouble() - longitude) * Math.cos(Math.toRadians(latitude)))));
        }
        JsonArray list = new JsonArray();
        found.stream().limit(Integer.parseInt(query.get("PageSize"))).forEach(list::add);
        return list;
    }

    private static boolean matches(JsonObject hospital, String field, String filter, boolean part) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        String value = hospital.get(field).getAsString().toLowerCase();
        return part ? value.contains(filter.trim().toLowerCase()) : value.equals(filter.trim().toLowerCase());
    }

    /** The hospital as a Places details result. */
    private static JsonObject place(JsonObject hospital) {
        JsonObject place = new JsonObject();
        place.add("name", hospital.get("name"));
        place.addProperty("formatted_address", hospital.get("line1").getAsString() + ", " + hospital.get("city").getAsString()
                + ", " + hospital.get("country").getAsString());
        place.add("international_phone_number", hospital.get("phone"));
        place.add("website", hospital.get("website"));
        JsonObject location = new JsonObject();
        location.add("lat", hospital.get("latitude"));
        location.add("lng", hospital.get("longitude"));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location);
        place.add("geometry", geometry);
        return place;
    }
}
