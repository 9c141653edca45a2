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
        // enquiries, offers, jobs, contact and withdrawal
        if (endpoint.equals("enquiry_car")) return enquiry("car_enquiries", q, "car_brand", "city", "contact_no");
        if (endpoint.equals("enquiry_holiday")) return enquiry("holiday_enquiries", q, "destination_id", "when");
        if (endpoint.equals("enquiry_ipad")) return enquiry("ipad_enquiries", q, "ipad_id", "city", "contact_no");
        if (endpoint.equals("enquiry_jewellery")) return enquiry("jewellery_enquiries", q, "jwellery_type", "city");
        if (endpoint.equals("enquiry_mobile")) return enquiry("mobile_enquiries", q, "mobile_brand", "mobile_model", "city", "contact_no");
        if (endpoint.equals("get_mobile_models")) return records(select("mobile_models", "mobile_brand_id", q.get("mobile_brand_id"), "mobile_model_id", "mobile_model_name"));
        if (endpoint.equals("get_special_offers")) return offers();
        if (endpoint.equals("enquiry_special_offer")) return offerEnquiry(q.get("member_id"), q.get("special_offer_id"));
        if (endpoint.equals("post_job_seeker")) return enquiry("job_seekers", q, "jobseeker_name", "email_id", "experiance");
        if (endpoint.equals("get_jobs")) return jobs(q.get("member_id"));
        if (endpoint.equals("apply_job")) return applyJob(q.get("member_id"), q.get("job_id"));
        if (endpoint.equals("post_enquiry")) return enquiry("contact_enquiries", q, "member_name", "subject");
        if (endpoint.equals("cash_withdrawal_request")) {
            JSONObject reply = enquiry("withdrawal_requests", q, "amount", "account_number", "ifsc_code", "bank_name");
            return reply.getString("message").equals("success") ? reply.put("error_msg", "Withdrawal request sent") : reply;
        }
        // what a table holds now: the tests' own check of what was stored
        if (endpoint.equals("stored_rows")) return records(stored(q.get("table")));
        return null;
    }

    /** The stored rows of a table; tables the seed lacks start empty. */
    private JSONArray stored(String table) throws JSONException {
        if (!seed.has(table)) seed.put(table, new JSONArray());
        return seed.getJSONArray(table);
    }

    /** Stores the query as a new row of the table once the required fields are given. */
    private JSONObject enquiry(String table, Map<String, String> q, String... required) throws JSONException {
        for (String field : required) {
            if (isEmpty(q.get(field))) return fail("Required fields missing");
        }
        JSONArray rows = stored(table);
        JSONObject row = new JSONObject().put("id", String.valueOf(rows.length() + 1));
        for (Map.Entry<String, String> e : q.entrySet()) row.put(e.getKey(), e.getValue());
        rows.put(row);
        return success();
    }

    /** Rows of a stored table whose fields k1 and k2 hold v1 and v2. */
    private int count(String table, String k1, String v1, String k2, String v2) throws JSONException {
        JSONArray rows = stored(table);
        int n = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.optString(k1).equals(v1) && (k2 == null || row.optString(k2).equals(v2))) n++;
        }
        return n;
    }

    /** The offers with the note above them; target_archived counts the members who enquired. */
    private JSONObject offers() throws JSONException {
        JSONObject note = seed.getJSONObject("offers_note");
        JSONArray offers = stored("special_offers");
        JSONArray result = new JSONArray();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = new JSONObject(offers.getJSONObject(i).toString());
            offer.put("target_archived", String.valueOf(count("offer_enquiries", "special_offer_id", offer.getString("special_offer_id"), null, null)));
            result.put(offer);
        }
        JSONObject reply = result.length() == 0 ? fail("Records not found") : success().put("result", result);
        return reply.put("note", note.getString("note")).put("note_color", note.getString("note_color"))
                .put("note_font_color", note.getString("note_font_color"));
    }

    private JSONObject offerEnquiry(String memberId, String offerId) throws JSONException {
        if (isEmpty(memberId) || count("special_offers", "special_offer_id", offerId, null, null) == 0) return fail("Offer not found");
        if (count("offer_enquiries", "member_id", memberId, "special_offer_id", offerId) > 0)
            return success().put("success_msg", "Already enquired for this offer");
        stored("offer_enquiries").put(new JSONObject().put("member_id", memberId).put("special_offer_id", offerId));
        return success().put("success_msg", "Enquiry sent for this offer");
    }

    /** The jobs, each with "Apply Job" or "Applied" for the member. */
    private JSONObject jobs(String memberId) throws JSONException {
        JSONArray jobs = stored("jobs");
        JSONArray result = new JSONArray();
        for (int i = 0; i < jobs.length(); i++) {
            JSONObject job = new JSONObject(jobs.getJSONObject(i).toString());
            boolean applied = count("job_applications", "member_id", memberId, "job_id", job.getString("job_id")) > 0;
            result.put(job.put("status", applied ? "Applied" : "Apply Job"));
        }
        return records(result);
    }

    private JSONObject applyJob(String memberId, String jobId) throws JSONException {
        if (isEmpty(memberId) || count("jobs", "job_id", jobId, null, null) == 0) return fail("Job not found");
        if (count("job_applications", "member_id", memberId, "job_id", jobId) > 0) return fail("You have already applied for this job");
        stored("job_applications").put(new JSONObject().put("member_id", memberId).put("job_id", jobId));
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
