// Stand-in server for the tests and the start program: it replaces the app's services API
// (mobileappservices: version check, language and specialty lists, provider search and directory,
// text messages), the providers' photos (/photos/<name>.png) and the Maps geocoder
// (/maps/api/geocode/json). It answers from the JSON data under /standin/ on the class path; texts
// and directories are written to an outbox folder, never sent. JDK HttpServer + Gson, bound to 127.0.0.1 on a free port.
package zenvavex.texasmutual.standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    private static final String API = "/mobileappservices/api/";
    private static final String[] OWN_KEYS = {"Networks", "EntryType", "TaxId", "NationalId"};
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
    private static final Pattern ZIP = Pattern.compile("\\b(\\d{5})\\b");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path outbox;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger sends = new AtomicInteger();
    private final String user, password, client, key;
    private final JsonArray languages, specialties;
    private final List<JsonObject> providers, places = new ArrayList<>();
    private volatile String latest, oldest;

    private StandInServer() throws IOException {
        languages = load("languages").getAsJsonArray();
        specialties = load("specialties").getAsJsonArray();
        for (JsonElement e : load("places").getAsJsonArray()) places.add(e.getAsJsonObject());
        JsonObject version = load("version").getAsJsonObject();
        latest = version.get("latest").getAsString();
        oldest = version.get("oldestSupported").getAsString();
        providers = Providers.load(load("providers").getAsJsonObject(), specialties, languages);
        outbox = Files.createTempDirectory("standin-outbox");
        user = "standin-" + token(6);
        password = token(18);
        client = "gme-standin-" + token(6);
        byte[] k = new byte[20];
        random.nextBytes(k);
        key = Base64.getUrlEncoder().encodeToString(k);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.http.start();
        return s;
    }

    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void useAsOrigin() {
        System.setProperty("texasmutual.origin", origin());
        System.setProperty("texasmutual.services.user", user);
        System.setProperty("texasmutual.services.password", password);
        System.setProperty("texasmutual.geocoder.client", client);
        System.setProperty("texasmutual.geocoder.key", key);
    }

    public void setVersionData(String latest, String oldestSupported) {
        this.latest = latest;
        this.oldest = oldestSupported;
    }

    public Path outbox() {
        return outbox;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/photos/") && path.endsWith(".png")) photo(ex, path.substring(8, path.length() - 4));
            else if (path.equals("/maps/api/geocode/json")) geocode(ex);
            else if (path.startsWith(API)) services(ex, path.substring(API.length()));
            else send(ex, 404, null);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, null);
        } finally {
            ex.close();
        }
    }

    private void services(HttpExchange ex, String endpoint) throws IOException {
        Map<String, String> p = params(ex);
        if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, null);
            return;
        }
        JsonObject answer;
        switch (endpoint) {
            case "internal/GetVersionInfo": answer = version(p.get("version")); break;
            case "Mobile/LanguageList": answer = envelope(0, "Success", languages.deepCopy()); break;
            case "Mobile/SpecialtyList": answer = envelope(0, "Success", specialties.deepCopy()); break;
            case "Mobile/ProviderSearch": answer = search(p); break;
            case "Mobile/SendTextMessage": answer = text(p); break;
            default: send(ex, 404, null); return;
        }
        send(ex, 200, answer.toString());
    }

    private boolean authorized(String header) {
        String basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
        return header != null && MessageDigest.isEqual(header.trim().getBytes(UTF_8), basic.getBytes(UTF_8));
    }

    // ---- services ----

    private JsonObject version(String sent) {
        int code = compare(sent, latest) >= 0 ? 0 : compare(sent, oldest) >= 0 ? 1 : -1;
        return envelope(code, code == 0 ? "Up to date" : code == 1 ? "Update available" : "Version no longer supported", null);
    }

    private JsonObject search(Map<String, String> p) throws IOException {
        List<JsonObject> hits = match(p);
        if ("Directory".equalsIgnoreCase(p.get("SearchMode"))) return directory(p, hits);
        int size = (int) Math.min(1000, Math.max(1, longOr(p.get("PageSize"), 25))), page = (int) Math.min(100000, Math.max(1, longOr(p.get("Page"), 1)));
        int pages = Math.max(1, (hits.size() + size - 1) / size);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) data.add(answer(hits.get(i)));
        JsonObject o = envelope(0, hits.isEmpty() ? "No providers found" : "Success", data);
        o.addProperty("Source", hits.size());
        o.addProperty("View", String.valueOf(pages));
        return o;
    }

    /** Matching providers (copies with Distance set), nearest first. */
    private List<JsonObject> match(Map<String, String> p) {
        String plan = blankToNull(p.get("PlanCode")), spec = blankToNull(p.get("Specialties"));
        String name = blankToNull(p.get("SearchName")), gender = blankToNull(p.get("Gender"));
        String language = blankToNull(p.get("Languages"));
        String type = p.get("SearchEntryType");
        boolean newOnly = "true".equalsIgnoreCase(p.get("NewPatients"));
        long tax = longOr(p.get("TaxId"), 0), npi = longOr(p.get("NationalId"), 0);
        Double lat = doubleOr(p.get("Latitude")), lng = doubleOr(p.get("Longitude"));
        if ("null".equalsIgnoreCase(spec)) spec = null;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject pr : providers) {
            String entry = str(pr, "EntryType");
            if (plan != null && !contains(pr.getAsJsonArray("Networks"), plan)) continue;
            if ("PHARMACY".equals(type) ? !entry.equals("PHARMACY")
                    : "TREATING_DOCTOR".equals(type) ? !entry.equals("TREATING_DOCTOR") : entry.equals("PHARMACY")) continue;
            if (spec != null && !hasId(pr.getAsJsonArray("SpecialtyList"), "Id", spec)) continue;
            if (language != null && !hasId(pr.getAsJsonArray("LanguageList"), "LanguageId", language)) continue;
            if (name != null && !(str(pr, "ProperFullName") + "\n" + str(pr, "ProperFacilityName"))
                    .toLowerCase().contains(name.toLowerCase())) continue;
            if (gender != null && !gender.equalsIgnoreCase(str(pr, "Gender"))) continue;
            if (newOnly && !pr.get("AcceptingNewPatients").getAsBoolean()) continue;
            if (tax != 0 && tax != longOr(str(pr, "TaxId"), -1)) continue;
            if (npi != 0 && npi != longOr(str(pr, "NationalId"), -1)) continue;
            JsonObject c = pr.deepCopy();
            double d = lat == null || lng == null ? 0 : miles(lat, lng, c.get("Latitude").getAsDouble(), c.get("Longitude").getAsDouble());
            c.addProperty("Distance", Math.round(d * 10) / 10.0);
            out.add(c);
        }
        out.sort(Comparator.comparingDouble((JsonObject o) -> o.get("Distance").getAsDouble())
                .thenComparing(o -> str(o, "ProperFullName") + str(o, "ProperFacilityName")));
        return out;
    }

    private static boolean hasId(JsonArray list, String key, String id) {
        for (JsonElement s : list)
            if (s.getAsJsonObject().get(key).getAsString().equals(id.trim())) return true;
        return false;
    }

    /** The provider as the app sees it: own keys removed, photo names made into URLs. */
    private JsonObject answer(JsonObject c) {
        for (String k : OWN_KEYS) c.remove(k);
        String photo = str(c, "Photo");
        c.addProperty("Photo", photo.isEmpty() ? "" : photoUrl(photo));
        JsonArray related = c.getAsJsonArray("RelatedContentList");
        if (related != null) for (JsonElement e : related) {
            JsonObject r = e.getAsJsonObject();
            if ("IMAGE".equals(str(r, "ContentType")) && !str(r, "FileName").isEmpty())
                r.addProperty("FileName", photoUrl(str(r, "FileName")));
        }
        return c;
    }

    private String photoUrl(String name) {
        return origin() + "/photos/" + name + ".png";
    }

    private JsonObject directory(Map<String, String> p, List<JsonObject> hits) throws IOException {
        String method = p.getOrDefault("SendMethod", ""), to = p.getOrDefault("SendTo", "").trim();
        boolean email = method.equalsIgnoreCase("Email");
        if (!email && !method.equalsIgnoreCase("Text")) return envelope(1, "Unknown send method: " + method, null);
        if (email ? !EMAIL.matcher(to).matches() : digits(to).length() != 10)
            return envelope(1, email ? "Invalid email address" : "Invalid phone number", null);
        StringBuilder sb = new StringBuilder();
        sb.append("To: ").append(to).append("\nMethod: ").append(method)
                .append("\nNetwork: ").append(p.getOrDefault("PlanCode", ""))
                .append("\nSpecialty: ").append(p.getOrDefault("SearchSpecialty", ""))
                .append("\nProviders: ").append(hits.size()).append("\n");
        for (JsonObject h : hits) {
            sb.append('\n');
            for (String k : new String[]{"ProperFullName", "ProperFacilityName", "AddressLine1", "AddressLine2", "cityStateZip", "PhoneNumberFormatted"})
                if (!str(h, k).isEmpty()) sb.append(str(h, k)).append('\n');
            sb.append(h.get("Distance").getAsDouble()).append(" miles\n");
        }
        write("directory", sb.toString());
        return envelope(0, "Directory sent", null);
    }

    private JsonObject text(Map<String, String> p) throws IOException {
        String phone = p.getOrDefault("PhoneNumber", ""), msg = p.getOrDefault("Message", "");
        if (digits(phone).length() != 10) return envelope(1, "Invalid phone number", null);
        if (msg.trim().isEmpty()) return envelope(1, "Empty message", null);
        String sid = "SM" + UUID.randomUUID().toString().replace("-", "");
        write("text", "To: " + phone + "\nSID: " + sid + "\n\n" + msg + "\n");
        JsonObject entry = new JsonObject();
        entry.addProperty("SID", sid);
        JsonArray data = new JsonArray();
        data.add(entry);
        return envelope(0, "Message sent", data);
    }

    private void write(String kind, String content) throws IOException {
        Files.write(outbox.resolve(kind + "-" + sends.incrementAndGet() + ".txt"), content.getBytes(UTF_8));
    }

    private static JsonObject envelope(int code, String message, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", code);
        o.addProperty("Message", message);
        o.add("Data", data == null ? new JsonArray() : data);
        return o;
    }

    // ---- geocoder ----

    private void geocode(HttpExchange ex) throws Exception {
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        Map<String, String> p = new HashMap<>();
        parse(query, p);
        int cut = query.indexOf("&signature=");
        // Only requests that carry the client parameter and a signature get through here. A
        // request with just a key parameter and no signature, which the Maps geocoder accepts, is
        // denied by this stub with HTTP 403.
        if (cut < 0 || !client.equals(p.get("client"))
                || !signatureOk(ex.getRequestURI().getRawPath() + "?" + query.substring(0, cut), p.get("signature"))) {
            send(ex, 403, "{\"results\":[],\"status\":\"REQUEST_DENIED\"}");
            return;
        }
        JsonObject place = null;
        String status = "OK";
        // An address matches only a city name, a city plus state, or a zip code from the fixed
        // places list, so any street address or unlisted place gives ZERO_RESULTS. The real
        // geocoder resolves arbitrary addresses, and other lookup parameters that it supports get
        // INVALID_REQUEST here.
        if (p.containsKey("address")) place = byName(p.get("address"));
        else if (p.containsKey("latlng")) {
            // A reverse lookup returns the single nearest listed place, however far away it is.
            // The real geocoder returns the addresses found at the given point instead.
            String[] ll = p.get("latlng").split(",");
            Double lat = ll.length == 2 ? doubleOr(ll[0]) : null, lng = ll.length == 2 ? doubleOr(ll[1]) : null;
            if (lat == null || lng == null) status = "INVALID_REQUEST";
            else place = places.stream().min(Comparator.comparingDouble(pl ->
                    miles(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble()))).orElse(null);
        } else status = "INVALID_REQUEST";
        JsonArray results = new JsonArray();
        if (place != null) results.add(result(place));
        else if (status.equals("OK")) status = "ZERO_RESULTS";
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.addProperty("status", status);
        send(ex, 200, o.toString());
    }

    private boolean signatureOk(String signed, String signature) throws Exception {
        if (signature == null) return false;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Base64.getUrlDecoder().decode(key), "HmacSHA1"));
        try {
            return MessageDigest.isEqual(mac.doFinal(signed.getBytes(UTF_8)),
                    Base64.getUrlDecoder().decode(signature.trim()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** "Austin", "austin, tx", "Austin TX 78701", "Austin, TX 78701, USA" or a zip code. */
    private JsonObject byName(String address) {
        String a = address.trim().toLowerCase().replaceAll("\\s+", " ");
        Matcher m = ZIP.matcher(a);
        String z = m.find() ? m.group(1) : null;
        String head = a.split(",")[0].trim().replaceAll(" \\d{5}$", "");
        for (JsonObject pl : places) {
            String name = str(pl, "name").toLowerCase(), st = str(pl, "state").toLowerCase();
            if (head.equals(name) || head.equals(name + " " + st) || z != null && contains(pl.getAsJsonArray("zips"), z)) return pl;
        }
        return null;
    }

    private static JsonObject result(JsonObject pl) {
        String zip = pl.getAsJsonArray("zips").get(0).getAsString(), st = str(pl, "state");
        JsonObject r = new JsonObject(), geometry = new JsonObject(), loc = new JsonObject();
        r.addProperty("formatted_address", str(pl, "name") + ", " + st + " " + zip + ", USA");
        loc.add("lat", pl.get("lat"));
        loc.add("lng", pl.get("lng"));
        geometry.add("location", loc);
        // location_type is always APPROXIMATE here, whatever was asked. Each answer holds exactly
        // one result, whose formatted address is built from the place name, its state and its
        // first zip.
        geometry.addProperty("location_type", "APPROXIMATE");
        r.add("geometry", geometry);
        JsonArray comps = new JsonArray();
        comps.add(component(str(pl, "name"), "locality"));
        comps.add(component(str(pl, "county"), "administrative_area_level_2"));
        comps.add(component(st, "administrative_area_level_1"));
        comps.add(component("US", "country"));
        r.add("address_components", comps);
        return r;
    }

    /**
     * Components get only a short_name, while the real geocoder also gives every component a
     * long_name, so code that reads long_name finds nothing in this stub's answers.
     */
    private static JsonObject component(String shortName, String type) {
        JsonObject c = new JsonObject();
        c.addProperty("short_name", shortName);
        JsonArray types = new JsonArray();
        types.add(type);
        types.add("political");
        c.add("types", types);
        return c;
    }

    // ---- photos ----

    private void photo(HttpExchange ex, String name) throws IOException {
        if (!name.matches("[A-Za-z0-9_-]+")) {
            send(ex, 404, null);
            return;
        }
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        ex.getResponseBody().write(png.toByteArray());
    }

    // ---- helpers ----

    private static JsonElement load(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name + ".json")) {
            if (in == null) throw new IOException("missing /standin/" + name + ".json on the class path");
            return new JsonParser().parse(new InputStreamReader(in, UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        if (json == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] b = json.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> m = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), m);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), m);
        return m;
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            into.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, UTF_8);
    }

    private String token(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** Dotted versions compared part by part as numbers; a missing part counts as 0. */
    static int compare(String a, String b) {
        String[] x = (a == null ? "0" : a.trim()).split("\\."), y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long c = Long.compare(i < x.length ? longOr(x[i], 0) : 0, i < y.length ? longOr(y[i], 0) : 0);
            if (c != 0) return (int) c;
        }
        return 0;
    }

    static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 3958.8 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean contains(JsonArray a, String v) {
        return a != null && a.contains(new JsonPrimitive(v));
    }

    private static String digits(String s) {
        return s.replaceAll("\\D", "");
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    static long longOr(String s, long d) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return d;
        }
    }

    private static Double doubleOr(String s) {
        try {
            double v = Double.parseDouble(s.trim());
            return Double.isNaN(v) || Double.isInfinite(v) ? null : v;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
