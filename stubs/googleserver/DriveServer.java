/*
 * Stand-in for Google's Drive v3 REST API and OAuth token endpoint: an HTTP server on 127.0.0.1
 * (JDK's built-in server) that serves a folder of this machine as one account's Drive. Each file
 * of the folder is a Drive file whose id is its name; a ".gdoc" file stands for a Google Doc (its
 * text), exported as PDF. Only what GoogleDriveProvider calls: the file list (name and mime type
 * filters, view-time order, page size), download, export, delete, update of the viewed time, and the
 * token endpoint.
 * Tokens live in memory: a new server knows none of an older one's.
 */
package googleserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer {
    public static final String GOOGLE_DOC = "application/vnd.google-apps.document";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).withZone(ZoneOffset.UTC);
    private static final Pattern NAME_CONTAINS = Pattern.compile("name contains '((?:[^'\\\\]|\\\\.)*)'");
    private static final Pattern MIME_TYPES = Pattern.compile("\\(?mimeType = '[^']*'( or mimeType = '[^']*')*\\)?");
    private static final Pattern MIME_TYPE = Pattern.compile("mimeType = '([^']*)'");

    private final File folder;
    private final HttpServer server;
    private final Set<String> usedCodes = new HashSet<String>();
    private final Set<String> refreshTokens = new HashSet<String>();
    private final Set<String> accessTokens = new HashSet<String>();
    private final Map<String, Long> viewedTimes = new HashMap<String, Long>();

    public DriveServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/token", exchange -> handle(exchange, this::token));
        server.createContext("/drive/v3/files", exchange -> handle(exchange, this::files));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The Drive API's base address on this server. */
    public String getApiUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/drive/v3";
    }

    /** The OAuth token address on this server. */
    public String getTokensUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/token";
    }

    private interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        try {
            synchronized (this) {
                handler.handle(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Exchanges a one-time code, or a refresh token it issued, for tokens. */
    private void token(HttpExchange exchange) throws Exception {
        Map<String, String> form = parseQuery(readString(exchange.getRequestBody()));
        // The reply says an hour, but access tokens are never removed from the set, so each keeps
        // working for the server's lifetime, unlike Google's, which expire.
        JSONObject reply = new JSONObject().put("token_type", "Bearer").put("expires_in", 3600);
        String grant = form.get("grant_type");
        String code = form.get("code");
        // Any non-empty code is taken once, and client_id, client_secret and redirect_uri are not
        // read, whereas Google accepts only codes it issued to that client.
        if ("authorization_code".equals(grant) && code != null && !code.isEmpty() && usedCodes.add(code)) {
            String refreshToken = UUID.randomUUID().toString();
            refreshTokens.add(refreshToken);
            reply.put("refresh_token", refreshToken);
        } else if (!"refresh_token".equals(grant) || !refreshTokens.contains(form.get("refresh_token"))) {
            send(exchange, 400, new JSONObject().put("error", "invalid_grant"));
            return;
        }
        String accessToken = UUID.randomUUID().toString();
        accessTokens.add(accessToken);
        send(exchange, 200, reply.put("access_token", accessToken));
    }

    private void files(HttpExchange exchange) throws Exception {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !accessTokens.contains(auth.substring(7))) {
            send(exchange, 401, error("Invalid Credentials"));
            return;
        }
        String method = exchange.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                ? exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override") : exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring("/drive/v3/files".length()).split("/");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.length <= 1 && "GET".equals(method)) {
            list(exchange, query);
            return;
        }
        File file = path.length > 1 ? new File(folder, path[1]) : null;
        if (file == null || path[1].startsWith(".") || !file.isFile()) {
            send(exchange, 404, error("File not found"));
        } else if (path.length == 3 && "export".equals(path[2]) && "GET".equals(method)) {
            // Only PDF export of a Doc is served, where Drive also exports Docs as plain text,
            // DOCX and other formats.
            if (!GOOGLE_DOC.equals(mimeType(file)) || !"application/pdf".equals(query.get("mimeType"))) {
                send(exchange, 400, error("Export only supports Docs Editors files"));
                return;
            }
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            writePdf(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), pdf);
            send(exchange, 200, pdf.toByteArray());
        } else if (path.length == 2 && "GET".equals(method) && "media".equals(query.get("alt"))) {
            if (GOOGLE_DOC.equals(mimeType(file))) {
                send(exchange, 403, error("Only files with binary content can be downloaded"));
                return;
            }
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else if (path.length == 2 && "DELETE".equals(method)) {
            file.delete();
            exchange.sendResponseHeaders(204, -1);
        } else if (path.length == 2 && "PATCH".equals(method)) {
            JSONObject body = new JSONObject(readString(exchange.getRequestBody()));
            if (body.has("viewedByMeTime")) {
                viewedTimes.put(file.getName(), Instant.from(TIME.parse(body.getString("viewedByMeTime"))).toEpochMilli());
            }
            send(exchange, 200, describe(file));
        } else {
            send(exchange, 400, error("Unsupported request"));
        }
    }

    /**
     * The folder's files, filtered by `name contains '…'` clauses and by `(mimeType = '…' or …)`
     * clauses, by view time when asked.
     */
    private void list(HttpExchange exchange, Map<String, String> query) throws Exception {
        List<String> filters = new ArrayList<String>();
        List<Set<String>> types = new ArrayList<Set<String>>();
        String q = query.get("q");
        if (q != null) {
            // Clauses outside these two forms, such as trashed = false, get a 400 here, though
            // Drive accepts them.
            for (String clause : q.split(" and ")) {
                if (MIME_TYPES.matcher(clause.trim()).matches()) {
                    Set<String> allowed = new HashSet<String>();
                    for (Matcher type = MIME_TYPE.matcher(clause); type.find(); ) {
                        allowed.add(type.group(1));
                    }
                    types.add(allowed);
                    continue;
                }
                Matcher matcher = NAME_CONTAINS.matcher(clause.trim());
                if (!matcher.matches()) {
                    send(exchange, 400, error("Invalid Value: q"));
                    return;
                }
                filters.add(matcher.group(1).replaceAll("\\\\(.)", "$1").toLowerCase(Locale.ROOT));
            }
        }
        List<File> files = new ArrayList<File>();
        File[] all = folder.listFiles();
        for (File file : all == null ? new File[0] : all) {
            boolean matches = file.isFile() && !file.getName().startsWith(".");
            for (String filter : filters) {
                matches &= name(file).toLowerCase(Locale.ROOT).contains(filter);
            }
            for (Set<String> allowed : types) {
                matches &= allowed.contains(mimeType(file));
            }
            if (matches) {
                files.add(file);
            }
        }
        String orderBy = query.get("orderBy");
        // Other orderBy keys, such as name or modifiedTime, which Drive honours, are ignored and
        // leave the folder's listing order.
        if (orderBy != null && orderBy.startsWith("viewedByMeTime")) {
            final int sign = orderBy.endsWith(" desc") ? -1 : 1;
            files.sort((a, b) -> sign * Long.compare(viewedTime(a), viewedTime(b)));
        }
        // No nextPageToken is sent and pageSize is not capped, so files past the first page cannot
        // be listed, whereas Drive caps pageSize at 1000 and returns a token for the rest.
        int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        JSONArray list = new JSONArray();
        for (File file : files.subList(0, Math.min(pageSize, files.size()))) {
            list.put(describe(file));
        }
        send(exchange, 200, new JSONObject().put("files", list));
    }

    /**
     * These fields come back whatever the fields parameter asks for, whereas Drive v3 returns only
     * the requested ones; version here is a modification time, not Drive's increasing counter.
     */
    private JSONObject describe(File file) throws JSONException {
        return new JSONObject()
                .put("id", file.getName())
                .put("name", name(file))
                .put("mimeType", mimeType(file))
                .put("viewedByMeTime", TIME.format(Instant.ofEpochMilli(viewedTime(file))))
                .put("webViewLink", "http://127.0.0.1:" + server.getAddress().getPort() + "/file/d/" + file.getName() + "/view")
                .put("version", String.valueOf(file.lastModified()));
    }

    /** A file the account has not opened through the API counts as viewed when last modified. */
    private long viewedTime(File file) {
        Long time = viewedTimes.get(file.getName());
        return time != null ? time : file.lastModified();
    }

    private static String name(File file) {
        return file.getName().endsWith(".gdoc") ? file.getName().substring(0, file.getName().length() - 5) : file.getName();
    }

    private static String mimeType(File file) {
        String name = file.getName();
        if (name.endsWith(".gdoc")) return GOOGLE_DOC;
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".txt")) return "text/plain";
        return "application/octet-stream";
    }

    /** The text on A4 pages, one line of the text per line of the page. */
    private static void writePdf(String text, OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            String[] lines = text.split("\r?\n", -1);
            int perPage = 50;
            for (int first = 0; first < lines.length; first += perPage) {
                PDPage page = new PDPage();
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(font, 12);
                    content.newLineAtOffset(50, page.getMediaBox().getHeight() - 60);
                    for (int i = first; i < Math.min(first + perPage, lines.length); i++) {
                        content.showText(lines[i].replaceAll("[^\\x20-\\x7e]", "?"));
                        content.newLineAtOffset(0, -14);
                    }
                    content.endText();
                }
            }
            document.save(out);
        }
    }

    private static JSONObject error(String message) throws JSONException {
        // Google's error bodies also carry code and errors; this one holds only message.
        return new JSONObject().put("error", new JSONObject().put("message", message));
    }

    private static void send(HttpExchange exchange, int status, JSONObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static String readString(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                String key = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return values;
    }
}
