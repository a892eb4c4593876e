/*
 * The calls the stand-in server answers, one method per area of the app, all over the state that
 * StubServer loaded from stubs/data.json.
 */
package stubserver;

import stubserver.StubServer.Response;

final class Routes {

    private static final String API = "[^/]+/api/v1/";

    static void register(StubServer s) {
        s.on("GET", "apple\\.com/?", request -> Response.status(200, "OK"));
        s.on("GET", API + "mobile/android/mobileAppSettings", request -> Response.json(s.state.get("settings")));
        Auth.register(s);
        Members.register(s);
        LifeCover.register(s);
        Telemed.register(s);
        DirectInvoices.register(s);
        Hospitals.register(s);
        Portal.register(s);
        Requests.register(s);
        Legacy.register(s);
        Claims.register(s);
        Survey.register(s);
        Files.register(s);
        IdCards.register(s);
        Coverage.register(s);
        PendingDependents.register(s);
    }
}
