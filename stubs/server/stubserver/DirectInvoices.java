/*
 * The direct-invoice calls of the stand-in server: a member's invoices (list, details with their
 * attachments, insert, update), the LOAs they may invoice against, the photo upload, and the
 * attachments themselves, served back from the state (base64) with their MD5 checksums.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Part;
import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

final class DirectInvoices {

    private static final String API = "[^/]+/api/v1/";
    private static final String MEMBER = API + "(?:sfa/)?member/directinvoice/([^/]+)/";
    private static final String[] ENTRY = {"directInvoiceId", "loaNumber", "mbasId", "directInvoiceName", "directInvoiceDetails", "diStatus", "platform"};

    static void register(StubServer s) {
        s.on("GET", MEMBER + "directinvoicelist", request -> {
            JsonArray list = new JsonArray();
            for (JsonObject invoice : invoices(s, Members.caller(s, request, request.group(1)))) {
                list.add(pick(invoice, "directInvoiceId", "directInvoiceName", "diStatus", "submittedDate"));
            }
            return Response.json(list);
        });
        s.on("GET", MEMBER + "loaNumberWithDirectInvoice", request -> {
            String mbasId = Members.caller(s, request, request.group(1)).get("mbasId").getAsString();
            JsonArray loas = new JsonArray();
            for (JsonElement loa : s.state.getAsJsonArray("loas")) {
                if (mbasId.equals(loa.getAsJsonObject().get("mbasId").getAsString())) {
                    loas.add(pick(loa.getAsJsonObject(), "loaNumber", "loaFromDate"));
                }
            }
            return Response.json(loas);
        });
        s.on("GET", MEMBER + "directInvoiceDetails/([^/]+)", request -> {
            JsonObject invoice = find(s, request, request.group(2));
            JsonObject details = pick(invoice, "directInvoiceId", "loaNumber", "directInvoiceName", "diStatus",
                    "mccRemarks", "submittedBy", "submittedDate");
            details.add("directInvoiceDetail", invoice.get("directInvoiceDetails"));
            JsonArray attachments = new JsonArray();
            for (JsonElement file : invoice.getAsJsonArray("files")) {
                String name = file.getAsJsonObject().get("filename").getAsString();
                JsonObject attachment = new JsonObject();
                attachment.addProperty("filename", name);
                attachment.addProperty("attachmentUrl", "https://" + request.host + "/api/v1/directinvoice/"
                        + invoice.get("directInvoiceId").getAsString() + "/files/" + name);
                attachment.addProperty("checksum", md5(bytes(file)));
                attachments.add(attachment);
            }
            details.add("fileAttachments", attachments);
            return Response.json(details);
        });
        s.on("POST", MEMBER + "insert", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonObject invoice = request.json().getAsJsonObject();
            JsonArray all = s.state.getAsJsonArray("directInvoices");
            String id = String.valueOf(1001 + all.size());
            invoice.addProperty("directInvoiceId", id);
            invoice.addProperty("directInvoiceName", "DI-" + id);
            invoice.addProperty("mbasId", member.get("mbasId").getAsString());
            invoice.addProperty("submittedBy", Auth.claims(request).get("extension_mbasId").getAsString());
            invoice.addProperty("submittedDate", DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(LocalDateTime.now()));
            invoice.addProperty("mccRemarks", "");
            invoice.add("files", new JsonArray());
            all.add(invoice);
            return Response.json(pick(invoice, ENTRY));
        });
        s.on("PUT", MEMBER + "update", request -> {
            JsonObject update = request.json().getAsJsonObject();
            JsonObject invoice = find(s, request, update.get("directInvoiceId").getAsString());
            for (String field : new String[]{"loaNumber", "directInvoiceDetails", "diStatus", "platform"}) {
                if (update.has(field)) {
                    invoice.add(field, update.get(field));
                }
            }
            return Response.json(pick(invoice, ENTRY));
        });
        s.on("POST", MEMBER + "upload", request -> {
            Map<String, Part> parts = request.parts();
            JsonObject invoice = find(s, request, parts.get("directInvoiceId").text());
            byte[] photo = parts.get("files").bytes;
            if (!md5(photo).equals(parts.get("checksum").text())) {
                throw new Refusal(400, "The checksum does not match the file.");
            }
            JsonObject file = new JsonObject();
            file.addProperty("filename", parts.get("files").filename);
            file.addProperty("data", Base64.getEncoder().encodeToString(photo));
            invoice.getAsJsonArray("files").add(file);
            return Response.json(file.get("filename"));
        });
        s.on("GET", API + "directinvoice/([^/]+)/files/([^/]+)", request -> {
            for (JsonObject invoice : invoices(s, null)) {
                if (invoice.get("directInvoiceId").getAsString().equals(request.group(1))) {
                    for (JsonElement file : invoice.getAsJsonArray("files")) {
                        if (file.getAsJsonObject().get("filename").getAsString().equals(request.group(2))) {
                            return new Response(200, "application/octet-stream", bytes(file));
                        }
                    }
                }
            }
            return Response.status(404, "No such file");
        });
    }

    /** The member's invoices, in the order they were made (all of them for null). */
    private static List<JsonObject> invoices(StubServer s, JsonObject member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement invoice : s.state.getAsJsonArray("directInvoices")) {
            if (member == null || invoice.getAsJsonObject().get("mbasId").getAsString().equals(member.get("mbasId").getAsString())) {
                list.add(invoice.getAsJsonObject());
            }
        }
        return list;
    }

    /** The invoice with this id of the member in the path, or a 404. */
    private static JsonObject find(StubServer s, Request request, String id) {
        for (JsonObject invoice : invoices(s, Members.caller(s, request, request.group(1)))) {
            if (invoice.get("directInvoiceId").getAsString().equals(id)) {
                return invoice;
            }
        }
        throw new Refusal(404, "No such direct invoice.");
    }

    private static JsonObject pick(JsonObject from, String... fields) {
        JsonObject picked = new JsonObject();
        for (String field : fields) {
            picked.add(field, from.get(field));
        }
        return picked;
    }

    private static byte[] bytes(JsonElement file) {
        return Base64.getDecoder().decode(file.getAsJsonObject().get("data").getAsString());
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
