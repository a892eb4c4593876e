/*
 * The pending-dependent calls of the stand-in server: the dependents a primary member sends in
 * from the app, kept until they are registered, and the photo sent for each record.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;


import stubserver.StubServer.Response;

final class PendingDependents {

    private static final String MEMBER = "[^/]+/api/v1/(?:sfa/)?member/";

    static void register(StubServer s) {
        s.on("GET", MEMBER + "([^/]+)/getPendingDependents", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement dependent : s.state.getAsJsonArray("pendingDependents")) {
                if (mbasId.equals(dependent.getAsJsonObject().get("primaryMbasId").getAsString())) {
                    list.add(dependent);
                }
            }
            return Response.json(list);
        });
        s.on("POST", MEMBER + "([^/]+)/addPendingDependents/android", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonArray pending = s.state.getAsJsonArray("pendingDependents");
            JsonObject dependent = request.json().getAsJsonObject();
            String id = String.valueOf(pending.size() + 1);
            dependent.addProperty("id", id);
            dependent.addProperty("primaryMbasId", member.get("mbasId").getAsString());
            dependent.addProperty("dataStatus", "Pending");
            pending.add(dependent);
            return Response.json(new JsonPrimitive(id));
        });
    }

    /** The caller's pending dependent with this record id, or null. */
    static JsonObject find(StubServer s, JsonObject caller, String id) {
        for (JsonElement dependent : s.state.getAsJsonArray("pendingDependents")) {
            JsonObject candidate = dependent.getAsJsonObject();
            if (id.equals(candidate.get("id").getAsString())
                    && caller.get("mbasId").getAsString().equals(candidate.get("primaryMbasId").getAsString())) {
                return candidate;
            }
        }
        return null;
    }
}
