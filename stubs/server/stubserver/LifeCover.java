/*
 * The life-cover calls of the stand-in server: a member's beneficiaries (list, insert, update,
 * delete) and the relation types a beneficiary can have.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer.Response;

final class LifeCover {

    private static final String BENEFICIARY = "[^/]+/api/v1/beneficiary/([^/]+)/";

    static void register(StubServer s) {
        s.on("GET", BENEFICIARY + "getBeneficiaryList", request -> {
            String memberId = Members.caller(s, request, request.group(1)).get("memberId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement beneficiary : s.state.getAsJsonArray("beneficiaries")) {
                if (memberId.equals(beneficiary.getAsJsonObject().get("memberId").getAsString())) {
                    list.add(beneficiary);
                }
            }
            return Response.json(list);
        });
        s.on("GET", BENEFICIARY + "getRelationTypes", request -> {
            Members.caller(s, request, request.group(1));
            return Response.json(s.state.get("relationTypes"));
        });
        s.on("POST", BENEFICIARY + "(insert|update)", request -> {
            String memberId = Members.caller(s, request, request.group(1)).get("memberId").getAsString();
            JsonObject beneficiary = request.json().getAsJsonObject();
            beneficiary.addProperty("memberId", memberId);
            JsonArray all = s.state.getAsJsonArray("beneficiaries");
            if (request.group(2).equals("insert")) {
                int id = 0;
                for (JsonElement other : all) {
                    id = Math.max(id, other.getAsJsonObject().get("id").getAsInt());
                }
                beneficiary.addProperty("id", id + 1);
                all.add(beneficiary);
                return result(null);
            }
            int index = find(all, memberId, beneficiary.get("id").getAsString());
            if (index < 0) {
                return result("The beneficiary was not found.");
            }
            all.set(index, beneficiary);
            return result(null);
        });
        s.on("POST", BENEFICIARY + "deleteBeneficiary/([^/]+)/android", request -> {
            String memberId = Members.caller(s, request, request.group(1)).get("memberId").getAsString();
            JsonArray all = s.state.getAsJsonArray("beneficiaries");
            int index = find(all, memberId, request.group(2));
            if (index < 0) {
                return result("The beneficiary was not found.");
            }
            all.remove(index);
            return result(null);
        });
    }

    /** The place of the member's beneficiary with this id in the list, or -1. */
    private static int find(JsonArray all, String memberId, String id) {
        for (int i = 0; i < all.size(); i++) {
            JsonObject beneficiary = all.get(i).getAsJsonObject();
            if (memberId.equals(beneficiary.get("memberId").getAsString()) && id.equals(beneficiary.get("id").getAsString())) {
                return i;
            }
        }
        return -1;
    }

    /** The answer the app reads: success, or the error message when there is one. */
    private static Response result(String errorMessage) {
        JsonObject result = new JsonObject();
        result.addProperty("success", errorMessage == null);
        result.addProperty("errorMessage", errorMessage);
        return Response.json(result);
    }
}
