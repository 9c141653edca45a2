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
        // yellow pages: businesses by category and by member, the packages, add, edit and delete
        if (endpoint.equals("get_business_by_category")) return records(businesses("business_cat_id", q.get("business_cat_id")));
        if (endpoint.equals("get_my_business")) return records(businesses("member_id", q.get("member_id")));
        if (endpoint.equals("get_business_packages")) return records(seed.getJSONArray("business_packages"));
        if (endpoint.equals("add_business")) return addBusiness(q);
        if (endpoint.equals("edit_business")) return editBusiness(q);
        if (endpoint.equals("delete_business")) {
            int i = businessIndex(q);
            if (i < 0) return fail("Business not found");
            seed.getJSONArray("businesses").remove(i);
            return success();
        }
        return null;
    }

    /** Stored businesses whose field key equals value. */
    private JSONArray businesses(String key, String value) throws JSONException {
        JSONArray rows = seed.getJSONArray("businesses");
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(key).equals(value)) out.put(rows.getJSONObject(i));
        }
        return out;
    }

    /** Index of the business q names (business_id) if it belongs to q's member_id, else -1. */
    private int businessIndex(Map<String, String> q) throws JSONException {
        JSONArray rows = seed.getJSONArray("businesses");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("business_id").equals(q.get("business_id")) && row.getString("member_id").equals(q.get("member_id"))) return i;
        }
        return -1;
    }

    private static final String[] BUSINESS_FIELDS = {"business_cat_id", "business_title", "product1", "business_owner_name", "email_id", "contact_no", "address"};

    private JSONObject addBusiness(Map<String, String> q) throws JSONException {
        for (String required : new String[] {"business_cat_id", "business_title", "business_owner_name", "contact_no"}) {
            if (isEmpty(q.get(required))) return fail("Required fields missing");
        }
        JSONObject member = findMember("member_id", q.get("member_id"), null, null);
        if (member == null) return fail("Member not found");
        JSONObject pack = null;
        JSONArray packages = seed.getJSONArray("business_packages");
        for (int i = 0; i < packages.length(); i++) {
            if (packages.getJSONObject(i).getString("package_id").equals(q.get("package_id"))) pack = packages.getJSONObject(i);
        }
        if (pack == null) return fail("Package not found");
        JSONArray rows = seed.getJSONArray("businesses");
        int maxId = 0;
        for (int i = 0; i < rows.length(); i++) maxId = Math.max(maxId, rows.getJSONObject(i).optInt("business_id"));
        JSONObject row = new JSONObject().put("business_id", String.valueOf(maxId + 1)).put("member_id", q.get("member_id"))
                .put("package_id", pack.getString("package_id")).put("package_name", pack.getString("buss_package"))
                .put("reference_code", q.containsKey("reference_code") ? q.get("reference_code") : "")
                .put("business_description", "").put("image", "").put("state", member.optString("state"));
        for (String field : BUSINESS_FIELDS) row.put(field, q.containsKey(field) ? q.get(field) : "");
        rows.put(row);
        return success().put("error_msg", "Business added");
    }

    private JSONObject editBusiness(Map<String, String> q) throws JSONException {
        int i = businessIndex(q);
        if (i < 0) return fail("Business not found");
        for (String required : new String[] {"business_cat_id", "business_title", "business_owner_name", "contact_no"}) {
            if (isEmpty(q.get(required))) return fail("Required fields missing");
        }
        JSONObject row = seed.getJSONArray("businesses").getJSONObject(i);
        for (String field : BUSINESS_FIELDS) if (q.containsKey(field)) row.put(field, q.get(field));
        return success();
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
