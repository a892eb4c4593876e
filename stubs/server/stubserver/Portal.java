/*
 * The portal calls of the stand-in server: a member registers a sign-in, or sets a new password
 * after proving who they are. Neither call carries a token; a refusal answers 400 with a message.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.StubServer.Response;

final class Portal {

    private static final String MOBILE = "portal\\.company\\.example/api/v1/mobile/";

    static void register(StubServer s) {
        s.on("POST", MOBILE + "register", request -> {
            Map<String, String> form = request.form();
            JsonObject member = Members.find(s, form.get("MbasId"));
            if (member == null) {
                return refuse("The MBAS ID is not known.");
            }
            if (member.has("password")) {
                return refuse("This MBAS ID is already registered.");
            }
            member.addProperty("password", form.get("Password"));
            member.getAsJsonObject("contactInfo").addProperty("emailAddress", form.get("Email"));
            return new Response(200, "application/json", new byte[0]);
        });
        s.on("POST", MOBILE + "changepassword", request -> {
            Map<String, String> form = request.form();
            JsonObject member = Members.find(s, form.get("MbasId"));
            if (member == null || !member.get("firstName").getAsString().equalsIgnoreCase(form.get("FirstName"))
                    || !member.get("lastName").getAsString().equalsIgnoreCase(form.get("LastName"))
                    || !member.get("dateOfBirth").getAsString().equals(form.get("BirthDate"))) {
                return refuse("The details do not match our records.");
            }
            member.addProperty("password", form.get("Password"));
            return new Response(200, "application/json", new byte[0]);
        });
    }

    private static Response refuse(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return Response.json(400, body);
    }
}
