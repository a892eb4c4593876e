/*
 * The pending-dependent calls of the stand-in server: the dependents a primary member sends in
 * from the app, kept until they are registered, and the photo sent for each record.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class PendingDependents {

    private static final String MEMBER = "[^/]+/api/v1/(?:sfa/)?member/";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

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
        s.on("POST", MEMBER + "memberPhoto/([^/]+)/insertPhoto", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            Map<String, String[]> parts = parts(request);
            String named = parts.get("mbasId")[1];
            JsonObject record = null;
            for (JsonElement dependent : s.state.getAsJsonArray("pendingDependents")) {
                JsonObject candidate = dependent.getAsJsonObject();
                if (named.equals(candidate.get("id").getAsString()) && mbasId.equals(candidate.get("primaryMbasId").getAsString())) {
                    record = candidate;
                }
            }
            if (record == null) {
                record = Members.caller(s, request, named);
            }
            String[] photo = parts.get("files");
            record.addProperty("memberPhotoId", photo[0]);
            record.addProperty("photoJpeg", Base64.getEncoder().encodeToString(photo[1].getBytes(StandardCharsets.ISO_8859_1)));
            return new Response(200, "application/json", new byte[0]);
        });
    }

    /** The parts of a multipart body by name: the file name (null for text) and the content. */
    private static Map<String, String[]> parts(Request request) {
        Map<String, String[]> parts = new HashMap<>();
        String boundary = "--" + request.contentType.replaceFirst(".*boundary=", "");
        for (String part : new String(request.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                Matcher name = NAME.matcher(head);
                Matcher fileName = FILE_NAME.matcher(head);
                if (name.find()) {
                    parts.put(name.group(1), new String[]{fileName.find() ? fileName.group(1) : null, part.substring(split + 4, part.length() - 2)});
                }
            }
        }
        return parts;
    }
}
