// Stand-in for the store's backend API: the route table answering the app's Retrofit endpoints.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Records.array;
import static backend.Records.integer;
import static backend.Records.money;
import static backend.Records.num;
import static backend.Records.str;
import static backend.Req.fail;

/**
 * Every endpoint the app's Retrofit interfaces declare, keyed by path (leading "/" dropped).
 * Each answer is computed from the records and the request: lists are scoped to the caller
 * ("_uid" / "_sid"), filtered by the request's fields and paged by next/limit; writes change the
 * records that later reads return. README-part.md lists the endpoints with their records.
 */
final class Routes {
    private final Records db;
    private final Map<String, Function<Req, JsonElement>> table = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, byte[][]> blobs = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** The stand-in's own address (set once the port is bound), for file URLs in answers. */
    String base = "http://127.0.0.1/";

    Routes(Records db) {
        this.db = db;
        account();
        content();
        activity();
        cards();
        vouchers();
        balances();
        user();
        shop();
        display();
        goods();
        orders();
        scan();
        exchange();
    }

    synchronized JsonElement handle(Req r) {
        String key = r.path;
        Function<Req, JsonElement> h = table.get(key);
        if (h == null) {
            for (String k : table.keySet()) if (k.equalsIgnoreCase(key)) key = k;
            h = table.get(key);
        }
        if (h == null) throw fail("no such endpoint: " + r.path);
        r.token = r.headers.get("authorization");
        if (r.token != null && r.token.startsWith("Bearer ")) r.token = r.token.substring(7);
        r.user = userForToken(r.token);
        if (r.user == null && !open.contains(key)) throw new Req.Fail("-1", "login expired");
        JsonElement out = h.apply(r);
        return out == null ? JsonNull.INSTANCE : out;
    }

    synchronized List<String> paths() {
        List<String> l = new ArrayList<>(table.keySet());
        java.util.Collections.sort(l);
        return l;
    }

    private void on(String path, Function<Req, JsonElement> h) {
        table.put(path, h);
    }

    private void pub(String path, Function<Req, JsonElement> h) {
        table.put(path, h);
        open.add(path);
    }

    synchronized JsonObject userForToken(String token) {
        if (token == null || token.isEmpty()) return null;
        JsonObject s = db.byField("sessions", "token", token);
        if (s == null) return null;
        JsonObject u = db.byField("users", "id", integer(s, "uid"));
        return u == null || integer(u, "_deleted") == 1 ? null : u;
    }

    // ---- small helpers ---------------------------------------------------------------------

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(tree(x));
            return a;
        }
        return BackendStub.GSON.toJsonTree(v);
    }

    private static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }

    private JsonObject cfg() {
        return db.one("config");
    }

    private JsonObject shopOf(JsonObject user) {
        return user == null ? null : db.byField("shops", "id", str(user, "shop_id"));
    }

    /** The shop a request acts on: branch_sid when it names a branch of the caller's shop (multipart sends a null one as "null"). */
    private int sid(Req r) {
        int own = integer(r.user, "shop_id");
        if (r.has("branch_sid") && !"null".equals(r.str("branch_sid"))) {
            JsonObject b = db.byField("shops", "id", r.str("branch_sid"));
            if (b != null && (integer(b, "parent_sid") == own || integer(b, "id") == own)) return integer(b, "id");
            throw fail("not a branch of your shop");
        }
        return own;
    }

    /** Squared distance in degrees between the request's longitude/latitude and a place's location. */
    private static double distance2(Req r, JsonObject place) {
        JsonObject l = place.getAsJsonObject("location");
        double dLat = l.get("lat").getAsDouble() - Double.parseDouble(r.need("latitude"));
        double dLng = l.get("lng").getAsDouble() - Double.parseDouble(r.need("longitude"));
        return dLat * dLat + dLng * dLng;
    }

    private static JsonObject nearest(Req r, List<JsonObject> places) {
        JsonObject best = null;
        for (JsonObject p : places) if (best == null || distance2(r, p) < distance2(r, best)) best = p;
        return best;
    }

    private JsonObject myShop(Req r) {
        JsonObject s = db.byField("shops", "id", sid(r));
        if (s == null) throw fail("no shop");
        return s;
    }

    /** Records of a collection visible to the caller, filtered by the spec (see {@link #match}). */
    private List<JsonObject> mine(Req r, String coll, String spec) {
        int uid = r.uid();
        int sid = r.user == null ? 0 : sid(r);
        List<JsonObject> out = db.where(coll, o -> (!o.has("_uid") || integer(o, "_uid") == uid)
                && (!o.has("_sid") || integer(o, "_sid") == sid) && match(r, o, spec));
        out.sort(Records.newestFirst());
        return out;
    }

    /**
     * Filter spec, space separated: "f" record f equals request f; "q=f" request q against record
     * f; "!v" suffixes name request values that mean "all"; "@f" request start_time/end_time
     * bound record date f; "~q=f|g" request text q is contained in record f or g; "#f=v" the
     * record's f must be v. A request value that is absent or empty never filters.
     */
    private static boolean match(Req r, JsonObject o, String spec) {
        if (spec == null || spec.isEmpty()) return true;
        for (String t : spec.trim().split("\\s+")) {
            if (t.startsWith("#")) {
                String[] kv = t.substring(1).split("=", 2);
                if (!same(str(o, kv[0]), kv[1])) return false;
            } else if (t.startsWith("@")) {
                Date d = Records.date(str(o, t.substring(1)));
                Date from = r.date("start_time");
                Date to = r.date("end_time");
                if (to != null && r.str("end_time").trim().length() <= 10) to = new Date(to.getTime() + 86_400_000L - 1);
                if (d != null && from != null && d.before(from)) return false;
                if (d != null && to != null && d.after(to)) return false;
            } else if (t.startsWith("~")) {
                String[] kv = t.substring(1).split("=", 2);
                String q = r.str(kv[0]);
                if (q == null || q.isEmpty()) continue;
                boolean hit = false;
                for (String f : kv[kv.length - 1].split("\\|")) {
                    String v = str(o, f);
                    if (v != null && v.contains(q)) hit = true;
                }
                if (!hit) return false;
            } else {
                String[] parts = t.split("!");
                String[] kv = parts[0].split("=", 2);
                String q = r.str(kv[0]);
                if (q == null || q.isEmpty()) continue;
                boolean all = false;
                for (int i = 1; i < parts.length; i++) if (same(q, parts[i])) all = true;
                if (all) continue;
                if (!same(str(o, kv[kv.length - 1]), q)) return false;
            }
        }
        return true;
    }

    static boolean same(String a, String b) {
        if (a == null || b == null) return a == b;
        if (a.equals(b)) return true;
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** {list, next, limit}: page "next" (1-based; 0 is the first page) of limit rows. */
    private static JsonObject page(Req r, List<JsonObject> rows) {
        int limit = r.integer("limit", r.integer("limitL", 10));
        if (limit <= 0) limit = 10;
        int page = Math.max(1, r.integer("next", 1));
        int from = Math.min(rows.size(), (page - 1) * limit);
        JsonObject o = new JsonObject();
        o.add("list", array(rows.subList(from, Math.min(rows.size(), from + limit))));
        o.addProperty("next", page + 1);
        o.addProperty("limit", limit);
        return o;
    }

    private JsonObject pageOf(Req r, String coll, String spec) {
        return page(r, mine(r, coll, spec));
    }

    private JsonObject need(String coll, String field, Object value, String what) {
        JsonObject o = db.byField(coll, field, value);
        if (o == null) throw fail(what + " not found");
        return o;
    }

    private static int count(List<JsonObject> l, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonObject o : l) if (p.test(o)) n++;
        return n;
    }

    private static double sum(List<JsonObject> l, String f, Predicate<JsonObject> p) {
        double s = 0;
        for (JsonObject o : l) if (p.test(o)) s += num(o, f);
        return s;
    }

    private static Predicate<JsonObject> is(String f, Object v) {
        return o -> same(str(o, f), String.valueOf(v));
    }

    private String code(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    /** Adds a balance movement for the user and updates user.balance. */
    private JsonObject moveBalance(JsonObject user, double change, String title, int type, String source, int status) {
        double before = num(user, "balance");
        double after = before + change;
        if (after < -0.0001) throw fail("balance too low");
        user.add("balance", money(after));
        return db.insert("balance_logs", obj("_uid", integer(user, "id"), "change", money(change), "after", money(after),
                "status", status, "ext_type", type, "type", type, "source", source, "title", title, "subtitle", "",
                "w_status", status, "money", money(Math.abs(change))));
    }

    private JsonObject moveCredits(JsonObject user, int change, String note) {
        int after = integer(user, "credits") + change;
        if (after < 0) throw fail("not enough credits");
        user.addProperty("credits", after);
        return db.insert("credits_logs", obj("_uid", integer(user, "id"), "change", String.valueOf(change),
                "after", String.valueOf(after), "ext_record", note));
    }

    // ---- login, SMS, account ---------------------------------------------------------------

    private void account() {
        Function<Req, JsonElement> send = r -> {
            String mobile = r.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw fail("invalid mobile number");
            // The code is only stored in the sms records that checkCode reads. No text message is
            // sent, so a tester takes the code from those records rather than from the phone.
            db.insert("sms", obj("mobile", mobile, "code", code(4), "used", 0, "_at", System.currentTimeMillis()));
            return null;
        };
        pub("app/post/smssend", send);
        pub("api/task/sendsms", send);
        pub("api/task/checkSms", r -> {
            checkCode(r.need("mobile"), r.need("yzm"));
            return null;
        });
        pub("app/post/smslogin", r -> {
            String mobile = r.need("mobile");
            checkCode(mobile, r.need("yzm"));
            JsonObject u = db.first("users", o -> mobile.equals(str(o, "mobile")) && integer(o, "_deleted") != 1);
            if (u == null) {
                u = db.insert("users", obj("mobile", mobile, "nick_name", "user" + mobile.substring(7), "avatar_url", "",
                        "shop_id", null, "shop_name", "", "condition", 0, "type", "1", "balance", "0.00", "c_balance", "0.00",
                        "c_withdraw", "0.00", "c_num", 0, "lock_balance", "0.00", "cash_ratio", "1", "credits",
                        integer(cfg(), "new_user_credits"), "app_openid", "", "is_popup", 0, "num", 0));
            }
            if (r.has("TempToken")) {
                JsonObject p = db.byField("wx_pending", "tempToken", r.str("TempToken"));
                if (p != null) {
                    u.addProperty("app_openid", str(p, "openid"));
                    db.remove("wx_pending", p);
                }
            }
            return obj("token", newToken(u));
        });
        pub("app/post/mplogin", r -> {
            JsonObject u = userForToken(r.str("AccessToken"));
            if (u == null && r.has("TempToken")) {
                JsonObject p = db.byField("wx_pending", "tempToken", r.str("TempToken"));
                if (p != null) u = db.byField("users", "app_openid", str(p, "openid"));
            }
            if (u == null) throw fail("login required");
            return obj("token", newToken(u));
        });
        pub("app/post/wxlogin", r -> {
            // No call goes to WeChat. The openid is just "wx-" plus the login code, so the same
            // code always maps to the same account, whereas WeChat exchanges a one-time code for
            // the user's openid.
            String openid = "wx-" + r.need("code");
            JsonObject u = db.first("users", o -> openid.equals(str(o, "app_openid")) && integer(o, "_deleted") != 1);
            if (u != null) return obj("token", newToken(u));
            String temp = UUID.randomUUID().toString();
            db.insert("wx_pending", obj("tempToken", temp, "openid", openid));
            throw new Req.Fail("2", "bind a mobile number", obj("tempToken", temp));
        });
        on("app/user/updatewx", r -> {
            String openid = "wx-" + r.need("code");
            JsonObject other = db.byField("users", "app_openid", openid);
            if (other != null && other != r.user) throw fail("this WeChat account is bound to another user");
            r.user.addProperty("app_openid", openid);
            return null;
        });
        // The openlink is made up here from a hash of path and query; it is not a link issued by
        // WeChat.
        pub("api/post/wxUrlScheme", r -> obj("openlink", "weixin://dl/business/?t=" + Math.abs((r.str("path", "") + r.str("query", "")).hashCode()),
                "path", r.str("path"), "query", r.str("query")));
        on("app/User/logout", r -> {
            for (JsonObject s : db.where("sessions", o -> integer(o, "uid") == r.uid())) db.remove("sessions", s);
            if (r.integer("yes", 0) == 1) r.user.addProperty("_deleted", 1);
            return null;
        });
        on("api/user/bdmobile", r -> {
            String mobile = r.need("mobile");
            checkCode(mobile, r.need("yzm"));
            JsonObject other = db.first("users", o -> mobile.equals(str(o, "mobile")) && integer(o, "_deleted") != 1);
            if (other != null && other != r.user) throw fail("mobile already bound");
            r.user.addProperty("mobile", mobile);
            return null;
        });
    }

    private void checkCode(String mobile, String code) {
        long now = System.currentTimeMillis();
        JsonObject hit = null;
        for (JsonObject o : db.where("sms", o -> mobile.equals(str(o, "mobile")) && integer(o, "used") == 0)) hit = o;
        if (hit == null || !code.equals(str(hit, "code")) || now - num(hit, "_at") > 600_000) throw fail("wrong or expired code");
        hit.addProperty("used", 1);
    }

    private String newToken(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        db.insert("sessions", obj("token", t, "uid", integer(u, "id")));
        return t;
    }

    // ---- articles, ads, notices, messages ----------------------------------------------------

    private void content() {
        Function<Req, JsonElement> news = r -> {
            JsonObject p = page(r, mine(r, "articles", ""));
            for (JsonElement e : p.getAsJsonArray("list")) {
                JsonObject a = e.getAsJsonObject();
                String cid = str(a, "c_id");
                a.addProperty("is_give", db.first("likes", o -> same(str(o, "c_id"), cid) && integer(o, "uid") == r.uid()) == null ? 0 : 1);
            }
            return p;
        };
        pub("api/tools/article", news);
        pub("app/post/article", news);
        on("api/tools/givelike", r -> {
            String cid = r.has("c_id") ? r.str("c_id") : r.need("cid");
            JsonObject a = need("articles", "c_id", cid, "article");
            JsonObject like = db.first("likes", o -> same(str(o, "c_id"), cid) && integer(o, "uid") == r.uid());
            if (like == null) db.insert("likes", obj("c_id", cid, "uid", r.uid()));
            else db.remove("likes", like);
            a.addProperty("give", integer(a, "give") + (like == null ? 1 : -1));
            return obj("c_id", cid, "count", integer(a, "give"), "is_give", like == null ? 1 : 0);
        });
        // every slot A1..A10 as {name, value: [ads]} (AdvertisingBean; the app's form, AdListData, reads A5/A6/A10)
        Function<Req, JsonElement> ads = r -> {
            String now = Records.now();
            JsonObject out = new JsonObject();
            for (int i = 1; i <= 10; i++) {
                String slot = "A" + i;
                List<JsonObject> l = db.where("ads", o -> slot.equals(str(o, "slot"))
                        && (!r.has("app") || !o.has("app") || same(str(o, "app"), r.str("app")))
                        && (str(o, "s_time") == null || str(o, "s_time").compareTo(now) <= 0)
                        && (str(o, "e_time") == null || str(o, "e_time").compareTo(now) >= 0));
                out.add(slot, obj("name", slot, "value", array(l)));
            }
            return out;
        };
        pub("api/ad/get", ads);
        pub("api/act_list/getInfo", r -> array(db.where("act_infos", o -> true)));
        pub("api/user/getquestion", r -> array(db.all("questions")));
        pub("app/post/getRefuseReasons", r -> obj("list", cfg().get("refuse_reasons")));
        on("app/user/getNoticeList", r -> {
            List<JsonObject> all = mine(r, "notices", "");
            all.sort((a, b) -> integer(b, "is_top") != integer(a, "is_top") ? integer(b, "is_top") - integer(a, "is_top")
                    : String.valueOf(str(b, "release_time")).compareTo(String.valueOf(str(a, "release_time"))));
            JsonObject p = page(r, all);
            boolean unread = false;
            for (JsonObject n : all) if (!read(r, n)) unread = true;
            p.add("last", all.isEmpty() ? JsonNull.INSTANCE : Records.pub(all.get(0)));
            p.addProperty("has_no_read", unread);
            return p;
        });
        on("app/user/getNoticeContent", r -> {
            JsonObject n = need("notices", "id", r.need("id"), "notice");
            if (!read(r, n)) db.insert("notice_reads", obj("uid", r.uid(), "nid", integer(n, "id")));
            return obj("id", integer(n, "id"), "title", str(n, "title"), "release_time", str(n, "release_time"), "status", 1, "content", str(n, "content"));
        });
        on("api/user/getnotice", r -> {
            JsonObject p = pageOf(r, "messages", "type!0");
            for (JsonObject m : mine(r, "messages", "type!0")) m.addProperty("read", 1);
            return p;
        });
        on("api/msg/get", r -> {
            List<JsonObject> l = mine(r, "page_msgs", "page");
            if (l.isEmpty()) throw fail("no message");
            return l.get(0);
        });
        on("api/tools/textcheck", r -> {
            String t = r.need("text");
            for (JsonElement w : cfg().getAsJsonArray("banned_words")) if (t.contains(w.getAsString())) throw fail("text not allowed");
            return null;
        });
        on("api/tools/lbs", r -> {
            // The seeded place nearest to the point gives the province and the recommended place name.
            JsonObject best = nearest(r, db.all("places"));
            if (best == null) throw fail("no place here");
            return obj("province", str(best.getAsJsonObject("ad_info"), "province"), "recommend", str(best, "title"));
        });
        on("api/tools/search", r -> {
            // Places whose title is part of the keyword or whose title/address holds it (all for an empty keyword),
            // each with its distance in metres from the point.
            String k = r.str("keyword", "");
            JsonArray list = new JsonArray();
            for (JsonObject p : db.all("places")) {
                if (!k.isEmpty() && !k.contains(str(p, "title")) && !(str(p, "title") + " " + str(p, "address")).contains(k)) continue;
                JsonObject o = Records.pub(p).getAsJsonObject();
                o.addProperty("_distance", Math.round(Math.sqrt(distance2(r, p)) * 111000));
                list.add(o);
            }
            return list;
        });
        on("api/act/clickapp", r -> {
            db.insert("clicks", obj("uid", r.uid(), "result", r.str("result")));
            return null;
        });
        pub("app/index/version", r -> {
            JsonObject latest = null;
            for (JsonObject v : db.all("app_versions")) if (latest == null || cmpVersion(str(v, "version"), str(latest, "version")) > 0) latest = v;
            if (latest == null) throw fail("no version");
            JsonObject a = Records.pub(latest).getAsJsonObject();
            a.addProperty("force", integer(latest, "force_below_min") == 1 && cmpVersion(r.str("version", "0"), str(latest, "min_version")) < 0);
            return obj("android", a);
        });
        pub("api/get/getConfig", r -> {
            JsonObject c = cfg();
            List<JsonObject> draws = r.user == null ? java.util.Collections.<JsonObject>emptyList() : mine(r, "balance_logs", "#type=2");
            return obj("pay_max", integer(c, "pay_max"), "citic_ad", c.get("citic_ad"), "sum", money(sum(draws, "money", o -> true)),
                    "pay_num", count(draws, o -> String.valueOf(str(o, "create_time")).startsWith(Records.today())), "num", draws.size(),
                    "nick_name", str(r.user, "nick_name"), "avatar_url", str(r.user, "avatar_url"));
        });
        pub("api/tools/ishide", r -> {
            JsonObject h = Records.pub(cfg().get("hide")).getAsJsonObject();
            h.add("act_time", issueTimes());
            return h;
        });
    }

    private boolean read(Req r, JsonObject n) {
        return db.first("notice_reads", o -> integer(o, "uid") == r.uid() && integer(o, "nid") == integer(n, "id")) != null;
    }

    static int cmpVersion(String a, String b) {
        String[] x = (a == null ? "0" : a).split("\\."), y = (b == null ? "0" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- ranking activity, prizes -----------------------------------------------------------

    private int issue() {
        int i = 0;
        for (JsonObject o : db.all("rank")) i = Math.max(i, integer(o, "issue"));
        return i;
    }

    private JsonObject issueTimes() {
        JsonObject c = cfg();
        return obj("start", (long) num(c, "issue_start"), "end", (long) num(c, "issue_end"), "issues", issue(), "expire", (long) num(c, "issue_end"));
    }

    private List<JsonObject> ranking(int issue) {
        List<JsonObject> l = db.where("rank", is("issue", issue));
        l.sort((a, b) -> Double.compare(num(b, "uid_num"), num(a, "uid_num")));
        return l;
    }

    private void activity() {
        on("api/act/ranklist", r -> {
            JsonObject p = page(r, ranking(issue()));
            p.addProperty("next", String.valueOf(p.get("next").getAsInt()));
            p.addProperty("limit", String.valueOf(p.get("limit").getAsInt()));
            return p;
        });
        on("api/act/alllist", r -> {
            JsonArray out = new JsonArray();
            for (int i = issue(); i >= 1; i--) {
                List<JsonObject> l = ranking(i);
                if (!l.isEmpty()) out.add(obj("issue", i, "list", array(l.subList(0, Math.min(10, l.size())))));
            }
            return out;
        });
        on("api/act/myrank", r -> {
            List<JsonObject> l = ranking(issue());
            for (int i = 0; i < l.size(); i++) {
                if (integer(l.get(i), "uid") == r.uid()) {
                    JsonObject o = Records.pub(l.get(i)).getAsJsonObject();
                    o.addProperty("rank", i + 1);
                    return o;
                }
            }
            // Not signed up for this issue: code "2", which the event screens read as "not entered yet".
            throw new Req.Fail("2", "not signed up");
        });
        on("api/act/enterfor", r -> {
            int need = integer(cfg(), "enter_need");
            int issue = issue();
            if (db.first("rank", o -> integer(o, "issue") == issue && integer(o, "uid") == r.uid()) != null) throw fail("already signed up");
            moveCredits(r.user, -need, "activity sign-up, issue " + issue);
            JsonObject shop = shopOf(r.user);
            db.insert("rank", obj("issue", issue, "uid", r.uid(), "uid_num", 0, "shop_name", str(shop, "shop_name"),
                    "signs_url", str(shop, "signs_url"), "end_time", str(cfg(), "issue_end_text"), "isBg", false));
            return obj("credits", String.valueOf(integer(r.user, "credits")), "need", need);
        });
        on("api/act/prizeact", r -> {
            List<JsonObject> l = mine(r, "prize_logs", "#status=0");
            if (l.isEmpty()) throw fail("no prize to claim");
            int n = 0;
            for (JsonObject o : l) {
                o.addProperty("status", 1);
                o.addProperty("a_time", Records.now());
                n += integer(o, "prize_num");
            }
            return obj("prize_num", n);
        });
        on("api/act/prizelog", r -> array(mine(r, "prize_logs", "")));
        on("api/act/prizepoll", r -> {
            String s = r.need("sid");
            for (JsonObject o : db.where("prize_logs", o -> true)) {
                JsonObject u = db.byField("users", "id", str(o, "_uid"));
                if (u != null && same(str(u, "shop_id"), s)) {
                    return obj("id", str(o, "id"), "a_psy", str(o, "a_psy"), "a_psydh", str(o, "a_psydh"), "h_time", str(o, "prize_time"),
                            "prize_num", integer(o, "prize_num"), "issues", integer(o, "issues"), "title_name", str(o, "title_name"));
                }
            }
            throw fail("no prize for this shop");
        });
    }

    // ---- cards (vouchers) and write-off packs ------------------------------------------------

    private static final String[] CARD_KINDS = {"act1", "act3", "act4", "exc_hn", "exc_zm"};

    /** CountCardBean computed from the shop's cards and orders. */
    private JsonObject countCard(Req r) {
        List<JsonObject> cards = mine(r, "cards", "");
        List<JsonObject> orders = mine(r, "orders", "");
        Predicate<JsonObject> unused = o -> integer(o, "open") == 1 && integer(o, "check_status") == 0 && integer(o, "exp_status") == 0;
        Predicate<JsonObject> used = o -> integer(o, "check_status") == 1;
        Predicate<JsonObject> expired = o -> integer(o, "check_status") == 0 && integer(o, "exp_status") == 1;
        JsonObject c = obj("uncard", count(cards, o -> integer(o, "open") == 0), "unopen", count(cards, o -> integer(o, "open") == 0),
                "open", count(cards, is("open", 1)), "unused", count(cards, unused), "used", count(cards, used),
                "order_num", orders.size(), "order_un", count(orders, o -> integer(o, "pay_status") == 0 && integer(o, "status") != 5),
                "day_30", count(cards, o -> unused.test(o) && soon(str(o, "exp_time"), 30)));
        for (int s = 0; s <= 3; s++) {
            int st = s;
            c.addProperty("order_" + s, count(orders, is("status", st)));
            c.addProperty("order_" + s + "_num", (int) sum(orders, "buy_num", is("status", st)));
        }
        for (String k : CARD_KINDS) {
            Predicate<JsonObject> kind = is("kind", k);
            c.addProperty(k + "_unused", count(cards, o -> kind.test(o) && unused.test(o)));
            c.addProperty(k + "_used", count(cards, o -> kind.test(o) && used.test(o)));
            c.addProperty(k + "_unused_expire", count(cards, o -> kind.test(o) && expired.test(o)));
        }
        for (String k : new String[]{"exc_hn_hgq", "exc_hn_jl", "exc_hn_jf", "exc_hn_dhq", "exc_zm_hgq", "exc_zm_jl"}) {
            String kind = k.substring(0, 6), sub = k.substring(7);
            Predicate<JsonObject> p = o -> same(str(o, "kind"), kind) && same(str(o, "sub"), sub);
            c.add(k, obj("unused", count(cards, o -> p.test(o) && unused.test(o)), "used", count(cards, o -> p.test(o) && used.test(o)),
                    "unused_expire", count(cards, o -> p.test(o) && expired.test(o))));
        }
        return c;
    }

    private static boolean soon(String date, int days) {
        Date d = Records.date(date);
        long now = System.currentTimeMillis();
        return d != null && d.getTime() >= now && d.getTime() - now <= days * 86_400_000L;
    }

    private JsonObject cardList(Req r, String spec, Predicate<JsonObject> kind) {
        List<JsonObject> rows = mine(r, "cards", spec).stream().filter(kind).collect(Collectors.toList());
        JsonObject p = page(r, rows);
        p.addProperty("total", rows.size());
        p.addProperty("pop", count(rows, o -> integer(o, "open") == 0));
        return p;
    }

    private void cards() {
        on("api/card/getcardlog", r -> cardList(r, "open!3 check_status!0 exp_status!0 type!0 type2!0 exc_arg=arg!0 d_uid=uid2!0 @create_time", o -> true));
        on("api/card/getexclog", r -> cardList(r, "check_status!0 exp_status!0 type!0 exc_arg=arg!0 @create_time",
                o -> String.valueOf(str(o, "kind")).startsWith("exc")));
        on("api/card/getcountcard", r -> countCard(r));
        on("api/card/opencard", r -> {
            JsonObject c = mine(r, "cards", "").stream().filter(is("id", r.need("c_id"))).findFirst().orElseThrow(() -> fail("card not found"));
            if (integer(c, "open") == 1) throw fail("card already opened");
            c.addProperty("open", 1);
            double m = num(c, "money");
            if (m > 0) moveBalance(r.user, m, "card opened: " + str(c, "title"), 1, "card", 1);
            return obj("money", money(m));
        });
        on("api/card/act4List", r -> obj("list", array(mine(r, "activities", "status!0 arg!0 @rev_time"))));
        on("api/card/actlist", r -> pageOf(r, "huirang", "status!0 arg!0 @rev_time"));
        on("api/card/getorder", r -> {
            String order = r.need("order");
            List<JsonObject> cards = db.where("cards", is("order_no", order));
            List<JsonObject> qrs = db.where("qrcodes", is("order_no", order));
            if (cards.isEmpty() && qrs.isEmpty()) throw fail("order not found");
            double pay = sum(qrs, "money", is("status", 1));
            // The first look-up verifies the order's codes; a later one answers when that was.
            List<JsonObject> codes = new ArrayList<>(cards);
            codes.addAll(qrs);
            String called = codes.stream().map(o -> str(o, "call_time")).filter(t -> t != null && !t.isEmpty()).findFirst().orElse(null);
            if (called == null) codes.forEach(o -> o.addProperty("call_time", Records.now()));
            return obj("card_count", cards.size(), "pay_money", money(pay), "pay_time", qrs.isEmpty() ? null : str(qrs.get(0), "scan_time"),
                    "call_money", money(sum(cards, "money", o -> true)), "exc_num", count(cards, used(true)), "type", 1,
                    "hnExcNum", String.valueOf(count(cards, o -> same(str(o, "kind"), "exc_hn"))), "call_time", called,
                    "no_reward_num", count(qrs, is("status", 0)));
        });
        on("api/card/getapplist", r -> {
            if (r.has("a_uid") && !r.has("keyword") && !r.has("type")) {
                setDefaultDealer(r, r.str("a_uid"));
                return null;
            }
            return array(dealersFor(r));
        });
        on("api/card/getpacklog", r -> pageOf(r, "packs", "status!0 type!0 @create_time"));
        on("api/card/forapp", r -> {
            int n = r.integer("num", 0);
            if (n <= 0) throw fail("num must be positive");
            List<JsonObject> free = mine(r, "cards", "").stream().filter(used(false)).collect(Collectors.toList());
            if (free.size() < n) throw fail("only " + free.size() + " vouchers can be written off");
            JsonObject dealer = need("dealers", "uid", r.need("a_uid"), "dealer");
            String checkNo = "C" + System.currentTimeMillis() % 100000000 + code(2);
            JsonObject pack = db.insert("packs", obj("_sid", sid(r), "uid", r.uid(), "a_uid", integer(dealer, "uid"), "check_no", checkNo,
                    "shop_id", sid(r), "status", 0, "count_dh", n, "count_sj", 0, "a_jxs", r.str("jxs", str(dealer, "name")),
                    "a_jxsdh", r.str("jxsdh", str(dealer, "mobile")), "note", r.str("remind", ""), "type", r.integer("type", 1),
                    "type_id", r.integer("type_id", 0), "nick_name", str(r.user, "nick_name"), "apply_uid", r.uid(),
                    "apply_name", str(r.user, "nick_name"), "prizeratetype", 0, "cp_title", "", "cp_img", ""));
            for (JsonObject c : free.subList(0, n)) {
                c.addProperty("check_status", 2);
                c.addProperty("check_no", checkNo);
            }
            return obj("check_no", str(pack, "check_no"));
        });
        on("api/card/cancelpack", r -> {
            JsonObject p = myPack(r, r.need("check_no"));
            if (integer(p, "status") > 1) throw fail("only pending write-offs can be cancelled");
            p.addProperty("status", 3);
            for (JsonObject c : db.where("cards", is("check_no", str(p, "check_no")))) c.addProperty("check_status", 0);
            return text("cancelled " + str(p, "check_no"));
        });
        on("api/card/checkpage", r -> {
            JsonObject p = need("packs", "check_no", r.need("check_no"), "write-off");
            int state = r.integer("state", 0);
            if (state > 0) {
                if (integer(p, "status") > 1) throw fail("write-off already handled");
                p.addProperty("status", state == 1 ? 2 : 3);
                p.addProperty("check_uid", r.uid());
                p.addProperty("check_name", str(r.user, "nick_name"));
                p.addProperty("check_time", Records.now());
                p.addProperty("a_ptime", Records.now());
                p.addProperty("count_sj", state == 1 ? integer(p, "count_dh") : 0);
                for (JsonObject c : db.where("cards", is("check_no", str(p, "check_no")))) c.addProperty("check_status", state == 1 ? 1 : 0);
            }
            return p;
        });
        on("api/card/remind", r -> {
            JsonObject p = myPack(r, r.need("check_no"));
            return tree(java.util.Arrays.asList("write-off " + str(p, "check_no") + ": " + integer(p, "count_dh") + " voucher(s)",
                    "dealer: " + str(p, "a_jxs") + " " + str(p, "a_jxsdh"), "note: " + str(p, "note")));
        });
        on("api/card/ylcount", r -> {
            List<JsonObject> orders = mine(r, "orders", "");
            JsonObject o = obj("all", yl(orders, x -> true), "status_dyj", yl(orders, x -> integer(x, "pay_status") == 0 && integer(x, "status") != 5),
                    "count", countCard(r));
            // "old": the old system's orders (old_orders), which the order screens add to the new counts.
            List<JsonObject> olds = mine(r, "old_orders", "");
            JsonObject old = obj("all", obj("order", olds.size(), "order_num", (int) sum(olds, "buy_num", x -> true)));
            for (int s = 1; s <= 5; s++) {
                int st = s;
                o.add("status_" + s, yl(orders, is("status", st)));
                old.add("status_" + s, obj("order", count(olds, is("status", st)), "order_num", (int) sum(olds, "buy_num", is("status", st))));
            }
            o.add("old", old);
            return o;
        });
    }

    private static Predicate<JsonObject> used(boolean used) {
        return o -> used ? integer(o, "check_status") == 1
                : integer(o, "open") == 1 && integer(o, "check_status") == 0 && integer(o, "exp_status") == 0;
    }

    private JsonObject yl(List<JsonObject> orders, Predicate<JsonObject> p) {
        // pay_type[i] = the orders of pay type i (0..2; the order screens read entries 0 and 1, the monthly one entry 2)
        JsonArray pay = new JsonArray();
        for (int t = 0; t <= 2; t++) {
            Predicate<JsonObject> pt = p.and(is("pay_type", t));
            pay.add(obj("o_sum", count(orders, pt), "c_amount", sum(orders, "c_amount", pt)));
        }
        return obj("o_sum", count(orders, p), "spu_num", (int) sum(orders, "spu_num", p), "sku_num", (int) sum(orders, "sku_num", p),
                "buy_num", (int) sum(orders, "buy_num", p), "total_amount", sum(orders, "total_amount", p), "c_amount", sum(orders, "c_amount", p),
                "p_amount", sum(orders, "p_amount", p), "r_amount", sum(orders, "r_amount", p),
                "receive", count(orders, o -> p.test(o) && integer(o, "status") == 4), "apply", count(orders, o -> p.test(o) && integer(o, "rev_status") == 1),
                "pay_type", pay, "pay_num", count(orders, o -> p.test(o) && integer(o, "pay_status") == 1));
    }

    private JsonObject myPack(Req r, String checkNo) {
        return mine(r, "packs", "").stream().filter(is("check_no", checkNo)).findFirst().orElseThrow(() -> fail("write-off not found"));
    }

    private List<JsonObject> dealersFor(Req r) {
        JsonObject shop = shopOf(r.user);
        List<JsonObject> l = db.where("dealers", o -> match(r, o, "~keyword=name|contact|address sku_arg!0"));
        for (JsonObject d : l) {
            d.addProperty("is_def", same(str(shop, "def_dealer"), str(d, "uid")) ? 1 : 0);
            d.addProperty("distance", distance(shop, d));
        }
        l.sort((a, b) -> integer(b, "is_def") != integer(a, "is_def") ? integer(b, "is_def") - integer(a, "is_def") : integer(a, "distance") - integer(b, "distance"));
        return l;
    }

    private void setDefaultDealer(Req r, String aUid) {
        need("dealers", "uid", aUid, "dealer");
        myShop(r).addProperty("def_dealer", aUid);
    }

    /** Metres between the shop and a dealer (equirectangular approximation). */
    private static int distance(JsonObject shop, JsonObject d) {
        if (shop == null) return 0;
        double la1 = Math.toRadians(num(shop, "l_latitude")), lo1 = Math.toRadians(num(shop, "l_longitude"));
        double la2 = Math.toRadians(num(d, "lat")), lo2 = Math.toRadians(num(d, "lng"));
        double x = (lo2 - lo1) * Math.cos((la1 + la2) / 2), y = la2 - la1;
        return (int) Math.round(Math.sqrt(x * x + y * y) * 6_371_000);
    }

    // ---- vouchers statistics ("TK"), write-off records ---------------------------------------

    private JsonObject tkStats(List<JsonObject> cards) {
        return obj("exc", obj("exc_num", count(cards, o -> String.valueOf(str(o, "kind")).startsWith("exc")),
                        "exc_jl", count(cards, is("sub", "jl")), "exc_dhq", count(cards, is("sub", "dhq")),
                        "exc_zm", count(cards, is("kind", "exc_zm")), "exc_zmp", count(cards, o -> same(str(o, "kind"), "exc_zm") && same(str(o, "sub"), "hgq")),
                        "exc_zmgn", count(cards, o -> same(str(o, "kind"), "exc_zm") && same(str(o, "sub"), "jl"))),
                "dis", obj("dis_num", count(cards, is("kind", "dis"))),
                "act", obj("act_num", count(cards, o -> String.valueOf(str(o, "kind")).startsWith("act"))));
    }

    private void vouchers() {
        on("api/voucher/accumCount", r -> tkStats(mine(r, "cards", "arg!0 @create_time")));
        on("api/voucher/otherCount", r -> {
            List<JsonObject> c = mine(r, "cards", "arg!0 @create_time");
            return obj("usable", tkStats(c.stream().filter(used(false)).collect(Collectors.toList())), "used", tkStats(c.stream().filter(used(true)).collect(Collectors.toList())),
                    "inuse", tkStats(c.stream().filter(is("check_status", 2)).collect(Collectors.toList())),
                    "expired", tkStats(c.stream().filter(o -> integer(o, "exp_status") == 1 && integer(o, "check_status") == 0).collect(Collectors.toList())));
        });
        on("api/voucher/getPackLog", r -> {
            JsonObject p = pageOf(r, "packs", "status!0 arg!0 check_uid apply_uid @create_time");
            for (JsonElement e : p.getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject();
                o.add("sku_count", tkStats(db.where("cards", is("check_no", str(o, "check_no")))));
            }
            return p;
        });
        on("api/voucher/groupCount", r -> {
            List<JsonObject> packs = mine(r, "packs", "");
            JsonArray a = new JsonArray();
            for (int s = 0; s <= 3; s++) a.add(obj("status", s, "num", count(packs, is("status", s))));
            return a;
        });
        on("api/voucher/pendingList", r -> {
            List<JsonObject> pending = mine(r, "packs", "#status=1");
            JsonObject current = pending.stream().filter(o -> same(str(o, "id"), r.str("id")) || same(str(o, "check_no"), r.str("id"))).findFirst().orElse(null);
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject p : pending) if (p != current) groups.computeIfAbsent(String.valueOf(integer(p, "type")), k -> new JsonArray()).add(Records.pub(p));
            JsonArray other = new JsonArray();
            groups.values().forEach(other::add);
            return obj("current", current == null ? null : Records.pub(current), "other", other);
        });
        on("api/voucher/getSkuParam", r -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject s : db.all("skus")) {
                groups.computeIfAbsent(str(s, "group"), k -> new JsonArray()).add(obj("sku", str(s, "sku_name"), "arg", integer(s, "sku_arg"), "isSelect", false));
            }
            JsonArray a = new JsonArray();
            groups.forEach((k, v) -> a.add(obj("name", k, "set", v)));
            return a;
        });
        on("api/voucher/getDealerList", r -> {
            if (r.has("a_uid")) {
                setDefaultDealer(r, r.str("a_uid"));
                return null;
            }
            return obj("list", array(dealersFor(r)));
        });
        on("api/voucher/forApp", r -> {
            int n = r.integer("num", 0);
            JsonObject sku = need("skus", "sku_arg", r.need("sku_arg"), "voucher type");
            List<JsonObject> free = mine(r, "cards", "").stream().filter(o -> used(false).test(o) && same(str(o, "sku_arg"), str(sku, "sku_arg"))).collect(Collectors.toList());
            if (n <= 0 || free.size() < n) throw fail("only " + free.size() + " vouchers of this type can be written off");
            JsonObject dealer = need("dealers", "uid", r.need("a_uid"), "dealer");
            String no = "W" + System.currentTimeMillis() % 100000000 + code(2);
            JsonObject pack = db.insert("packs", obj("_sid", sid(r), "uid", r.uid(), "a_uid", integer(dealer, "uid"), "check_no", no, "order_no", no,
                    "shop_id", sid(r), "status", 0, "count_dh", n, "count_sj", 0, "a_jxs", str(dealer, "name"), "a_jxsdh", str(dealer, "mobile"),
                    "note", r.str("remind", ""), "type", 2, "goods_name", str(sku, "sku_name"), "num", n, "sku_info", Records.pub(sku),
                    "nick_name", str(r.user, "nick_name"), "apply_uid", r.uid(), "apply_name", str(r.user, "nick_name"), "cp_title", "", "cp_img", ""));
            for (JsonObject c : free.subList(0, n)) {
                c.addProperty("check_status", 2);
                c.addProperty("check_no", no);
            }
            return obj("oid", integer(pack, "id"), "order_no", no, "goods_name", str(sku, "sku_name"), "num", n);
        });
        on("api/voucher/bfxnMob", r -> {
            JsonObject d = need("dealers", "uid", r.need("a_uid"), "dealer");
            int n = mine(r, "packs", "").stream().filter(is("a_uid", str(d, "uid"))).collect(Collectors.toList()).size();
            return obj("relationNum", String.valueOf(n), "enable", integer(d, "is_verify") == 1);
        });
        on("app/store/hxdetail", r -> {
            String no = r.need("order_no");
            JsonObject p = mine(r, "packs", "").stream().filter(o -> same(str(o, "order_no"), no) || same(str(o, "check_no"), no))
                    .findFirst().orElseThrow(() -> fail("write-off not found"));
            JsonObject d = db.byField("dealers", "uid", str(p, "a_uid"));
            JsonObject shop = db.byField("shops", "id", str(p, "shop_id"));
            JsonObject o = Records.pub(p).getAsJsonObject();
            // The detail page has its own statuses: 1 applied, 7 delivered (write-off open), 9 completed; a cancelled pack shows 0.
            o.addProperty("status", new int[]{1, 7, 9, 0}[integer(p, "status")]);
            o.addProperty("b_uid", integer(p, "a_uid"));
            o.addProperty("b_name", str(d, "name"));
            o.addProperty("b_mobile", str(d, "mobile"));
            o.addProperty("h_uid", integer(p, "check_uid"));
            o.addProperty("h_name", str(p, "check_name"));
            o.addProperty("shop_uid", integer(shop, "uid"));
            // name/mobile: the pack's dealer (所属经销商 line, call button, cancel dialog); delivery_time: the pack's a_ptime
            // (配送时间, set when the dealer handles it), empty until then, so the page offers cancelling only before it
            o.addProperty("name", str(d, "name"));
            o.addProperty("mobile", str(d, "mobile"));
            o.addProperty("delivery_time", str(p, "a_ptime"));
            o.addProperty("contact", str(shop, "contact"));
            o.addProperty("address", str(shop, "address"));
            // f_name/f_mobile/f_address: the shop's contact line and address (门店电话, 门店地址); unit: of the pack's goods (sku_info, else the sku of its first voucher)
            o.addProperty("f_name", str(shop, "contact"));
            o.addProperty("f_mobile", str(shop, "mobile"));
            o.addProperty("f_address", str(shop, "address"));
            List<JsonObject> packCards = db.where("cards", is("check_no", str(p, "check_no")));
            JsonObject sku = p.has("sku_info") ? p.getAsJsonObject("sku_info")
                    : packCards.isEmpty() ? null : db.byField("skus", "sku_arg", str(packCards.get(0), "sku_arg"));
            o.addProperty("unit", sku == null ? "" : str(sku, "unit"));
            // act_list: the pack's steps, newest first (the page shows the first above the list), a step with no time yet left out
            JsonArray steps = new JsonArray();
            for (String[] s : new String[][]{{"checked", "check_time"}, {"applied", "create_time"}})
                if (str(p, s[1]) != null && !str(p, s[1]).isEmpty()) steps.add(obj("name", s[0], "time", str(p, s[1])));
            o.add("act_list", steps);
            // s_num: the vouchers actually received (实提数量); d_name/d_mobile: the pack's courier, empty while it has none
            o.addProperty("s_num", integer(p, "count_sj"));
            o.addProperty("d_name", str(p, "a_psy"));
            o.addProperty("d_mobile", str(p, "a_psydh"));
            JsonArray cards = new JsonArray();
            for (JsonObject c : packCards) cards.add(obj("name", str(c, "title"), "num", 1));
            o.add("card_list", tree(java.util.Arrays.asList(obj("name", str(p, "goods_name"), "num", integer(p, "count_dh"), "list", cards))));
            return o;
        });
    }

    // ---- balance, cash coupons, withdrawals, bills ------------------------------------------

    private JsonObject cashAccount(Req r) {
        int s = sid(r);
        JsonObject a = db.byField("cash_accounts", "_sid", s);
        if (a == null) a = db.insert("cash_accounts", obj("_sid", s, "mark", 0, "uid", r.uid(), "balance", "0.00", "use_balance", "0.00",
                "expired_balance", "0.00", "lock_balance", "0.00", "hx_box_num", 0, "hx_box_balance", "0.00", "zm_box_num", 0,
                "zm_box_balance", "0.00", "zl_hx_box_num", 0, "zl_hx_box_balance", "0.00", "zl_zm_box_num", 0, "zl_zm_box_balance", "0.00",
                "wqf_balance", "0.00", "cash_ratio", "1"));
        return a;
    }

    private void balances() {
        // as WithdrawFragment shows them: pay_num withdrawals a day (config), num of them left today, pay_max yuan at most
        // a day (config), sum = the balance now held
        on("api/user/getmybalance", r -> {
            long today = count(mine(r, "balance_logs", "#type=2"), o -> String.valueOf(str(o, "create_time")).startsWith(Records.today()));
            return obj("nick_name", str(r.user, "nick_name"), "avatar_url", str(r.user, "avatar_url"), "balance", str(r.user, "balance"),
                    "pay_num", integer(cfg(), "pay_num"), "num", Math.max(0, integer(cfg(), "pay_num") - today), "pay_max", integer(cfg(), "pay_max"),
                    "sum", str(r.user, "balance"));
        });
        on("api/task/draw", r -> {
            double amount = r.num("amount");
            if (amount <= 0) throw fail("invalid amount");
            JsonObject c = cfg();
            List<JsonObject> today = mine(r, "balance_logs", "#type=2").stream().filter(o -> String.valueOf(str(o, "create_time")).startsWith(Records.today())).collect(Collectors.toList());
            if (today.size() >= integer(c, "pay_num")) throw fail("withdrawal limit reached today");
            // pay_max yuan at most a day, this withdrawal with the day's earlier ones (their changes are negative)
            if (amount - sum(today, "change", o -> true) > integer(c, "pay_max") + 1e-9) throw fail("daily withdrawal maximum " + integer(c, "pay_max") + " yuan reached");
            moveBalance(r.user, -amount, "withdrawal", 2, "draw", 0);
            return null;
        });
        Function<Req, JsonElement> balanceLog = r -> pageOf(r, "balance_logs", "type!0 source!0 c_uid=uid!0 @create_time");
        on("api/user/getbalancelog", balanceLog);
        on("api/user/getbalance", r -> {
            List<JsonObject> rows = mine(r, "balance_logs", "type!0 source!0 @create_time");
            Map<String, double[]> months = new LinkedHashMap<>();
            for (JsonObject o : rows) {
                double[] v = months.computeIfAbsent(String.valueOf(str(o, "create_time")).substring(0, 7), k -> new double[3]);
                double ch = num(o, "change");
                if (ch < 0) v[0] -= ch;
                else v[1] += ch;
                v[2]++;
            }
            JsonArray st = new JsonArray();
            months.forEach((k, v) -> st.add(obj("year_month", k, "pay_fee", v[0], "receive_fee", v[1], "total", (int) v[2])));
            JsonObject rec = page(r, rows);
            for (JsonElement e : rec.getAsJsonArray("list")) {
                JsonObject o = e.getAsJsonObject();
                o.addProperty("pay_fee", money(Math.max(0, -num(o, "change"))).getAsString());
                o.addProperty("sum", 1);
                o.addProperty("type", 0); // a record is a detail row of its month (type 1 is the month's header row)
            }
            return obj("statistic", st, "record", rec);
        });
        on("api/user/getcreditslog", r -> pageOf(r, "credits_logs", ""));
        on("api/user/getredpacketcount", r -> {
            List<JsonObject> l = mine(r, "balance_logs", "");
            return obj("hn", sum(l, "change", is("source", "hn")), "zm", sum(l, "change", is("source", "zm")));
        });
        on("api/user/gethelpcount", r -> {
            List<JsonObject> l = mine(r, "help_logs", "");
            // help_logs.source as the app sends it to gethelplog: 1 = hn, 2 = zm
            return obj("hn", money(sum(l, "money", is("source", "1"))).getAsString(), "zm", money(sum(l, "money", is("source", "2"))).getAsString(),
                    "hn_num", count(l, is("source", "1")), "zm_num", count(l, is("source", "2")));
        });
        on("api/user/gethelplog", r -> pageOf(r, "help_logs", "source!0 @create_time"));
        on("api/user/history", r -> pageOf(r, "history", "type!0"));
        on("api/cash/count", r -> cashAccount(r));
        on("api/cash/helpCount", r -> cashAccount(r));
        on("api/cash/helpLogs", r -> pageOf(r, "cash_help_logs", "@create_time"));
        on("api/cash/recLogs", r -> pageOf(r, "cash_logs", "status source!0 @create_time"));
        on("api/cash/wqfUserCash", r -> {
            List<JsonObject> qrs = db.where("qrcodes", o -> integer(o, "scan_uid") == r.uid());
            JsonObject a = cashAccount(r);
            return obj("total_num", String.valueOf(integer(a, "hx_box_num") + integer(a, "zm_box_num")),
                    "rem_num", String.valueOf(Math.max(0, integer(cfg(), "scan_limit") - qrs.size())), "box_num", String.valueOf(qrs.size()));
        });
        on("api/cash/canScanNum", r -> {
            long today = db.where("qrcodes", o -> integer(o, "scan_uid") == r.uid() && String.valueOf(str(o, "scan_time")).startsWith(Records.today())).size();
            return obj("CanScanNum", String.valueOf(Math.max(0, integer(cfg(), "scan_limit") - today)));
        });
        on("store/pay/wqfRand", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            double due = r.has("d_amount") ? r.num("d_amount") : num(o, "c_amount");
            double wqf = Math.min(num(cashAccount(r), "wqf_balance"), due);
            return obj("wqf_fee", (int) Math.round(wqf * 100), "coupon_fee", Math.round((due - wqf) * 100) / 100.0);
        });
        on("api/bill/months", r -> {
            Date from = Records.date(r.str("next"));
            java.util.Calendar cal = java.util.Calendar.getInstance();
            if (from != null) cal.setTime(from);
            int few = Math.max(1, r.integer("few", 6));
            List<JsonObject> logs = mine(r, "balance_logs", "");
            JsonArray all = new JsonArray(), hn = new JsonArray(), zm = new JsonArray(), tx = new JsonArray();
            for (int i = 0; i < few; i++) {
                String ym = String.format(Locale.ROOT, "%04d-%02d", cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1);
                String y = ym.substring(0, 4), m = ym.substring(5);
                Predicate<JsonObject> in = o -> String.valueOf(str(o, "create_time")).startsWith(ym) && num(o, "change") > 0;
                double h = sum(logs, "change", o -> in.test(o) && same(str(o, "source"), "hn"));
                double z = sum(logs, "change", o -> in.test(o) && same(str(o, "source"), "zm"));
                double t = -sum(logs, "change", o -> String.valueOf(str(o, "create_time")).startsWith(ym) && same(str(o, "type"), "2"));
                all.add(obj("total", h + z, "hn", h, "zm", z, "year", y, "month", m));
                hn.add(obj("total", h, "box", sum(logs, "change", o -> in.test(o) && same(str(o, "source"), "hn") && same(str(o, "title"), "box")),
                        "yy", 0, "hx", h, "year", y, "month", m));
                zm.add(obj("sum", z, "year", y, "month", m));
                tx.add(obj("sum", t, "year", y, "month", m));
                cal.add(java.util.Calendar.MONTH, -1);
            }
            return obj("all", all, "hn", hn, "zm", zm, "tx", tx,
                    "next", String.format(Locale.ROOT, "%04d-%02d", cal.get(java.util.Calendar.YEAR), cal.get(java.util.Calendar.MONTH) + 1));
        });
        on("api/info/bill2023", r -> {
            String id = "bill-" + r.uid() + ".html";
            List<JsonObject> logs = mine(r, "balance_logs", "");
            String html = "<html><body><h1>Yearly bill</h1><p>" + str(r.user, "nick_name") + ": " + logs.size() + " movements, income "
                    + money(sum(logs, "change", o -> num(o, "change") > 0)).getAsString() + "</p></body></html>";
            blobs.put(id, new byte[][]{"text/html; charset=utf-8".getBytes(), html.getBytes(StandardCharsets.UTF_8)});
            return obj("url", base + "_stub/files/" + id);
        });
        on("api/info/salesman", r -> {
            JsonObject s = db.byField("salesmen", "_sid", sid(r));
            if (s == null) throw fail("no salesman bound");
            return s;
        });
        on("app/store/getShopUserInfo", r -> {
            JsonObject shop = myShop(r);
            JsonObject owner = db.byField("users", "id", str(shop, "uid"));
            return obj("uid", integer(shop, "uid"), "bind_time", str(shop, "create_time"), "picture", str(shop, "signs_url"),
                    "name", str(shop, "contact"), "mobile", str(owner, "mobile"), "province", str(shop, "l_province"), "city", str(shop, "l_city"),
                    "area", str(shop, "l_district"), "town", str(shop, "l_town"), "address", str(shop, "address"), "nickname", str(owner, "nick_name"));
        });
    }

    // ---- user, shop membership, branches -----------------------------------------------------

    private JsonObject userBean(JsonObject u) {
        JsonObject o = Records.pub(u).getAsJsonObject();
        JsonObject shop = shopOf(u);
        o.addProperty("shop_name", str(shop, "shop_name"));
        List<JsonObject> pros = db.where("pros", pro -> same(str(pro, "_sid"), str(u, "shop_id")));
        o.add("pur", obj("need_num", (int) sum(pros, "need_num", x -> true), "completed_num", (int) sum(pros, "completed_num", x -> true)));
        o.add("dis", obj("need_num", (int) sum(pros, "dis_num", x -> true), "completed_num", (int) sum(pros, "dis_completed_num", x -> true)));
        return o;
    }

    private void user() {
        on("api/user/getuser", r -> {
            if (r.has("branch_sid")) return userBean(need("users", "id", str(myShop(r), "uid"), "shop owner"));
            return userBean(r.user);
        });
        on("api/user/getuserShop", r -> userBean(need("users", "id", str(myShop(r), "uid"), "shop owner")));
    }

    private JsonObject shopInfo(JsonObject shop) {
        JsonObject o = Records.pub(shop).getAsJsonObject();
        JsonArray members = new JsonArray();
        List<JsonObject> us = db.where("users", u -> same(str(u, "shop_id"), str(shop, "id")) && integer(u, "_deleted") != 1);
        for (int i = 0; i < us.size(); i++) {
            JsonObject u = us.get(i);
            // A deputy is a clerk (condition 2, user type "2" in getuser) whom the member list shows as condition 3.
            int condition = integer(u, "condition") == 2 && integer(u, "_deputy") == 1 ? 3 : integer(u, "condition");
            members.add(obj("uid", integer(u, "id"), "condition", condition, "nick_name", str(u, "nick_name"),
                    "shop_note", str(u, "shop_note"), "mobile", str(u, "mobile"), "avatar_url", str(u, "avatar_url"), "isLastItem", i == us.size() - 1));
        }
        o.add("member", members);
        return o;
    }

    private JsonObject member(Req r, String cuid) {
        JsonObject u = need("users", "id", cuid, "member");
        if (!same(str(u, "shop_id"), str(r.user, "shop_id"))) throw fail("not a member of your shop");
        return u;
    }

    private void requireOwner(Req r) {
        if (integer(r.user, "condition") != 1) throw fail("only the shop owner can do this");
    }

    private void shop() {
        Function<Req, JsonElement> info = r -> shopInfo(myShop(r));
        on("api/shop/getInfo", info);
        on("api/shop/create", r -> {
            if (integer(r.user, "shop_id") != 0) {
                // The owner sending the form again edits the shop: the answer is text (ShopManagerFragment goes back).
                if (integer(r.user, "condition") != 1) throw fail("you already belong to a shop");
                JsonObject own = myShop(r);
                own.addProperty("shop_name", r.need("shop_name"));
                own.addProperty("contact", r.need("contact"));
                own.addProperty("address", r.need("address"));
                own.addProperty("signs_url", r.str("signs_url", str(own, "signs_url")));
                own.addProperty("l_latitude", r.str("latitude", str(own, "l_latitude")));
                own.addProperty("l_longitude", r.str("longitude", str(own, "l_longitude")));
                locate(r, own);
                r.user.addProperty("shop_name", str(own, "shop_name"));
                return text("shop saved");
            }
            JsonObject s = db.insert("shops", obj("uid", r.uid(), "shop_name", r.need("shop_name"), "contact", r.need("contact"),
                    "address", r.need("address"), "signs_url", r.str("signs_url", ""), "l_latitude", r.str("latitude"), "l_longitude", r.str("longitude"),
                    "status", 1, "alias_id", 0, "bottom_num", 0, "cash_status", 0, "parent_sid", 0));
            locate(r, s);
            r.user.addProperty("shop_id", integer(s, "id"));
            r.user.addProperty("condition", 1);
            r.user.addProperty("shop_name", str(s, "shop_name"));
            // rank and credits as api/act/myrank and enterfor give them: a new shop (uid_num 0) stands after the current
            // issue's ranked shops; credits = the owner's.
            return obj("sid", integer(s, "id"), "rank", ranking(issue()).size() + 1, "credits", integer(r.user, "credits"));
        });
        on("api/tools/getshopqr2", r -> {
            JsonObject s = need("shops", "id", r.need("sid"), "shop");
            if (!same(str(s, "id"), str(r.user, "shop_id"))) throw fail("not your shop");
            String token = code(8);
            db.insert("shop_qr", obj("sid", integer(s, "id"), "token", token, "type", r.str("type", "1"), "uid", r.uid()));
            // qr: the address of a QR picture of the invitation, in the form the Scan tab reads (HY = shop, token)
            String id = "shopqr-" + token + ".png";
            blobs.put(id, new byte[][]{"image/png".getBytes(), qrPng(base + "join?HY=" + str(s, "id") + "&token=" + token)});
            return obj("qr", base + "_stub/files/" + id, "type", r.integer("type", 1), "token", token);
        });
        on("api/shop/join", r -> {
            String sidv = r.need("sid");
            JsonObject q = db.first("shop_qr", o -> same(str(o, "sid"), sidv) && same(str(o, "token"), r.str("token")));
            if (q == null) throw fail("invalid invitation");
            if (integer(r.user, "shop_id") != 0) throw fail("you already belong to a shop");
            JsonObject s = need("shops", "id", sidv, "shop");
            r.user.addProperty("shop_id", integer(s, "id"));
            r.user.addProperty("condition", 2);
            r.user.remove("_deputy");
            r.user.addProperty("shop_name", str(s, "shop_name"));
            return obj("qr", str(q, "token"), "type", 2);
        });
        on("api/shop/quit", r -> {
            if (integer(r.user, "condition") == 1) throw fail("the owner cannot quit; transfer the shop first");
            int s = integer(r.user, "shop_id");
            r.user.add("shop_id", JsonNull.INSTANCE);
            r.user.addProperty("condition", 0);
            return obj("qr", String.valueOf(s), "type", 0);
        });
        on("api/shop/modifynote", r -> {
            member(r, r.need("c_uid")).addProperty("shop_note", r.str("shop_note", ""));
            return text("note saved");
        });
        on("api/shop/remove", r -> {
            requireOwner(r);
            JsonObject u = member(r, r.need("c_uid"));
            if (u == r.user) throw fail("cannot remove yourself");
            u.add("shop_id", JsonNull.INSTANCE);
            u.addProperty("condition", 0);
            return text("member removed");
        });
        on("api/shop/setDeputy", r -> {
            requireOwner(r);
            JsonObject u = member(r, r.need("c_uid"));
            u.addProperty("_deputy", integer(u, "_deputy") == 1 ? 0 : 1);
            return text(integer(u, "_deputy") == 1 ? "deputy set" : "deputy unset");
        });
        on("api/shop/transfer", r -> {
            requireOwner(r);
            JsonObject u = member(r, r.need("c_uid"));
            u.addProperty("condition", 1);
            r.user.addProperty("condition", 2);
            myShop(r).addProperty("uid", integer(u, "id"));
            return obj("qr", str(u, "id"), "type", 1);
        });
        on("api/shop/branch", r -> {
            JsonObject shop = need("shops", "id", str(r.user, "shop_id"), "shop");
            JsonObject parent = db.byField("shops", "id", str(shop, "parent_sid"));
            JsonArray list = new JsonArray();
            for (JsonObject b : db.where("shops", is("parent_sid", str(shop, "id")))) {
                list.add(obj("sid", integer(b, "id"), "shop_name", str(b, "shop_name"), "signs_url", str(b, "signs_url"), "address", str(b, "address")));
            }
            return obj("info", branchInfo(shop), "sub_shop", parent == null ? null : branchInfo(parent), "branch_list", list);
        });
        on("api/shop/cancelBranch", r -> {
            JsonObject b = need("shops", "id", r.need("branch_sid"), "branch");
            if (!same(str(b, "parent_sid"), str(r.user, "shop_id")) && !same(str(b, "id"), str(r.user, "shop_id"))) throw fail("not your branch");
            b.addProperty("parent_sid", 0);
            return null;
        });
        on("api/shop/getmshop", r -> {
            JsonObject s = need("shops", "id", r.need("sid"), "shop");
            JsonObject owner = db.byField("users", "id", str(s, "uid"));
            return obj("sid", integer(s, "id"), "shop_name", str(s, "shop_name"), "signs_url", str(s, "signs_url"),
                    "nick_name", str(owner, "nick_name"), "avatar_url", str(owner, "avatar_url"));
        });
        on("api/shop/getsid", r -> {
            // A shop's paper QR code (a number from 900000000 on): the first scan of an unbound one asks to bind it
            // to the scanner's shop (code "4"), the repeated request binds it; a bound one answers its shop.
            JsonObject paper = db.byField("paper_codes", "code", r.need("sid"));
            if (paper == null) return obj("sid", integer(need("shops", "id", r.need("sid"), "shop"), "id"));
            // An unbound one scanned by a user without a shop can't be bound: "0", the app offers to create the shop.
            if (integer(paper, "sid") == 0 && integer(r.user, "shop_id") == 0) throw fail("no shop to bind the paper code to");
            // The app sends nothing when the user answers "no": only the same user's repeated request within 30 s of the
            // question is the "yes"; a later scan asks again.
            if (integer(paper, "sid") == 0 && (integer(paper, "pending_uid") != r.uid()
                    || System.currentTimeMillis() - paper.get("pending_at").getAsLong() > 30_000)) {
                paper.addProperty("pending_uid", r.uid());
                paper.addProperty("pending_at", System.currentTimeMillis());
                throw new Req.Fail("4", "Bind this paper code to your shop?", null);
            }
            if (integer(paper, "sid") == 0) paper.addProperty("sid", integer(r.user, "shop_id"));
            return obj("sid", integer(paper, "sid"));
        });
        on("api/shop/sidbind", r -> {
            JsonObject main = need("shops", "id", r.need("sid"), "shop");
            JsonObject own = need("shops", "id", str(r.user, "shop_id"), "shop");
            if (main == own) throw fail("cannot bind a shop to itself");
            own.addProperty("parent_sid", integer(main, "id"));
            return obj("sid", integer(main, "id"));
        });
        on("api/shop/sidunbind", r -> {
            JsonObject own = need("shops", "id", str(r.user, "shop_id"), "shop");
            if (integer(own, "parent_sid") == 0) throw fail("not bound");
            own.addProperty("parent_sid", 0);
            return null;
        });
        on("api/tools/imgupload", r -> text(saveUpload(r)));
    }

    /** As a server does from a shop's position: province, city, district and town of the place nearest to it. */
    private void locate(Req r, JsonObject shop) {
        if (!r.has("latitude") || !r.has("longitude")) return;
        JsonObject place = nearest(r, db.all("places"));
        if (place == null) return;
        JsonObject ad = place.getAsJsonObject("ad_info");
        for (String k : new String[]{"province", "city", "district", "town"}) shop.addProperty("l_" + k, str(ad, k) == null ? "" : str(ad, k));
    }

    private JsonObject branchInfo(JsonObject s) {
        JsonObject owner = db.byField("users", "id", str(s, "uid"));
        return obj("branch_id", integer(s, "id"), "branch_sid", integer(s, "id"), "sid", str(s, "id"), "shop_name", str(s, "shop_name"),
                "signs_url", str(s, "signs_url"), "address", str(s, "address"), "uid", str(s, "uid"), "nick_name", str(owner, "nick_name"),
                "avatar_url", str(owner, "avatar_url"));
    }

    /** Keeps the request's file and returns the address it is served at. */
    private String saveUpload(Req r) {
        if (r.files.isEmpty()) throw fail("no file");
        Req.Upload f = r.files.values().iterator().next();
        JsonObject rec = db.insert("uploads", obj("_uid", r.uid(), "name", f.name, "size", f.bytes.length, "type", f.contentType));
        String id = integer(rec, "id") + "-" + f.name.replaceAll("[^A-Za-z0-9._-]", "_");
        blobs.put(id, new byte[][]{f.contentType.getBytes(StandardCharsets.UTF_8), f.bytes});
        rec.addProperty("url", base + "_stub/files/" + id);
        return base + "_stub/files/" + id;
    }

    /** Uploaded file, generated bill page, shop QR picture or contract pdf; {content type, bytes}. */
    synchronized byte[][] file(String id) {
        if (blobs.containsKey(id)) return blobs.get(id);
        if (id.startsWith("contract-") && id.endsWith(".pdf")) {
            JsonObject c = db.byField("contracts", "id", id.substring(9, id.length() - 4));
            if (c == null) return null;
            // The contract file is a one-page PDF generated here that holds only the contract's
            // title and status.
            return new byte[][]{"application/pdf".getBytes(), pdf(str(c, "title") + " / status " + str(c, "status"))};
        }
        return null;
    }

    private static byte[] qrPng(String text) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] pdf(String line) {
        String t = line.replaceAll("[()\\\\]", " ");
        String stream = "BT /F1 14 Tf 40 780 Td (" + t + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] off = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            off[i] = b.length();
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : off) b.append(String.format(Locale.ROOT, "%010d 00000 n \n", o));
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---- display (shelf photo) checks, promotions, distributor activities, contracts ----------

    /** fam "display" (api/display/...) or "dist" (app/store/...DistAct...). */
    private JsonObject dis(Req r, String fam) {
        String id = r.need("dis_id");
        return db.where("displays", o -> same(str(o, "fam"), fam) && same(str(o, "dis_id"), id)).stream().findFirst()
                .orElseThrow(() -> fail("display not found"));
    }

    private int disShop(Req r) {
        return r.has("shop_id") ? r.integer("shop_id", 0) : sid(r);
    }

    private List<JsonObject> imgs(String fam, int shop, String disId, Predicate<JsonObject> p) {
        return db.where("display_imgs", o -> same(str(o, "fam"), fam) && integer(o, "shop_id") == shop && same(str(o, "dis_id"), disId) && p.test(o));
    }

    private JsonObject day(String fam, int shop, String disId, String date, boolean create) {
        JsonObject d = db.first("display_days", o -> same(str(o, "fam"), fam) && integer(o, "shop_id") == shop
                && same(str(o, "dis_id"), disId) && same(str(o, "date"), date));
        if (d == null && create) d = db.insert("display_days", obj("fam", fam, "shop_id", shop, "dis_id", Integer.parseInt(disId), "date", date,
                "status", 0, "apply_status", 0, "is_apply", 1));
        return d;
    }

    private void display() {
        for (String fam : new String[]{"display", "dist"}) {
            String p = fam.equals("display") ? "api/display/" : "app/store/";
            String n = fam.equals("display") ? "" : "DistAct";
            on(p + "getShop" + n + "DisDays", r -> disDays(r, fam));
            on(p + "getShop" + n + "Dis", r -> disOnDate(r, fam));
            on(p + "getShop" + n + "DisImgList", r -> {
                JsonObject d = dis(r, fam);
                List<JsonObject> l = imgs(fam, disShop(r), str(d, "dis_id"), o -> inRange(str(o, "date"), r.str("start_date"), r.str("end_date")));
                JsonArray a = new JsonArray();
                for (JsonObject o : l) a.add(obj("id", integer(o, "id"), "img_url", str(o, "img_url"), "thumb_url", str(o, "thumb_url"), "isSelect", false));
                return obj("list", a);
            });
            on((fam.equals("display") ? "api/display/uploadImgAI" : "app/store/uploadDistActImgAI"), r -> {
                JsonObject d = dis(r, fam);
                int shop = disShop(r);
                String url = saveUpload(r);
                String date = Records.today();
                // The photo is recorded with ai_status 1, and the day's status is set to 1 at
                // once. No check of the picture's content runs here.
                JsonObject img = db.insert("display_imgs", obj("fam", fam, "shop_id", shop, "dis_id", integer(d, "dis_id"), "pro_id", integer(d, "pro_id"),
                        "date", date, "tag", r.str("tag", ""), "img_url", url, "thumb_url", url, "ai_status", 1, "status", 0,
                        "address", r.str("lat", "") + "," + r.str("lng", ""), "ai_cause", ""));
                day(fam, shop, str(d, "dis_id"), date, true).addProperty("status", 1);
                return obj("sid", String.valueOf(shop), "pro_id", str(d, "pro_id"), "dis_id", str(d, "dis_id"), "img_url", url, "ai_status", 1,
                        "status", 0, "tag", str(img, "tag"), "address", str(img, "address"), "create_time", str(img, "create_time"), "ai_cause", "");
            });
            on(p + "apply" + n + "Recheck", r -> {
                JsonObject d = dis(r, fam);
                JsonObject dd = day(fam, disShop(r), str(d, "dis_id"), r.need("date"), false);
                if (dd == null) throw fail("nothing uploaded on " + r.str("date"));
                if (integer(dd, "apply_status") == 1) throw fail("recheck already requested");
                if (integer(dd, "is_apply") == 0) throw fail("no recheck for " + r.str("date"));
                dd.addProperty("apply_status", 1);
                dd.addProperty("is_apply", 0);
                return text("recheck requested for " + r.str("date"));
            });
            on(p + "apply" + n + "PeriodRecheck", r -> {
                JsonObject d = dis(r, fam);
                JsonObject img = db.byField("display_imgs", "id", r.need("img_id"));
                if (img == null || !same(str(img, "dis_id"), str(d, "dis_id"))) throw fail("photo not found");
                img.addProperty("status", 2);
                JsonObject rec = db.insert("rechecks", obj("fam", fam, "dis_id", integer(d, "dis_id"), "date", r.str("date"), "img_id", integer(img, "id"),
                        "uid", r.uid(), "status", 0));
                return obj("id", integer(rec, "id"), "img_url", str(img, "img_url"), "ai_status", integer(img, "ai_status"), "status", 2,
                        "tag", str(img, "tag"), "create_time", str(rec, "create_time"));
            });
        }
        on("api/display/getShopProList", r -> {
            JsonObject p = pageOf(r, "pros", "type!0 flow_type!0 pro_type!0 flow_status");
            for (JsonElement e : p.getAsJsonArray("list")) {
                proTotals(e.getAsJsonObject());
                // a promotion with a contract shows its file
                JsonObject c = db.first("contracts", o -> same(str(o, "pro_id"), str(e.getAsJsonObject(), "pro_id")));
                if (c != null && String.valueOf(str(e.getAsJsonObject(), "flow_url")).isEmpty()) e.getAsJsonObject().addProperty("flow_url", contractUrl(c));
            }
            return p;
        });
        on("api/display/getShopPro", r -> proIndex(r, need("pros", "pro_id", r.need("pro_id"), "promotion"), "pro"));
        on("app/store/getShopDistAct", r -> proIndex(r, need("dist_acts", "id", r.need("act_id"), "activity"), "act"));
        on("api/display/getShopProNum", r -> purDis(mine(r, "pros", ""), "pro_id"));
        on("app/store/getShopDistActNum", r -> purDis(mine(r, "dist_acts", ""), "id"));
        on("app/store/getShopDistActList", r -> {
            JsonObject p = pageOf(r, "dist_acts", "type!0");
            JsonObject o = new JsonObject();
            o.add("list", p.get("list"));
            return o;
        });
        on("app/store/essStatus", r -> {
            // id names the promotion row (pros.id) the contract belongs to, as the promotion list and the ess message give it
            JsonObject pro = r.has("id") ? mine(r, "pros", "").stream().filter(is("id", r.str("id"))).findFirst().orElse(null) : null;
            JsonObject c = mine(r, "contracts", "").stream().filter(o -> !r.has("id") || pro != null && same(str(o, "pro_id"), str(pro, "pro_id"))).findFirst()
                    .orElseThrow(() -> fail("contract not found"));
            if (r.has("status")) c.addProperty("status", r.integer("status", 0));
            if (r.has("tmp64") || !r.files.isEmpty()) {
                c.addProperty("signed", 1);
                c.addProperty("sign_time", Records.now());
                if (!r.files.isEmpty()) c.addProperty("sign_url", saveUpload(r));
            }
            return obj("id", integer(c, "id"), "flow_url", contractUrl(c), "ApproverName", str(c, "ApproverName"), "ApproverMobile", str(c, "ApproverMobile"),
                    "status", integer(c, "status"));
        });
    }

    /** A contract's file: its flow_url, else the contract pdf the stand-in serves. */
    private String contractUrl(JsonObject c) {
        String url = str(c, "flow_url");
        return url == null || url.isEmpty() ? base + "_stub/files/contract-" + str(c, "id") + ".pdf" : url;
    }

    private static boolean inRange(String d, String from, String to) {
        if (d == null) return false;
        return (from == null || from.isEmpty() || d.compareTo(from) >= 0) && (to == null || to.isEmpty() || d.compareTo(to) <= 0);
    }

    private JsonObject disDays(Req r, String fam) {
        JsonObject d = dis(r, fam);
        int shop = disShop(r);
        List<JsonObject> days = db.where("display_days", o -> same(str(o, "fam"), fam) && integer(o, "shop_id") == shop && same(str(o, "dis_id"), str(d, "dis_id")));
        days.sort((a, b) -> String.valueOf(str(a, "date")).compareTo(String.valueOf(str(b, "date"))));
        JsonArray dates = new JsonArray();
        int ok = 0;
        for (JsonObject x : days) {
            List<JsonObject> im = imgs(fam, shop, str(d, "dis_id"), is("date", str(x, "date")));
            if (integer(x, "status") == 2) ok++;
            dates.add(obj("uid", r.uid(), "name", str(d, "dis_name"), "apply_status", integer(x, "apply_status"), "status", integer(x, "status"),
                    "picture", im.isEmpty() ? null : str(im.get(0), "thumb_url"), "date", str(x, "date")));
        }
        int need = integer(d, "need_num");
        JsonObject o = Records.pub(d).getAsJsonObject();
        o.add("total", obj("date_num", days.size(), "standard_date_num", ok, "no_standard_date_num", days.size() - ok, "need_num", need,
                "completed_num", ok, "no_completed_num", Math.max(0, need - ok), "completed_rate", need == 0 ? 0f : (float) ok / need));
        o.add("date_list", dates);
        o.add("list", tree(java.util.Arrays.asList(obj("id", integer(d, "dis_id"), "start_date", str(d, "start_date"), "end_date", str(d, "end_date"),
                "check_status", ok >= need ? 1 : 0, "apply_status", 0, "is_apply", 1, "week", 1, "completed_num", ok, "need_num", need, "date_list", dates))));
        return o;
    }

    private JsonObject disOnDate(Req r, String fam) {
        JsonObject d = dis(r, fam);
        int shop = disShop(r);
        String date = r.need("date");
        JsonObject s = need("shops", "id", shop, "shop");
        JsonObject dd = day(fam, shop, str(d, "dis_id"), date, false);
        List<JsonObject> im = imgs(fam, shop, str(d, "dis_id"), is("date", date));
        JsonObject rec = Records.pub(d).getAsJsonObject();
        rec.addProperty("date", date);
        rec.addProperty("status", dd == null ? 0 : integer(dd, "status"));
        rec.addProperty("apply_status", dd == null ? 0 : integer(dd, "apply_status"));
        rec.addProperty("is_apply", dd == null ? 0 : integer(dd, "is_apply"));
        JsonArray tags = new JsonArray();
        JsonArray all = array(im);
        JsonArray tagDefs = d.has("tags") ? d.getAsJsonArray("tags") : new JsonArray();
        for (int i = 0; i < tagDefs.size(); i++) {
            String tag = tagDefs.get(i).getAsString();
            tags.add(obj("id", i + 1, "tag", tag, "url", null, "img_list", array(im.stream().filter(is("tag", tag)).collect(Collectors.toList()))));
        }
        rec.add("tag_list", tags);
        rec.add("img_list", all);
        rec.add("co_img_list", new JsonArray());
        return obj("id", integer(s, "id"), "uid", integer(s, "uid"), "shop_id", integer(s, "id"), "name", str(s, "shop_name"), "picture", str(s, "signs_url"),
                "contact", str(s, "contact"), "mobile", str(s, "mobile"), "lat", str(s, "l_latitude"), "lng", str(s, "l_longitude"), "address", str(s, "address"),
                "dis", rec);
    }

    private static void proTotals(JsonObject p) {
        p.add("pur", obj("completed_num", integer(p, "completed_num"), "need_num", integer(p, "need_num"), "awarded_num", integer(p, "awarded_num"),
                "not_completed_num", Math.max(0, integer(p, "need_num") - integer(p, "completed_num"))));
        p.add("dis", obj("completed_num", integer(p, "dis_completed_num"), "need_num", integer(p, "dis_num"), "awarded_num", integer(p, "awarded_num"),
                "not_completed_num", Math.max(0, integer(p, "dis_num") - integer(p, "dis_completed_num"))));
    }

    private JsonObject proIndex(Req r, JsonObject p, String as) {
        JsonObject shop = myShop(r);
        String key = as.equals("pro") ? "pro_id" : "act_id";
        String id = as.equals("pro") ? str(p, "pro_id") : str(p, "id");
        JsonArray disList = new JsonArray();
        for (JsonObject d : db.where("displays", o -> same(str(o, key), id))) {
            long ok = db.where("display_days", o -> same(str(o, "dis_id"), str(d, "dis_id")) && integer(o, "shop_id") == integer(shop, "id") && integer(o, "status") == 2).size();
            JsonObject x = Records.pub(d).getAsJsonObject();
            x.addProperty("dis_label", str(d, "label"));
            x.addProperty("dis_completed_num", ok);
            x.addProperty("dis_need_num", integer(d, "need_num"));
            x.addProperty("dis_rate", integer(d, "need_num") == 0 ? 0f : (float) ok / integer(d, "need_num"));
            x.addProperty("status_text", ok >= integer(d, "need_num") ? "done" : "in progress");
            x.add("goods_list", new JsonArray());
            x.add("dis_list", new JsonArray());
            disList.add(x);
        }
        JsonObject pro = obj("pro_id", integer(p, as.equals("pro") ? "pro_id" : "id"), "fdealer_id", integer(p, "fdealer_id"), "title", str(p, "title"),
                "file_url", str(p, "file_url"), "start_time", str(p, "start_time"), "end_time", str(p, "end_time"), "status", integer(p, "status"),
                "pro_status", integer(p, "pro_status"), "uid", str(p, "uid"), "flow_status", integer(p, "flow_status"), "flow_id", str(p, "flow_id"),
                "pur_dis_list", new JsonArray(), "dis_list", disList,
                "total", obj("pur_target", integer(p, "need_num"), "dis_target", disList.size(), "award_num", integer(p, "awarded_num")));
        return obj("id", integer(shop, "id"), "uid", integer(shop, "uid"), "shop_id", integer(shop, "id"), "name", str(shop, "shop_name"),
                "picture", str(shop, "signs_url"), "contact", str(shop, "contact"), "mobile", str(shop, "mobile"), "lat", str(shop, "l_latitude"),
                "lng", str(shop, "l_longitude"), "province", str(shop, "l_province"), "city", str(shop, "l_city"), "area", str(shop, "l_district"),
                "town", str(shop, "l_town"), "address", str(shop, "address"), as, pro);
    }

    private static JsonObject purDis(List<JsonObject> l, String idField) {
        int need = (int) sum(l, "need_num", o -> true), done = (int) sum(l, "completed_num", o -> true);
        int dneed = (int) sum(l, "dis_num", o -> true), ddone = (int) sum(l, "dis_completed_num", o -> true);
        return obj("pur", obj("need_num", need, "completed_num", done, "not_completed_num", Math.max(0, need - done)),
                "dis", obj("need_num", dneed, "completed_num", ddone, "not_completed_num", Math.max(0, dneed - ddone)),
                "num", l.size(), "unsigned_num", count(l, o -> integer(o, "flow_status") == 0),
                "pro_id", l.isEmpty() ? 0 : integer(l.get(0), idField), "act_id", l.isEmpty() ? 0 : integer(l.get(0), idField));
    }

    // ---- dealers' stores, goods, coupons, flash sales ----------------------------------------

    private List<JsonObject> goodsOf(String dealerUid) {
        return db.where("goods", o -> dealerUid == null || same(str(o, "uid"), dealerUid));
    }

    private JsonObject goodsEntity(JsonObject g) {
        List<JsonObject> skus = db.where("goods_skus", is("gid", str(g, "gid")));
        double min = Double.MAX_VALUE, max = 0;
        int stock = 0;
        for (JsonObject s : skus) {
            min = Math.min(min, num(s, "price"));
            max = Math.max(max, num(s, "price"));
            stock += integer(s, "stock");
        }
        if (skus.isEmpty()) min = max = num(g, "price");
        return obj("gid", integer(g, "gid"), "name", str(g, "name"), "icon", str(g, "icon"), "sort", integer(g, "sort"), "is_shelf", integer(g, "is_shelf"),
                "min", money(min), "max", money(max), "stock", stock, "sku_num", skus.size());
    }

    private void goods() {
        on("app/store/getInfo", r -> {
            // show 1: the dealer's details (StoreInfoFragment then asks page 1 again with show 2); show 2: a page of goods
            JsonObject d = need("dealers", "uid", r.need("a_uid"), "dealer");
            List<JsonObject> g = goodsOf(str(d, "uid")).stream().filter(o -> match(r, o, "is_shelf ~keyword=name")).collect(Collectors.toList());
            JsonObject p = page(r, r.integer("show", 2) == 2 ? new ArrayList<>(g) : new ArrayList<>());
            JsonArray list = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("list")) list.add(goodsEntity(db.byField("goods", "gid", str(e.getAsJsonObject(), "gid"))));
            return obj("uid", integer(d, "uid"), "sid", integer(d, "sid"), "signs_url", str(d, "signs_url"), "info", str(d, "info"),
                    "shop_name", str(d, "name"), "contact", str(d, "contact"), "mobile", str(d, "mobile"), "address", str(d, "address"),
                    "pay_disable", d.get("pay_disable"), "goods_list", list, "list", list, "pay_fold", 0, "next", p.get("next").getAsInt());
        });
        on("app/store/getGoodsList", r -> {
            JsonObject p = page(r, goodsOf(r.need("a_uid")));
            JsonArray list = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("list")) list.add(goodsEntity(db.byField("goods", "gid", str(e.getAsJsonObject(), "gid"))));
            p.add("list", list);
            return p;
        });
        on("app/store/getDetail", r -> {
            JsonObject g = need("goods", "gid", r.need("gid"), "goods");
            JsonObject e = goodsEntity(g);
            JsonObject d = db.byField("dealers", "uid", str(g, "uid"));
            return obj("id", integer(g, "gid"), "uid", integer(g, "uid"), "name", str(g, "name"), "subtitle", str(g, "spu_name"), "icon", str(g, "icon"),
                    "cover_img", str(g, "icon"), "content", str(g, "content"), "min", e.get("min"), "max", e.get("max"),
                    "store", obj("uid", integer(d, "uid"), "name", str(d, "name"), "signs_url", str(d, "signs_url"), "mobile", str(d, "mobile")));
        });
        on("app/store/getsku", r -> {
            JsonObject g = need("goods", "gid", r.need("gid"), "goods");
            JsonObject e = goodsEntity(g);
            List<JsonObject> skus = db.where("goods_skus", is("gid", str(g, "gid")));
            Map<String, List<String>> attrs = new LinkedHashMap<>();
            JsonArray list = new JsonArray();
            for (JsonObject s : skus) {
                StringBuilder ids = new StringBuilder();
                for (JsonElement a : s.getAsJsonArray("attr_str")) {
                    String name = a.getAsJsonArray().get(0).getAsString(), value = a.getAsJsonArray().get(1).getAsString();
                    List<String> vals = attrs.computeIfAbsent(name, k -> new ArrayList<>());
                    if (!vals.contains(value)) vals.add(value);
                    if (ids.length() > 0) ids.append(',');
                    ids.append(vals.indexOf(value));
                }
                JsonObject x = Records.pub(s).getAsJsonObject();
                x.addProperty("attr_ids", ids.toString());
                // the app matches a picked rule ("0:2", one value index per attribute) against attr_i
                x.addProperty("attr_i", ids.toString().replace(',', ':'));
                if (!x.has("p_no")) x.addProperty("p_no", str(g, "p_no"));
                if (!x.has("add_num")) x.addProperty("add_num", 1);
                x.addProperty("goods_name", str(g, "name"));
                list.add(x);
            }
            JsonArray attrList = new JsonArray();
            attrs.forEach((k, v) -> attrList.add(obj("name", k, "title", k, "name_arr", v)));
            return obj("gid", integer(g, "gid"), "goods_name", str(g, "name"), "icon", str(g, "icon"), "min", e.get("min"), "max", e.get("max"),
                    "attr_list", attrList, "sku_list", list);
        });
        on("app/store/citic", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : dealersFor(r)) {
                JsonObject x = Records.pub(d).getAsJsonObject();
                JsonArray gl = new JsonArray();
                for (JsonObject g : goodsOf(str(d, "uid"))) gl.add(goodsEntity(g));
                x.add("goods_list", gl);
                x.addProperty("id", integer(d, "uid"));
                x.addProperty("img", str(d, "signs_url"));
                x.addProperty("picture", str(d, "signs_url"));
                a.add(x);
            }
            return a;
        });
        on("app/mkt/getDealer", r -> {
            JsonObject shop = myShop(r);
            JsonObject d = db.byField("dealers", "uid", str(shop, "def_dealer"));
            if (d == null) return obj("status", 0, "msg", "no dealer bound");
            return obj("b_sid", integer(d, "sid"), "b_uid", integer(d, "uid"), "contact", str(d, "contact"), "shop_name", str(d, "name"),
                    "signs_url", str(d, "signs_url"), "info", str(d, "info"), "status", 1, "shop", obj("id", integer(d, "sid"), "uid", integer(d, "uid")), "msg", "");
        });
        on("app/mkt/getAllGoods", r -> recommendations(goodsOf(null)));
        on("app/mkt/getCouponGoods", r -> {
            JsonObject c = need("coupons", "coupon_id", r.need("coupon_id"), "coupon");
            List<String> gids = new ArrayList<>();
            for (JsonElement e : c.getAsJsonArray("gids")) gids.add(e.getAsString());
            return recommendations(db.where("goods", o -> gids.isEmpty() || gids.contains(str(o, "gid"))));
        });
        on("app/mkt/getFlashGoods", r -> {
            JsonArray a = new JsonArray();
            String now = Records.now();
            for (JsonObject f : db.all("flash")) {
                JsonArray list = new JsonArray();
                for (JsonObject fg : db.where("flash_goods", is("flash_id", str(f, "id")))) {
                    JsonObject g = db.byField("goods", "gid", str(fg, "gid"));
                    JsonObject x = Records.pub(recommendation(g)).getAsJsonObject();
                    // id stays the good's sku (the order sends it back as sku_id); flash_id names this flash record
                    for (Map.Entry<String, JsonElement> e : Records.pub(fg).getAsJsonObject().entrySet()) if (!e.getKey().equals("id")) x.add(e.getKey(), e.getValue());
                    x.addProperty("flash_id", integer(fg, "id"));
                    x.addProperty("buy_num", bought(r, integer(fg, "id")));
                    x.addProperty("rem_num", integer(fg, "flash_num") - integer(fg, "sale_num"));
                    list.add(x);
                }
                String s = str(f, "start"), e = str(f, "end");
                int status = now.compareTo(s) < 0 ? 0 : now.compareTo(e) <= 0 ? 1 : 2;
                a.add(obj("h", s.substring(11, 16), "s", s, "e", e, "g", integer(f, "id"), "end_time", e, "act_status", status, "list", list));
            }
            return a;
        });
        on("app/mkt/queryFlashSku", r -> obj("buy_num", bought(r, r.integer("flash_id", 0))));
        on("app/mkt/getCouponRec", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : db.where("coupons", o -> true)) {
                JsonObject x = Records.pub(c).getAsJsonObject();
                x.addProperty("is_rec", received(r, integer(c, "coupon_id")) == null ? 0 : 1);
                a.add(x);
            }
            return a;
        });
        on("app/mkt/couponRec", r -> {
            JsonObject c = need("coupons", "coupon_id", r.need("coupon_id"), "coupon");
            if (received(r, integer(c, "coupon_id")) != null) throw fail("coupon already received");
            int left = integer(c, "stock");
            if (c.has("stock") && left <= 0) throw fail("coupon sold out");
            if (c.has("stock")) c.addProperty("stock", left - 1);
            JsonObject rec = db.insert("coupon_recs", obj("_uid", r.uid(), "coupon_id", integer(c, "coupon_id"), "use_status", 0, "rec_uid", r.uid()));
            return obj("rec_id", integer(rec, "id"));
        });
        on("app/mkt/getCouponList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject rec : mine(r, "coupon_recs", "use_status")) rows.add(couponItem(rec));
            return page(r, rows);
        });
        on("app/mkt/getCouponCount", r -> {
            List<JsonObject> l = mine(r, "coupon_recs", "");
            return obj("unused_num", count(l, is("use_status", 0)), "used_num", count(l, is("use_status", 1)), "exp_num", count(l, is("use_status", 2)));
        });
        on("app/mkt/getGoodsCoupon", r -> {
            double amount = 0;
            for (JsonElement e : r.body.getAsJsonArray("sku_arr")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject sku = db.byField("goods_skus", "id", str(s, "sku_id"));
                if (sku != null) amount += num(sku, "price") * integer(s, "num");
            }
            JsonArray a = new JsonArray();
            for (JsonObject rec : mine(r, "coupon_recs", "#use_status=0")) {
                JsonObject c = couponItem(rec);
                if (amount < num(c, "more_price")) continue;
                double off = integer(c, "type") == 2 ? Math.min(num(c, "max_price") > 0 ? num(c, "max_price") : amount, amount * (1 - num(c, "discount") / 10))
                        : num(c, "more_sub");
                c.addProperty("id", integer(rec, "id"));
                c.addProperty("uid", r.uid());
                c.addProperty("sid", sid(r));
                c.addProperty("calc_offer_amount", Math.round(off * 100) / 100.0);
                a.add(c);
            }
            return a;
        });
    }

    private JsonArray recommendations(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) a.add(recommendation(g));
        return a;
    }

    private JsonObject recommendation(JsonObject g) {
        // id: the goods' cheapest sku, whose price is shown (the discount order sends it back as sku_id)
        JsonObject sku = db.where("goods_skus", is("gid", str(g, "gid"))).stream().min((x, y) -> Double.compare(num(x, "price"), num(y, "price"))).orElse(null);
        return obj("id", sku == null ? integer(g, "gid") : integer(sku, "id"), "mark", 0, "uid", integer(g, "uid"), "gid", integer(g, "gid"), "p_no", str(g, "p_no"), "s_no", str(g, "s_no"),
                "name", str(g, "name"), "icon", str(g, "icon"), "price", goodsEntity(g).get("min").getAsString(), "spu_name", str(g, "spu_name"));
    }

    private int bought(Req r, int flashId) {
        int n = 0;
        for (JsonObject o : mine(r, "orders", "")) if (integer(o, "flash_id") == flashId && integer(o, "status") != 5) n += integer(o, "buy_num");
        return n;
    }

    private JsonObject received(Req r, int couponId) {
        return mine(r, "coupon_recs", "").stream().filter(is("coupon_id", couponId)).findFirst().orElse(null);
    }

    private JsonObject couponItem(JsonObject rec) {
        JsonObject c = Records.pub(db.byField("coupons", "coupon_id", str(rec, "coupon_id"))).getAsJsonObject();
        c.addProperty("use_status", integer(rec, "use_status"));
        c.addProperty("create_time", str(rec, "create_time"));
        c.addProperty("rec_uid", integer(rec, "rec_uid"));
        c.addProperty("use_time", str(rec, "use_time"));
        c.addProperty("is_rec", 1);
        return c;
    }

    // ---- orders, payment -------------------------------------------------------------------

    private JsonObject myOrder(Req r, String oid) {
        return mine(r, "orders", "").stream().filter(is("id", oid)).findFirst().orElseThrow(() -> fail("order not found"));
    }

    private JsonElement confirm(JsonObject o) {
        o.addProperty("status", 2);
        o.addProperty("type_time", Records.now());
        timeline(o, "confirmed");
        return null;
    }

    private JsonElement cancel(JsonObject o, String note) {
        o.addProperty("status", 5);
        o.addProperty("cancel_status", 1);
        o.addProperty("cancel_cause", note);
        o.addProperty("cancel_time", Records.now());
        for (JsonElement e : o.getAsJsonArray("sku")) {
            JsonObject sku = db.byField("goods_skus", "id", str(e.getAsJsonObject(), "sku_id"));
            if (sku != null) sku.addProperty("stock", integer(sku, "stock") + integer(e.getAsJsonObject(), "buy_num"));
        }
        timeline(o, "cancelled: " + note);
        return null;
    }

    private void timeline(JsonObject o, String what) {
        if (!o.has("timeline")) o.add("timeline", new JsonArray());
        o.getAsJsonArray("timeline").add(obj("date", Records.now(), "name", what));
    }

    private void orders() {
        on("app/store/buy", r -> {
            JsonObject dealer = need("dealers", "uid", r.need("b_uid"), "dealer");
            JsonArray skus = new JsonArray();
            double total = 0;
            int buy = 0;
            Set<String> spus = new HashSet<>();
            // mkt_type 3 is a flash order: coupon_rec_id names the flash record, whose good goes at the flash price
            JsonObject flash = r.integer("mkt_type", 0) == 3 ? need("flash_goods", "id", r.need("coupon_rec_id"), "flash good") : null;
            for (JsonElement e : r.body.getAsJsonArray("sku_arr")) {
                JsonObject s = e.getAsJsonObject();
                JsonObject sku = db.byField("goods_skus", "id", str(s, "sku_id"));
                if (sku == null) throw fail("sku " + str(s, "sku_id") + " not found");
                int n = integer(s, "num");
                if (n <= 0) throw fail("quantity must be positive");
                if (integer(sku, "stock") < n) throw fail("not enough stock for " + str(sku, "name"));
                sku.addProperty("stock", integer(sku, "stock") - n);
                JsonObject g = db.byField("goods", "gid", str(sku, "gid"));
                spus.add(str(g, "gid"));
                double price = flash != null && str(flash, "gid").equals(str(g, "gid")) ? num(flash, "flash_price") : num(sku, "price");
                total += price * n;
                buy += n;
                skus.add(obj("id", skus.size() + 1, "sku_id", integer(sku, "id"), "gid", integer(g, "gid"), "title", str(g, "name"), "short_name", str(sku, "name"),
                        "icon", str(g, "icon"), "p_no", str(g, "p_no"), "s_no", str(sku, "s_no"), "buy_num", n, "buy_price", price,
                        "attr_str", sku.get("attr_str"), "create_time", Records.now(), "d_id", 0));
            }
            if (buy == 0) throw fail("empty order");
            double discount = 0;
            if (flash != null) flash.addProperty("sale_num", integer(flash, "sale_num") + buy);
            else if (r.has("coupon_rec_id")) {
                JsonObject rec = mine(r, "coupon_recs", "#use_status=0").stream().filter(is("id", r.str("coupon_rec_id"))).findFirst()
                        .orElseThrow(() -> fail("coupon not usable"));
                JsonObject c = couponItem(rec);
                if (total < num(c, "more_price")) throw fail("order below the coupon threshold");
                discount = integer(c, "type") == 2 ? Math.min(num(c, "max_price") > 0 ? num(c, "max_price") : total, total * (1 - num(c, "discount") / 10))
                        : num(c, "more_sub");
                discount = Math.round(discount * 100) / 100.0;
                rec.addProperty("use_status", 1);
                rec.addProperty("use_time", Records.now());
            }
            double pay = Math.max(0, total - discount - r.num("d_amount"));
            String no = "SO" + System.currentTimeMillis();
            JsonObject o = db.insert("orders", obj("_sid", sid(r), "oid", 0, "out_trade_no", no, "order_no", no, "b_uid", integer(dealer, "uid"),
                    "name", str(dealer, "name"), "status", 1, "pay_status", 0, "pay_type", r.integer("pay_type", 1), "type", 1, "mkt_type", r.integer("mkt_type", 0),
                    "total_amount", money(total), "c_amount", money(pay), "d_amount", money(r.num("d_amount")), "dis_amount", money(discount),
                    "p_amount", "0.00", "r_amount", "0.00", "spu_num", spus.size(), "sku_num", skus.size(), "buy_num", buy, "avg_price", money(total / buy),
                    "note", r.str("note", ""), "dy_time", r.str("dy_time"), "address", r.str("address"), "rev_status", 0, "cancel_status", 0,
                    "follow", r.integer("follow", 0), "pro_id", r.integer("pro_id", 0), "flash_id", flash != null ? integer(flash, "id") : r.integer("flash_id", 0), "sku", skus,
                    "delivery", new JsonArray(), "act", new JsonArray(), "a_psy", "", "a_psydh", "", "count_sj", 0, "count_dh", 0));
            o.addProperty("oid", integer(o, "id"));
            timeline(o, "order placed");
            return obj("d_amount", str(o, "d_amount"), "spu_num", spus.size(), "sku_num", skus.size(), "buy_num", buy, "total_amount", str(o, "total_amount"),
                    "c_amount", str(o, "c_amount"), "out_trade_no", no, "oid", str(o, "id"), "avg_price", str(o, "avg_price"));
        });
        on("app/store/isOrderShopPro", r -> {
            db.insert("cart", obj("_uid", r.uid(), "sid", r.integer("sid", 0), "sku_arr", r.el("sku_arr"), "pro_arr", r.el("pro_arr")));
            return null;
        });
        on("app/store/detail", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            JsonObject order = new JsonObject();
            for (Map.Entry<String, JsonElement> e : Records.pub(o).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonArray()) order.add(e.getKey(), e.getValue());
            }
            Map<String, int[]> spu = new LinkedHashMap<>();
            for (JsonElement e : o.getAsJsonArray("sku")) spu.computeIfAbsent(str(e.getAsJsonObject(), "title"), k -> new int[1])[0] += integer(e.getAsJsonObject(), "buy_num");
            JsonArray spus = new JsonArray();
            spu.forEach((k, v) -> spus.add(obj("title", k, "short_name", k, "buy_num", v[0])));
            JsonArray pay = array(db.where("payments", is("oid", str(o, "id"))));
            return obj("order", order, "sku", o.get("sku"), "spu", spus, "timeline", o.get("timeline"), "delivery", o.get("delivery"), "act", o.get("act"),
                    "pay", pay, "over_time", (long) num(cfg(), "over_time"), "hr", null, "hr2", new JsonArray(), "follow_hr", new JsonArray(), "pro_list", new JsonArray());
        });
        on("app/store/press", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            if (integer(o, "status") >= 4) throw fail("order already finished");
            // An order awaiting acceptance (status 1, type 1) offers confirm (type 2) and refuse (type 3) in its detail;
            // every other press (urge acceptance 1, delivery 2, transfer 3) is an urge.
            if (integer(o, "status") == 1 && integer(o, "type") == 1 && r.integer("type", 0) == 2) return confirm(o);
            if (integer(o, "status") == 1 && integer(o, "type") == 1 && r.integer("type", 0) == 3) return cancel(o, "refused");
            o.addProperty("press_num", integer(o, "press_num") + 1);
            timeline(o, "urged (type " + r.integer("type", 0) + ")");
            return obj("press_num", integer(o, "press_num"));
        });
        on("app/store/confirm", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            if (integer(o, "status") != 1) throw fail("order cannot be confirmed");
            return confirm(o);
        });
        on("app/store/cancelCitic", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            if (integer(o, "status") >= 4) throw fail("order cannot be cancelled");
            return cancel(o, r.str("note", ""));
        });
        on("app/store/verifyCancel", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            JsonObject d = null;
            for (JsonElement e : o.getAsJsonArray("delivery")) if (!r.has("did") || same(str(e.getAsJsonObject(), "id"), r.str("did"))) d = e.getAsJsonObject();
            if (d == null) throw fail("delivery not found");
            d.addProperty("status", 3);
            d.addProperty("note", r.str("note", ""));
            o.addProperty("rev_status", 2);
            timeline(o, "delivery rejected: " + r.str("note", ""));
            return null;
        });
        on("app/store/verifyConfirmCitic", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            if (integer(o, "status") != 2 && integer(o, "status") != 3) throw fail("order is not being delivered");
            o.addProperty("status", 4);
            o.addProperty("rev_status", 1);
            o.addProperty("result_time", Records.now());
            for (JsonElement e : o.getAsJsonArray("delivery")) e.getAsJsonObject().addProperty("status", 2);
            timeline(o, "received at " + r.str("lat", "") + "," + r.str("lng", ""));
            return null;
        });
        Function<Req, JsonElement> packLog = r -> {
            // Orders (list_type 1) and, on the unfiltered status, the shop's write-off applications (packs).
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject o : mine(r, "orders", "status!0 is_pay=pay_status pay_type!0 order_mark=mkt_type @create_time")) {
                JsonObject c = o.deepCopy();
                c.addProperty("list_type", 1);
                rows.add(c);
            }
            if (r.integer("status", 0) == 0) rows.addAll(mine(r, "packs", "is_pay=pay_status pay_type!0 @create_time"));
            rows.sort(Records.newestFirst());
            JsonObject p = page(r, rows);
            p.addProperty("over_time", (long) num(cfg(), "over_time"));
            return p;
        };
        on("app/user/getPackLog", packLog);
        on("app/store/rotation", r -> {
            List<JsonObject> l = mine(r, "orders", "").stream().filter(o -> integer(o, "status") < 4).collect(Collectors.toList());
            JsonObject p = page(r, new ArrayList<>(l));
            p.addProperty("over_time", (long) num(cfg(), "over_time"));
            return p;
        });
        on("store/pay/citic2", r -> {
            JsonObject o = myOrder(r, r.need("oid"));
            if (integer(o, "pay_status") == 1) throw fail("order already paid");
            if (integer(o, "status") == 5) throw fail("order cancelled");
            double d = r.num("d_amount");
            if (d > 0) moveBalance(r.user, -d, "order " + str(o, "id") + " deduction", 3, "pay", 1);
            // third_order_id is made up here from the time and three random digits; no payment
            // provider issues it.
            String third = "P" + System.currentTimeMillis() + code(3);
            db.insert("payments", obj("_sid", sid(r), "uid", r.uid(), "sid", sid(r), "oid", integer(o, "id"), "type", "1", "third_order_id", third, "pay_way", r.str("pay_way", "balance"), "amount", str(o, "c_amount"),
                    "d_amount", money(d), "status", d >= num(o, "c_amount") ? 1 : 0));
            if (d >= num(o, "c_amount")) payDone(o);
            return obj("pay_way", r.str("pay_way", "balance"), "third_order_id", third, "PayLinkUrl", d >= num(o, "c_amount") ? null : base + "_stub/pay/" + third);
        });
        on("app/store/dpqueryCitic", r -> {
            JsonObject p = db.first("payments", o -> same(str(o, "third_order_id"), r.str("third_order_id")) || (!r.has("third_order_id") && same(str(o, "oid"), r.str("oid"))));
            if (p == null) throw fail("payment not found");
            JsonObject o = myOrder(r, str(p, "oid"));
            // Any query that finds the payment marks it and its order paid. No payment provider is
            // asked whether money arrived.
            p.addProperty("status", 1);
            payDone(o);
            return obj("oid", integer(o, "id"), "pay_status", 1);
        });
        on("api/pay/getpaylog", r -> pageOf(r, "payments", "sid type!0 c_uid=uid!0 @create_time"));
        on("app/store/getOrderShopProList", r -> {
            JsonArray list = new JsonArray();
            int award = 0;
            for (JsonObject p : mine(r, "pros", "")) {
                award += integer(p, "awarded_num");
                list.add(obj("pro", obj("pro_id", integer(p, "pro_id"), "fdealer_id", integer(p, "fdealer_id"), "title", str(p, "title"), "file_url", str(p, "file_url"),
                                "start_time", str(p, "start_time"), "end_time", str(p, "end_time"), "status", integer(p, "status"), "settle_type", 1, "type", integer(p, "type")),
                        "total", obj("award_num", integer(p, "awarded_num")), "s_list", new JsonArray(), "pur_list", purList(p)));
            }
            return obj("total", obj("award_num", award), "list", list);
        });
        on("app/store/getOrderDistActList", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : mine(r, "dist_acts", "")) {
                if (r.has("b_uid") && !same(str(a, "uid"), r.str("b_uid"))) continue;
                list.add(obj("act_id", integer(a, "id"), "act_name", str(a, "title"), "pur_id", 0, "pur_name", "", "dis_type", integer(a, "type"),
                        "num", integer(a.getAsJsonObject("pur"), "need_num"), "dis_num", integer(a.getAsJsonObject("dis"), "need_num"), "award_num", integer(a, "awarded_num"),
                        "is_double", 0, "t_type", 1, "award_standard_type", 1, "award_goods_name", "", "goods_list", new JsonArray(), "pur_list", new JsonArray()));
            }
            return obj("list", list);
        });
    }

    private JsonArray purList(JsonObject p) {
        JsonArray a = new JsonArray();
        for (JsonElement e : p.has("pur_list") ? p.getAsJsonArray("pur_list") : new JsonArray()) {
            JsonObject x = e.getAsJsonObject();
            a.add(obj("pur_id", integer(x, "pur_id"), "pur_name", str(x, "pur_name"), "t_type", 1, "s_type", "", "need_num", integer(x, "need_num"),
                    "ordered_num", integer(x, "completed_num"), "pur_award_num", integer(x, "awarded_num"), "goods_list", new JsonArray(),
                    "goods_rep_list", new JsonArray(), "r_goods_list", new JsonArray()));
        }
        return a;
    }

    private void payDone(JsonObject o) {
        if (integer(o, "pay_status") == 1) return;
        o.addProperty("pay_status", 1);
        o.addProperty("pay_time", Records.now());
        o.addProperty("p_amount", str(o, "c_amount"));
        timeline(o, "paid");
    }

    // ---- box codes: scanning, rewards, exchanges ---------------------------------------------

    private JsonObject qr(Req r) {
        String c = r.has("code") ? r.str("code") : r.need("qr_code");
        return need("qrcodes", "code", c, "code");
    }

    private JsonObject excUser(Req r, String act) {
        JsonObject u = mine(r, "exc_users", "").stream().filter(is("act_label", act)).findFirst().orElse(null);
        if (u == null) u = db.insert("exc_users", obj("_uid", r.uid(), "uid", r.uid(), "act_label", act, "dh_num", 0, "use_dh_num", 0, "exc_num", 0, "exp_num", 0,
                "exp_time", null));
        return u;
    }

    private void scan() {
        on("api/scan/open", r -> {
            JsonObject q = qr(r);
            JsonObject tasks = new JsonObject();
            for (JsonObject t : db.where("qr_tasks", is("qr_code", str(q, "code")))) tasks.add(str(t, "task_id"), Records.pub(t));
            return obj("money", str(q, "money"), "id", integer(q, "id"), "type", integer(q, "type"), "task", tasks);
        });
        on("api/scan/qr", r -> {
            JsonObject q = qr(r);
            if (integer(q, "status") == 1) throw fail("code already scanned");
            // A code whose reward waits for an advert: answered with code "2", the app offers the advertising dialog.
            if (q.has("advert")) throw new Req.Fail("2", "watch an advert first");
            if (q.has("areas")) {
                // A code for some areas only: refused, with those areas, where the place nearest the scan lies outside them.
                JsonObject ad = nearest(r, db.all("places")).getAsJsonObject("ad_info");
                JsonArray areas = q.getAsJsonArray("areas");
                boolean inside = false;
                for (String k : new String[]{"province", "city", "district"}) inside |= areas.contains(new JsonPrimitive(String.valueOf(str(ad, k))));
                if (!inside) throw new Req.Fail("0", "this code can't be scanned in your area", obj("qr", str(q, "code"), "type", integer(q, "type"),
                        "tips", str(q, "tips"), "RewardType", integer(q, "reward_type"), "money", 0, "CanScanArea", areas));
            }
            long today = db.where("qrcodes", o -> integer(o, "scan_uid") == r.uid() && String.valueOf(str(o, "scan_time")).startsWith(Records.today())).size();
            if (today >= integer(cfg(), "scan_limit")) throw fail("scan limit reached today");
            q.addProperty("status", 1);
            q.addProperty("scan_uid", r.uid());
            q.addProperty("scan_time", Records.now());
            q.addProperty("lat", r.str("latitude"));
            q.addProperty("lng", r.str("longitude"));
            double m = num(q, "money");
            if (m > 0) moveBalance(r.user, m, "box", 1, str(q, "source"), 1);
            return obj("qr", str(q, "code"), "type", integer(q, "type"), "tips", str(q, "tips"), "RewardType", integer(q, "reward_type"),
                    "money", money(m).getAsString(), "CanScanArea", cfg().get("scan_area"));
        });
        on("api/scan/addqr", r -> {
            String c = r.need("code");
            if (db.byField("qrcodes", "code", c) != null) throw fail("code already registered");
            db.insert("qrcodes", obj("code", c, "type", 1, "money", "0.00", "status", 0, "reward_type", 0, "tips", "", "_sid", sid(r)));
            return text("code " + c + " added");
        });
        on("api/scan/opentask", r -> {
            JsonObject t = db.first("qr_tasks", o -> same(str(o, "qr_code"), r.str("code")) && same(str(o, "task_id"), r.str("task_id")));
            if (t == null) throw fail("task not found");
            if (integer(t, "is_end") == 1) throw fail("task already done");
            t.addProperty("is_end", 1);
            t.addProperty("user_msg", r.str("game", ""));
            double m = num(t, "money");
            if (m > 0) moveBalance(r.user, m, "task " + str(t, "task_id"), 1, "task", 1);
            return text(money(m).getAsString());
        });
        String[][] awards = {{"api/scan23/selectAward", "scan23"}, {"api/scan24/selectAward", "scan24"}, {"api/scan24/selectAwardJh", "scan24Jh"},
                {"api/scan24/selectAwardGd", "scan24Gd"}, {"api/scan25/selectAward78", "scan25_78"}, {"api/scan25/selectAwardGd", "scan25Gd"}};
        for (String[] a : awards) {
            on(a[0], r -> {
                JsonObject q = qr(r);
                if (integer(q, "scan_uid") != r.uid()) throw fail("scan the code first");
                if (q.has("award_type") && !q.get("award_type").isJsonNull()) throw fail("award already chosen");
                q.addProperty("award_type", r.need("award_type"));
                JsonObject u = excUser(r, a[1]);
                u.addProperty("dh_num", integer(u, "dh_num") + 1);
                return obj("num", integer(u, "dh_num"));
            });
        }
        on("api/scan23/getUser", r -> {
            JsonObject u = Records.pub(excUser(r, "scan23")).getAsJsonObject();
            u.addProperty("expiration_time", str(u, "exp_time"));
            u.addProperty("day7_exp_num", soon(str(u, "exp_time"), 7) ? integer(u, "dh_num") : 0);
            return u;
        });
        // exc_type names the card (the exc_users record's id); its log goes where the card's records screen reads
        // (BoxCodeExchangeDetails: the card's act_label picks the excLogs path, any other label scan23's)
        Map<String, String> logAct = Map.of("act_29", "scan24", "act_jh", "scan24Jh", "act_2024_gd", "scan24Gd", "act_2025_gd", "scan25Gd",
                "act_gd78", "scan25_78");
        on("api/scan23/exc", r -> {
            int card = r.integer("exc_type", 0);
            JsonObject u = mine(r, "exc_users", "").stream().filter(o -> integer(o, "id") == card).findFirst().orElseThrow(() -> fail("card not found"));
            if (integer(u, "dh_num") <= 0) throw fail("nothing left to exchange");
            int left = integer(u, "dh_num") - 1;
            u.addProperty("dh_num", left);
            u.addProperty("use_dh_num", integer(u, "use_dh_num") + 1);
            u.addProperty("exc_num", integer(u, "exc_num") + 1);
            String act = logAct.getOrDefault(str(u, "act_label"), "scan23");
            db.insert("scan_exc_logs", obj("_uid", r.uid(), "act", act, "uid", r.uid(), "sid", integer(r.user, "shop_id"), "unique_no", "E" + System.currentTimeMillis(),
                    "change", -1, "before", left + 1, "after", left, "type", 1, "act_uid", 0, "act_name", str(u, "act_label"), "source", 1, "exc_num", 1,
                    "exc_type", card, "title", "exchange", "ext_record", "", "exp_time", str(u, "exp_time")));
            return obj("num", left);
        });
        String[][] logs = {{"api/scan23/excLogs", "scan23"}, {"api/scan24/excLogs", "scan24"}, {"api/scan24/excLogsJh", "scan24Jh"},
                {"api/scan24/excLogsGd", "scan24Gd"}, {"api/scan25/excLogsGd", "scan25Gd"}, {"api/scan25/excLogs78", "scan25_78"}};
        for (String[] l : logs) on(l[0], r -> pageOf(r, "scan_exc_logs", "#act=" + l[1] + " source!0 act_uid!0 @create_time"));
        String[][] help = {{"api/scan23/getHelpScan", "scan23"}, {"api/scan24/getHelpScan", "scan24"}, {"api/scan24/getHelpScanJh", "scan24Jh"},
                {"api/scan24/getHelpScanGd", "scan24Gd"}, {"api/scan25/getHelpScanGd", "scan25Gd"}};
        for (String[] h : help) on(h[0], r -> pageOf(r, "help_logs", "#act=" + h[1] + " source!0 @create_time"));
        on("api/scan24/userList", r -> array(mine(r, "exc_users", "")));
    }

    // ---- exchanges of collected rewards ------------------------------------------------------

    private void exchange() {
        // path suffix -> the act_label of the counts it serves (the app picks the path from the label: act_28 -> "",
        // act_29 -> 2024, act_hn23/act_hn24 -> 202523/202524, other year-30 labels -> 2025, act_hn41/43/45 -> 2026hn
        // with act_type 41/43/45)
        String[][] acts = {{"", "act_28"}, {"2024", "act_29"}, {"2025", "act_30"}, {"202523", "act_hn23"}, {"202524", "act_hn24"}, {"2026hn", "act_hn"}};
        for (String[] a : acts) {
            on("api/exc/logs" + a[0], r -> pageOf(r, "exc_logs", "#act=" + label(a[1], r) + " type!0 source!0 act_type!0 @create_time"));
            on("api/exc/replace" + a[0], r -> {
                int n = r.integer("num", 0);
                if (n <= 0) throw fail("num must be positive");
                JsonObject c = mine(r, "exc_counts", "").stream().filter(is("act_label", label(a[1], r))).findFirst().orElseThrow(() -> fail("nothing to exchange"));
                String kind = r.integer("type", 1) == 2 ? "zm" : "hn";
                double before = num(c, kind + "_available");
                if (before < n) throw fail("only " + (int) before + " available");
                c.addProperty(kind + "_available", String.valueOf((int) (before - n)));
                c.addProperty(kind + "_used", String.valueOf(integer(c, kind + "_used") + n));
                c.addProperty(kind + "_exc_num", integer(c, kind + "_exc_num") + 1);
                db.insert("exc_logs", obj("_uid", r.uid(), "act", label(a[1], r), "unique_no", "X" + System.currentTimeMillis(), "change", String.valueOf(-n),
                        "before", String.valueOf((int) before), "after", String.valueOf((int) (before - n)), "type", r.integer("type", 1), "source", 1,
                        "act_type", r.integer("act_type", 0), "ext_id", 0, "ext_record", kind, "ext_id2", 0, "title", "exchange " + n));
                return obj("num", n, "after", (int) (before - n));
            });
        }
        on("api/exc/countList", r -> array(mine(r, "exc_counts", "")));
        on("api/exc26/getExcUser35", r -> array(mine(r, "exc_users", "")));
        on("api/exc26/excLogs35", r -> pageOf(r, "exc35_logs", "source!0 @create_time"));
    }

    /** The 2026hn paths name the activity by act_type (41, 43, 45) instead of the label. */
    private static String label(String act, Req r) {
        return act.equals("act_hn") ? act + r.integer("act_type", 0) : act;
    }

    // ---- socket messages ---------------------------------------------------------------------

    /** A SocketMsgBean: {type, data: {msg, list, type, ckey, exp}}; missing fields from records. */
    synchronized JsonObject socketMessage(String type, JsonObject fields, int uid) {
        JsonObject msg = new JsonObject();
        JsonArray list = fields.has("list") ? fields.remove("list").getAsJsonArray() : new JsonArray();
        JsonObject user = uid == 0 ? null : db.byField("users", "id", uid);
        String shop = user == null ? null : str(user, "shop_id");
        Predicate<JsonObject> mineP = o -> shop == null || !o.has("_sid") || same(str(o, "_sid"), shop);
        switch (type) {
            case "order_1": {
                JsonObject o = latest("orders", mineP.and(order -> !fields.has("oid") || same(str(order, "id"), str(fields, "oid"))));
                if (o != null) {
                    msg = obj("oid", integer(o, "id"), "type", integer(o, "status") == 3 ? 1 : integer(o, "status") == 5 ? 4 : 0, "pay_type", str(o, "pay_type"),
                            "title", "Order " + str(o, "order_no"), "tip", "status " + str(o, "status"), "content", str(o, "name"),
                            "send_time", str(o, "create_time"), "sid", integer(o, "_sid"));
                }
                break;
            }
            case "public": {
                JsonObject n = latest("notices", mineP);
                if (n != null) msg = obj("id", integer(n, "id"), "title", str(n, "title"), "content", str(n, "describe"), "jump", integer(n, "jump"));
                break;
            }
            case "ess": {
                JsonObject c = latest("contracts", mineP.and(o -> integer(o, "status") == 0));
                if (c == null) c = latest("contracts", mineP);
                JsonObject contract = c;
                JsonObject pro = c == null ? null : db.first("pros", o -> same(str(o, "pro_id"), str(contract, "pro_id")));
                // id: the promotion row the contract belongs to, which the signature upload (essStatus) sends back
                if (c != null) msg = obj("id", pro == null ? 0 : integer(pro, "id"), "title", str(c, "title"), "tip", str(c, "tip"), "FlowId", str(c, "flow_id"),
                        "ApproverName", str(c, "ApproverName"), "ApproverMobile", str(c, "ApproverMobile"), "pdf_url", contractUrl(c),
                        "pro_id", integer(c, "pro_id"), "sid", integer(c, "_sid"));
                break;
            }
            case "rec":
            case "dist_rec": {
                String fam = type.equals("rec") ? "display" : "dist";
                JsonObject ext = fields.has("extend") ? fields.getAsJsonObject("extend") : null;
                JsonObject d = latest("display_days", o -> same(str(o, "fam"), fam) && (shop == null || same(str(o, "shop_id"), shop))
                        && (ext == null || same(str(o, "dis_id"), str(ext, "dis_id")) && same(str(o, "date"), str(ext, "date"))));
                if (d != null) {
                    JsonObject dis = db.first("displays", o -> same(str(o, "dis_id"), str(d, "dis_id")));
                    msg = obj("title", "Display check result", "content", str(dis, "dis_name") + " " + str(d, "date") + ": status " + str(d, "status"),
                            "extend", obj("shop_id", integer(d, "shop_id"), "dis_id", integer(d, "dis_id"), "date", str(d, "date")));
                }
                break;
            }
            case "act_1": {
                if (list.size() == 0) {
                    for (JsonObject p : db.where("pros", mineP.and(o -> integer(o, "flow_status") == 0))) {
                        list.add(obj("id", integer(p, "id"), "sid", integer(p, "_sid"), "pro_id", integer(p, "pro_id"), "title", str(p, "title"),
                                "start_time", str(p, "start_time"), "end_time", str(p, "end_time"), "status", integer(p, "status"), "flow_id", str(p, "flow_id"),
                                "flow_status", str(p, "flow_status"), "ApproverName", str(p, "ApproverName"), "ApproverMobile", str(p, "ApproverMobile"),
                                "completed_num", integer(p, "completed_num"), "need_num", integer(p, "need_num"),
                                "dis_completed_num", integer(p, "dis_completed_num"), "dis_need_num", integer(p, "dis_num")));
                    }
                }
                msg = obj("title", "Promotion information needed", "content", list.size() + " promotion(s)");
                break;
            }
            case "act_2": {
                JsonObject p = latest("pros", mineP.and(o -> !fields.has("pro_id") || same(str(o, "pro_id"), str(fields, "pro_id"))));
                if (p != null) msg = obj("pro_id", integer(p, "pro_id"), "sid", integer(p, "_sid"), "title", str(p, "title"), "awarded_num", str(p, "awarded_num"),
                        "start_time", str(p, "start_time"), "end_time", str(p, "end_time"),
                        "popup", tree(java.util.Arrays.asList(java.util.Arrays.asList(str(p, "title"), String.valueOf(integer(p, "awarded_num"))))), "content", str(p, "status_text"));
                break;
            }
            default:
                break;
        }
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) msg.add(e.getKey(), e.getValue());
        String ckey = UUID.randomUUID().toString().substring(0, 8);
        db.insert("socket_msgs", obj("type", type, "ckey", ckey, "uid", uid, "acked", 0, "msg", msg));
        return obj("type", type, "data", obj("msg", msg, "list", list, "type", type, "ckey", ckey, "exp", 0));
    }

    private JsonObject latest(String coll, Predicate<JsonObject> p) {
        List<JsonObject> l = db.where(coll, p);
        l.sort(Records.newestFirst());
        return l.isEmpty() ? null : l.get(0);
    }

    /** Text the app sends on the socket: heartbeat "1", {"type":"Msgs-clear","ckey"}, {"type":"User-show","is"}. */
    synchronized void socketInput(String text, int uid) {
        if (!text.trim().startsWith("{")) return;
        JsonObject o;
        try {
            o = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = str(o, "type");
        if ("Msgs-clear".equals(type)) {
            JsonObject m = db.byField("socket_msgs", "ckey", str(o, "ckey"));
            if (m != null) m.addProperty("acked", 1);
        } else if ("User-show".equals(type)) {
            db.insert("presence", obj("uid", uid, "is", integer(o, "is")));
        }
    }
}
