// Stand-in for the help desk server that the app talks to: a small in-memory JSON API over HTTP.
package helpdesk;

/*
 * Start:  java -cp <classes>:gson-2.10.1.jar helpdesk.HelpdeskServer [port] [data-file]
 *         port defaults to 8080 (0 = any free port); it listens on 127.0.0.1 only.
 *         Tests: HelpdeskServer s = HelpdeskServer.start(0); ... "http://127.0.0.1:" + s.port() + "/" ...; s.stop();
 * Data:   loaded once from the class path resource /helpdesk/helpdesk-data.json, or else from the
 *         data-file argument (default stubs/helpdesk/helpdesk-data.json), then kept in memory only.
 *         It lists staff (login name, password, optional one-time code "otp", "mfa_setup_required"),
 *         categories, statuses, priorities, custom field definitions, contacts and tickets with their
 *         updates; tickets refer to the other lists by id and are assembled into the app's shape here.
 * API:    <site>/api/1.1/json/<endpoint>/ ; all endpoints but staff_login need HTTP Basic auth
 *         "username:token" with the token from staff_login. Routes are "METHOD path" keys in the
 *         routes map, where "*" stands for a numeric id (e.g. "GET ticket/*").
 */

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class HelpdeskServer {
    static final String BASE = "/api/1.1/json/";
    static final String DEFAULT_DATA = "stubs/helpdesk/helpdesk-data.json";
    static final Set<String> OPEN_ROUTES = Set.of("POST staff_login");
    static final Pattern TERM = Pattern.compile("(\\w+):\"([^\"]*)\"|(\\w+):(\\S+)|\"([^\"]*)\"|(\\S+)");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    interface Handler { JsonElement handle(Call c); }

    /** One request: the matched ids, query parameters, JSON body and the signed-in session. */
    static final class Call {
        List<Integer> ids = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        JsonObject body;
        Session session;
    }

    record Session(String token, String user, JsonObject staff) { }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    private final JsonObject data;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private HttpServer http;

    HelpdeskServer(JsonObject data) {
        this.data = data;
        routes.put("POST staff_login", this::login);
        routes.put("POST logout", this::logout);
        routes.put("GET categories", c -> data.get("categories"));
        routes.put("GET statuses", c -> data.get("statuses"));
        routes.put("GET priorities", c -> data.get("priorities"));
        routes.put("GET current_staff", this::currentStaff);
        routes.put("GET staff", c -> each(list("staff"), HelpdeskServer::agent));
        routes.put("GET ticket_custom_fields", c -> data.get("ticket_custom_fields"));
        routes.put("GET user_custom_fields", c -> data.get("user_custom_fields"));
        routes.put("GET tickets", this::tickets);
        routes.put("GET ticket/*", c -> ticket(find("tickets", c.ids.get(0), "ticket"), true));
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

    static JsonObject load(String dataFile) throws IOException {
        try (InputStream in = HelpdeskServer.class.getResourceAsStream("/helpdesk/helpdesk-data.json")) {
            if (in != null) return JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        }
        return JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
    }

    // ---- HTTP plumbing

    void serve(HttpExchange ex) throws IOException {
        int code = 200;
        JsonElement out;
        try {
            String path = ex.getRequestURI().getPath();
            int at = path.indexOf(BASE);
            if (at < 0) throw new Fail(404, "not an API path");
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
            c.body = readBody(ex);
            if (!OPEN_ROUTES.contains(key.toString())) c.session = authenticate(ex);
            out = h.handle(c);
        } catch (Fail f) {
            code = f.code;
            out = error(f.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(e.toString());
        }
        byte[] bytes = GSON.toJson(out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    static void readQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
    }

    static JsonObject readBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
        if (text.isEmpty()) return new JsonObject();
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "body must be a JSON object");
        }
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

    // ---- endpoints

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
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        return out;
    }

    JsonElement logout(Call c) {
        sessions.remove(c.session.token());
        JsonObject out = new JsonObject();
        out.addProperty("status", "logged_out");
        return out;
    }

    JsonElement currentStaff(Call c) {
        JsonObject out = new JsonObject();
        out.add("timezone", data.get("timezone"));
        out.add("staff", agent(c.session.staff()));
        out.add("company", data.get("company"));
        return out;
    }

    /** Params: category (_all | id), status (_all | _pending | _mq | id), q, sort (updated | due | unresponded), size, page. */
    JsonElement tickets(Call c) {
        Predicate<JsonObject> keep = categoryFilter(c.params.getOrDefault("category", "_all"))
                .and(statusFilter(c.params.getOrDefault("status", "_all"), c.session.staff()))
                .and(queryFilter(c.params.getOrDefault("q", "")));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject raw : list("tickets")) {
            JsonObject t = ticket(raw, false);
            if (keep.test(t)) found.add(t);
        }
        found.sort(order(c.params.getOrDefault("sort", "updated")));
        int size = number(c.params.get("size"), 10), page = Math.max(1, number(c.params.get("page"), 1));
        if (size <= 0) size = 10;
        int total = found.size(), from = Math.min((page - 1) * size, total), to = Math.min(from + size, total);
        JsonArray rows = new JsonArray();
        found.subList(from, to).forEach(rows::add);
        JsonObject info = new JsonObject();
        info.addProperty("count", to - from);
        info.addProperty("start_index", from < to ? from + 1 : 0);
        info.addProperty("end_index", from < to ? to : 0);
        info.addProperty("last_index", total);
        info.addProperty("page_count", (total + size - 1) / size);
        JsonObject out = new JsonObject();
        out.add("data", rows);
        out.add("page_info", info);
        return out;
    }

    // ---- ticket list filters and order

    static Predicate<JsonObject> categoryFilter(String category) {
        if (category.equals("_all")) return t -> true;
        int id = number(category, -1);
        return t -> t.getAsJsonObject("category").get("id").getAsInt() == id;
    }

    static Predicate<JsonObject> statusFilter(String status, JsonObject me) {
        Predicate<JsonObject> pending = t -> "pending".equals(str(t.getAsJsonObject("status"), "behavior"));
        switch (status) {
            case "_all": return t -> true;
            case "_pending": return pending;
            case "_mq": return pending.and(t -> isAssignee(t, me.get("email").getAsString()));
            default:
                int id = number(status, -1);
                return t -> t.getAsJsonObject("status").get("id").getAsInt() == id;
        }
    }

    /** Terms: assignee:<email>|None, unresponded:True|False, priority:<name>, contact:<text>, tag:<text>, free text on subject. */
    static Predicate<JsonObject> queryFilter(String q) {
        Predicate<JsonObject> all = t -> true;
        Matcher m = TERM.matcher(q);
        while (m.find()) {
            String key = m.group(1) != null ? m.group(1) : m.group(3);
            String value = m.group(1) != null ? m.group(2) : m.group(4) != null ? m.group(4) : m.group(5) != null ? m.group(5) : m.group(6);
            String v = value.toLowerCase();
            Predicate<JsonObject> term;
            if (key == null) {
                term = t -> (str(t, "subject") + " " + str(t, "display_id")).toLowerCase().contains(v);
            } else {
                switch (key) {
                    case "assignee": term = t -> isAssignee(t, v); break;
                    case "unresponded": term = t -> t.get("unresponded").getAsBoolean() == v.equals("true"); break;
                    case "priority": term = t -> str(t.getAsJsonObject("priority"), "name").equalsIgnoreCase(v); break;
                    case "contact": term = t -> (str(t.getAsJsonObject("user"), "name") + " "
                            + str(t.getAsJsonObject("user"), "email")).toLowerCase().contains(v); break;
                    case "tag": term = t -> String.valueOf(str(t, "tags")).toLowerCase().contains(v); break;
                    default: throw new Fail(400, "unsupported search term " + key + ":");
                }
            }
            all = all.and(term);
        }
        return all;
    }

    static boolean isAssignee(JsonObject t, String email) {
        JsonElement a = t.get("assigned_to");
        if (a == null || a.isJsonNull()) return email.equalsIgnoreCase("none");
        return email.equalsIgnoreCase(a.getAsJsonObject().get("email").getAsString());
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

    // ---- assembling the app's shapes from the data file

    /** A stored ticket in the app's shape; the list leaves out "updates" (the app then loads ticket/<id>/). */
    JsonObject ticket(JsonObject raw, boolean withUpdates) {
        JsonObject t = new JsonObject();
        int id = raw.get("id").getAsInt();
        String subject = str(raw, "subject"), last = str(raw, "created_at"), first = null;
        t.addProperty("id", id);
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
        t.add("assigned_to", assignee == null || assignee.isJsonNull()
                ? JsonNull.INSTANCE : agent(find("staff", assignee.getAsInt(), "staff")));
        t.add("user", contact(find("contacts", raw.get("user").getAsInt(), "contact")));
        t.add("custom_fields", fieldValues(raw.getAsJsonArray("custom_fields"), "ticket_custom_fields"));
        JsonArray updates = new JsonArray();
        int messages = 0;
        boolean unresponded = false;
        for (JsonObject u : objects(raw.getAsJsonArray("updates"))) {
            JsonObject by = person(u.getAsJsonObject("by")), out = new JsonObject();
            String text = str(u, "text");
            out.addProperty("timestamp", str(u, "timestamp"));
            out.add("by", by);
            if (text != null) {
                boolean isPrivate = bool(u, "private"), fromUser = str(by, "type").equals("user");
                JsonObject m = new JsonObject();
                m.addProperty("text", text);
                m.addProperty("html", "<p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>");
                m.addProperty("subject", subject);
                m.addProperty("message_type", isPrivate ? "p" : "m");
                m.addProperty("customer_updated", fromUser);
                m.add("attachments", new JsonArray());
                out.add("message", m);
                messages++;
                if (first == null) first = text;
                if (!isPrivate) unresponded = fromUser;
            }
            for (String k : new String[] {"status_change", "priority_change", "assignee_change", "category_change", "due_date_change"}) {
                if (u.has(k)) out.add(k, u.get(k));
            }
            if (str(u, "timestamp").compareTo(last) > 0) last = str(u, "timestamp");
            updates.add(out);
        }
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
        JsonObject c = new JsonObject();
        for (String k : new String[] {"id", "name", "email", "phones"}) c.add(k, raw.get(k));
        c.add("custom_fields", fieldValues(raw.getAsJsonArray("custom_fields"), "user_custom_fields"));
        return c;
    }

    /** Update author {"staff": id} or {"user": id} as {id, type, name, email}. */
    JsonObject person(JsonObject by) {
        boolean staff = by.has("staff");
        JsonObject src = staff ? find("staff", by.get("staff").getAsInt(), "staff") : find("contacts", by.get("user").getAsInt(), "contact");
        JsonObject p = new JsonObject();
        p.add("id", src.get("id"));
        p.addProperty("type", staff ? "staff" : "user");
        p.add("name", src.get("name"));
        p.add("email", src.get("email"));
        return p;
    }

    /** Stored {id, value} or {id, value_id} pairs as {id, name, type, value[, value_id]} using the field definitions. */
    JsonArray fieldValues(JsonArray stored, String definitions) {
        JsonArray out = new JsonArray();
        for (JsonObject v : objects(stored)) {
            JsonObject def = find(definitions, v.get("id").getAsInt(), "custom field"), f = new JsonObject();
            for (String k : new String[] {"id", "name", "type", "visible_to_staff_only"}) f.add(k, def.get(k));
            if (v.has("value_id")) {
                int choice = v.get("value_id").getAsInt();
                for (JsonObject ch : objects(def.getAsJsonArray("choices"))) {
                    if (ch.get("id").getAsInt() == choice) f.add("value", ch.get("text"));
                }
                f.addProperty("value_id", choice);
            } else {
                f.add("value", v.get("value"));
            }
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

    JsonObject find(String key, int id, String what) {
        for (JsonObject o : list(key)) if (o.get("id").getAsInt() == id) return o;
        throw new Fail(404, what + " " + id + " not found");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "not a number: " + s);
        }
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }
}
