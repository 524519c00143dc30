// Stand-in for the store's backend data: in-memory records seeded from stubs/backend/seed.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Named collections of JSON records. Field names follow the app's beans; fields starting with "_"
 * are private to the stand-in (owner scoping, secrets) and are stripped from answers.
 * Records with "_uid" belong to one user, records with "_sid" to one shop.
 */
final class Records {
    /**
     * Every collection lives only in this map: writes change it in memory and nothing is written
     * back to the seed file, so a restart returns to the seed data, where a real backend keeps
     * what the app writes.
     */
    final Map<String, List<JsonObject>> colls = new LinkedHashMap<>();
    private int seq = 1000;

    static Records load() throws IOException {
        String path = System.getProperty("backend.seed", "stubs/backend/seed.json");
        Path p = Paths.get(path);
        InputStream in = Files.exists(p) ? Files.newInputStream(p)
                : Records.class.getResourceAsStream("/backend/seed.json");
        if (in == null) throw new IOException("seed file not found: " + p.toAbsolutePath());
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Records(JsonParser.parseReader(r).getAsJsonObject());
        }
    }

    Records(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            if (e.getValue().isJsonArray()) {
                for (JsonElement x : e.getValue().getAsJsonArray()) list.add(x.getAsJsonObject());
            } else if (e.getValue().isJsonObject()) {
                list.add(e.getValue().getAsJsonObject());
            }
            colls.put(e.getKey(), list);
            for (JsonObject o : list) {
                if (o.has("id") && isNum(o.get("id"))) seq = Math.max(seq, o.get("id").getAsInt());
            }
        }
    }

    synchronized List<JsonObject> all(String coll) {
        return colls.computeIfAbsent(coll, k -> new ArrayList<>());
    }

    synchronized int nextId() {
        return ++seq;
    }

    /** The single record of a settings-like collection (created empty if missing). */
    synchronized JsonObject one(String coll) {
        List<JsonObject> l = all(coll);
        if (l.isEmpty()) l.add(new JsonObject());
        return l.get(0);
    }

    synchronized JsonObject insert(String coll, JsonObject rec) {
        if (!rec.has("id")) rec.addProperty("id", nextId());
        if (!rec.has("create_time")) rec.addProperty("create_time", now());
        all(coll).add(rec);
        return rec;
    }

    synchronized boolean remove(String coll, JsonObject rec) {
        return all(coll).remove(rec);
    }

    synchronized List<JsonObject> where(String coll, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) if (p.test(o)) out.add(o);
        return out;
    }

    synchronized JsonObject first(String coll, Predicate<JsonObject> p) {
        for (JsonObject o : all(coll)) if (p.test(o)) return o;
        return null;
    }

    JsonObject byField(String coll, String field, Object value) {
        if (value == null) return null;
        String v = String.valueOf(value);
        return first(coll, o -> v.equals(str(o, field)));
    }

    // ---- value helpers -------------------------------------------------------------------

    static boolean isNum(JsonElement e) {
        return e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber();
    }

    static String str(JsonObject o, String f) {
        if (o == null) return null;
        JsonElement e = o.get(f);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double num(JsonObject o, String f) {
        String s = str(o, f);
        if (s == null || s.isEmpty()) return 0;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static int integer(JsonObject o, String f) {
        return (int) num(o, f);
    }

    static JsonPrimitive money(double v) {
        return new JsonPrimitive(String.format(Locale.ROOT, "%.2f", v));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    private static final String[] DATE_FORMATS = {
            "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd", "yyyy-MM", "yyyy/MM/dd",
            "MMM d, yyyy h:mm:ss a", "MMM d, yyyy, h:mm:ss a", "MMM d, yyyy HH:mm:ss", "yyyyMM"};

    /** Parses the date forms the app sends (plain strings, Gson's default Date form, epoch). */
    static Date date(String s) {
        if (s == null) return null;
        s = s.replace('\u202f', ' ').trim();
        if (s.isEmpty()) return null;
        if (s.matches("\\d{10}")) return new Date(Long.parseLong(s) * 1000L);
        if (s.matches("\\d{13}")) return new Date(Long.parseLong(s));
        for (String f : DATE_FORMATS) {
            SimpleDateFormat fmt = new SimpleDateFormat(f, Locale.ENGLISH);
            fmt.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = fmt.parse(s, pos);
            if (d != null && pos.getIndex() == s.length()) return d;
        }
        return null;
    }

    /** Deep copy without the private "_" fields. */
    static JsonElement pub(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
                if (!x.getKey().startsWith("_")) out.add(x.getKey(), pub(x.getValue()));
            }
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(pub(x));
            return out;
        }
        return e;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pub(o));
        return a;
    }

    static Comparator<JsonObject> newestFirst() {
        return (a, b) -> Double.compare(num(b, "id"), num(a, "id"));
    }
}
