/*
 * The life-cover calls of the stand-in server: a member's beneficiaries.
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
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement beneficiary : s.state.getAsJsonArray("beneficiaries")) {
                if (mbasId.equals(beneficiary.getAsJsonObject().get("memberId").getAsString())) {
                    list.add(beneficiary);
                }
            }
            return Response.json(list);
        });
    }
}
