/*
 * Stand-in for the sign-in service (an Azure-B2C-style OpenID provider): the sign-in page and its
 * authorization redirect, the token endpoint (authorization code with PKCE, and refresh), and the
 * bearer check the other calls use. It signs in the members of stubs/data.json.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Auth {

    static final String MFA_POLICY = "B2C_1_SIGN_IN";
    private static final String ISSUER = "https://login.insurer.example/insurer.example/v2.0/";
    private static final String CLIENT_ID = "mbr-android";
    /**
     * Tokens here are signed with HMAC-SHA256 under this one fixed shared key, whereas Azure AD
     * B2C signs its tokens with RS256 and publishes the public keys that check them.
     */
    private static final byte[] KEY = "stub-signing-key".getBytes(StandardCharsets.UTF_8);
    private static final long LIFETIME = 3600;

    /** Codes and refresh tokens handed out, each with what it was issued for. */
    private static final Map<String, Map<String, String>> codes = new HashMap<>();
    /**
     * Refresh tokens are held in memory with no lifetime, so each stays usable until the server
     * stops, while Azure AD B2C refresh tokens expire after a configured period.
     */
    private static final Map<String, String[]> refreshTokens = new HashMap<>();

    static void register(StubServer s) {
        String base = "login\\.insurer\\.example/insurer\\.example/(B2C_1_SIGN_IN(?:_SFA)?)/oauth2/v2\\.0/";
        s.on("GET", base + "authorize", request -> new Response(200, "text/html", (
                "<form method=post><input name=username placeholder='MBAS ID'><input name=password type=password>"
                        + "<button>Sign in</button><button name=action value=forgotPassword>Forgot your password?</button>"
                        + "<button name=action value=register>Register now</button></form>").getBytes(StandardCharsets.UTF_8)));
        s.on("POST", base + "authorize", request -> signIn(s, request));
        s.on("POST", base + "token", request -> token(s, request));
    }

    /**
     * The sign-in form: a member whose password matches is sent back to the app with a code; the
     * form's links send it back with the error the app turns into forgot-password or registration.
     */
    private static Response signIn(StubServer s, Request request) throws Exception {
        Map<String, String> query = request.query;
        Map<String, String> form = request.form();
        // Only these four parameters are checked, and the redirect_uri is used as given, while
        // Azure AD B2C accepts only redirect URIs registered for the application.
        if (!CLIENT_ID.equals(query.get("client_id")) || !"code".equals(query.get("response_type"))
                || query.get("redirect_uri") == null || query.get("code_challenge") == null) {
            return Response.status(400, "Invalid authorization request");
        }
        String redirect = query.get("redirect_uri") + "?state=" + encode(query.get("state"));
        if ("forgotPassword".equals(form.get("action"))) {
            return redirect(redirect + "&error=access_denied&error_description="
                    + encode("AADB2C90118: The user has forgotten their password."));
        }
        if ("register".equals(form.get("action"))) {
            return redirect(redirect + "&error=access_denied&error_description="
                    + encode("AADB2C90091: The user wants to Register."));
        }
        JsonObject member = Members.find(s, form.get("username"));
        if (member == null || !member.has("password") || !member.get("password").getAsString().equals(form.get("password"))) {
            return Response.status(200, "The MBAS ID or password is incorrect.");
        }
        String code = UUID.randomUUID().toString();
        Map<String, String> grant = new HashMap<>();
        grant.put("mbasId", member.get("mbasId").getAsString());
        grant.put("policy", request.group(1));
        grant.put("nonce", query.get("nonce"));
        grant.put("redirect_uri", query.get("redirect_uri"));
        grant.put("code_challenge", query.get("code_challenge"));
        codes.put(code, grant);
        return redirect(redirect + "&code=" + code);
    }

    private static Response token(StubServer s, Request request) throws Exception {
        Map<String, String> form = request.form();
        JsonObject answer = new JsonObject();
        String mbasId;
        String policy;
        if ("authorization_code".equals(form.get("grant_type"))) {
            Map<String, String> grant = codes.remove(form.get("code"));
            if (grant == null || !grant.get("redirect_uri").equals(form.get("redirect_uri"))
                    || !grant.get("code_challenge").equals(sha256(form.get("code_verifier")))) {
                return error("invalid_grant", "The authorization code is invalid or was already used.");
            }
            mbasId = grant.get("mbasId");
            policy = grant.get("policy");
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.put(refreshToken, new String[]{mbasId, policy});
            answer.addProperty("refresh_token", refreshToken);
            answer.addProperty("id_token", jwt(s, mbasId, policy, grant.get("nonce")));
        } else if ("refresh_token".equals(form.get("grant_type")) && refreshTokens.containsKey(form.get("refresh_token"))) {
            String[] session = refreshTokens.get(form.get("refresh_token"));
            mbasId = session[0];
            policy = session[1];
        } else {
            return error("invalid_grant", "The refresh token is invalid.");
        }
        answer.addProperty("access_token", jwt(s, mbasId, policy, null));
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", LIFETIME);
        answer.addProperty("scope", "openid offline_access");
        return Response.json(answer);
    }

    /**
     * A signed token for the member with the claims the app reads. Its payload is padded until its
     * base64 form needs no URL-safe characters and no padding, so either alphabet decodes it.
     */
    private static String jwt(StubServer s, String mbasId, String policy, String nonce) throws Exception {
        JsonObject member = Members.find(s, mbasId);
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("iss", ISSUER);
        claims.addProperty("sub", member.get("memberId").getAsString());
        claims.addProperty("aud", CLIENT_ID);
        claims.addProperty("iat", now);
        claims.addProperty("exp", now + LIFETIME);
        claims.addProperty("tfp", policy);
        if (nonce != null) {
            claims.addProperty("nonce", nonce);
        }
        claims.addProperty("oid", member.get("memberId").getAsString());
        claims.addProperty("given_name", member.get("firstName").getAsString());
        claims.addProperty("family_name", member.get("lastName").getAsString());
        claims.addProperty("extension_mbasId", mbasId);
        claims.addProperty("extension_mbasApproved", "true");
        claims.addProperty("extension_birthDate", member.get("dateOfBirth").getAsString());
        String payload;
        StringBuilder pad = new StringBuilder();
        do {
            claims.addProperty("pad", pad.append('x').toString());
            payload = Base64.getEncoder().encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        } while (payload.contains("+") || payload.contains("/") || payload.endsWith("="));
        String unsigned = Base64.getUrlEncoder().withoutPadding().encodeToString(
                "{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "." + payload;
        return unsigned + "." + sign(unsigned);
    }

    /**
     * The claims of a bearer token this service signed and that has not expired, or null.
     */
    static JsonObject claims(Request request) {
        try {
            String token = request.authorization.substring("Bearer ".length());
            int last = token.lastIndexOf('.');
            if (!sign(token.substring(0, last)).equals(token.substring(last + 1))) {
                return null;
            }
            JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(
                    token.substring(token.indexOf('.') + 1, last)), StandardCharsets.UTF_8)).getAsJsonObject();
            return claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000 ? claims : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String sign(String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    private static String sha256(String verifier) throws Exception {
        return verifier == null ? "" : Base64.getUrlEncoder().withoutPadding().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }

    private static Response redirect(String location) {
        return new Response(302, "text/plain", new byte[0]).withHeader("Location", location);
    }

    private static Response error(String error, String description) {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("error_description", description);
        return Response.json(400, body);
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
