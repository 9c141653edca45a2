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
            // a POST's form body (the event image upload) joins the query's values
            if (exchange.getRequestMethod().equals("POST")) q.putAll(parseQuery(new String(readBody(exchange.getRequestBody()), "UTF-8")));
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
        if (endpoint.equals("get_jain_mantras")) return records(seed.getJSONArray("jain_mantras"));
        if (endpoint.equals("get_vrath_pachakkan")) return records(seed.getJSONArray("vrath_pachakkan"));
        if (endpoint.equals("get_kids_names")) return records(seed.getJSONArray("kids_names"));
        if (endpoint.equals("get_chaturmas")) return records(seed.getJSONArray("chaturmas"));
        if (endpoint.equals("get_gallery_posts")) return galleryPosts(q.get("member_id"), q.get("page"), null);
        if (endpoint.equals("get_gallery_posts_by_id_corr")) return galleryPosts(q.get("member_id"), null, String.valueOf(q.get("gallery_id")));
        if (endpoint.equals("post_anumodnas")) return galleryPop("gallery_anumodnas", "gallery_anumodan_id", "total_anumodan", q.get("member_id"), q.get("gallery_id"));
        if (endpoint.equals("post_darshans")) return galleryPop("gallery_darshans", "gallery_darshan_id", "total_darshan", q.get("member_id"), q.get("gallery_id"));
        if (endpoint.equals("get_anumodnas")) return galleryPops("gallery_anumodnas", "gallery_anumodan_id", q.get("gallery_id"));
        if (endpoint.equals("get_darshans")) return galleryPops("gallery_darshans", "gallery_darshan_id", q.get("gallery_id"));
        if (endpoint.equals("get_gallery_comments")) return galleryPops("gallery_comments", "gallery_comment_id", q.get("gallery_id"));
        if (endpoint.equals("block_gallery_image")) return blockGalleryImage(q.get("objection_mem_id"), q.get("gallery_id"));
        if (endpoint.equals("get_tapasvi_list")) return records(tapasviList(q.get("member_id")));
        if (endpoint.equals("get_taps_of_day")) return success().put("result", tapsOfDay(q.get("member_id")));
        if (endpoint.equals("add_tapasya")) return addTapasya(q);
        if (endpoint.equals("post_tapasvi_likes")) return toggleTapasviLike(q);
        if (endpoint.equals("get_tapasvi_likes_check")) {
            return rows("tapasvi_likes", "member_id", q.get("member_id"), "tapassya_id", q.get("tapassya_id")).isEmpty()
                    ? fail("Not liked yet") : success().put("result", "yes");
        }
        if (endpoint.equals("get_tapasvi_likes_detail")) return records(withMemberNames(rows("tapasvi_likes",
                "tapasvi_id", q.get("tapasvi_id"), "tapassya_id", q.get("tapassya_id")), "member_id"));
        if (endpoint.equals("get_tapasvi_comments")) return records(withMemberNames(rows("tapasvi_comments",
                "tapasvi_id", q.get("tapasvi_id"), "tapassya_id", q.get("tapassya_id")), "member_id", "comment_id", "comment"));
        // temples and sthanaks, vihar stays
        if (endpoint.equals("get_temple_markers")) return records(tableRows("temples", null, null));
        if (endpoint.equals("get_temples_by_offset")) return templesPage(q.get("offset"));
        if (endpoint.equals("get_latest_temple")) return records(rowsContaining("temples", "location", q.get("location")));
        if (endpoint.equals("get_my_temples")) return records(tableRows("temples", "member_id", q.get("member_id")));
        if (endpoint.equals("add_temple")) return addRow("temples", "temple_id", q, TEMPLE_FIELDS, "temple_name", "type", "location");
        if (endpoint.equals("edit_temple")) return editRow("temples", "temple_id", q, TEMPLE_FIELDS, "temple_name", "type", "location");
        if (endpoint.equals("get_all_vihar")) {
            JSONObject data = new JSONObject(seed.getJSONObject("vihar_note").toString()).put("result", tableRows("vihar_stays", null, null));
            return success().put("data", data);
        }
        if (endpoint.equals("get_vihar_by_city")) return records(tableRows("vihar_stays", "city", q.get("city_english")));
        if (endpoint.equals("get_my_vihars")) return records(tableRows("vihar_stays", "member_id", q.get("member_id")));
        if (endpoint.equals("add_vihar")) return addRow("vihar_stays", "vihar_stay_id", q, VIHAR_FIELDS, "name", "contact", "city", "vihar_address", "jain_family_around");
        if (endpoint.equals("edit_vihar")) return editRow("vihar_stays", "vihar_stay_id", q, VIHAR_FIELDS, "name", "contact", "city", "vihar_address", "jain_family_around");
        if (endpoint.equals("del_vihar")) {
            JSONArray vihars = seed.getJSONArray("vihar_stays");
            for (int i = 0; i < vihars.length(); i++) {
                JSONObject v = vihars.getJSONObject(i);
                if (v.getString("vihar_stay_id").equals(q.get("vihar_stay_id")) && v.getString("member_id").equals(q.get("member_id"))) {
                    vihars.remove(i);
                    return success();
                }
            }
            return fail("Vihar stay not found");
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
        // guru tracking, samaj seva, events and security numbers
        if (endpoint.equals("get_guru_tracking")) return guruTracking(q.get("member_id"));
        if (endpoint.equals("guru_tracking")) return setGuruTracking(q);
        if (endpoint.equals("get_samaj_seva")) return samajSevaks(q.get("latitude"), q.get("longitude"));
        if (endpoint.equals("get_events")) return records(storedRows("events", null, null));
        if (endpoint.equals("add_events")) return addEvent(q);
        if (endpoint.equals("event_image")) return eventImage(q);
        if (endpoint.equals("get_guru_contacts")) return success().put("data", storedRows("guru_contacts", "member_id", q.get("member_id")));
        if (endpoint.equals("post_guru_contact")) return postGuruContact(q);
        if (endpoint.equals("delete_guru_contact")) return deleteGuruContact(q);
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
                    "religion", "work", "wife_name", "kids1_name", "kids2_name", "kids3_name", "dob");
            if (!"success".equals(reply.optString("message"))) return reply;
            JSONObject m = findMember("member_id", q.get("member_id"), null, null);
            return reply.put("error_msg", "Profile updated").put("data", new JSONArray().put(profileView(m)));
        }
        if (endpoint.equals("get_knowledge")) return records(profileRows("knowledges", "member_id", q.get("member_id"), null, null));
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
                JSONArray count = profileRows("tapassya_records", "member_id", q.get("member_id"), "tapassya_id", t.getString("tapassya_id"));
                out.put(new JSONObject(t.toString()).put("tapassya_count", count.length() == 0 ? "0" : count.getJSONObject(0).getString("tapassya_count")));
            }
            return records(out);
        }
        if (endpoint.equals("post_tapassya_count")) {
            if (findMember("member_id", q.get("member_id"), null, null) == null) return fail("Profile not found");
            if (profileRows("tapassyas", "tapassya_id", q.get("tapassya_id"), null, null).length() == 0) return fail("Tapassya not found");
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
            JSONArray posts = profileRows("tapasvi_posts", "tapasvi_id", q.get("member_id"), null, null);
            for (int i = 0; i < posts.length(); i++) {
                JSONObject p = posts.getJSONObject(i);
                p.put("tap", name("tapassyas", "tapassya_id", p.getString("tapassya_id"), "tapassya_name"))
                        .put("member_name", name("members", "member_id", p.getString("tapasvi_id"), "member_name"))
                        .put("likes", String.valueOf(profileRows("tapasvi_likes", "tapasvi_id", p.getString("tapasvi_id"), "tapassya_id", p.getString("tapassya_id")).length()))
                        .put("comments", String.valueOf(profileRows("tapasvi_comments", "tapasvi_id", p.getString("tapasvi_id"), "tapassya_id", p.getString("tapassya_id")).length()));
            }
            return records(posts);
        }
        if (endpoint.equals("get_home_page")) {
            JSONArray business = new JSONArray(seed.getJSONArray("business_categories").toString());
            for (int i = 0; i < business.length(); i++)
                business.getJSONObject(i).put("image", upload("uploads/business/" + business.getJSONObject(i).getString("business_cat_id") + ".jpg"));
            return success().put("icons", seed.getJSONArray("home_icons"))
                    .put("gallery", galleryPosts(q.get("member_id"), "1", null).optJSONArray("result")).put("business", business);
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

    // Gallery: posts (member_id = author) with their anumodnas, darshans, comments and blocks (objection_mem_id hides a post from that member's list).
    private static final int GALLERY_PAGE_SIZE = 5;

    /** A page of the posts the member has not blocked, newest first; without a page the member's own posts; or the one post galleryId. */
    private JSONObject galleryPosts(String memberId, String page, String galleryId) throws JSONException {
        JSONArray posts = seed.getJSONArray("gallery_posts");
        List<JSONObject> shown = new ArrayList<JSONObject>();
        for (int i = posts.length() - 1; i >= 0; i--) {
            JSONObject post = posts.getJSONObject(i);
            String id = post.getString("gallery_id");
            if (galleryId != null) {
                if (id.equals(galleryId)) shown.add(post);
            } else if (page == null) {
                if (post.getString("member_id").equals(memberId)) shown.add(post);
            } else if (galleryRows("gallery_blocks", id, "objection_mem_id", memberId).isEmpty()) {
                shown.add(post);
            }
        }
        if (page != null) {
            int from = Math.min((Integer.parseInt(page) - 1) * GALLERY_PAGE_SIZE, shown.size());
            shown = shown.subList(Math.max(from, 0), Math.min(from + GALLERY_PAGE_SIZE, shown.size()));
        }
        JSONArray result = new JSONArray();
        for (JSONObject post : shown) {
            String id = post.getString("gallery_id");
            List<JSONObject> comments = galleryRows("gallery_comments", id, null, null);
            JSONArray latest = new JSONArray();
            for (JSONObject c : comments.subList(Math.max(0, comments.size() - 2), comments.size())) {
                latest.put(new JSONObject().put("member_name", memberName(c.getString("member_id"))).put("comment", c.getString("comment")));
            }
            result.put(new JSONObject().put("gallery_id", id)
                    .put("name", memberName(post.getString("member_id")))
                    .put("member_photo", upload("uploads/members/" + post.getString("member_id") + ".jpg"))
                    .put("location", post.getString("location"))
                    .put("small_image", upload(post.getString("small_image")))
                    .put("larg_image", upload(post.getString("larg_image")))
                    .put("added_date", post.getString("added_date"))
                    .put("title", post.getString("title"))
                    .put("description", post.getString("description"))
                    .put("anumodnaCount", String.valueOf(galleryRows("gallery_anumodnas", id, null, null).size()))
                    .put("darshanCount", String.valueOf(galleryRows("gallery_darshans", id, null, null).size()))
                    .put("commentsCount", String.valueOf(comments.size()))
                    .put("latest_comments", latest)
                    .put("anumodan_liked", galleryRows("gallery_anumodnas", id, "member_id", memberId).isEmpty() ? "unliked" : "liked")
                    .put("darshan_liked", galleryRows("gallery_darshans", id, "member_id", memberId).isEmpty() ? "unliked" : "liked"));
        }
        return records(result);
    }

    /** Gives the member's anumodna/darshan to the post, or takes it back when given; replies the state and the new total. */
    private JSONObject galleryPop(String table, String idField, String totalField, String memberId, String galleryId) throws JSONException {
        if (galleryRows("gallery_posts", galleryId, null, null).isEmpty() || findMember("member_id", memberId, null, null) == null) {
            return fail("Post not found");
        }
        JSONArray rows = seed.getJSONArray(table);
        String state = "liked";
        int maxId = 0;
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            maxId = Math.max(maxId, row.optInt(idField));
            if (row.getString("gallery_id").equals(galleryId) && row.getString("member_id").equals(memberId)) {
                rows.remove(i);
                state = "unliked";
            }
        }
        if (state.equals("liked")) {
            rows.put(new JSONObject().put(idField, String.valueOf(maxId + 1)).put("gallery_id", galleryId).put("member_id", memberId));
        }
        JSONObject total = new JSONObject().put(totalField, String.valueOf(galleryRows(table, galleryId, null, null).size()));
        return success().put("error_msg", state).put("data", new JSONArray().put(total));
    }

    /** The anumodnas, darshans or comments of one post, each with the member's name and photo. */
    private JSONObject galleryPops(String table, String idField, String galleryId) throws JSONException {
        JSONArray data = new JSONArray();
        for (JSONObject row : galleryRows(table, galleryId, null, null)) {
            String memberId = row.getString("member_id");
            data.put(new JSONObject().put(idField, row.getString(idField)).put("member_id", memberId)
                    .put("member_name", memberName(memberId)).put("profile_photo", upload("uploads/members/" + memberId + ".jpg"))
                    .put("comment", row.optString("comment")));
        }
        return data.length() == 0 ? fail("Records not found") : success().put("data", data);
    }

    private JSONObject blockGalleryImage(String memberId, String galleryId) throws JSONException {
        if (galleryRows("gallery_posts", galleryId, null, null).isEmpty() || findMember("member_id", memberId, null, null) == null) {
            return fail("Post not found");
        }
        if (galleryRows("gallery_blocks", galleryId, "objection_mem_id", memberId).isEmpty()) {
            seed.getJSONArray("gallery_blocks").put(new JSONObject().put("gallery_id", galleryId).put("objection_mem_id", memberId));
        }
        return success();
    }

    /** Rows of a gallery table for one post (and, if key is given, with key == value); null ids match nothing. */
    private List<JSONObject> galleryRows(String table, String galleryId, String key, String value) throws JSONException {
        return key == null ? rows(table, "gallery_id", galleryId) : rows(table, "gallery_id", galleryId, key, value);
    }

    private String memberName(String memberId) {
        JSONObject m = findMember("member_id", memberId, null, null);
        return m == null ? "" : m.optString("member_name");
    }

    /** Address of an uploaded file on this server (which keeps no files, so the app shows its placeholder). */
    private static String upload(String path) {
        return "http://127.0.0.1:" + Integer.getInteger("nirjara.server.port", 8089) + "/" + path;
    }

    /** Rows of a stored table whose fields equal the given key/value pairs; null values never match. */
    private List<JSONObject> rows(String table, String... keyValues) throws JSONException {
        JSONArray all = seed.getJSONArray(table);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            boolean match = true;
            for (int k = 0; k < keyValues.length; k += 2) {
                match &= keyValues[k + 1] != null && keyValues[k + 1].equals(all.getJSONObject(i).optString(keyValues[k], null));
            }
            if (match) out.add(all.getJSONObject(i));
        }
        return out;
    }

    /** The given fields of each row plus the member_name of its member_id. */
    private JSONArray withMemberNames(List<JSONObject> rows, String... fields) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject view = new JSONObject();
            for (String f : fields) view.put(f, row.getString(f));
            JSONObject m = findMember("member_id", row.getString("member_id"), null, null);
            out.put(view.put("member_name", m == null ? "" : m.getString("member_name")));
        }
        return out;
    }

    /** Tapasyas marked done, with their tapasvi, counts and whether memberId gave anumodna. */
    private JSONArray tapasviList(String memberId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject tap : rows("tapasvi_taps", "tap_status", "done")) {
            String tapasviId = tap.getString("member_id"), tapassyaId = tap.getString("tapassya_id");
            JSONObject m = findMember("member_id", tapasviId, null, null);
            List<JSONObject> city = rows("cities", "city_id", m.optString("member_city"));
            out.put(new JSONObject().put("tapasvi_id", tapasviId).put("tapassya_id", tapassyaId)
                    .put("member_name", m.getString("member_name")).put("age", age(m.optString("dob")))
                    .put("tapassya_name", rows("tapassyas", "tapassya_id", tapassyaId).get(0).getString("tapassya_name"))
                    .put("place", city.isEmpty() ? "" : city.get(0).getString("city_name"))
                    .put("profile_photo", m.optString("profile_photo")).put("main_group", m.optString("main_group"))
                    .put("likes", String.valueOf(rows("tapasvi_likes", "tapasvi_id", tapasviId, "tapassya_id", tapassyaId).size()))
                    .put("comments", String.valueOf(rows("tapasvi_comments", "tapasvi_id", tapasviId, "tapassya_id", tapassyaId).size()))
                    .put("check_liked", rows("tapasvi_likes", "member_id", memberId, "tapasvi_id", tapasviId, "tapassya_id", tapassyaId).isEmpty() ? "0" : "1"));
        }
        return out;
    }

    /** Years since a registration date of birth (yyyy-M-d), or "" when there is none. */
    private static String age(String dob) {
        try {
            java.time.LocalDate born = java.time.LocalDate.parse(dob, java.time.format.DateTimeFormatter.ofPattern("yyyy-M-d"));
            return java.time.Period.between(born, java.time.LocalDate.now()).getYears() + " years";
        } catch (java.time.format.DateTimeParseException e) {
            return "";
        }
    }

    /** Each tapassya the member has not yet recorded as done: "add_to_tap" untaken, "add_to_record" taken. */
    private JSONArray tapsOfDay(String memberId) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject t : rows("tapassyas")) {
            List<JSONObject> taken = rows("tapasvi_taps", "member_id", memberId, "tapassya_id", t.getString("tapassya_id"));
            if (!taken.isEmpty() && taken.get(0).getString("tap_status").equals("done")) continue;
            out.put(new JSONObject().put("tapassya_id", t.getString("tapassya_id")).put("tapassya_name", t.getString("tapassya_name"))
                    .put("status", taken.isEmpty() ? "add_to_tap" : "add_to_record"));
        }
        return out;
    }

    /** Takes a tapassya for the member, or with tap_status=done records the taken one as done. */
    private JSONObject addTapasya(Map<String, String> q) throws JSONException {
        String memberId = q.get("member_id"), tapassyaId = q.get("tapassya_id");
        if (findMember("member_id", memberId, null, null) == null) return fail("Member not found");
        if (rows("tapassyas", "tapassya_id", tapassyaId).isEmpty()) return fail("Tapasya not found");
        List<JSONObject> taken = rows("tapasvi_taps", "member_id", memberId, "tapassya_id", tapassyaId);
        if (!taken.isEmpty() && taken.get(0).getString("tap_status").equals("done")) return fail("Tap already recorded");
        if ("done".equals(q.get("tap_status"))) {
            if (taken.isEmpty()) return fail("Tap not taken yet");
            taken.get(0).put("tap_status", "done");
            return success();
        }
        if (!taken.isEmpty()) return fail("Tap already added");
        seed.getJSONArray("tapasvi_taps").put(new JSONObject().put("member_id", memberId).put("tapassya_id", tapassyaId).put("tap_status", "taken"));
        return success();
    }

    /** Gives the member's anumodna to a recorded tapasya, or takes it back if given. */
    private JSONObject toggleTapasviLike(Map<String, String> q) throws JSONException {
        String memberId = q.get("member_id"), tapasviId = q.get("tapasvi_id"), tapassyaId = q.get("tapassya_id");
        if (findMember("member_id", memberId, null, null) == null) return fail("Member not found");
        if (rows("tapasvi_taps", "member_id", tapasviId, "tapassya_id", tapassyaId, "tap_status", "done").isEmpty()) return fail("Tapasya not found");
        List<JSONObject> given = rows("tapasvi_likes", "member_id", memberId, "tapasvi_id", tapasviId, "tapassya_id", tapassyaId);
        JSONArray likes = seed.getJSONArray("tapasvi_likes");
        if (given.isEmpty()) {
            likes.put(new JSONObject().put("member_id", memberId).put("tapasvi_id", tapasviId).put("tapassya_id", tapassyaId));
            return success();
        }
        for (int i = 0; i < likes.length(); i++) {
            if (likes.get(i) == given.get(0)) {
                likes.remove(i);
                break;
            }
        }
        return new JSONObject().put("message", "Record Deleted success");
    }

    /* the fields the app sends for a temple (by their key in the query, then the stored key) and a vihar stay */
    private static final String[] TEMPLE_FIELDS = {"temple_name", "temple_info", "type", "contact", "location", "latitude", "longitude",
            "is_food_available:food_available", "is_stay_available:stay_available"};
    private static final String[] VIHAR_FIELDS = {"name", "contact", "city", "vihar_address", "jain_family_around", "vihar_latitude", "vihar_longitude"};

    /** Copies of the rows of a stored table (where key equals value, ignoring case, unless key is null), newest first, with the
     *  distance the app lists: empty, as the app sends no position to measure from. */
    private JSONArray tableRows(String table, String key, String value) throws JSONException {
        JSONArray all = seed.getJSONArray(table);
        JSONArray out = new JSONArray();
        if (key != null && value == null) return out;
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject row = all.getJSONObject(i);
            if (key == null || value.trim().equalsIgnoreCase(row.optString(key))) out.put(new JSONObject(row.toString()).put("distance", ""));
        }
        return out;
    }

    private JSONArray rowsContaining(String table, String key, String value) throws JSONException {
        JSONArray all = tableRows(table, null, null);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (!isEmpty(value) && all.getJSONObject(i).optString(key).toLowerCase().contains(value.trim().toLowerCase())) out.put(all.getJSONObject(i));
        }
        return out;
    }

    /** Ten temples from the offset on, newest first. */
    private JSONObject templesPage(String offset) throws JSONException {
        JSONArray all = tableRows("temples", null, null);
        JSONArray page = new JSONArray();
        int from = offset == null || !offset.matches("\\d+") ? 0 : Integer.parseInt(offset);
        for (int i = from; i < all.length() && i < from + 10; i++) page.put(all.get(i));
        // past the last temple an empty page: the app's fail branch would hide the whole list
        return all.length() == 0 ? fail("No temples found") : success().put("result", page);
    }

    /** Stores the sent fields on the row (the query key before a colon, the stored key after it); coordinates only when numbers. */
    private static void putFields(JSONObject row, Map<String, String> q, String[] fields) throws JSONException {
        for (String field : fields) {
            String[] keys = field.split(":");
            String value = q.get(keys[0]);
            if (value == null || (keys[0].contains("latitude") || keys[0].contains("longitude")) && !value.trim().matches("-?\\d+(\\.\\d+)?"))
                continue;
            row.put(keys[keys.length - 1], value.trim());
        }
    }

    private JSONObject addRow(String table, String idField, Map<String, String> q, String[] fields, String... required) throws JSONException {
        for (String r : required) if (isEmpty(q.get(r))) return fail("Required fields missing");
        JSONArray all = seed.getJSONArray(table);
        int maxId = 0;
        for (int i = 0; i < all.length(); i++) maxId = Math.max(maxId, all.getJSONObject(i).optInt(idField));
        JSONObject row = new JSONObject().put(idField, String.valueOf(maxId + 1)).put("member_id", q.get("member_id"));
        if (table.equals("temples")) {
            for (String k : new String[] {"latitude", "longitude", "pin_code", "temple_info", "contact", "temple_photo", "temple_photo2", "temple_photo3"}) row.put(k, "");
            row.put("food_available", "No").put("stay_available", "No");
        } else {
            row.put("vihar_latitude", "").put("vihar_longitude", "");
        }
        putFields(row, q, fields);
        all.put(row);
        return success().put("data", new JSONObject(row.toString()).put("distance", ""));
    }

    private JSONObject editRow(String table, String idField, Map<String, String> q, String[] fields, String... required) throws JSONException {
        for (String r : required) if (q.containsKey(r) && isEmpty(q.get(r))) return fail("Required fields missing");
        JSONArray all = seed.getJSONArray(table);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.getString(idField).equals(q.get(idField))) {
                putFields(row, q, fields);
                return success();
            }
        }
        return fail("Record not found");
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

    /** How many rows of a stored table hold v1 in k1 and, if k2 is given, v2 in k2. */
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

    /** Stored businesses whose field key equals value. */
    private JSONArray businesses(String key, String value) throws JSONException {
        return new JSONArray(rows("businesses", key, value));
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

    /** Whole rows of a seed table whose key equals value (all rows when key is null); the rows themselves, not copies. */
    private JSONArray storedRows(String table, String key, String value) throws JSONException {
        return new JSONArray(key == null ? rows(table) : rows(table, key, value));
    }

    private String nextId(String table, String idField) throws JSONException {
        JSONArray all = seed.getJSONArray(table);
        int max = 0;
        for (int i = 0; i < all.length(); i++) max = Math.max(max, all.getJSONObject(i).optInt(idField));
        return String.valueOf(max + 1);
    }

    /** The guru groups (every sampraday's sub-groups), the member's switches and the gurus of the groups switched on. */
    private JSONObject guruTracking(String memberId) throws JSONException {
        JSONArray groups = new JSONArray();
        JSONArray sampradays = seed.getJSONArray("sampradays");
        for (int i = 0; i < sampradays.length(); i++) {
            JSONObject main = sampradays.getJSONObject(i);
            JSONArray subs = main.getJSONArray("sub_group_data");
            for (int j = 0; j < subs.length(); j++) {
                groups.put(new JSONObject().put("main_group_id", main.getString("main_group_id"))
                        .put("sub_group_id", subs.getJSONObject(j).getString("sub_group_id"))
                        .put("sub_group_name", subs.getJSONObject(j).getString("sub_group_name")));
            }
        }
        return success().put("result", groups).put("status", storedRows("guru_tracking", "member_id", memberId))
                .put("map", trackedGurus(memberId));
    }

    private JSONArray trackedGurus(String memberId) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray on = storedRows("guru_tracking", "member_id", memberId);
        for (int i = 0; i < on.length(); i++) {
            if (!on.getJSONObject(i).getString("mod").equals("on")) continue;
            JSONArray gurus = storedRows("gurus", "sub_group_id", on.getJSONObject(i).getString("sub_group_id"));
            for (int j = 0; j < gurus.length(); j++) out.put(gurus.getJSONObject(j));
        }
        return out;
    }

    /** Stores a group's switch for the member; the reply carries the gurus now tracked. */
    private JSONObject setGuruTracking(Map<String, String> q) throws JSONException {
        String memberId = q.get("member_id"), subGroup = q.get("sub_group_id"), mod = q.get("mod");
        if (isEmpty(memberId) || isEmpty(q.get("main_group_id")) || isEmpty(subGroup) || !("on".equals(mod) || "off".equals(mod)))
            return fail("Required fields missing");
        JSONObject row = null;
        JSONArray mine = storedRows("guru_tracking", "member_id", memberId);
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("sub_group_id").equals(subGroup)) row = mine.getJSONObject(i);
        }
        if (row == null) {
            row = new JSONObject().put("member_id", memberId).put("sub_group_id", subGroup);
            seed.getJSONArray("guru_tracking").put(row);
        }
        row.put("main_group_id", q.get("main_group_id")).put("mod", mod);
        return success().put("mapYes", "yes").put("map", trackedGurus(memberId));
    }

    /** The samaj sevaks, each with its distance in km from the given point ("" when the point is unknown). */
    private JSONObject samajSevaks(String lat, String lng) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = storedRows("samaj_sevaks", null, null);
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = new JSONObject(all.getJSONObject(i).toString());
            String km = "";
            try {
                double la1 = Math.toRadians(Double.parseDouble(lat)), lo1 = Math.toRadians(Double.parseDouble(lng));
                double la2 = Math.toRadians(row.getDouble("latitude")), lo2 = Math.toRadians(row.getDouble("longitude"));
                if (la1 != 0 || lo1 != 0) {
                    double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
                    km = String.format(java.util.Locale.US, "%.1f km", 6371 * 2 * Math.asin(Math.sqrt(a)));
                }
            } catch (NumberFormatException | NullPointerException e) {
                km = "";
            }
            out.put(row.put("kilometers", km));
        }
        return records(out);
    }

    private JSONObject addEvent(Map<String, String> q) throws JSONException {
        String[] fields = {"member_id", "event_title", "event_description", "event_organizer", "event_location", "event_venue",
                "contact_person", "contact", "email", "event_from", "event_to"};
        for (String required : new String[] {"event_title", "event_organizer", "contact_person", "contact", "event_from", "event_to"}) {
            if (isEmpty(q.get(required))) return fail("Required fields missing");
        }
        String id = nextId("events", "event_id");
        JSONObject event = new JSONObject().put("event_id", id).put("image1", "").put("image2", "").put("image3", "");
        for (String f : fields) event.put(f, q.containsKey(f) ? q.get(f) : "");
        seed.getJSONArray("events").put(event);
        return success().put("data", new JSONObject().put("last_inserted_id", id));
    }

    /** Stores a base64 image for an event (as a file) in the slot of old_image, else in its first empty slot. */
    private JSONObject eventImage(Map<String, String> q) throws JSONException {
        JSONArray found = storedRows("events", "event_id", q.get("event_id"));
        if (found.length() == 0) return fail("Event not found");
        if (isEmpty(q.get("image"))) return fail("No image sent");
        JSONObject event = found.getJSONObject(0);
        String slot = null;
        for (String s : new String[] {"image1", "image2", "image3"}) {
            if (!isEmpty(q.get("old_image")) && q.get("old_image").equals(event.getString(s))) slot = s;
        }
        for (String s : new String[] {"image1", "image2", "image3"}) {
            if (slot == null && event.getString(s).isEmpty()) slot = s;
        }
        if (slot == null) return fail("The event has three images already");
        try {
            java.io.File file = java.io.File.createTempFile("event" + event.getString("event_id") + "-", ".img");
            file.deleteOnExit();
            java.nio.file.Files.write(file.toPath(), java.util.Base64.getDecoder().decode(q.get("image")));
            event.put(slot, file.toURI().toString());
        } catch (IOException | IllegalArgumentException e) {
            return fail("The image could not be stored");
        }
        return success().put("data", new JSONObject().put("image", event.getString(slot)));
    }

    /** Adds a security number, or changes the member's number with the given id; the reply lists the member's numbers. */
    private JSONObject postGuruContact(Map<String, String> q) throws JSONException {
        String memberId = q.get("member_id"), id = q.get("guru_security_contact_id");
        if (isEmpty(memberId) || isEmpty(q.get("name")) || isEmpty(q.get("contact_no"))) return fail("Required fields missing");
        JSONObject row;
        if (isEmpty(id)) {
            row = new JSONObject().put("guru_security_contact_id", nextId("guru_contacts", "guru_security_contact_id")).put("member_id", memberId);
            seed.getJSONArray("guru_contacts").put(row);
        } else {
            row = findContact(memberId, id);
            if (row == null) return fail("Number not found");
        }
        row.put("name", q.get("name")).put("contact_no", q.get("contact_no"));
        return success().put("data", storedRows("guru_contacts", "member_id", memberId));
    }

    private JSONObject deleteGuruContact(Map<String, String> q) throws JSONException {
        JSONObject row = findContact(q.get("member_id"), q.get("guru_security_contact_id"));
        if (row == null) return fail("Number not found");
        JSONArray all = seed.getJSONArray("guru_contacts");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i) == row) all.remove(i);
        }
        return success().put("data", storedRows("guru_contacts", "member_id", q.get("member_id")));
    }

    private JSONObject findContact(String memberId, String id) throws JSONException {
        JSONArray mine = storedRows("guru_contacts", "member_id", memberId);
        for (int i = 0; i < mine.length(); i++) {
            if (mine.getJSONObject(i).getString("guru_security_contact_id").equals(id)) return mine.getJSONObject(i);
        }
        return null;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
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
    private JSONArray profileRows(String table, String k1, String v1, String k2, String v2) throws JSONException {
        JSONArray all = table.equals("members") ? new JSONArray(members) : seed.getJSONArray(table);
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject row = all.getJSONObject(i);
            if (row.optString(k1).equals(v1) && (k2 == null || row.optString(k2).equals(v2))) out.put(new JSONObject(row.toString()));
        }
        return out;
    }

    private String name(String table, String idField, String id, String nameField) throws JSONException {
        JSONArray found = profileRows(table, idField, id, null, null);
        return found.length() == 0 ? "" : found.getJSONObject(0).optString(nameField);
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
        JSONObject view = profileView(m); // the member as the profile reply gives it, which the pages read from the saved user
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
