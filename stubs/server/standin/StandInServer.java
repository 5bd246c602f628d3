/*
 * Stand-in for the app's backend: the Bravonor (BravonorService) and Ingram (IngramServiceAPI) e-book
 * services that the app reaches on books.example, media.example, www.reader-service.example,
 * www.ebookreader.example and its other literal hosts. No such server can be had here, so this one
 * answers the same paths with the request and response shapes of the app's Retrofit interfaces and Gson
 * models, computing each answer from its data (catalogue.json beside this file) and the request, and
 * keeping what the app changes, in memory, for later calls. This file answers Notice/OpenAnnouncement,
 * GetNotices, ReadNotice, DelNotice, Service/AppVersionCheck, both services' Profile/AccountInfo and the covers
 * (/cover/<DocID>.png, and /banner/<DocID>.png for the banners); each job area's endpoints stand in a file of
 * their own beside it (*Routes.java).
 *
 * It listens on 127.0.0.1:443 (TLS, with the certificate in ../net/standin.p12, which names every host
 * of the app) and 127.0.0.1:80, through Undertow, which takes the raw characters (the page media ids'
 * backslash) that the app puts into some request targets. The JVM that runs the app reaches it by
 * settings alone (pom.xml's surefire argLine): -Djdk.net.hosts.file=stubs/server/net/hosts maps the
 * app's hosts to 127.0.0.1, -Djavax.net.ssl.trustStore=stubs/server/net/truststore.p12 trusts the
 * certificate, and -Drobolectric.conscryptMode=OFF keeps Robolectric's Conscrypt from breaking the JDK's TLS.
 * Hosts are not told apart: a path means the same on every host. Paths match without regard to case,
 * repeated or trailing slashes. Each request is logged to stdout as "stand-in: METHOD host path status".
 *
 * Started by tests, by the app's start command and alone (main) in one way: StandInServer.start().
 * Run alone:  mvn -B -q test-compile exec:java@standin     (as root: ports 443 and 80)
 * New endpoints: one route(...) line in ROUTES and one handler method (a job area's in a file of its own,
 * registered under its comment in ROUTES); a path ending "/*" takes any file of that folder; envelopes via
 * ok/done/fail/list; files as Raw (pagePng and epubZip make page images and EPUB zips from a document's "Pages"
 * and "TOC", cover its cover), null for a file the data lacks (404).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import io.undertow.Undertow;
import io.undertow.UndertowOptions;
import io.undertow.server.HttpServerExchange;
import io.undertow.server.handlers.BlockingHandler;
import io.undertow.util.Headers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /** stubs/server, where catalogue.json and net/ are; tests set it from pom.xml, alone it is the working folder's. */
    static final Path DIR = Paths.get(System.getProperty("standin.dir", "stubs/server"));
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");

    private static Undertow server;
    static JsonObject data;
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());

    /** "METHOD /lower/case/path" -> handler. */
    private static final Map<String, Function<Request, Object>> ROUTES = new HashMap<>();

    static {
        route("POST", "/BravonorService/api/Notice/OpenAnnouncement", StandInServer::openAnnouncement);
        route("POST", "/BravonorService/Service/AppVersionCheck", StandInServer::appVersionCheck);
        route("POST", "/BravonorService/api/Profile/AccountInfo", r -> accountInfo(r, "Account", "ABC"));
        route("POST", "/IngramServiceAPI/api/Profile/AccountInfo", r -> accountInfo(r, "MemberAccount", "AE"));
        route("POST", "/BravonorService/api/Notice/GetNotices", StandInServer::getNotices);
        route("POST", "/BravonorService/api/Notice/ReadNotice", StandInServer::readNotice);
        route("POST", "/BravonorService/api/Notice/DelNotice", StandInServer::delNotice);
        route("GET", "/cover/*", StandInServer::cover);
        route("GET", "/banner/*", StandInServer::cover);   // the banners the data names: the book's cover
        // each job area's endpoints, in a file of their own beside this one:
        // login jobs
        LoginRoutes.register();
        // tab jobs (MainActivity, bookcase, library, notifications)
        TabsRoutes.register();
        // detail jobs
        DetailRoutes.register();
        // search jobs
        SearchRoutes.register();
        // settings jobs
        SettingsRoutes.register();
        // reader jobs
        ReaderRoutes.register();
    }

    static void route(String method, String path, Function<Request, Object> handler) {
        ROUTES.put(method + " " + path.toLowerCase(Locale.ROOT), handler);
    }

    public static void main(String[] args) {
        start();
        String ip = System.getProperty("standin.ip", "127.0.0.1");
        System.out.println("stand-in: serving " + DIR.resolve("standin/catalogue.json")
                + " on https://" + ip + ":443 and http://" + ip + ":80; Ctrl-C ends it");
    }

    // ---------------------------------------------------------------- starting (one server per JVM)

    /**
     * Starts the server once per JVM; later calls do nothing. Robolectric loads test classes once per
     * sandbox, so the copy of this class loaded by the JVM's own class loader is the one that runs.
     */
    public static void start() {
        call("startHere");
    }

    /** Reads the data file again and forgets the requests served, dropping what the app changed (for a test that needs the data as shipped). */
    public static void reset() {
        call("resetHere");
    }

    /** The requests served so far, each "METHOD host path", oldest first. */
    @SuppressWarnings("unchecked")
    public static List<String> requests() {
        return (List<String>) call("requestsHere");
    }

    private static Object call(String method) {
        Class<?> shared;
        try {
            shared = Class.forName(StandInServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException notOnClassPath) {   // e.g. under exec:java: this copy is the only one
            shared = StandInServer.class;
        }
        try {
            return shared.getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("stand-in: " + method + " failed", e.getCause() != null ? e.getCause() : e);
        }
    }

    public static synchronized void startHere() throws Exception {
        if (server != null) return;
        resetHere();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DIR.resolve("net/standin.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // With Robolectric's Conscrypt first, SunJSSE's one-time set-up fails for the whole JVM: do it without it.
        Provider conscrypt = Security.getProvider("Conscrypt");
        if (conscrypt != null) Security.removeProvider("Conscrypt");
        try {
            ssl.createSSLEngine();
        } finally {
            if (conscrypt != null) Security.insertProviderAt(conscrypt, 1);
        }
        String ip = System.getProperty("standin.ip", "127.0.0.1");   // another loopback address lets two runs share a machine
        Undertow undertow = Undertow.builder()
                .addHttpsListener(443, ip, ssl)
                .addHttpListener(80, ip)
                // the reader's page media ids put a raw backslash into the request target, which its backend takes
                .setServerOption(UndertowOptions.ALLOW_UNESCAPED_CHARACTERS_IN_URL, true)
                .setHandler(new BlockingHandler(StandInServer::handle))
                .build();
        try {
            undertow.start();
        } catch (RuntimeException e) {
            if (!(e.getCause() instanceof BindException)) throw e;
            throw new BindException("stand-in: ports 443 and 80 must be free and bindable (root); is it running already? " + e.getCause().getMessage());
        }
        server = undertow;
    }

    public static synchronized void resetHere() throws IOException {
        try (Reader in = Files.newBufferedReader(DIR.resolve("standin/catalogue.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        REQUESTS.clear();
    }

    public static List<String> requestsHere() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    // ---------------------------------------------------------------- requests and replies

    /** One request: where it went, its query parameters, its JSON body (empty object when none) and its text. */
    static final class Request {
        final String method, host, path;
        final String ip;   // the client's address (GetCustomerByIP finds the library by it)
        final Map<String, String> query = new LinkedHashMap<>();
        final JsonElement body;
        final String text;   // the body as sent (multipart forms are read from it)
        byte[] bytes = new byte[0];   // the body's bytes (a multipart form's file part is read from them)

        Request(HttpServerExchange ex, String path, String text) {
            this.text = text;
            this.method = ex.getRequestMethod().toString();
            String host = ex.getRequestHeaders().getFirst(Headers.HOST);
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            this.path = path;
            this.ip = ex.getSourceAddress().getAddress().getHostAddress();
            // decoded as UTF-8, raw bytes too; a repeated name: its values joined by ","
            ex.getQueryParameters().forEach((name, values) -> query.merge(name.toLowerCase(Locale.ROOT), String.join(",", values), (a, b) -> a + "," + b));
            String trimmed = text.trim();
            // the backend's JSON reader takes a trailing comma before "}" or "]" (DelTokenLink writes one)
            this.body = trimmed.startsWith("{") || trimmed.startsWith("[") ? JsonParser.parseString(trimmed.replaceAll(",\\s*([}\\]])$", "$1")) : new JsonObject();
        }

        /** A named value from the query or the JSON body, names matched without regard to case (as the backend binds them); "" when absent. */
        String str(String name) {
            String fromQuery = query.get(name.toLowerCase(Locale.ROOT));
            if (fromQuery != null) return fromQuery;
            JsonElement value = field(body, name);
            return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
    }

    private static void handle(HttpServerExchange ex) throws IOException {
        String method = ex.getRequestMethod().toString();
        String path = ex.getRequestURI().replaceAll("/{2,}", "/");   // as sent, not decoded
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        String key = path.toLowerCase(Locale.ROOT);
        Function<Request, Object> handler = ROUTES.get(method + " " + key);
        for (String route : ROUTES.keySet()) {   // "/folder/*": any file in it
            if (handler == null && route.endsWith("/*") && (method + " " + key).startsWith(route.substring(0, route.length() - 1))) handler = ROUTES.get(route);
        }
        int status = 200;
        Object answer;
        Request request = null;
        try (InputStream in = ex.getInputStream()) {
            byte[] bytes = in.readAllBytes();
            request = new Request(ex, path, new String(bytes, StandardCharsets.UTF_8));
            request.bytes = bytes;
            if (handler == null) {
                boolean otherMethod = ROUTES.keySet().stream().anyMatch(k -> k.endsWith(" " + key));
                status = otherMethod ? 405 : 404;
                answer = fail(otherMethod ? "method not allowed" : "no such endpoint: " + path);
            } else {
                synchronized (StandInServer.class) {
                    answer = handler.apply(request);
                }
                if (answer == null) {   // a file the data lacks
                    status = 404;
                    answer = fail("no such file: " + path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = fail("stand-in error: " + e);
        }
        String host = request != null ? request.host : "";
        byte[] out = answer instanceof Raw ? ((Raw) answer).bytes : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        String type = answer instanceof Raw ? ((Raw) answer).type : "application/json; charset=utf-8";
        REQUESTS.add(method + " " + host + " " + path);
        System.out.println("stand-in: " + method + " " + host + " " + path + " " + status);
        ex.setStatusCode(status);
        ex.getResponseHeaders().put(Headers.CONTENT_TYPE, type);
        ex.getResponseHeaders().put(Headers.CONTENT_LENGTH, out.length);
        try (OutputStream os = ex.getOutputStream()) {
            os.write(out);
        }
    }

    /** A reply that is not JSON (page images, EPUB zips): its content type and bytes. */
    static final class Raw {
        final String type;
        final byte[] bytes;

        Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    // ---------------------------------------------------------------- envelopes

    /** {isSuccess: true, message: null, contents} */
    static Map<String, Object> ok(Object contents) {
        Map<String, Object> envelope = done(null);
        envelope.put("contents", contents);
        return envelope;
    }

    /** {isSuccess: true, message}: the envelope without contents. */
    static Map<String, Object> done(String message) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("isSuccess", true);
        envelope.put("message", message);
        return envelope;
    }

    /** {isSuccess: false, message, contents: null} */
    static Map<String, Object> fail(String message) {
        Map<String, Object> envelope = ok(null);
        envelope.put("isSuccess", false);
        envelope.put("message", message);
        return envelope;
    }

    /** A list envelope: page pageNum (from 1) of pageSize items (0: all), with page and facetClassifies. */
    static Map<String, Object> list(List<?> items, int pageNum, int pageSize, List<?> facetClassifies) {
        int size = pageSize > 0 ? pageSize : items.size();
        int totalPages = size == 0 ? 0 : (items.size() + size - 1) / size;
        int from = Math.min(items.size(), (Math.max(pageNum, 1) - 1) * size);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("PageNum", Math.max(pageNum, 1));
        page.put("PageSize", size);
        page.put("TotalPages", totalPages);
        page.put("TotalCount", items.size());
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("page", page);
        envelope.put("facetClassifies", facetClassifies);
        envelope.putAll(ok(items.subList(from, Math.min(items.size(), from + size))));
        return envelope;
    }

    // ---------------------------------------------------------------- data helpers

    static List<JsonObject> all(String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : data.getAsJsonArray(table)) rows.add(row.getAsJsonObject());
        return rows;
    }

    /** The first row of table whose key equals value (ignoring case), or null. */
    static JsonObject find(String table, String key, String value) {
        for (JsonObject row : all(table)) if (s(row, key).equalsIgnoreCase(value)) return row;
        return null;
    }

    /** A member's field as a string ("" when absent or null). */
    static String s(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A field of a JSON object by name, matched without regard to case. */
    static JsonElement field(JsonElement object, String name) {
        if (object == null || !object.isJsonObject()) return null;
        for (Map.Entry<String, JsonElement> entry : object.getAsJsonObject().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) return entry.getValue();
        }
        return null;
    }

    static String now() {
        return ZonedDateTime.now(TAIPEI).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
    }

    /** The member with that account and password, or null (unknown account or wrong password). */
    static JsonObject member(String account, String password) {
        JsonObject member = find("members", "Account", account);
        return member != null && s(member, "Password").equals(password) ? member : null;
    }

    /** Whether a library's contract covers a service: "ABC" (Bravonor) or "AE" (Ingram). */
    static boolean covers(JsonObject library, String service) {
        return s(library, "Contract").equals("Both") || s(library, "Contract").equals(service);
    }

    // ---------------------------------------------------------------- files made from the data

    /**
     * Page `page` (from 1) of a book or article ("Pages" in the data) as a small PNG: a sheet in the document's own
     * colour with one grey bar per 12 characters of that page's text, so pages and documents look apart.
     */
    static Raw pagePng(JsonObject doc, int page) {
        String text = doc.getAsJsonArray("Pages").get(page - 1).getAsString();
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xE0E0E0 | (s(doc, "DocID").hashCode() & 0x1F1F1F)));
        g.fillRect(0, 0, 120, 160);
        g.setColor(Color.DARK_GRAY);
        for (int line = 0; line * 12 < text.length() && line < 14; line++) {
            g.fillRect(10, 12 + line * 10, Math.min(100, (text.length() - line * 12) * 8), 5);
        }
        g.fillRect(55, 148, 10 * String.valueOf(page).length(), 6);   // the page number's place
        g.dispose();
        return png(image);
    }

    /** The address of a book's or article's cover, which cover serves. */
    static String coverUrl(JsonObject doc) {
        return "https://books.example/cover/" + s(doc, "DocID") + ".png";
    }

    /** GET /cover/<DocID>.png: a book's or article's cover, one solid sheet in the document's own colour; null for an id the data lacks. */
    static Object cover(Request r) {
        String id = r.path.replaceFirst("^/[^/]*/", "").replaceFirst("(?i)\\.png$", "");
        JsonObject doc = find("books", "DocID", id);
        if (doc == null) doc = find("articles", "DocID", id);
        if (doc == null) return null;
        BufferedImage image = new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((float) ((id.hashCode() & 0xFFFF) * 0.618034 % 1), 0.6f, 0.75f));   // ids a letter apart, hues far apart
        g.fillRect(0, 0, 90, 120);
        g.dispose();
        return png(image);
    }

    private static Raw png(BufferedImage image) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("image/png", png.toByteArray());
    }

    /** The bytes of a multipart form's first part (its file), or null when the body is no such form. */
    static byte[] filePart(Request r) {
        String latin = new String(r.bytes, StandardCharsets.ISO_8859_1);
        int lineEnd = latin.indexOf("\r\n"), start = latin.indexOf("\r\n\r\n") + 4;
        int end = lineEnd < 0 || start < 4 ? -1 : latin.indexOf("\r\n" + latin.substring(0, lineEnd), start);
        return end < 0 ? null : java.util.Arrays.copyOfRange(r.bytes, start, end);
    }

    /** A book as a small EPUB 2 zip: one XHTML file per page of its text, and its TOC as the NCX navigation map. */
    static Raw epubZip(JsonObject book) {
        String id = s(book, "DocID"), title = s(book, "Title");
        JsonArray pages = book.getAsJsonArray("Pages");
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry first = new ZipEntry("mimetype");   // stored, first, as EPUB asks
            first.setMethod(ZipEntry.STORED);
            first.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            first.setCrc(crc.getValue());
            zip.putNextEntry(first);
            zip.write(mimetype);
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (int i = 1; i <= pages.size(); i++) {
                put(zip, "OEBPS/page" + i + ".xhtml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>"
                        + xml(title) + "</title></head><body><p>" + xml(pages.get(i - 1).getAsString()) + "</p><img src=\"images/page" + i + ".png\"/></body></html>");
                zip.putNextEntry(new ZipEntry("OEBPS/images/page" + i + ".png"));   // the page's picture, as pagePng draws it
                zip.write(pagePng(book, i).bytes);
                manifest.append("<item id=\"p").append(i).append("\" href=\"page").append(i).append(".xhtml\" media-type=\"application/xhtml+xml\"/>")
                        .append("<item id=\"i").append(i).append("\" href=\"images/page").append(i).append(".png\" media-type=\"image/png\"/>");
                spine.append("<itemref idref=\"p").append(i).append("\"/>");
            }
            int order = 0;
            for (JsonElement entry : book.getAsJsonArray("TOC")) {
                JsonObject toc = entry.getAsJsonObject();
                order++;
                nav.append("<navPoint id=\"n").append(order).append("\" playOrder=\"").append(order).append("\"><navLabel><text>").append(xml(s(toc, "Title")))
                        .append("</text></navLabel><content src=\"page").append(s(toc, "Page")).append(".xhtml\"/></navPoint>");
            }
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:identifier id=\"id\">" + xml(id) + "</dc:identifier><dc:title>" + xml(title)
                    + "</dc:title><dc:creator>" + xml(s(book, "Author")) + "</dc:creator><dc:language>zh-TW</dc:language></metadata><manifest>" + manifest
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/></manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head><meta name=\"dtb:uid\" content=\""
                    + xml(id) + "\"/></head><docTitle><text>" + xml(title) + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Raw("application/epub+zip", bytes.toByteArray());
    }

    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- Notice/OpenAnnouncement, AppVersionCheck

    /** message "0" (nothing to announce) or "Flag|Text" of the announcement whose From..Until holds now. */
    static Object openAnnouncement(Request r) {
        String now = now();
        for (JsonObject a : all("announcements")) {
            if (s(a, "From").compareTo(now) <= 0 && now.compareTo(s(a, "Until")) <= 0) {
                return done(s(a, "Flag") + "|" + s(a, "Text"));
            }
        }
        return done("0");
    }

    /** Body {Type}: the versions of that platform; an empty Type means the first platform listed (Android). */
    static Object appVersionCheck(Request r) {
        String type = r.str("Type");
        JsonObject versions = type.isEmpty() ? all("appVersions").get(0) : find("appVersions", "Type", type);
        if (versions == null) return fail("不支援的平台：" + type);
        Map<String, Object> contents = new LinkedHashMap<>();
        for (String key : new String[] {"LatestVer", "LimitVer", "ReleaseNotes"}) contents.put(key, s(versions, key));
        return ok(contents);
    }

    // ---------------------------------------------------------------- Profile/AccountInfo

    /**
     * Body {Account|MemberAccount, Password, CustomerID} -> SettingResult<AccountInfo> (page and facetClassifies
     * null). A CustomerID names a library-only account (its LibraryID as the account); without one the member
     * account is meant. Customers are the account's libraries whose contract covers the asked service, each with
     * the date its binding was last checked by IP (IsIPCheck: the unit checks IP and no check is recorded). A wrong
     * password is refused.
     */
    static Object accountInfo(Request r, String accountField, String service) {
        String account = r.str(accountField), password = r.str("Password"), customerId = r.str("CustomerID");
        Map<String, Object> info = new LinkedHashMap<>();
        List<Object> links = new ArrayList<>();
        Map<String, String> libraryIds = new LinkedHashMap<>();   // CustomerID -> LastCheckIPDate
        JsonObject member = customerId.isEmpty() ? member(account, password) : null;
        if (member != null) {
            info.put("Name", s(member, "Name"));
            info.put("Email", s(member, "Email"));
            info.put("PhotoURL", s(member, "PhotoURL"));
            for (String key : new String[] {"DefaultCustomerID", "SearchType", "DownloadType", "ClassifyID"}) info.put(key, s(member, key));
            for (JsonElement link : member.getAsJsonArray("LinkAccounts")) links.add(link);
            for (JsonElement binding : member.getAsJsonArray("Bindings")) {
                libraryIds.put(s(binding.getAsJsonObject(), "CustomerID"), s(binding.getAsJsonObject(), "LastCheckIPDate"));
            }
        } else {
            JsonObject libraryAccount = null;
            for (JsonObject row : all("libraryAccounts")) {
                if (s(row, "CustomerID").equalsIgnoreCase(customerId) && s(row, "LibraryID").equalsIgnoreCase(account)
                        && s(row, "Password").equals(password)) libraryAccount = row;
            }
            if (libraryAccount == null) return fail("帳號或密碼錯誤");
            info.put("Name", s(libraryAccount, "Name"));
            info.put("Email", null);
            info.put("PhotoURL", "");
            info.put("DefaultCustomerID", s(libraryAccount, "CustomerID"));
            info.put("SearchType", "E");
            info.put("DownloadType", "P");
            info.put("ClassifyID", "");
            libraryIds.put(s(libraryAccount, "CustomerID"), "");
        }
        List<Object> customers = new ArrayList<>();
        for (Map.Entry<String, String> binding : libraryIds.entrySet()) {
            JsonObject library = find("libraries", "CustomerID", binding.getKey());
            if (library == null || !covers(library, service)) continue;
            Map<String, Object> customer = new LinkedHashMap<>();
            for (String key : new String[] {"CustomerID", "CustomerName", "IsUseLibID", "LoginType", "SpecialParam", "Name"}) {
                customer.put(key, s(library, key));
            }
            // the app reads it as "this unit's IP certification has lapsed": a unit that checks IP, with no check recorded
            customer.put("IsIPCheck", library.get("IsIPCheck").getAsBoolean() && binding.getValue().isEmpty());
            customer.put("IsAllowUnbinding", s(library, "IsAllowUnbinding"));
            customer.put("LastCheckIPDate", binding.getValue());
            customers.add(customer);
        }
        info.put("LinkAccounts", links);
        info.put("Customers", customers);
        Map<String, Object> answer = ok(info);
        answer.put("page", null);   // the envelope's other fields, which this answer leaves empty
        answer.put("facetClassifies", null);
        return answer;
    }

    // ---------------------------------------------------------------- Notice/GetNotices, ReadNotice, DelNotice

    /** Body {Account}: that account's notifications, newest first, as one page. */
    static Object getNotices(Request r) {
        String account = r.str("Account");
        List<JsonObject> notices = new ArrayList<>();
        for (JsonObject n : all("notifications")) if (s(n, "MemberAccount").equalsIgnoreCase(account)) notices.add(n);
        notices.sort(Comparator.comparing((JsonObject n) -> s(n, "PushTime")).reversed());
        return list(notices, 1, 0, List.of());
    }

    /** Body {Account, NoticeID}: marks it read (IsRead "Y"), kept for later calls. */
    static Object readNotice(Request r) {
        JsonObject notice = notice(r);
        if (notice == null) return fail("查無此通知");
        notice.addProperty("IsRead", "Y");
        return done(null);
    }

    /** Body {Account, NoticeID}: deletes it. */
    static Object delNotice(Request r) {
        JsonObject notice = notice(r);
        if (notice == null) return fail("查無此通知");
        data.getAsJsonArray("notifications").remove(notice);
        return done(null);
    }

    private static JsonObject notice(Request r) {
        JsonObject notice = find("notifications", "NoticeID", r.str("NoticeID"));
        return notice != null && s(notice, "MemberAccount").equalsIgnoreCase(r.str("Account")) ? notice : null;
    }
}
