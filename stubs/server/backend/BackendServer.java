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
        if (endpoint.equals("get_followers_list")) return followers();
        if (endpoint.equals("get_population_list")) return population();
        if (endpoint.equals("get_advertisements")) return records(advertisements(q.get("page"), q.get("city")));
        if (endpoint.equals("post_adv_count")) {
            JSONArray ads = seed.getJSONArray("advertisements");
            for (int i = 0; i < ads.length(); i++) {
                JSONObject ad = ads.getJSONObject(i);
                if (ad.getString("advertisement_id").equals(q.get("advertisement_id"))) {
                    ad.put("views", ad.optInt("views") + 1);
                    return success();
                }
            }
            return fail("Advertisement not found");
        }
        return null;
    }

    /** Members per sampraday sub group. */
    private JSONObject followers() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray groups = seed.getJSONArray("sampradays");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray subs = groups.getJSONObject(i).getJSONArray("sub_group_data");
            for (int j = 0; j < subs.length(); j++) {
                JSONObject sub = subs.getJSONObject(j);
                out.put(new JSONObject().put("sub_group_id", sub.getString("sub_group_id"))
                        .put("sub_group_name", sub.getString("sub_group_name"))
                        .put("num_of_follower", String.valueOf(countMembers("sub_group", sub.getString("sub_group_id")))));
            }
        }
        return success().put("result", out);
    }

    /** Members per state. */
    private JSONObject population() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray states = seed.getJSONArray("states");
        for (int i = 0; i < states.length(); i++) {
            JSONObject state = states.getJSONObject(i);
            out.put(new JSONObject().put("state_id", state.getString("sid")).put("state", state.getString("state"))
                    .put("count", String.valueOf(countMembers("state", state.getString("sid")))));
        }
        return success().put("data", out);
    }

    private int countMembers(String field, String value) {
        int count = 0;
        for (JSONObject m : members) if (value.equals(m.optString(field))) count++;
        return count;
    }

    /** The advertisements of a graph page shown in a city, with the views counted so far. */
    private JSONArray advertisements(String page, String city) throws JSONException {
        JSONArray ads = seed.getJSONArray("advertisements");
        JSONArray out = new JSONArray();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getString("page").equals(page) && ad.getString("city").equalsIgnoreCase(city)) {
                out.put(new JSONObject().put("advertisement_id", ad.getString("advertisement_id"))
                        .put("external_link", ad.getString("external_link")).put("adv_banner", ad.getString("adv_banner"))
                        .put("views", ad.optInt("views")));
            }
        }
        return out;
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
