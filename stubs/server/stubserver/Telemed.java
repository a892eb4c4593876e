/*
 * The E-Doctor and online-wellbeing calls of the stand-in server: the tele-doctor providers for a
 * product and country, the call-back requests, and the log of wellbeing registrations.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.StubServer.Response;

final class Telemed {

    private static final String MEMBER = "[^/]+/api/v1/(?:sfa/)?member/([^/]+)/";

    static void register(StubServer s) {
        s.on("GET", MEMBER + "telemedCountry", request -> {
            Members.caller(s, request, request.group(1));
            String product = request.query.getOrDefault("ClientIDMBAS", request.query.get("productClientId"));
            JsonArray providers = new JsonArray();
            for (JsonElement provider : s.state.getAsJsonArray("telemedProviders")) {
                JsonObject p = provider.getAsJsonObject();
                if (p.get("productClientId").getAsString().equals(product)
                        && p.get("country").getAsString().equalsIgnoreCase(request.query.get("countryName"))) {
                    providers.add(p);
                }
            }
            return Response.json(providers);
        });
        s.on("POST", MEMBER + "sendMail", request ->
                Response.json(record(s, "telemedRequests", Members.caller(s, request, request.group(1)), request.form())));
        s.on("POST", MEMBER + "epsychologist/createERequestLog", request -> {
            record(s, "eRequestLogs", Members.caller(s, request, request.group(1)), request.form());
            return new Response(200, "application/json", new byte[0]);
        });
    }

    /** Keeps what a member sent under the given key of the state, with who sent it. */
    private static JsonObject record(StubServer s, String key, JsonObject member, Map<String, String> form) {
        JsonObject entry = new JsonObject();
        entry.addProperty("mbasId", member.get("mbasId").getAsString());
        form.forEach(entry::addProperty);
        s.state.getAsJsonArray(key).add(entry);
        return entry;
    }
}
