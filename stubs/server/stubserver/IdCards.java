/*
 * The ID-card calls of the stand-in server: a member's cards (theirs and their dependents'),
 * pending while no photo is on file and registered once one is, the photo upload that files it,
 * and the photos themselves. Photos live in the state under "idPhotos", by card holder.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

import stubserver.StubServer.Part;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class IdCards {

    private static final String API = "[^/]+/api/v1/";
    private static final String PHOTO = API + "(?:sfa/)?member/memberPhoto/([^/]+)/";

    static void register(StubServer s) {
        s.on("GET", PHOTO + "getpendingcards", request -> Response.json(cards(s, request, false)));
        s.on("GET", PHOTO + "getIdCards", request -> Response.json(cards(s, request, true)));
        s.on("POST", PHOTO + "insertPhoto", request -> {
            JsonObject caller = Members.caller(s, request, request.group(1));
            Map<String, Part> parts = request.parts();
            String named = parts.get("mbasId").text();
            JsonObject pending = PendingDependents.find(s, caller, named);
            if (pending != null) {
                pending.addProperty("memberPhotoId", parts.get("files").filename);
                pending.addProperty("photoJpeg", Base64.getEncoder().encodeToString(parts.get("files").bytes));
            } else {
                Members.caller(s, request, named);
                JsonObject photo = new JsonObject();
                photo.addProperty("platform", parts.get("platform").text());
                photo.addProperty("jpeg", Base64.getEncoder().encodeToString(parts.get("files").bytes));
                s.state.getAsJsonObject("idPhotos").add(named, photo);
            }
            return new Response(200, "application/json", new byte[0]);
        });
        s.on("GET", API + "memberPhoto/([^/]+)\\.jpg", request -> new Response(200, "image/jpeg", Base64.getDecoder()
                .decode(s.state.getAsJsonObject("idPhotos").getAsJsonObject(request.group(1)).get("jpeg").getAsString())));
    }

    /**
     * The cards of the member the call is about and of their dependents: those with a photo on
     * file (with its address), or those still without one.
     */
    private static JsonArray cards(StubServer s, Request request, boolean registered) {
        JsonObject member = Members.caller(s, request, request.group(1));
        JsonArray holders = new JsonArray();
        holders.add(member);
        holders.addAll(Members.dependents(s, member));
        JsonArray cards = new JsonArray();
        for (JsonElement element : holders) {
            JsonObject holder = element.getAsJsonObject();
            String mbasId = holder.get("mbasId").getAsString();
            if (s.state.getAsJsonObject("idPhotos").has(mbasId) == registered) {
                JsonObject card = new JsonObject();
                card.addProperty("mbasId", mbasId);
                card.addProperty("name", holder.get("firstName").getAsString() + " " + holder.get("lastName").getAsString());
                card.add("effectiveDate", holder.get("effectiveDate"));
                card.add("birthdate", holder.get("dateOfBirth"));
                card.addProperty("isRequired", true);
                if (registered) {
                    card.addProperty("url", "https://mobile-api.company.example/api/v1/memberPhoto/" + mbasId + ".jpg");
                }
                cards.add(card);
            }
        }
        return cards;
    }
}
