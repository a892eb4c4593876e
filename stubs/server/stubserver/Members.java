/*
 * The member calls of the stand-in server: the member's profile (read and update, bank details
 * checked), and the countries and currencies the app loads at sign-in.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

public final class Members {

    private static final String API = "[^/]+/api/v1/";
    private static final String MEMBER = API + "(?:sfa/)?member/([^/]+)";

    static void register(StubServer s) {
        s.on("GET", MEMBER + "/countries", request -> {
            caller(s, request, request.group(1));
            return Response.json(s.state.get("countries"));
        });
        s.on("GET", MEMBER + "/currencies", request -> {
            caller(s, request, request.group(1));
            return Response.json(s.state.get("currencies"));
        });
        s.on("GET", MEMBER + "/claimants", request -> {
            JsonObject member = caller(s, request, request.group(1));
            JsonArray claimants = new JsonArray();
            claimants.add(claimant(member));
            for (JsonElement dependent : dependents(s, member)) {
                claimants.add(claimant(dependent.getAsJsonObject()));
            }
            return Response.json(claimants);
        });
        s.on("GET", MEMBER + "/dependents", request -> {
            JsonArray dependents = new JsonArray();
            for (JsonElement dependent : dependents(s, caller(s, request, request.group(1)))) {
                dependents.add(claimant(dependent.getAsJsonObject()));
            }
            return Response.json(dependents);
        });
        s.on("GET", MEMBER + "/validateDependentsOnWaitingPeriod", request -> {
            boolean none = true;
            for (JsonElement dependent : dependents(s, caller(s, request, request.group(1)))) {
                none &= !flag(dependent.getAsJsonObject(), "isDependentOnWaitingPeriod");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("noDependentsOnWaitingPeriod", none);
            return Response.json(answer);
        });
        s.on("GET", MEMBER, request -> Response.json(profile(caller(s, request, request.group(1)))));
        s.on("PUT", MEMBER, request -> {
            JsonObject member = caller(s, request, request.group(1));
            JsonObject body = request.json().getAsJsonObject();
            if (body.has("bankInformation")) {
                JsonObject bank = body.getAsJsonObject("bankInformation");
                JsonObject country = country(s, bank.get("bankCountry"));
                String swift = bank.get("swiftCode") instanceof JsonPrimitive ? bank.get("swiftCode").getAsString() : "";
                if (country != null && swift.length() >= 6 && !swift.substring(4, 6).equals(country.get("countryCode").getAsString())) {
                    JsonObject refusal = new JsonObject();
                    refusal.add("BankInformation.SwiftCode", new JsonArray());
                    refusal.getAsJsonArray("BankInformation.SwiftCode").add("The SWIFT code " + swift + " is not of a bank in "
                            + bank.get("bankCountry").getAsString() + ".");
                    return Response.json(400, refusal);
                }
                if (country != null) {
                    bank.add("ibanRequired", country.get("ibanRequired"));
                }
            }
            for (Map.Entry<String, JsonElement> field : body.entrySet()) {
                if (!field.getKey().equals("mbasId") && !field.getKey().equals("password")) {
                    member.add(field.getKey(), field.getValue());
                }
            }
            return new Response(200, "application/json", new byte[0]);
        });
    }

    public static JsonObject find(StubServer s, String mbasId) {
        for (JsonElement member : s.state.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("mbasId").getAsString().equalsIgnoreCase(String.valueOf(mbasId))) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The member a call is about, when the bearer token may act for them: a valid token of a member
     * whose session stands (else 401), signed in with two factors unless the path is an sfa/ one,
     * and for that member or one of their dependents (else 403).
     */
    static JsonObject caller(StubServer s, Request request, String mbasId) {
        JsonObject claims = Auth.claims(request);
        if (claims == null) {
            throw new Refusal(401, "The access token is missing, invalid or expired.");
        }
        JsonObject self = find(s, claims.get("extension_mbasId").getAsString());
        if (self == null || flag(self, "sessionRevoked")) {
            throw new Refusal(401, "The session has ended.");
        }
        if (!request.path.contains("/sfa/") && !Auth.MFA_POLICY.equals(claims.get("tfp").getAsString())) {
            throw new Refusal(403, "This call needs a two-factor sign-in.");
        }
        JsonObject member = find(s, mbasId);
        if (member == null || member != self && !(member.has("primaryMbasId")
                && member.get("primaryMbasId").getAsString().equals(self.get("mbasId").getAsString()))) {
            throw new Refusal(403, "The token may not act for this member.");
        }
        return member;
    }

    /** The country of this name in the country list, or null. */
    static JsonObject country(StubServer s, JsonElement name) {
        for (JsonElement country : s.state.getAsJsonArray("countries")) {
            if (country.getAsJsonObject().get("countryName").equals(name)) {
                return country.getAsJsonObject();
            }
        }
        return null;
    }

    /** The members whose primary member this one is. */
    static JsonArray dependents(StubServer s, JsonObject member) {
        JsonArray dependents = new JsonArray();
        for (JsonElement other : s.state.getAsJsonArray("members")) {
            JsonElement primary = other.getAsJsonObject().get("primaryMbasId");
            if (primary != null && primary.getAsString().equals(member.get("mbasId").getAsString())) {
                dependents.add(other);
            }
        }
        return dependents;
    }

    static boolean flag(JsonObject object, String name) {
        return object.has(name) && object.get(name).getAsBoolean();
    }

    /** A member as a claimant or dependent entry: the profile, with whether it is the primary and active. */
    private static JsonObject claimant(JsonObject member) {
        JsonObject claimant = profile(member);
        claimant.addProperty("isPrimary", !member.has("primaryMbasId"));
        claimant.addProperty("isActivated", "Active".equals(member.get("status").getAsString()));
        return claimant;
    }

    /** The member as the app sees it, without the service's own fields. */
    static JsonObject profile(JsonObject member) {
        JsonObject profile = member.deepCopy();
        profile.remove("password");
        profile.remove("sessionRevoked");
        profile.remove("primaryMbasId");
        return profile;
    }
}
