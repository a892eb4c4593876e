/*
 * The download calls of the stand-in server: the member's booklet, card-design and provider lists,
 * and the files they name. Each file is made from its entry in the state (a PDF of its pages'
 * texts, or a PNG of its colour), and each list gives the MD5 checksum of those bytes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer.Refusal;
import stubserver.StubServer.Response;

public final class Files {

    private static final String API = "[^/]+/api/v1/";
    private static final String MEMBER = API + "(?:sfa/)?member/([^/]+)/";
    private static final String URL = "https://mobile-api.company.example/api/v1/files/";

    static void register(StubServer s) {
        s.on("GET", MEMBER + "booklets", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonArray files = new JsonArray();
            for (JsonObject booklet : of(s, "booklets", "clientName", member)) {
                JsonObject file = booklet.deepCopy();
                file.remove("clientName");
                file.addProperty("checksum", checksum(s, booklet.get("filename").getAsString()));
                file.addProperty("url", URL + booklet.get("filename").getAsString());
                files.add(file);
            }
            JsonObject list = new JsonObject();
            list.add("files", files);
            return Response.json(list);
        });
        s.on("GET", MEMBER + "cards", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonArray cards = new JsonArray();
            JsonObject logo = new JsonObject();
            for (JsonObject design : of(s, "cardDesigns", "clientName", member)) {
                JsonObject card = new JsonObject();
                String background = design.get("backgroundImage").getAsString();
                card.addProperty("backgroundImage", background);
                card.addProperty("backgroundImageChecksum", checksum(s, background));
                card.addProperty("backgroundImageUrl", URL + background);
                card.add("isCustomCard", design.get("isCustomCard"));
                cards.add(card);
                String clientLogo = design.get("clientLogo").getAsString();
                logo.addProperty("clientLogo", clientLogo);
                logo.addProperty("clientLogoChecksum", checksum(s, clientLogo));
                logo.addProperty("clientLogoUrl", URL + clientLogo);
            }
            JsonObject list = new JsonObject();
            list.add("cards", cards);
            list.add("logo", logo);
            return Response.json(list);
        });
        s.on("GET", MEMBER + "providers", request -> {
            JsonObject member = Members.caller(s, request, request.group(1));
            JsonObject address = member.getAsJsonObject("address");
            JsonArray providers = new JsonArray();
            for (JsonObject entry : of(s, "providers", "country", address)) {
                JsonObject provider = entry.deepCopy();
                provider.remove("country");
                provider.addProperty("providerChecksum", checksum(s, entry.get("providerLogo").getAsString()));
                provider.addProperty("providerLogoUrl", URL + entry.get("providerLogo").getAsString());
                providers.add(provider);
            }
            JsonObject list = new JsonObject();
            list.add("providers", providers);
            for (JsonObject hotline : of(s, "hotlines", "country", address)) {
                list.add("didHotline", hotline.get("didHotline"));
                list.add("didEmail", hotline.get("didEmail"));
            }
            return Response.json(list);
        });
        s.on("GET", API + "files/([^/]+)", request -> {
            String name = request.group(1);
            return new Response(200, name.endsWith(".pdf") ? "application/pdf" : "image/png", bytes(s, name));
        });
    }

    /** The entries of a state list whose key has the same value as in the given object. */
    private static List<JsonObject> of(StubServer s, String list, String key, JsonObject owner) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement entry : s.state.getAsJsonArray(list)) {
            if (entry.getAsJsonObject().get(key).equals(owner.get(key))) {
                found.add(entry.getAsJsonObject());
            }
        }
        return found;
    }

    /** The MD5 of a file's bytes in hex, as the app computes it from the file it keeps. */
    static String checksum(StubServer s, String name) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes(s, name))));
    }

    /** The bytes of the file of this name in the state's "files": a PDF of its pages or a PNG of its colour. */
    static byte[] bytes(StubServer s, String name) throws IOException {
        for (JsonElement entry : s.state.getAsJsonArray("files")) {
            JsonObject file = entry.getAsJsonObject();
            if (file.get("name").getAsString().equals(name)) {
                return name.endsWith(".pdf") ? pdf(strings(file.getAsJsonArray("pages")))
                        : png(Integer.parseInt(file.get("color").getAsString().substring(1), 16));
            }
        }
        throw new Refusal(404, "No file " + name);
    }

    /** A PDF document of these pages, each page's text shown line by line. */
    static byte[] pdf(List<String> pages) {
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        objects.add(null);
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (String page : pages) {
            String content = "BT /F1 12 Tf 16 TL 56 780 Td ("
                    + page.replaceAll("([()\\\\])", "\\\\$1").replace("\n", ") Tj T* (") + ") Tj ET";
            objects.add("<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents " + objects.size()
                    + " 0 R /Resources << /Font << /F1 3 0 R >> >> >>");
            kids.append(objects.size()).append(" 0 R ");
        }
        objects.set(1, "<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>");
        return document(objects);
    }

    /** A PDF file of these objects, numbered from 1 in order, object 1 its catalog. */
    public static byte[] document(List<String> objects) {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.size(); i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static List<String> strings(JsonArray array) {
        List<String> strings = new ArrayList<>();
        array.forEach(element -> strings.add(element.getAsString()));
        return strings;
    }

    /** A PNG image of one colour, the size of a card design. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
