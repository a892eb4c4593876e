/*
 * The member calls of the stand-in server: the member's profile (read and update), and the
 * countries and currencies the app loads at sign-in.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
        s.on("GET", MEMBER, request -> Response.json(profile(caller(s, request, request.group(1)))));
        s.on("PUT", MEMBER, request -> {
            JsonObject member = caller(s, request, request.group(1));
            for (Map.Entry<String, JsonElement> field : request.json().getAsJsonObject().entrySet()) {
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
        if (self == null || self.has("sessionRevoked") && self.get("sessionRevoked").getAsBoolean()) {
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

    /** The member as the app sees it, without the service's own fields. */
    static JsonObject profile(JsonObject member) {
        JsonObject profile = member.deepCopy();
        profile.remove("password");
        profile.remove("sessionRevoked");
        profile.remove("primaryMbasId");
        return profile;
    }
}
