/*
 * The coverage calls of the stand-in server: the provider card numbers of a member and their
 * dependents, and the member's schedule of benefits (cover note) as a PDF made from their plan.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Response;

final class Coverage {

    private static final String MEMBER = "[^/]+/api/v1/(?:sfa/)?member/([^/]+)/";

    static void register(StubServer s) {
        s.on("GET", MEMBER + "memberCards", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonArray holders = new JsonArray();
            holders.add(member);
            holders.addAll(Members.dependents(s, member));
            JsonArray list = new JsonArray();
            for (JsonElement element : holders) {
                JsonObject holder = element.getAsJsonObject();
                JsonArray cards = new JsonArray();
                for (JsonElement entry : s.state.getAsJsonArray("memberCards")) {
                    if (entry.getAsJsonObject().get("mbasId").equals(holder.get("mbasId"))) {
                        JsonObject card = entry.getAsJsonObject().deepCopy();
                        card.remove("mbasId");
                        cards.add(card);
                    }
                }
                if (!cards.isEmpty()) {
                    JsonObject cardNumber = new JsonObject();
                    cardNumber.add("mbasId", holder.get("mbasId"));
                    cardNumber.add("firstName", holder.get("firstName"));
                    cardNumber.add("lastName", holder.get("lastName"));
                    cardNumber.add("cards", cards);
                    list.add(cardNumber);
                }
            }
            return Response.json(list);
        });
        s.on("GET", MEMBER + "covernote", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            for (JsonElement schedule : s.state.getAsJsonArray("schedules")) {
                if (schedule.getAsJsonObject().get("planName").equals(member.get("planName"))) {
                    String page = "Schedule of Benefits - " + member.get("planName").getAsString() + " plan\n"
                            + member.get("firstName").getAsString() + " " + member.get("lastName").getAsString()
                            + " (" + member.get("mbasId").getAsString() + "), " + member.get("clientName").getAsString() + "\n"
                            + "Policy period " + member.get("policyPeriodFrom").getAsString() + " to "
                            + member.get("policyPeriodTo").getAsString() + "\n\n"
                            + String.join("\n", Files.strings(schedule.getAsJsonObject().getAsJsonArray("benefits")));
                    return new Response(200, "application/pdf", Files.pdf(Collections.singletonList(page)));
                }
            }
            throw new Refusal(404, "No schedule of benefits for this plan.");
        });
    }
}
