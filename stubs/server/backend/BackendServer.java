// Backend stand-in replacing the app's HTTP server (for tests and the start command): in-memory tables seeded from seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Small working replacement of the app's backend; every reply is computed from the in-memory store. */
public final class BackendServer implements HttpHandler {

    private static boolean started;

    /** Seed tables (states, cities, sampradays, lists); members live in {@link #members}. Guarded by {@code this}. */
    private final JSONObject seed;
    private final List<JSONObject> members = new ArrayList<JSONObject>();

    BackendServer(JSONObject seed) throws JSONException {
        this.seed = seed;
        JSONArray seeded = seed.getJSONArray("members");
        for (int i = 0; i < seeded.length(); i++) members.add(seeded.getJSONObject(i));
    }

    /** Starts the server once per JVM; returns quietly if the port is already bound (e.g. by another class loader). */
    public static synchronized void ensureStarted() {
        if (started) return;
        int port = Integer.getInteger("nirjara.server.port", 8089);
        final HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", new BackendServer(loadSeed()));
        } catch (BindException e) {
            started = true;
            return;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Backend stand-in could not start on port " + port, e);
        }
        ThreadFactory daemons = new ThreadFactory() {
            @Override public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        };
        server.setExecutor(Executors.newCachedThreadPool(daemons));
        // The dispatcher thread inherits daemon status from the thread calling start(), so start it from a daemon thread.
        Thread starter = daemons.newThread(new Runnable() {
            @Override public void run() { server.start(); }
        });
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    private static JSONObject loadSeed() throws IOException, JSONException {
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IOException("classpath resource /backend/seed.json not found");
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } finally {
            in.close();
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring(path.lastIndexOf('/') + 1);
        int status = 200;
        JSONObject reply;
        try {
            Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                reply = dispatch(endpoint, q);
            }
            if (reply == null) {
                status = 404;
                reply = fail("Unknown endpoint");
            }
        } catch (Exception e) {
            reply = new JSONObject();
            try { reply.put("message", "fail").put("error_msg", "Server error: " + e); } catch (JSONException ignored) { }
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private JSONObject dispatch(String endpoint, Map<String, String> q) throws JSONException {
        if (endpoint.equals("login_user")) return login(q.get("username"), q.get("password"));
        if (endpoint.equals("forget_password")) {
            JSONObject m = findMember("username", q.get("username"), "contact", q.get("contact"));
            return m == null ? fail("Username or mobile number not found") : success().put("data", m.getString("password"));
        }
        if (endpoint.equals("get_sampradays")) return success().put("result", seed.getJSONArray("sampradays"));
        if (endpoint.equals("get_states")) return records(select("states", "country_id", q.get("country_id"), "sid", "state"));
        if (endpoint.equals("get_cities")) return records(select("cities", "state_id", q.get("state_id"), "city_id", "city_name"));
        if (endpoint.equals("register_shravak")) return register(q, "Shravak");
        if (endpoint.equals("register_sadhu")) return register(q, "Guru");
        if (endpoint.equals("get_lists")) {
            JSONObject lists = new JSONObject()
                    .put("cars", select("cars", null, null, "car_brand_id", "car_brand_name"))
                    .put("cities", select("cities", null, null, "city_id", "city_name"))
                    .put("holidays", select("holidays", null, null, "destination_id", "destination"))
                    .put("ipads", select("ipads", null, null, "ipad_id", "ipad_model"))
                    .put("mobiles", select("mobiles", null, null, "mobile_brand_id", "mobile_brand_name"))
                    .put("business_categories", select("business_categories", null, null, "business_cat_id", "business_category"));
            return success().put("result", lists);
        }
        // profile pages
        if (endpoint.equals("get_user_profile")) {
            JSONObject m = findMember("member_id", q.get("member_id"), null, null);
            return m == null ? fail("Profile not found") : success().put("result", new JSONArray().put(profileView(m)));
        }
        if (endpoint.equals("prof_bank_update")) return updateMember(q, "bank_name", "account_number", "ifsc");
        if (endpoint.equals("prof_commu_update")) {
            JSONObject m = findMember("member_id", q.get("member_id"), null, null);
            if (m == null) return fail("Profile not found");
            m.put("religion", q.get("religion")).put("main_group", q.get("main_group_id")).put("sub_group", q.get("sub_group_id"));
            return success();
        }
        if (endpoint.equals("prof_detail_update")) {
            JSONObject reply = updateMember(q, "member_name", "contact", "email_id", "dob");
            JSONObject m = findMember("member_id", q.get("member_id"), null, null);
            if (m != null) m.put("email", m.optString("email_id"));
            return reply;
        }
        if (endpoint.equals("city_update")) return updateMember(q, "member_city", "state");
        if (endpoint.equals("work_update")) return updateMember(q, "work");
        if (endpoint.equals("work_address_update")) return updateMember(q, "work_address");
        if (endpoint.equals("post_user_profile")) {
            JSONObject reply = updateMember(q, "member_name", "contact", "gender", "main_group", "sub_group", "email_id",
                    "country", "state", "member_city", "account_number", "ifsc", "bank_name", "fathers_name", "slogan",
                    "religion", "work", "wife_name", "kids1_name", "kids2_name", "kids3_name");
            if (!"success".equals(reply.optString("message"))) return reply;
            JSONObject m = findMember("member_id", q.get("member_id"), null, null);
            return reply.put("error_msg", "Profile updated").put("data", new JSONArray().put(profileView(m)));
        }
        if (endpoint.equals("get_knowledge")) return records(rows("knowledges", "member_id", q.get("member_id"), null, null));
        if (endpoint.equals("prof_knowledge_update")) {
            if (findMember("member_id", q.get("member_id"), null, null) == null || isEmpty(q.get("knowledge"))) return fail("Knowledge missing");
            JSONArray table = seed.getJSONArray("knowledges");
            // one entry a text: an update of a stored entry removes it, of a new one adds it
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                if (row.getString("member_id").equals(q.get("member_id")) && row.getString("knowledge").equalsIgnoreCase(q.get("knowledge").trim())) {
                    table.remove(i);
                    return success();
                }
            }
            table.put(new JSONObject().put("member_id", q.get("member_id")).put("knowledge", q.get("knowledge").trim()));
            return success();
        }
        if (endpoint.equals("get_tapassya_record")) {
            JSONArray tapassyas = seed.getJSONArray("tapassyas");
            JSONArray out = new JSONArray();
            for (int i = 0; i < tapassyas.length(); i++) {
                JSONObject t = tapassyas.getJSONObject(i);
                JSONArray count = rows("tapassya_records", "member_id", q.get("member_id"), "tapassya_id", t.getString("tapassya_id"));
                out.put(new JSONObject(t.toString()).put("tapassya_count", count.length() == 0 ? "0" : count.getJSONObject(0).getString("tapassya_count")));
            }
            return records(out);
        }
        if (endpoint.equals("post_tapassya_count")) {
            if (findMember("member_id", q.get("member_id"), null, null) == null) return fail("Profile not found");
            if (rows("tapassyas", "tapassya_id", q.get("tapassya_id"), null, null).length() == 0) return fail("Tapassya not found");
            if (q.get("tapassya_count") == null || !q.get("tapassya_count").matches("\\d+")) return fail("Enter the count as a number");
            JSONArray table = seed.getJSONArray("tapassya_records");
            for (int i = 0; i < table.length(); i++) {
                JSONObject row = table.getJSONObject(i);
                if (row.getString("member_id").equals(q.get("member_id")) && row.getString("tapassya_id").equals(q.get("tapassya_id"))) {
                    row.put("tapassya_count", q.get("tapassya_count"));
                    return success();
                }
            }
            table.put(new JSONObject().put("member_id", q.get("member_id")).put("tapassya_id", q.get("tapassya_id"))
                    .put("tapassya_count", q.get("tapassya_count")));
            return success();
        }
        if (endpoint.equals("get_my_tapassya")) {
            JSONArray posts = rows("tapasvi_posts", "tapasvi_id", q.get("member_id"), null, null);
            for (int i = 0; i < posts.length(); i++) {
                JSONObject p = posts.getJSONObject(i);
                p.put("tap", name("tapassyas", "tapassya_id", p.getString("tapassya_id"), "tapassya_name"))
                        .put("member_name", name("members", "member_id", p.getString("tapasvi_id"), "member_name"))
                        .put("likes", String.valueOf(rows("tapasvi_likes", "tapasvi_id", p.getString("tapasvi_id"), "tapassya_id", p.getString("tapassya_id")).length()))
                        .put("comments", String.valueOf(rows("tapasvi_comments", "tapasvi_id", p.getString("tapasvi_id"), "tapassya_id", p.getString("tapassya_id")).length()));
            }
            return records(posts);
        }
        if (endpoint.equals("get_tapasvi_likes_detail") || endpoint.equals("get_tap_comments")) {
            JSONArray found = rows(endpoint.equals("get_tap_comments") ? "tapasvi_comments" : "tapasvi_likes",
                    "tapasvi_id", q.get("tapasvi_id"), "tapassya_id", q.get("tapassya_id"));
            for (int i = 0; i < found.length(); i++)
                found.getJSONObject(i).put("member_name", name("members", "member_id", found.getJSONObject(i).getString("member_id"), "member_name"));
            return records(found);
        }
        return null;
    }

    /** A member as the profile pages read it: ids under *_id, names of state, city, country and sampraday, dob as dd-MM-yyyy. */
    private JSONObject profileView(JSONObject m) throws JSONException {
        JSONObject p = new JSONObject();
        for (String k : new String[] {"work", "work_address", "religion", "slogan", "profile_image", "fathers_name", "mothers_name",
                "wife_name", "kids1_name", "kids2_name", "kids3_name", "bank_name", "account_number", "ifsc"}) p.put(k, "");
        for (Iterator<String> it = m.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("password")) p.put(k, m.get(k));
        }
        p.put("state_id", m.optString("state")).put("state", name("states", "sid", m.optString("state"), "state"))
                .put("city_id", m.optString("member_city")).put("member_city", name("cities", "city_id", m.optString("member_city"), "city_name"))
                .put("country_id", m.optString("country")).put("country", name("countries", "country_id", m.optString("country"), "country_name"))
                .put("main_group_id", m.optString("main_group")).put("sub_group_id", m.optString("sub_group"))
                .put("main_group_name", "").put("sub_group_name", "");
        JSONArray groups = seed.getJSONArray("sampradays");
        for (int i = 0; i < groups.length(); i++) {
            JSONObject g = groups.getJSONObject(i);
            if (g.getString("main_group_id").equals(m.optString("main_group"))) p.put("main_group_name", g.getString("main_group_name"));
            JSONArray subs = g.getJSONArray("sub_group_data");
            for (int j = 0; j < subs.length(); j++) {
                if (subs.getJSONObject(j).getString("sub_group_id").equals(m.optString("sub_group")))
                    p.put("sub_group_name", subs.getJSONObject(j).getString("sub_group_name"));
            }
        }
        String[] dob = m.optString("dob").split("-");
        if (dob.length == 3 && dob[0].length() == 4)
            p.put("dob", String.format("%02d-%02d-%s", Integer.parseInt(dob[2]), Integer.parseInt(dob[1]), dob[0]));
        return p;
    }

    /** Copies the given query values into the member's stored record. */
    private JSONObject updateMember(Map<String, String> q, String... keys) throws JSONException {
        JSONObject m = findMember("member_id", q.get("member_id"), null, null);
        if (m == null) return fail("Profile not found");
        for (String k : keys) {
            if (q.containsKey(k)) m.put(k, q.get(k));
        }
        return success();
    }

    /** Copies of the rows of a table (members or a seed table) where k1 equals v1 and, if k2 is given, k2 equals v2. */
    private JSONArray rows(String table, String k1, String v1, String k2, String v2) throws JSONException {
        JSONArray all = table.equals("members") ? new JSONArray(members) : seed.getJSONArray(table);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.optString(k1).equals(v1) && (k2 == null || row.optString(k2).equals(v2))) out.put(new JSONObject(row.toString()));
        }
        return out;
    }

    private String name(String table, String idField, String id, String nameField) throws JSONException {
        JSONArray found = rows(table, idField, id, null, null);
        return found.length() == 0 ? "" : found.getJSONObject(0).optString(nameField);
    }

    private JSONObject login(String username, String password) throws JSONException {
        JSONObject m = findMember("username", username, "password", password);
        if (m == null) return fail("Invalid username or password");
        if (!"1".equals(m.optString("active"))) return fail("Your account is not active yet");
        JSONObject view = new JSONObject();
        for (Iterator<String> it = m.keys(); it.hasNext(); ) {
            String k = it.next();
            if (!k.equals("password")) view.put(k, m.get(k));
        }
        m.put("intro_checked", "1"); // the reply carries the value from before this login
        return success().put("result", new JSONArray().put(view));
    }

    private JSONObject register(Map<String, String> q, String memberType) throws JSONException {
        for (String required : new String[] {"member_name", "username", "password", "contact"}) {
            if (isEmpty(q.get(required))) return fail("Required fields missing");
        }
        if (findMember("username", q.get("username"), null, null) != null) return fail("Username already exists");
        int maxId = 0;
        for (JSONObject m : members) maxId = Math.max(maxId, m.optInt("member_id"));
        JSONObject m = new JSONObject();
        for (Map.Entry<String, String> e : q.entrySet()) m.put(e.getKey(), e.getValue());
        if (isEmpty(q.get("member_type"))) m.put("member_type", memberType);
        if (q.containsKey("email")) m.put("email_id", q.get("email"));
        m.put("member_id", String.valueOf(maxId + 1)).put("active", "1").put("intro_checked", "0");
        members.add(m);
        return success().put("error_msg", "Registration successful");
    }

    /** Member whose field k1 equals v1 and (if k2 is given) k2 equals v2; null values never match. */
    private JSONObject findMember(String k1, String v1, String k2, String v2) {
        if (v1 == null || (k2 != null && v2 == null)) return null;
        for (JSONObject m : members) {
            if (v1.equals(m.optString(k1, null)) && (k2 == null || v2.equals(m.optString(k2, null)))) return m;
        }
        return null;
    }

    /** Rows of a seed table (filtered on key == value unless key is null), projected to the two given fields. */
    private JSONArray select(String table, String key, String value, String idField, String nameField) throws JSONException {
        JSONArray rows = seed.getJSONArray(table);
        JSONArray out = new JSONArray();
        if (key != null && value == null) return out;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (key == null || value.trim().equals(row.optString(key))) {
                out.put(new JSONObject().put(idField, row.getString(idField)).put(nameField, row.getString(nameField)));
            }
        }
        return out;
    }

    private static JSONObject records(JSONArray rows) throws JSONException {
        return rows.length() == 0 ? fail("Records not found") : success().put("result", rows);
    }

    private static JSONObject success() throws JSONException {
        return new JSONObject().put("message", "success");
    }

    private static JSONObject fail(String error) {
        try {
            return new JSONObject().put("message", "fail").put("error_msg", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            q.put(k, v);
        }
        return q;
    }
}
