/*
 * The claim calls of the stand-in server: a member's reimbursement claims (create, read, update,
 * submit, delete, the lists by status), the amount check, the claim's attached files with the
 * document and thumbnail links they are fetched by, and the claim types a member's product covers
 * on a date.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLConnection;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Part;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class Claims {

    private static final String API = "[^/]+/api/v1/";
    private static final String CLAIMS = API + "(?:sfa/)?member/([^/]+)/claims";
    private static final String CLAIM = CLAIMS + "/([^/]+)";
    private static final String FILES_HOST = "https://mobile-api.member-portal.example/api/v1/";
    private static final String[] FLAGS = {"isAccident", "isUnderInfluence", "didInjuryOrIllnessStartOnboard", "isSurgicalProcedure"};
    private static final String[] AMOUNTS = {"claimAmount", "approvedClaimAmount", "professionalExpenses", "tax",
            "medicalSuppliesExpenses", "roomBoardExpenses", "otherExpenses", "drugExpenses", "labExpenses", "procedureExpenses"};
    private static final double MINIMUM_USD = 10;

    static void register(StubServer s) {
        s.on("GET", CLAIMS + "/(draft|ongoing|processed)", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonArray list = new JsonArray();
            for (JsonElement element : s.state.getAsJsonArray("claims")) {
                JsonObject claim = element.getAsJsonObject();
                String status = claim.get("status").getAsString();
                if (mbasId.equals(claim.get("submittedByMemberId").getAsString())
                        && request.group(2).equals(status.equals("Returned") ? "ongoing" : status.toLowerCase())) {
                    JsonObject patient = Members.find(s, claim.get("patientMemberId").getAsString());
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"referenceId", "status", "modifiedOn", "patientMemberId"}) {
                        item.add(key, claim.get(key));
                    }
                    item.add("patientFirstName", patient.get("firstName"));
                    item.add("patientLastName", patient.get("lastName"));
                    list.add(item);
                }
            }
            return Response.json(list);
        });
        s.on("POST", CLAIMS, request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonObject body = request.json().getAsJsonObject();
            Members.caller(s, request, body.get("patientMemberId").getAsString());
            JsonObject claim = body.deepCopy();
            int last = 100000;
            for (JsonElement other : s.state.getAsJsonArray("claims")) {
                last = Math.max(last, Integer.parseInt(other.getAsJsonObject().get("referenceId").getAsString().substring(4)));
            }
            claim.addProperty("referenceId", "CLM-" + (last + 1));
            claim.add("submittedByMemberId", member.get("mbasId"));
            claim.addProperty("status", "Draft");
            claim.addProperty("createdOn", now());
            claim.addProperty("modifiedOn", now());
            claim.add("files", new JsonArray());
            s.state.getAsJsonArray("claims").add(claim);
            return Response.json(info(claim));
        });
        s.on("POST", CLAIMS + "/validateAmount", request -> {
            Members.caller(s, request, request.group(1));
            Map<String, String> form = request.form();
            JsonElement rate = s.state.getAsJsonObject("usdRates").get(form.get("Currency"));
            if (rate == null) {
                return error(400, "Claims in " + form.get("Currency") + " are not accepted.");
            }
            double usd = Double.parseDouble(form.get("Amount")) * rate.getAsDouble();
            return usd > MINIMUM_USD ? Response.status(200, "") : error(400, String.format(
                    "Claim expenses must be above %.2f %s (10 USD) to file for a claim.", MINIMUM_USD / rate.getAsDouble(), form.get("Currency")));
        });
        s.on("GET", CLAIM, request -> Response.json(info(claim(s, request))));
        s.on("PUT", CLAIM, request -> {
            JsonObject claim = editable(claim(s, request));
            for (Map.Entry<String, JsonElement> field : request.json().getAsJsonObject().entrySet()) {
                if (field.getValue().isJsonObject()) {
                    if (!claim.has(field.getKey())) {
                        claim.add(field.getKey(), new JsonObject());
                    }
                    for (Map.Entry<String, JsonElement> inner : field.getValue().getAsJsonObject().entrySet()) {
                        if (!inner.getKey().equals("approvedClaimAmount")) {
                            claim.getAsJsonObject(field.getKey()).add(inner.getKey(), amount(inner.getKey(), inner.getValue()));
                        }
                    }
                } else {
                    claim.add(field.getKey(), field.getValue());
                }
            }
            claim.addProperty("modifiedOn", now());
            return Response.json(info(claim));
        });
        s.on("DELETE", CLAIM, request -> {
            JsonObject claim = claim(s, request);
            if (!"Draft".equals(claim.get("status").getAsString())) {
                return error(409, "Only draft claims can be deleted.");
            }
            s.state.getAsJsonArray("claims").remove(claim);
            return Response.status(200, "");
        });
        s.on("POST", CLAIM + "/submit", request -> {
            JsonObject claim = editable(claim(s, request));
            // As many documents as the app asks for the member's claim process type at least.
            int type = Members.caller(s, request, request.group(1)).get("mobileClaimProcessType").getAsInt();
            int needed = type == 0 || type == 1 ? 3 : type == 2 ? 1 : 0;
            if (claim.getAsJsonArray("files").size() < needed) {
                return error(400, needed == 1 ? "At least 1 document is needed." : "At least 3 documents are needed.");
            }
            claim.addProperty("status", "Ongoing");
            claim.addProperty("modifiedOn", now());
            return Response.status(200, "");
        });
        s.on("GET", CLAIM + "/files", request -> {
            JsonArray list = new JsonArray();
            for (JsonElement file : claim(s, request).getAsJsonArray("files")) {
                list.add(saved(file.getAsJsonObject()));
            }
            return Response.json(list);
        });
        s.on("POST", CLAIM + "/files", request -> {
            JsonObject claim = editable(claim(s, request));
            JsonObject file = new JsonObject();
            file.addProperty("key", UUID.randomUUID().toString());
            for (Map.Entry<String, Part> part : request.parts().entrySet()) {
                if (part.getValue().filename == null) {
                    file.addProperty("type", part.getValue().text());
                } else {
                    file.addProperty("fileName", part.getValue().filename);
                    file.addProperty("content", Base64.getEncoder().encodeToString(part.getValue().bytes));
                }
            }
            if (!file.has("content") || !file.has("type")) {
                return error(400, "A file and its fileType are required.");
            }
            claim.getAsJsonArray("files").remove(find(claim, file.get("fileName").getAsString()));
            claim.getAsJsonArray("files").add(file);
            return Response.json(saved(file));
        });
        s.on("DELETE", CLAIM + "/files/([^/]+)", request -> {
            JsonObject claim = claim(s, request);
            if (!"Draft".equals(claim.get("status").getAsString())) {
                return error(409, "Files can only be removed from draft claims.");
            }
            JsonObject file = find(claim, request.group(3));
            if (file == null) {
                return error(404, "No such file.");
            }
            claim.getAsJsonArray("files").remove(file);
            return Response.status(200, "");
        });
        s.on("GET", API + "(documents|thumbnails)/([^/]+)", request -> {
            for (JsonElement claim : s.state.getAsJsonArray("claims")) {
                for (JsonElement element : claim.getAsJsonObject().getAsJsonArray("files")) {
                    JsonObject file = element.getAsJsonObject();
                    if (file.get("key").getAsString().equals(request.group(2))) {
                        byte[] content = Base64.getDecoder().decode(file.get("content").getAsString());
                        BufferedImage image = ImageIO.read(new ByteArrayInputStream(content));
                        if (request.group(1).equals("documents")) {
                            String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(content));
                            return new Response(200, type == null ? "application/pdf" : type, content);
                        } else if (image != null) {
                            return new Response(200, "image/jpeg", thumbnail(image));
                        }
                    }
                }
            }
            return Response.status(404, "No such document.");
        });
        s.on("GET", API + "member/([^/]+)/hasValidProduct/([^/]+)", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonObject holder = member.has("primaryMbasId") ? Members.find(s, member.get("primaryMbasId").getAsString()) : member;
            LocalDate date = LocalDate.parse(request.group(2));
            JsonArray products = new JsonArray();
            for (JsonElement element : s.state.getAsJsonArray("products")) {
                JsonObject product = element.getAsJsonObject();
                if (product.get("productClientId").equals(holder.get("productClientId"))
                        && product.get("planName").equals(holder.get("planName"))
                        && !date.isBefore(LocalDate.parse(member.get("effectiveDate").getAsString()))
                        && !date.isBefore(LocalDate.parse(product.get("validFrom").getAsString()))
                        && (!product.has("validTo") || !date.isAfter(LocalDate.parse(product.get("validTo").getAsString())))) {
                    products.add(product);
                }
            }
            return Response.json(products);
        });
    }

    /** The claim of the path, when the caller may act for the member who submitted it. */
    private static JsonObject claim(StubServer s, Request request) {
        String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
        for (JsonElement element : s.state.getAsJsonArray("claims")) {
            JsonObject claim = element.getAsJsonObject();
            if (claim.get("referenceId").getAsString().equals(request.group(2))
                    && claim.get("submittedByMemberId").getAsString().equals(mbasId)) {
                return claim;
            }
        }
        throw new Refusal(404, "No such claim.");
    }

    /** The claim, when the member may still change it: a draft, or a claim returned to them. */
    private static JsonObject editable(JsonObject claim) {
        String status = claim.get("status").getAsString();
        if (!status.equals("Draft") && !status.equals("Returned")) {
            throw new Refusal(409, "A claim that is " + status.toLowerCase() + " can no longer be changed.");
        }
        return claim;
    }

    /** The claim as the app reads it: every field present, unset flags false and amounts 0. */
    private static JsonObject info(JsonObject claim) {
        JsonObject info = new JsonObject();
        info.addProperty("isSeafarer", false);
        info.addProperty("remarks", "");
        info.add("medicalInformation", new JsonObject());
        info.add("expenses", new JsonObject());
        info.add("documents", new JsonObject());
        for (String flag : FLAGS) {
            info.getAsJsonObject("medicalInformation").addProperty(flag, false);
        }
        info.getAsJsonObject("medicalInformation").addProperty("isOnlineConsultation", 0);
        for (String amount : AMOUNTS) {
            info.getAsJsonObject("expenses").addProperty(amount, 0);
        }
        for (Map.Entry<String, JsonElement> field : claim.entrySet()) {
            if (field.getValue().isJsonObject()) {
                field.getValue().getAsJsonObject().entrySet().forEach(e -> info.getAsJsonObject(field.getKey()).add(e.getKey(), e.getValue()));
            } else if (!field.getKey().equals("files")) {
                info.add(field.getKey(), field.getValue());
            }
        }
        return info;
    }

    /** An amount the app sends as text, kept as a number (none entered is 0); other values as sent. */
    private static JsonElement amount(String key, JsonElement value) {
        String text = Arrays.asList(AMOUNTS).contains(key) ? value.getAsString() : null;
        return text == null ? value : new JsonPrimitive(text.isEmpty() ? 0 : Double.parseDouble(text));
    }

    /** A stored file as the app lists it, with the links its document and thumbnail are fetched by. */
    private static JsonObject saved(JsonObject file) throws Exception {
        JsonObject saved = new JsonObject();
        saved.add("fileName", file.get("fileName"));
        saved.add("type", file.get("type"));
        saved.addProperty("isImage", ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(file.get("content").getAsString()))) != null);
        saved.addProperty("documentUrl", FILES_HOST + "documents/" + file.get("key").getAsString());
        saved.addProperty("thumbnailUrl", FILES_HOST + "thumbnails/" + file.get("key").getAsString());
        return saved;
    }

    private static JsonObject find(JsonObject claim, String fileName) {
        for (JsonElement file : claim.getAsJsonArray("files")) {
            if (file.getAsJsonObject().get("fileName").getAsString().equals(fileName)) {
                return file.getAsJsonObject();
            }
        }
        return null;
    }

    private static byte[] thumbnail(BufferedImage image) throws Exception {
        int width = Math.min(image.getWidth(), 160);
        int height = Math.max(1, image.getHeight() * width / image.getWidth());
        BufferedImage small = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        small.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "jpg", out);
        return out.toByteArray();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SS"));
    }

    static Response error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return Response.json(status, body);
    }
}
