/*
 * The legacy member service of the stand-in server (https://service.example/api/<name>, JSON posts
 * without a token): the policy consent, contacts, dependents, website user and the health profile
 * with its allergies and medicines, computed from the same members as the other calls. Members are
 * known there by their memberId (MemberSystemId) and, as website users, by its number.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Legacy {

    private static final String API = "service\\.example/api/";

    static void register(StubServer s) {
        s.on("POST", API + "SetUserPolicy", request -> {
            JsonObject member = member(s, request, "MemberSystemID");
            if (member == null) {
                return Response.json(answer(false, "Member not found."));
            }
            member.addProperty("consentGiven", request.json().getAsJsonObject().get("IsPolicyAccepted").getAsBoolean());
            return Response.json(answer(true, "Policy saved."));
        });
        s.on("POST", API + "GetContacts", request -> {
            JsonObject member = member(s, request, "PrimaryMemberSystemId");
            JsonObject answer = answer(member != null, member == null ? "Member not found." : "");
            if (member != null) {
                answer.add("dependent", record(s, member));
            }
            return Response.json(answer);
        });
        s.on("POST", API + "GetDependents", request -> {
            JsonObject member = member(s, request, "PrimaryMemberSystemId");
            JsonObject answer = answer(member != null, member == null ? "Member not found." : "");
            if (member != null) {
                JsonArray dependents = new JsonArray();
                for (JsonElement dependent : Members.dependents(s, member)) {
                    dependents.add(record(s, dependent.getAsJsonObject()));
                }
                answer.add("dependents", dependents);
            }
            return Response.json(answer);
        });
        s.on("POST", API + "GetUserInfo", request -> {
            JsonObject member = member(s, request, "MemberSystemId");
            JsonObject answer = answer(member != null, member == null ? "Member not found." : "");
            if (member != null) {
                JsonObject user = new JsonObject();
                user.addProperty("WebSiteUsersId", Integer.parseInt(member.get("memberId").getAsString()));
                user.addProperty("MemberSystemId", member.get("memberId").getAsString());
                user.addProperty("FirstName", member.get("firstName").getAsString());
                user.addProperty("LastName", member.get("lastName").getAsString());
                user.addProperty("UserName", member.getAsJsonObject("contactInfo").get("emailAddress").getAsString());
                user.addProperty("DateofBirth", member.get("dateOfBirth").getAsString() + "T00:00:00");
                user.addProperty("IsPolicyAccepted", Members.flag(member, "consentGiven"));
                answer.add("user", user);
            }
            return Response.json(answer);
        });
        s.on("POST", API + "GetUserHealth", request -> {
            JsonObject health = owned(s, "health", request).stream().findFirst().orElse(null);
            JsonObject answer = answer(health != null, health == null ? "No health profile." : "");
            if (health != null) {
                answer.add("health", health);
            }
            return Response.json(answer);
        });
        s.on("POST", API + "UpdateUserHealth", request -> {
            JsonObject update = request.json().getAsJsonObject();
            JsonObject health = owned(s, "health", request).stream().findFirst().orElse(null);
            if (health == null) {
                return Response.json(answer(false, "No health profile."));
            }
            for (String field : new String[]{"BloodType", "Weight", "Height", "FitzpatrickSkinType"}) {
                health.add(field, update.get(field));
            }
            return Response.json(answer(true, "Health profile saved."));
        });
        for (String[] list : new String[][]{{"Allergies", "Allergy"}, {"Medicines", "Medicine"}}) {
            String key = list[0].toLowerCase();
            s.on("POST", API + "Get" + list[0], request -> {
                JsonArray items = new JsonArray();
                owned(s, key, request).forEach(items::add);
                JsonObject answer = answer(true, "");
                answer.add(key, items);
                return Response.json(answer);
            });
            s.on("POST", API + "Delete" + list[1], request -> {
                int id = request.json().getAsJsonObject().get("Id").getAsInt();
                JsonArray items = s.state.getAsJsonArray(key);
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getAsJsonObject().get("Id").getAsInt() == id) {
                        items.remove(i);
                        return Response.json(answer(true, "Deleted."));
                    }
                }
                return Response.json(answer(false, "Not found."));
            });
        }
    }

    /** The member named by the body's MemberSystemId-style field. */
    private static JsonObject member(StubServer s, Request request, String field) {
        String id = request.json().getAsJsonObject().get(field).getAsString();
        for (JsonElement member : s.state.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("memberId").getAsString().equals(id)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    /** The entries of a list that belong to the website user the body names. */
    private static List<JsonObject> owned(StubServer s, String list, Request request) {
        int websiteUser = request.json().getAsJsonObject().get("WebsiteUserId").getAsInt();
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement entry : s.state.getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get("WebsiteId").getAsInt() == websiteUser) {
                entries.add(entry.getAsJsonObject());
            }
        }
        return entries;
    }

    /** A member in the legacy service's record shape. */
    private static JsonObject record(StubServer s, JsonObject member) {
        JsonObject record = new JsonObject();
        record.addProperty("MemberSystemId", member.get("memberId").getAsString());
        String primary = member.has("primaryMbasId") ? Members.find(s, member.get("primaryMbasId").getAsString())
                .get("memberId").getAsString() : member.get("memberId").getAsString();
        record.addProperty("PrimaryMemberSystemId", primary);
        record.addProperty("FirstName", member.get("firstName").getAsString());
        record.addProperty("LastName", member.get("lastName").getAsString());
        record.addProperty("Fullname", member.get("firstName").getAsString() + " " + member.get("lastName").getAsString());
        record.addProperty("RelationName", member.get("relation").getAsString());
        record.addProperty("DateOfBirth", member.get("dateOfBirth").getAsString() + "T00:00:00");
        record.addProperty("Age", member.get("age").getAsInt());
        record.addProperty("Gender", member.get("gender").getAsString().substring(0, 1));
        record.addProperty("MaritalStatus", member.get("maritalStatus").getAsString());
        record.addProperty("ClientName", member.get("clientName").getAsString());
        record.addProperty("MembershipStatus", member.get("status").getAsString());
        JsonObject address = member.getAsJsonObject("address");
        record.addProperty("Address", address.get("line1").getAsString());
        record.addProperty("CityName", address.get("city").getAsString());
        record.addProperty("CountryName", address.get("country").getAsString());
        record.addProperty("EmailAddress", member.getAsJsonObject("contactInfo").get("emailAddress").getAsString());
        record.addProperty("ContactNo", member.getAsJsonObject("contactInfo").get("phoneNumber").getAsString());
        return record;
    }

    private static JsonObject answer(boolean success, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("isSuccess", success);
        answer.addProperty("message", message);
        return answer;
    }
}
