// Stand-in for the help desk server that the app talks to: a small in-memory JSON API over HTTP.
package helpdesk;

/*
 * Start:  java -cp <classes>:gson-2.10.1.jar helpdesk.HelpdeskServer [port] [data-file]  (port 8080 by default, 0 = any;
 *         127.0.0.1 only). Tests: s = HelpdeskServer.start(0); "http://127.0.0.1:" + s.port() + "/"; s.stop();
 * Data:   the data file given, else stubs/helpdesk/helpdesk-data.json, loaded once and then kept in memory. Tickets
 *         refer to the other lists by id.
 * API:    <site>/api/1.1/json/<endpoint>/ with HTTP Basic "username:token" (token from staff_login; staff_login and
 *         kb/articles are open; a 401 without Authorization carries a Basic challenge). Routes are "METHOD path"
 *         keys, "*" standing for a numeric id. POST bodies are JSON objects or multipart forms: text parts (UTF-8)
 *         become string fields, a repeated name a list, file parts attachments.
 * Errors: {"error": "message"} with 400/401/403/404; invalid fields 400 {"error": [{"field", "errors": [...]}]}.
 * Files:  attachments at <site>/attachments/<n>/<key>/<name> and KB articles at <site>/kb/article/<id>/, without auth.
 */

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class HelpdeskServer {
    static final String BASE = "/api/1.1/json/", DEFAULT_DATA = "stubs/helpdesk/helpdesk-data.json";
    static final String REQUIRED = "This field is required.", INVALID = "Select a valid choice.", DAY = "Enter a date as yyyy-MM-dd.";
    static final Set<String> OPEN_ROUTES = Set.of("POST staff_login", "GET kb/articles");
    static final List<String> DUE = List.of("yesterday", "today", "tomorrow", "overdue", "next 7 days");
    static final Pattern TERM = Pattern.compile("(\\w+):\"([^\"]*)\"|(\\w+):(\\S+)|\"([^\"]*)\"|(\\S+)"),
            BOUNDARY = Pattern.compile("(?i)multipart/form-data.*boundary=\"?([^\";]+)"),
            PART = Pattern.compile("(?i)content-disposition:[^\\r\\n]*?\\bname=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?"),
            PART_TYPE = Pattern.compile("(?i)content-type: *([^\\r\\n]+)"),
            FILE = Pattern.compile(".*/attachments/(\\d{1,9})/(\\w+)(/.*)?"), ARTICLE = Pattern.compile(".*/kb/article/(\\d{1,9})/?"),
            INT = Pattern.compile("-?\\d{1,9}");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    interface Handler { JsonElement handle(Call c); }

    /** One request: the matched ids, query parameters, body fields, uploaded files and the session. */
    static final class Call {
        List<Integer> ids = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JsonObject body = new JsonObject();
        List<Blob> files = new ArrayList<>();
        Session session;
    }

    record Session(String token, String user, JsonObject staff) { }

    /** A file: an upload (key null) or a stored attachment (key guards its public URL). */
    record Blob(String name, String type, byte[] bytes, String key) { }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final transient JsonElement body;
        Fail(int code, String message) { this(code, obj("error", message)); }
        Fail(int code, JsonElement body) { super(body.toString()); this.code = code; this.body = body; }
    }

    /** Field errors; check() throws them as 400 {"error": [{"field", "errors": [...]}]}. */
    static final class Errors {
        final Map<String, JsonArray> map = new LinkedHashMap<>();
        void add(String field, String message) {
            JsonArray messages = map.computeIfAbsent(field, k -> new JsonArray());
            if (!messages.contains(new JsonPrimitive(message))) messages.add(message);
        }
        void check() {
            if (map.isEmpty()) return;
            JsonArray list = new JsonArray();
            map.forEach((f, m) -> list.add(obj("field", f, "errors", m)));
            throw new Fail(400, obj("error", list));
        }
    }

    private final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Blob> files = new ArrayList<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<Integer, JsonObject> pushSettings = new HashMap<>();
    private String base = "http://127.0.0.1/";
    private HttpServer http;

    HelpdeskServer(JsonObject data) {
        this.data = data;
        for (JsonObject t : list("tickets")) {
            for (JsonObject update : objects(t.getAsJsonArray("updates"))) {
                for (JsonObject a : objects(update.getAsJsonArray("attachments"))) {
                    a.addProperty("file", store(new Blob(str(a, "filename"), str(a, "content_type"), Base64.getDecoder().decode(str(a, "data")), null)));
                    a.remove("data");
                }
            }
        }
        routes.put("POST staff_login", this::login);
        routes.put("POST logout", this::logout);
        for (String k : List.of("categories", "statuses", "priorities", "ticket_custom_fields", "user_custom_fields")) {
            routes.put("GET " + k, c -> data.get(k));
        }
        routes.put("GET current_staff", this::currentStaff);
        routes.put("GET staff", c -> each(list("staff"), HelpdeskServer::agent));
        routes.put("GET tickets", this::tickets);
        routes.put("POST tickets", this::createTicket);
        routes.put("POST ticket-count", this::ticketCount);
        routes.put("GET ticket/*", c -> ticket(ticketOf(c), true));
        routes.put("POST ticket/*/staff_update", c -> staffUpdate(c, false));
        routes.put("POST ticket/*/staff_pvtnote", c -> staffUpdate(c, true));
        routes.put("POST ticket/*/update_custom_fields", this::updateCustomFields);
        routes.put("POST ticket/*/move", this::move);
        routes.put("POST ticket/*/delete", this::delete);
        routes.put("POST ticket/*/subscribe", c -> subscribe(c, true));
        routes.put("POST ticket/*/unsubscribe", c -> subscribe(c, false));
        routes.put("GET client_suggest", this::suggest);
        routes.put("GET canned_actions", c -> each(list("canned_actions"), this::cannedAction));
        routes.put("GET kb/articles", c -> each(list("kb_articles"), this::article));
        routes.put("GET saved_search", this::savedSearches);
        routes.put("POST current_staff/push_token", this::pushToken);
        routes.put("GET current_staff/push_notification_settings", c -> pushSettings(c.session, null));
        routes.put("POST current_staff/push_notification_settings", c -> pushSettings(c.session, c.body));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HelpdeskServer s = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("Help desk stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    public static HelpdeskServer start(int port) { return start(port, DEFAULT_DATA); }

    public static HelpdeskServer start(int port, String dataFile) {
        try {
            HelpdeskServer s = new HelpdeskServer(load(dataFile));
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** Whether a signed-in staff member has registered this push token. */
    public boolean hasPushToken(String token) { return pushTokens.containsValue(token); }

    static JsonObject load(String dataFile) throws IOException {
        return JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
    }

    // ---- HTTP plumbing

    synchronized void serve(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", host = ex.getRequestHeaders().getFirst("Host");
        byte[] out;
        base = "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/";
        try {
            String path = ex.getRequestURI().getPath();
            int at = path.indexOf(BASE);
            if (at < 0) {
                Blob blob = page(path);
                type = blob.type();
                out = blob.bytes();
            } else {
                Call c = new Call();
                StringBuilder key = new StringBuilder(ex.getRequestMethod()).append(' ');
                for (String seg : path.substring(at + BASE.length()).split("/")) {
                    if (seg.isEmpty()) continue;
                    boolean id = seg.matches("\\d{1,9}");
                    if (id) c.ids.add(Integer.valueOf(seg));
                    key.append(key.charAt(key.length() - 1) == ' ' ? "" : "/").append(id ? "*" : seg);
                }
                Handler h = routes.get(key.toString());
                if (h == null) throw new Fail(404, "unknown endpoint " + key);
                readQuery(ex.getRequestURI().getRawQuery(), c.params);
                readBody(ex, c);
                if (!OPEN_ROUTES.contains(key.toString())) c.session = authenticate(ex);
                out = GSON.toJson(h.handle(c)).getBytes(UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = GSON.toJson(f.body).getBytes(UTF_8);
            if (code == 401 && !ex.getRequestHeaders().containsKey("Authorization")) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"helpdesk\"");
            }
        } catch (RuntimeException e) {
            code = 500;
            out = GSON.toJson(obj("error", e.toString())).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", code == 200 ? type : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    /** Paths outside the API: attachment bytes (guarded by their key) and KB article pages. */
    Blob page(String path) {
        Matcher m = FILE.matcher(path);
        if (m.matches()) {
            int n = Integer.parseInt(m.group(1));
            if (n >= 1 && n <= files.size() && files.get(n - 1).key().equals(m.group(2))) return files.get(n - 1);
        }
        m = ARTICLE.matcher(path);
        JsonObject a = m.matches() ? byId("kb_articles", Integer.parseInt(m.group(1))) : null;
        if (a == null) throw new Fail(404, "not found");
        String title = escape(str(a, "title")), html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + str(a, "contents") + "</body></html>";
        return new Blob(null, "text/html; charset=utf-8", html.getBytes(UTF_8), null);
    }

    static void readQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    static void readBody(HttpExchange ex, Call c) throws IOException {
        byte[] in = ex.getRequestBody().readAllBytes();
        Matcher m = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        if (m.find()) {
            multipart(in, m.group(1).trim(), c);
            return;
        }
        String text = new String(in, UTF_8).trim();
        try {
            if (!text.isEmpty()) c.body = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "body must be a JSON object or a multipart form");
        }
    }

    /** Splits a multipart body on its boundary: text parts into c.body, file parts into c.files. */
    static void multipart(byte[] in, String boundary, Call c) {
        byte[] bytes = new byte[in.length + 2], delim = ("\r\n--" + boundary).getBytes(ISO_8859_1), gap = "\r\n\r\n".getBytes(ISO_8859_1);
        bytes[0] = '\r';
        bytes[1] = '\n';
        System.arraycopy(in, 0, bytes, 2, in.length);
        for (int at = indexOf(bytes, delim, 0); at >= 0; ) {
            int start = at + delim.length, next = indexOf(bytes, delim, start), head = indexOf(bytes, gap, start);
            if (start + 1 < bytes.length && bytes[start] == '-' && bytes[start + 1] == '-') return;
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(bytes, start, head - start, UTF_8);
            Matcher disposition = PART.matcher(headers), partType = PART_TYPE.matcher(headers);
            if (!disposition.find()) break;
            byte[] content = Arrays.copyOfRange(bytes, head + 4, next);
            if (disposition.group(2) != null) {
                c.files.add(new Blob(disposition.group(2), partType.find() ? partType.group(1).trim() : null, content, null));
            } else {
                JsonElement old = c.body.get(disposition.group(1));
                JsonPrimitive v = new JsonPrimitive(new String(content, UTF_8));
                JsonArray list = old != null && old.isJsonArray() ? old.getAsJsonArray() : new JsonArray();
                if (old != null && !old.isJsonArray()) list.add(old);
                list.add(v);
                c.body.add(disposition.group(1), old == null ? v : list);
            }
            at = next;
        }
        throw new Fail(400, "malformed multipart body");
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    Session authenticate(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) throw new Fail(401, "authentication required");
        String[] userToken;
        try {
            userToken = new String(Base64.getDecoder().decode(header.substring(6).trim()), UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            throw new Fail(401, "bad authorization header");
        }
        Session s = userToken.length == 2 ? sessions.get(userToken[1]) : null;
        if (s == null || !s.user().equalsIgnoreCase(userToken[0])) throw new Fail(401, "invalid credentials");
        return s;
    }

    // ---- session and staff endpoints

    /** Body {"username","password","otp"?}; 200 {"token"}, 401 bad login, 400 otp_required / mfa_setup_required. */
    JsonElement login(Call c) {
        String user = str(c.body, "username"), password = str(c.body, "password"), otp = str(c.body, "otp");
        if (user == null || password == null) throw new Fail(400, "username and password are required");
        JsonObject staff = null;
        for (JsonObject s : list("staff")) {
            if (user.equalsIgnoreCase(str(s, "username")) || user.equalsIgnoreCase(str(s, "email"))) staff = s;
        }
        if (staff == null || !password.equals(str(staff, "password")) || !bool(staff, "active")) {
            throw new Fail(401, "invalid_credentials");
        }
        if (bool(staff, "mfa_setup_required")) throw new Fail(400, "mfa_setup_required");
        String code = str(staff, "otp");
        if (code != null && (otp == null || otp.isEmpty())) throw new Fail(400, "otp_required");
        if (code != null && !code.equals(otp)) throw new Fail(401, "invalid_otp");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(token, user, staff));
        return obj("token", token);
    }

    JsonElement logout(Call c) {
        sessions.remove(c.session.token());
        pushTokens.remove(c.session.token());
        return obj("status", "logged_out");
    }

    JsonElement currentStaff(Call c) {
        return obj("timezone", data.get("timezone"), "staff", agent(c.session.staff()), "company", data.get("company"));
    }

    /** Body {"token"}: keeps the device's push token for this session (dropped on logout). */
    JsonElement pushToken(Call c) {
        Errors errors = new Errors();
        String token = one(c.body, "token");
        if (token == null) errors.add("token", REQUIRED);
        errors.check();
        pushTokens.put(c.session.token(), token);
        return obj("token", token, "staff", c.session.staff().get("id"));
    }

    /** [{key, display_name, value}] of the staff member; a body {key: true|false, ...} changes them first. */
    JsonElement pushSettings(Session s, JsonObject change) {
        JsonObject mine = pushSettings.computeIfAbsent(s.staff().get("id").getAsInt(), k -> {
            JsonObject o = new JsonObject();
            list("push_notification_settings").forEach(d -> o.add(str(d, "key"), d.get("default")));
            return o;
        });
        if (change != null) {
            Errors errors = new Errors();
            for (String k : change.keySet()) {
                String v = change.get(k).isJsonPrimitive() ? change.get(k).getAsString() : "";
                if (!mine.has(k)) errors.add(k, "Unknown setting.");
                else if (!v.matches("true|false")) errors.add(k, "Enter true or false.");
            }
            errors.check();
            change.keySet().forEach(k -> mine.addProperty(k, change.get(k).getAsString().equals("true")));
        }
        return each(list("push_notification_settings"), d -> obj("key", d.get("key"), "display_name", d.get("display_name"), "value", mine.get(str(d, "key"))));
    }

    // ---- ticket lists and counts

    /** Params: category (_all | id), status (_all | _pending | _mq | id), q, sort (updated | due | unresponded), size, page. */
    JsonElement tickets(Call c) {
        List<JsonObject> found = search(c.params, c.session.staff());
        int size = number(c.params.get("size"), 10), page = Math.max(1, number(c.params.get("page"), 1));
        if (size <= 0) size = 10;
        int total = found.size(), from = Math.min((page - 1) * size, total), to = Math.min(from + size, total);
        JsonArray rows = new JsonArray();
        found.subList(from, to).forEach(rows::add);
        return obj("data", rows, "page_info", obj("count", to - from, "start_index", from < to ? from + 1 : 0,
                "end_index", from < to ? to : 0, "last_index", total, "page_count", (total + size - 1) / size));
    }

    /** Body {"queries": ["?status=_pending&q=assignee%3Aann+duedate%3Atoday", ...]}; [count, ...] in that order. */
    JsonElement ticketCount(Call c) {
        JsonElement queries = c.body.get("queries");
        if (queries == null || !queries.isJsonArray()) throw new Fail(400, "queries must be a list of query strings");
        JsonArray out = new JsonArray();
        for (JsonElement q : queries.getAsJsonArray()) {
            Map<String, String> params = new HashMap<>();
            readQuery(q.getAsString().replaceFirst("^\\?", ""), params);
            out.add(search(params, c.session.staff()).size());
        }
        return out;
    }

    List<JsonObject> search(Map<String, String> params, JsonObject me) {
        Predicate<JsonObject> keep = categoryFilter(params.getOrDefault("category", "_all"))
                .and(statusFilter(params.getOrDefault("status", "_all"), me))
                .and(queryFilter(params.getOrDefault("q", "")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject raw : list("tickets")) {
            JsonObject t = ticket(raw, false);
            if (keep.test(t)) found.add(t);
        }
        found.sort(order(params.getOrDefault("sort", "updated")));
        return found;
    }

    static Predicate<JsonObject> categoryFilter(String category) {
        if (category.equals("_all") || category.equals("-1")) return t -> true;
        int id = number(category, -1);
        return t -> t.getAsJsonObject("category").get("id").getAsInt() == id;
    }

    static Predicate<JsonObject> statusFilter(String status, JsonObject me) {
        Predicate<JsonObject> pending = t -> !completed(t.getAsJsonObject("status"));
        switch (status) {
            case "_all": return t -> true;
            case "_pending": return pending;
            case "_mq": return pending.and(t -> isAssignee(t, me));
            default:
                int id = number(status, -1);
                return t -> t.getAsJsonObject("status").get("id").getAsInt() == id;
        }
    }

    /**
     * Terms: assignee:<email or login>|None, unresponded:True|False, breached:True|False, priority:<name>,
     * contact:<text>, tag:<text>, duedate:yesterday|today|tomorrow|overdue|"next 7 days", free text on subject.
     */
    Predicate<JsonObject> queryFilter(String q) {
        Predicate<JsonObject> all = t -> true;
        Matcher m = TERM.matcher(q);
        String today = today().toString(), week = today().plusDays(7).toString();
        while (m.find()) {
            String key = m.group(1) != null ? m.group(1) : m.group(3);
            String value = m.group(1) != null ? m.group(2) : m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : m.group(6);
            String v = value.toLowerCase();
            Predicate<JsonObject> term;
            if (key == null) {
                term = t -> (str(t, "subject") + " " + str(t, "display_id")).toLowerCase().contains(v);
            } else if (key.equals("assignee")) {
                JsonObject who = list("staff").stream().filter(s -> v.equalsIgnoreCase(str(s, "email"))
                        || v.equalsIgnoreCase(str(s, "username"))).findFirst().orElse(null);
                term = t -> v.equals("none") ? t.get("assigned_to").isJsonNull() : who != null && isAssignee(t, who);
            } else if (key.equals("duedate") && DUE.contains(v)) {
                String day = today().plusDays(DUE.indexOf(v) - 1).toString();
                term = t -> {
                    String d = str(t, "due_date");
                    return d != null && (v.equals("overdue") ? d.compareTo(today) < 0 && !completed(t.getAsJsonObject("status"))
                            : v.equals("next 7 days") ? d.compareTo(today) >= 0 && d.compareTo(week) <= 0 : d.equals(day));
                };
            } else {
                switch (key) {
                    case "unresponded": term = t -> t.get("unresponded").getAsBoolean() == v.equals("true"); break;
                    case "breached": term = t -> (t.get("sla_breaches").getAsInt() > 0) == v.equals("true"); break;
                    case "priority": term = t -> str(t.getAsJsonObject("priority"), "name").equalsIgnoreCase(v); break;
                    case "contact": term = t -> (str(t.getAsJsonObject("user"), "name") + " "
                            + str(t.getAsJsonObject("user"), "email")).toLowerCase().contains(v); break;
                    case "tag": term = t -> String.valueOf(str(t, "tags")).toLowerCase().contains(v); break;
                    default: throw new Fail(400, "unsupported search term " + key + ":" + value);
                }
            }
            all = all.and(term);
        }
        return all;
    }

    static boolean isAssignee(JsonObject t, JsonObject staff) {
        JsonElement a = t.get("assigned_to");
        return a != null && !a.isJsonNull() && a.getAsJsonObject().get("id").equals(staff.get("id"));
    }

    static Comparator<JsonObject> order(String sort) {
        Comparator<JsonObject> updated = Comparator.comparing((JsonObject t) -> str(t, "last_updated_at")).reversed();
        Comparator<JsonObject> first;
        switch (sort) {
            case "updated": first = updated; break;
            case "due": first = Comparator.comparing((JsonObject t) -> str(t, "due_date"),
                    Comparator.nullsLast(Comparator.naturalOrder())).thenComparing(updated); break;
            case "unresponded": first = Comparator.comparing((JsonObject t) -> !t.get("unresponded").getAsBoolean())
                    .thenComparing(updated); break;
            default: throw new Fail(400, "unknown sort " + sort);
        }
        return first.thenComparing(t -> -t.get("id").getAsInt());
    }

    // ---- changing tickets

    /**
     * Reply (staff_update) or private note (staff_pvtnote): html, staff, status, priority, assignee (0 = none),
     * due_date (yyyy-MM-dd, empty clears), time_spent (minutes), tags, t-cf-<id>; replies also cc, bcc
     * (notify_user is ignored), notes alert_to (s | c | staff id). File parts attach to the message.
     */
    JsonElement staffUpdate(Call c, boolean note) {
        JsonObject old = ticketOf(c), t = old.deepCopy(), me = c.session.staff(), update = stamp(me);
        Errors errors = new Errors();
        Integer staff = intOf(errors, c.body, "staff");
        if (staff != null && !me.get("id").equals(new JsonPrimitive(staff))) errors.add("staff", "Updates are posted as the signed-in staff member.");
        String html = one(c.body, "html"), to = one(c.body, "alert_to");
        if (html != null) {
            if (!note && !can(me, "web_reply")) errors.add("html", "You may not reply to tickets.");
            message(update, plain(html), html, note);
        } else if (!c.files.isEmpty()) {
            errors.add("html", "Attachments need a message.");
        }
        if (note && to != null && !to.matches("[sc]") && (!INT.matcher(to).matches() || byId("staff", Integer.parseInt(to)) == null)) {
            errors.add("alert_to", INVALID);
        }
        for (String k : new String[] {"cc", "bcc"}) {
            String v = one(c.body, k);
            if (v != null && note) errors.add(k, "Private notes are not sent by email.");
            else if (v != null && !emails(v)) errors.add(k, "Enter valid email addresses.");
            else if (v != null) update.addProperty(k, v);
        }
        changes(c.body, me, t, update, errors, false);
        if (bool(find("categories", t.get("category").getAsInt(), "category"), "time_spent_mandatory") && !update.has("time_spent")) {
            errors.add("time_spent", REQUIRED);
        }
        if (!update.has("text") && t.equals(old)) errors.add("html", REQUIRED);
        errors.check();
        attach(update, c.files);
        t.getAsJsonArray("updates").add(update);
        return save(old, t);
    }

    /** Form or JSON whose t-cf-<id> fields are set (other fields are ignored); no history entry. */
    JsonElement updateCustomFields(Call c) {
        JsonObject old = ticketOf(c), t = old.deepCopy(), fields = new JsonObject();
        Errors errors = new Errors();
        c.body.keySet().stream().filter(k -> k.startsWith("t-cf-")).forEach(k -> fields.add(k, c.body.get(k)));
        changes(fields, c.session.staff(), t, new JsonObject(), errors, false);
        errors.check();
        t.addProperty("updated_at", now());
        return save(old, t);
    }

    /** Body {"category", "assignee" (0 = none), "reason"}; needs move_tickets. The reason becomes a private note. */
    JsonElement move(Call c) {
        JsonObject old = ticketOf(c), t = old.deepCopy(), me = c.session.staff(), update = stamp(me), assign = new JsonObject();
        if (!can(me, "move_tickets")) throw new Fail(403, "permission_denied: move_tickets");
        Errors errors = new Errors();
        Integer id = intOf(errors, c.body, "category");
        JsonObject to = id == null ? null : byId("categories", id);
        if (to == null) errors.add("category", id == null ? REQUIRED : INVALID);
        else if (id == t.get("category").getAsInt()) errors.add("category", "The ticket is already in this category.");
        errors.check();
        change(update, "category_change", nameOf("categories", t.get("category")), str(to, "name"));
        t.addProperty("category", id);
        for (JsonObject v : objects(t.getAsJsonArray("custom_fields"))) {
            if (!applies(find("ticket_custom_fields", v.get("id").getAsInt(), "field"), id)) t.getAsJsonArray("custom_fields").remove(v);
        }
        assign.add("assignee", c.body.has("assignee") ? c.body.get("assignee") : new JsonPrimitive(0));
        changes(assign, me, t, update, errors, false);
        String reason = one(c.body, "reason");
        if (reason != null) message(update, reason, escape(reason), true);
        errors.check();
        t.getAsJsonArray("updates").add(update);
        return save(old, t);
    }

    /** Needs delete_tickets; returns {"deleted_ticket": display_id}. */
    JsonElement delete(Call c) {
        JsonObject t = ticketOf(c);
        if (!can(c.session.staff(), "delete_tickets")) throw new Fail(403, "permission_denied: delete_tickets");
        data.getAsJsonArray("tickets").remove(t);
        return obj("deleted_ticket", ticket(t, false).get("display_id"));
    }

    JsonElement subscribe(Call c, boolean on) {
        JsonObject t = ticketOf(c);
        JsonArray subs = t.has("subscribers") ? t.getAsJsonArray("subscribers") : new JsonArray();
        JsonElement me = c.session.staff().get("id");
        while (subs.remove(me)) { }
        if (on) subs.add(me);
        t.add("subscribers", subs);
        return ticket(t, true);
    }

    /**
     * New ticket (form or JSON): subject, text, category required; priority, status, assignee, due_date,
     * tags, cc, bcc, t-cf-<id>; the contact as user (contact id) or as name, email, phone and c-cf-<id>
     * (a contact with that email is reused, else one is created). Files attach to the first message.
     */
    JsonElement createTicket(Call c) {
        JsonObject t, first = obj("timestamp", now());
        Errors errors = new Errors();
        String subject = one(c.body, "subject"), text = one(c.body, "text");
        if (subject == null) errors.add("subject", REQUIRED);
        if (text == null) errors.add("text", REQUIRED);
        Integer category = intOf(errors, c.body, "category");
        if (category == null || byId("categories", category) == null) errors.add("category", category == null ? REQUIRED : INVALID);
        errors.check();
        t = obj("id", nextId("tickets"), "subject", subject, "category", category, "status", byDefault("statuses"), "priority",
                byDefault("priorities"), "assignee", null, "created_at", str(first, "timestamp"), "source", "app", "updates", new JsonArray());
        changes(c.body, c.session.staff(), t, new JsonObject(), errors, true);
        message(first, text, escape(text), false);
        for (String k : new String[] {"cc", "bcc"}) {
            String v = one(c.body, k);
            if (v != null && !emails(v)) errors.add(k, "Enter valid email addresses.");
            else if (v != null) first.addProperty(k, v);
        }
        Integer user = intOf(errors, c.body, "user");
        JsonObject contact = user == null ? contactFor(c.body, errors) : byId("contacts", user);
        if (contact == null) errors.add("user", "Select a valid contact.");
        errors.check();
        if (byId("contacts", contact.get("id").getAsInt()) == null) data.getAsJsonArray("contacts").add(contact);
        t.add("user", contact.get("id"));
        first.add("by", obj("user", contact.get("id")));
        attach(first, c.files);
        t.getAsJsonArray("updates").add(first);
        data.getAsJsonArray("tickets").add(t);
        return ticket(t, true);
    }

    /** The contact with the given email, or a new one from name, email, phone and c-cf-<id> (added by the caller). */
    JsonObject contactFor(JsonObject body, Errors errors) {
        String name = one(body, "name"), email = one(body, "email"), phone = one(body, "phone");
        for (JsonObject known : list("contacts")) if (email != null && email.equalsIgnoreCase(str(known, "email"))) return known;
        if (name == null) errors.add("name", REQUIRED);
        for (JsonObject p : objects(data.getAsJsonObject("company").getAsJsonArray("new_ticket_preferences"))) {
            if (bool(p, "mandatory") && str(p, "field").equals("em") && email == null) errors.add("email", REQUIRED);
            if (bool(p, "mandatory") && str(p, "field").equals("ph") && phone == null) errors.add("phone", REQUIRED);
        }
        if (email != null && !emails(email)) errors.add("email", "Enter a valid email address.");
        JsonObject contact = obj("id", nextId("contacts"), "name", name, "email", email, "phones", new JsonArray());
        if (phone != null) contact.getAsJsonArray("phones").add(obj("type", "m", "number", phone));
        setFields(body, contact, "c-cf-", "user_custom_fields", null, true, errors);
        return contact;
    }

    /** Applies status, priority, assignee, due_date, time_spent, tags (added to the ticket's) and t-cf-<id> of body to t, noting changes in update. */
    void changes(JsonObject body, JsonObject me, JsonObject t, JsonObject update, Errors errors, boolean create) {
        pick(body, t, update, errors, "status", "statuses");
        pick(body, t, update, errors, "priority", "priorities");
        int category = t.get("category").getAsInt();
        if (body.has("assignee")) {
            Integer id = intOf(errors, body, "assignee");
            JsonObject s = id == null || id == 0 ? null : byId("staff", id);
            JsonElement now = s == null ? JsonNull.INSTANCE : s.get("id");
            if (id != null && id != 0 && (s == null || !bool(s, "active") || !s.getAsJsonArray("categories").contains(new JsonPrimitive(category)))) {
                errors.add("assignee", "Select an active staff member of the ticket's category.");
            } else if (!now.equals(t.get("assignee"))) {
                if (!can(me, "assign_tickets")) errors.add("assignee", "You may not assign tickets.");
                change(update, "assignee_change", nameOf("staff", t.get("assignee")), s == null ? null : str(s, "name"));
                t.add("assignee", now);
            }
        }
        String due = one(body, "due_date"), was = str(t, "due_date");
        if (due != null && date(due) == null) errors.add("due_date", DAY);
        else if (due != null && date(due).isBefore(today())) errors.add("due_date", "The due date must be in the future.");
        else if (body.has("due_date") && !Objects.equals(due, was)) {
            if (!can(me, "set_due_date")) errors.add("due_date", "You may not set due dates.");
            update.add("due_date_change", obj("old", was, "new", due));
            t.addProperty("due_date", due);
        }
        Integer spent = intOf(errors, body, "time_spent");
        if (spent != null && spent < 0) errors.add("time_spent", "Enter a positive number of minutes.");
        if (spent != null && spent > 0) {
            update.addProperty("time_spent", spent);
            t.addProperty("time_spent", spent + (t.has("time_spent") ? t.get("time_spent").getAsInt() : 0));
        }
        String tags = String.join(", ", Arrays.stream((Objects.toString(str(t, "tags"), "") + "," + String.join(",", values(body, "tags"))).split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).distinct().toArray(String[]::new));
        if (body.has("tags") && !tags.equals(Objects.toString(str(t, "tags"), ""))) {
            if (!can(me, "add_tags")) errors.add("tags", "You may not change tags.");
            t.addProperty("tags", tags.isEmpty() ? null : tags);
        }
        setFields(body, t, "t-cf-", "ticket_custom_fields", category, create, errors);
        if (completed(find("statuses", t.get("status").getAsInt(), "status"))) {
            if ((create || update.has("status_change")) && !can(me, "close_tickets")) errors.add("status", "You may not close tickets.");
            for (JsonObject f : list("ticket_custom_fields")) {
                if (bool(f, "compulsory_on_completed") && applies(f, category) && value(t, f) == null) {
                    errors.add("t-cf-" + f.get("id"), "This field is required to complete the ticket.");
                }
            }
        }
    }

    /** Status or priority by id; a different one is noted as <key>_change {old_name, new_name}. */
    void pick(JsonObject body, JsonObject t, JsonObject update, Errors errors, String key, String list) {
        Integer id = intOf(errors, body, key);
        JsonObject to = id == null ? null : byId(list, id);
        if (id != null && to == null) errors.add(key, INVALID);
        else if (to != null && t.get(key).getAsInt() != id) {
            change(update, key + "_change", nameOf(list, t.get(key)), str(to, "name"));
            t.addProperty(key, id);
        }
    }

    /**
     * Stores the <prefix><id> values of body into owner.custom_fields by the definitions' types: text, number,
     * choice (one id), multiple_choice (ids), date; an empty value clears. create also demands required fields.
     */
    void setFields(JsonObject body, JsonObject owner, String prefix, String defs, Integer category, boolean create, Errors errors) {
        JsonArray values = owner.has("custom_fields") ? owner.getAsJsonArray("custom_fields") : new JsonArray();
        for (String key : body.keySet()) {
            if (!key.startsWith(prefix)) continue;
            String n = key.substring(prefix.length());
            JsonObject def = n.matches("\\d{1,9}") ? byId(defs, Integer.parseInt(n)) : null;
            if (def == null || !applies(def, category)) {
                errors.add(key, "Unknown field.");
                continue;
            }
            values.remove(value(owner, def));
            List<String> given = values(body, key);
            String type = str(def, "type"), first = given.isEmpty() ? "" : given.get(0);
            JsonObject v = obj("id", def.get("id"));
            JsonArray ids = new JsonArray();
            for (JsonObject ch : objects(def.getAsJsonArray("choices"))) if (given.contains(ch.get("id").getAsString())) ids.add(ch.get("id"));
            if (given.isEmpty() && bool(def, "required")) errors.add(key, REQUIRED);
            else if (given.isEmpty()) continue;
            else if (type.equals("number") && INT.matcher(first).matches()) v.addProperty("value", Integer.parseInt(first));
            else if (type.equals("number")) errors.add(key, "Enter a whole number.");
            else if (type.endsWith("choice") && (ids.size() != given.size() || type.equals("choice") && ids.size() > 1)) errors.add(key, INVALID);
            else if (type.equals("choice")) v.add("value_id", ids.get(0));
            else if (type.equals("multiple_choice")) v.add("value_ids", ids);
            else if (type.equals("date") && date(first) == null) errors.add(key, DAY);
            else v.addProperty("value", String.join(", ", given));
            if (v.size() > 1) values.add(v);
        }
        if (values.size() > 0) owner.add("custom_fields", values);
        for (JsonObject def : list(defs)) {
            if (create && bool(def, "required") && applies(def, category) && value(owner, def) == null) errors.add(prefix + def.get("id"), REQUIRED);
        }
    }

    static boolean applies(JsonObject def, Integer category) {
        if (category == null || !def.has("categories")) return true;
        for (JsonObject entry : objects(def.getAsJsonArray("categories"))) if (entry.get("category").getAsInt() == category) return true;
        return false;
    }

    static JsonObject value(JsonObject owner, JsonObject def) {
        for (JsonObject v : objects(owner.getAsJsonArray("custom_fields"))) if (v.get("id").equals(def.get("id"))) return v;
        return null;
    }

    static void message(JsonObject update, String text, String html, boolean note) {
        update.addProperty("text", text);
        update.addProperty("html", html);
        if (note) update.addProperty("private", true);
    }

    /** Stores the uploaded files and lists them on the update as {file, filename}. */
    void attach(JsonObject update, List<Blob> uploads) {
        JsonArray attachments = new JsonArray();
        for (Blob f : uploads) attachments.add(obj("file", store(f), "filename", f.name()));
        if (attachments.size() > 0) update.add("attachments", attachments);
    }

    int store(Blob f) {
        files.add(new Blob(f.name(), Objects.requireNonNullElse(f.type(), "application/octet-stream"), f.bytes(), UUID.randomUUID().toString().replace("-", "")));
        return files.size();
    }

    JsonObject save(JsonObject old, JsonObject now) {
        JsonArray tickets = data.getAsJsonArray("tickets");
        for (int i = 0; i < tickets.size(); i++) if (tickets.get(i) == old) tickets.set(i, now);
        return ticket(now, true);
    }

    JsonObject stamp(JsonObject me) { return obj("timestamp", now(), "by", obj("staff", me.get("id"))); }

    static void change(JsonObject update, String key, String was, String now) { update.add(key, obj("old_name", was, "new_name", now)); }

    // ---- look-ups: contacts, canned actions, KB articles, saved searches

    /** ?q=<text>: up to 10 contacts whose name, email or phone contains the text. */
    JsonElement suggest(Call c) {
        String q = c.params.getOrDefault("q", "").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject raw : list("contacts")) {
            if (q.isEmpty() || out.size() == 10) break;
            if ((str(raw, "name") + " " + str(raw, "email") + " " + raw.get("phones")).toLowerCase().contains(q)) out.add(contact(raw));
        }
        return out;
    }

    JsonObject cannedAction(JsonObject raw) {
        JsonObject o = new JsonObject();
        for (String k : new String[] {"id", "name", "categories", "reply", "tags", "time_spent"}) if (raw.has(k)) o.add(k, raw.get(k));
        o.addProperty("html_reply", escape(str(raw, "reply")));
        o.add("status_to", raw.has("status") ? find("statuses", raw.get("status").getAsInt(), "status") : JsonNull.INSTANCE);
        o.add("priority_to", raw.has("priority") ? find("priorities", raw.get("priority").getAsInt(), "priority") : JsonNull.INSTANCE);
        o.add("assign_to", raw.has("assignee") ? agent(find("staff", raw.get("assignee").getAsInt(), "staff")) : JsonNull.INSTANCE);
        return o;
    }

    JsonObject article(JsonObject a) { return obj("id", a.get("id"), "title", a.get("title"), "section_name", a.get("section_name"),
            "contents", a.get("contents"), "full_url", base + "kb/article/" + a.get("id") + "/"); }

    JsonElement savedSearches(Call c) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list("saved_searches")) {
            if (s.has("staff") && !s.get("staff").equals(c.session.staff().get("id"))) continue;
            out.add(obj("id", s.get("id"), "name", s.get("name"), "query", s.get("query")));
        }
        return out;
    }

    // ---- assembling the app's shapes from the data file

    JsonObject ticketOf(Call c) { return find("tickets", c.ids.get(0), "ticket"); }

    /**
     * A stored ticket in the app's shape, custom_fields holding each field of its category (an unset one without a
     * value); the list leaves out "updates" (the app then loads ticket/<id>/).
     */
    JsonObject ticket(JsonObject raw, boolean withUpdates) {
        int id = raw.get("id").getAsInt();
        String subject = str(raw, "subject"), last = str(raw, "created_at"), first = null;
        JsonObject t = obj("id", id);
        t.addProperty("display_id", "HD-" + id);
        t.addProperty("subject", subject);
        for (String k : new String[] {"created_at", "due_date", "tags", "time_spent", "source"}) {
            if (raw.has(k) && !raw.get(k).isJsonNull()) t.add(k, raw.get(k));
        }
        t.addProperty("sla_breaches", raw.has("sla_breaches") ? raw.get("sla_breaches").getAsInt() : 0);
        t.add("status", find("statuses", raw.get("status").getAsInt(), "status"));
        t.add("priority", find("priorities", raw.get("priority").getAsInt(), "priority"));
        t.add("category", find("categories", raw.get("category").getAsInt(), "category"));
        JsonElement assignee = raw.get("assignee");
        t.add("assigned_to", assignee == null || assignee.isJsonNull() ? JsonNull.INSTANCE : agent(find("staff", assignee.getAsInt(), "staff")));
        t.add("user", contact(find("contacts", raw.get("user").getAsInt(), "contact")));
        JsonArray fields = new JsonArray();
        for (JsonObject def : list("ticket_custom_fields")) {
            JsonObject v = value(raw, def);
            if (applies(def, raw.get("category").getAsInt())) fields.add(v == null ? obj("id", def.get("id")) : v);
        }
        t.add("custom_fields", fieldValues(fields, "ticket_custom_fields"));
        JsonArray subscribers = new JsonArray(), updates = new JsonArray();
        for (JsonElement s : raw.has("subscribers") ? raw.getAsJsonArray("subscribers") : new JsonArray()) {
            JsonObject staff = find("staff", s.getAsInt(), "staff");
            String[] names = (str(staff, "name") + " ").split(" ", 2);
            subscribers.add(obj("id", staff.get("id"), "first_name", names[0], "last_name", names[1].trim(), "email", staff.get("email")));
        }
        t.add("subscribers", subscribers);
        int messages = 0;
        boolean unresponded = false;
        for (JsonObject update : objects(raw.getAsJsonArray("updates"))) {
            JsonObject by = person(update.getAsJsonObject("by")), out = obj("timestamp", update.get("timestamp"));
            String text = str(update, "text");
            out.add("by", by);
            if (text != null) {
                boolean isPrivate = bool(update, "private"), fromUser = str(by, "type").equals("user");
                JsonObject message = obj("text", text, "html", update.has("html") ? str(update, "html") : escape(text), "subject", subject,
                        "message_type", isPrivate ? "p" : "m", "customer_updated", fromUser, "attachments", new JsonArray());
                if (update.has("cc")) message.add("cc_list", update.get("cc"));
                if (update.has("bcc")) message.add("bcc_list", update.get("bcc"));
                for (JsonObject a : objects(update.getAsJsonArray("attachments"))) {
                    int n = a.get("file").getAsInt();
                    Blob f = files.get(n - 1);
                    message.getAsJsonArray("attachments").add(obj("filename", f.name(), "url",
                            base + "attachments/" + n + "/" + f.key() + "/" + URLEncoder.encode(f.name(), UTF_8).replace("+", "%20")));
                }
                out.add("message", message);
                messages++;
                if (first == null) first = text;
                if (!isPrivate) unresponded = fromUser;
            }
            for (String k : new String[] {"time_spent", "status_change", "priority_change", "assignee_change", "category_change", "due_date_change"}) {
                if (update.has(k)) out.add(k, update.get(k));
            }
            if (str(update, "timestamp").compareTo(last) > 0) last = str(update, "timestamp");
            updates.add(out);
        }
        if (raw.has("updated_at") && str(raw, "updated_at").compareTo(last) > 0) last = str(raw, "updated_at");
        t.addProperty("last_updated_at", last);
        t.addProperty("first_message", first == null ? "" : first);
        t.addProperty("messages_count", messages);
        t.addProperty("unresponded", unresponded);
        if (withUpdates) t.add("updates", updates);
        return t;
    }

    /** Staff as the app's Agent: id, name, email, active, categories, permissions (no login secrets). */
    static JsonObject agent(JsonObject s) {
        JsonObject a = new JsonObject();
        for (String k : new String[] {"id", "name", "email", "active", "categories", "permissions"}) a.add(k, s.get(k));
        return a;
    }

    JsonObject contact(JsonObject raw) {
        JsonObject contact = new JsonObject();
        for (String k : new String[] {"id", "name", "email", "phones"}) contact.add(k, raw.get(k));
        contact.add("custom_fields", fieldValues(raw.getAsJsonArray("custom_fields"), "user_custom_fields"));
        return contact;
    }

    /** Update author {"staff": id} or {"user": id} as {id, type, name, email}. */
    JsonObject person(JsonObject by) {
        boolean staff = by.has("staff");
        JsonObject src = staff ? find("staff", by.get("staff").getAsInt(), "staff") : find("contacts", by.get("user").getAsInt(), "contact");
        return obj("id", src.get("id"), "type", staff ? "staff" : "user", "name", src.get("name"), "email", src.get("email"));
    }

    /** Stored {id[, value | value_id | value_ids]} as {id, name, type, visible_to_staff_only[, compulsory_on_complete], value[, value_id]}. */
    JsonArray fieldValues(JsonArray stored, String definitions) {
        JsonArray out = new JsonArray();
        for (JsonObject v : objects(stored)) {
            JsonObject def = find(definitions, v.get("id").getAsInt(), "custom field"), f = new JsonObject();
            for (String k : new String[] {"id", "name", "type", "visible_to_staff_only", "value", "value_id"}) if (def.has(k) || v.has(k)) f.add(k, v.has(k) ? v.get(k) : def.get(k));
            if (def.has("compulsory_on_completed")) f.add("compulsory_on_complete", def.get("compulsory_on_completed"));
            JsonArray ids = v.has("value_ids") ? v.getAsJsonArray("value_ids") : new JsonArray(), texts = new JsonArray();
            if (v.has("value_ids")) f.add("value_id", ids);
            if (v.has("value_id")) ids.add(v.get("value_id"));
            for (JsonObject ch : objects(def.getAsJsonArray("choices"))) if (ids.contains(ch.get("id"))) texts.add(ch.get("text"));
            if (ids.size() > 0) f.add("value", v.has("value_id") ? texts.get(0) : texts);
            out.add(f);
        }
        return out;
    }

    // ---- small helpers

    List<JsonObject> list(String key) { return objects(data.getAsJsonArray(key)); }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        if (array != null) array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    static JsonArray each(List<JsonObject> items, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        items.forEach(i -> out.add(f.apply(i)));
        return out;
    }

    JsonObject byId(String key, int id) { return list(key).stream().filter(o -> o.get("id").getAsInt() == id).findFirst().orElse(null); }

    int nextId(String key) { return 1 + list(key).stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0); }

    JsonElement byDefault(String key) { return list(key).stream().filter(s -> bool(s, "default")).findFirst().orElseThrow().get("id"); }

    JsonObject find(String key, int id, String what) {
        JsonObject o = byId(key, id);
        if (o == null) throw new Fail(404, what + " " + id + " not found");
        return o;
    }

    String nameOf(String key, JsonElement id) { return id == null || id.isJsonNull() ? null : str(find(key, id.getAsInt(), key), "name"); }

    static boolean can(JsonObject staff, String permission) { return staff.getAsJsonArray("permissions").contains(new JsonPrimitive(permission)); }

    static boolean completed(JsonObject status) { return "completed".equals(str(status, "behavior")); }

    /** The non-blank values of a field, trimmed: one for a plain value, several for a list. */
    static List<String> values(JsonObject body, String key) {
        List<String> out = new ArrayList<>();
        JsonElement element = body.get(key);
        Iterable<JsonElement> all = element == null ? List.of() : element.isJsonArray() ? element.getAsJsonArray() : List.of(element);
        for (JsonElement x : all) if (!x.isJsonNull() && !x.getAsString().isBlank()) out.add(x.getAsString().trim());
        return out;
    }

    static String one(JsonObject body, String key) { return values(body, key).isEmpty() ? null : values(body, key).get(0); }

    static Integer intOf(Errors errors, JsonObject body, String key) {
        String v = one(body, key);
        if (v == null || INT.matcher(v).matches()) return v == null ? null : Integer.valueOf(v);
        errors.add(key, "Enter a whole number.");
        return null;
    }

    static boolean emails(String list) {
        return Arrays.stream(list.split(",")).map(String::trim).allMatch(s -> s.isEmpty() || s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"));
    }

    static LocalDate date(String s) {
        try { return LocalDate.parse(s); } catch (RuntimeException e) { return null; }
    }

    LocalDate today() { return LocalDate.now(ZoneId.of(str(data, "timezone"))); }

    String now() { return LocalDateTime.now(ZoneId.of(str(data, "timezone"))).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    static String escape(String text) { return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>"); }

    static String plain(String html) {
        return html.replaceAll("(?i)<br\\s*/?>", "\n").replaceAll("<[^>]*>", "")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ").replace("&amp;", "&").trim();
    }

    static String str(JsonObject o, String key) { return o.get(key) == null || o.get(key).isJsonNull() ? null : o.get(key).getAsString(); }

    static boolean bool(JsonObject o, String key) { return o.get(key) != null && !o.get(key).isJsonNull() && o.get(key).getAsBoolean(); }

    static int number(String s, int fallback) {
        try { return s == null ? fallback : Integer.parseInt(s.trim()); } catch (NumberFormatException e) { throw new Fail(400, "not a number: " + s); }
    }

    /** An object from key, value pairs; values are JSON elements, numbers, booleans, strings or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return o;
    }
}
