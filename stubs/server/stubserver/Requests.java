/*
 * The information-request calls of the stand-in server: the requests a member makes for the data
 * held on them or their dependents (list, details, create, status update), and the upload of the
 * ID photo and selfie that go with one. A request is created without a status; the list shows
 * only those the app has since given one.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Part;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Requests {

    private static final String REQUEST = "[^/]+/api/v1/member/MemberRequest/([^/]+)/";

    static void register(StubServer s) {
        s.on("GET", REQUEST + "memberRequestList", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement entry : s.state.getAsJsonArray("memberRequests")) {
                JsonObject memberRequest = entry.getAsJsonObject();
                if (memberRequest.has("memberRequestStatus") && mbasId.equals(memberRequest.get("requestedBy").getAsString())) {
                    list.add(memberRequest);
                }
            }
            JsonObject pagination = new JsonObject();
            pagination.addProperty("pageSize", list.size());
            pagination.addProperty("totalPageNumbers", 1);
            pagination.addProperty("currentPageNumber", 1);
            pagination.addProperty("totalRows", list.size());
            JsonObject answer = new JsonObject();
            answer.add("memberRequestList", list);
            answer.add("pagination", pagination);
            return Response.json(answer);
        });
        s.on("GET", REQUEST + "memberRequestDetails/([^/]+)", request -> Response.json(find(s, request, request.group(2))));
        s.on("POST", REQUEST + "insert", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonArray all = s.state.getAsJsonArray("memberRequests");
            JsonObject memberRequest = request.json().getAsJsonObject();
            Members.caller(s, request, memberRequest.get("mbasId").getAsString());
            memberRequest.remove("memberRequestStatus");
            memberRequest.addProperty("memberRequestId", UUID.randomUUID().toString());
            memberRequest.addProperty("memberRequestName", String.format("REQ-%05d", all.size() + 1));
            memberRequest.addProperty("createdOn", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
            memberRequest.addProperty("requestedBy", mbasId);
            memberRequest.add("files", new JsonArray());
            all.add(memberRequest);
            return Response.json(memberRequest);
        });
        s.on("PUT", REQUEST + "update", request -> {
            JsonObject change = request.json().getAsJsonObject();
            JsonObject memberRequest = find(s, request, change.get("memberRequestId").getAsString());
            memberRequest.add("memberRequestStatus", change.get("memberRequestStatus"));
            return Response.json(memberRequest);
        });
        s.on("POST", REQUEST + "upload", request -> {
            Map<String, Part> parts = request.parts();
            JsonObject file = new JsonObject();
            file.addProperty("filename", parts.get("files").filename);
            file.addProperty("size", parts.get("files").bytes.length);
            find(s, request, parts.get("memberRequestId").text()).getAsJsonArray("files").add(file);
            return Response.json(file);
        });
    }

    /** A request the member in the path made, or a 404. */
    private static JsonObject find(StubServer s, Request request, String memberRequestId) {
        String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
        for (JsonElement entry : s.state.getAsJsonArray("memberRequests")) {
            JsonObject memberRequest = entry.getAsJsonObject();
            if (memberRequest.get("memberRequestId").getAsString().equals(memberRequestId)
                    && memberRequest.get("requestedBy").getAsString().equals(mbasId)) {
                return memberRequest;
            }
        }
        throw new Refusal(404, "No such request.");
    }
}
