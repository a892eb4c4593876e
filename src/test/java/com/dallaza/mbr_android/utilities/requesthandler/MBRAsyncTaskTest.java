/*
 * Calls MBRAsyncTask.doInBackground directly against a local HttpServer and captures what reaches
 * the delegate. Each test sets body before a run. The server's handler replies with that body and
 * records the Authorization header and the request body. The delegate stores the parsed response
 * in received, which run() clears first so that a value from an earlier run cannot pass for a new
 * one.
 */
package com.dallaza.mbr_android.utilities.requesthandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dallaza.mbr_android.utilities.enums.HttpMethod;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * How the legacy request path reshapes a reply before its caller sees it, over a real HTTP call.
 */
@RunWith(RobolectricTestRunner.class)
public class MBRAsyncTaskTest {

    private HttpServer server;
    /**
     * The reply the handler sends for the next request; tests set it before each run.
     */
    private String body;
    private String authorization;
    private String requestBody;
    /**
     * What the delegate was last handed; it stays null when the task hands it null.
     */
    private JSONObject received;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no response body, so an empty body arrives
            // as a reply with no content at all.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for open exchanges, freeing the port before the
        // next test starts its own server.
        server.stop(0);
    }

    @Test
    public void bareArraysAreWrappedOnlyWhenAFlagAsksForIt() throws Exception {
        body = "[{\"claimId\":\"C1\"}]";
        // With isClaim the bare array is wrapped under "claims", and with isClaimant under
        // "claimants". With neither flag, the delegate is handed null.
        assertEquals("{\"claims\":[{\"claimId\":\"C1\"}]}", run(true, false).toString());
        body = "[]";
        assertEquals("{\"claimants\":[]}", run(false, true).toString());
        body = "[{\"claimId\":\"C1\"}]";
        assertNull(run(false, false));
    }

    @Test
    public void objectsPassAsTheyAreAndAnEmptyBodyBecomesAnEmptyObject() throws Exception {
        body = "{\"isSuccess\":true}";
        assertEquals("{\"isSuccess\":true}", run(false, false).toString());
        body = "";
        // An empty reply reaches the delegate as an empty object rather than null.
        assertEquals("{}", run(false, false).toString());
    }

    @Test
    public void tokenAndParametersGoOutWithTheRequest() throws Exception {
        body = "{}";
        JSONObject parameters = new JSONObject().put("MemberSystemId", "M1");
        // The fourth and fifth booleans are the isClaim and isClaimant flags that run() varies;
        // all five are false here.
        MBRAsyncTask task = new MBRAsyncTask(delegate(), url(), parameters, "tok", false, false, false, false, false, HttpMethod.PUT);
        task.doInBackground();
        // The token goes out as a Bearer Authorization header and the parameters as the JSON
        // request body.
        assertEquals("Bearer tok", authorization);
        assertEquals("{\"MemberSystemId\":\"M1\"}", requestBody);
    }

    private JSONObject run(boolean isClaim, boolean isClaimant) {
        received = null;
        // doInBackground runs on the test thread, so the delegate has been called by the time run
        // reads received.
        new MBRAsyncTask(delegate(), url(), new JSONObject(), "", false, false, false, isClaim, isClaimant, HttpMethod.GET).doInBackground();
        return received;
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/claims";
    }

    private MBRAsyncResponse delegate() {
        return new MBRAsyncResponse() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void doInBackground(JSONObject response, InputStream responsePDF) {
                received = response;
            }

            @Override
            public void onPostExecute(Object result) {
            }
        };
    }
}
