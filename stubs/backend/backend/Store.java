package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The backend stand-in's in-memory state: one list of JSON records per kind ("users", "posts",
 * ...), seeded from seed.json, plus uploaded files. Also the JSON, paging and envelope helpers the
 * actions share. Callers hold the store's monitor while they read or change it.
 */
final class Store {
    final Map<String, List<JsonObject>> kinds = new LinkedHashMap<>();
    /** Served files (uploads), by URL path. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    static Store load(Path seed) {
        Store s = new Store();
        try {
            JsonObject root = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                if (!e.getValue().isJsonArray()) continue;
                for (JsonElement r : e.getValue().getAsJsonArray()) s.all(e.getKey()).add(r.getAsJsonObject());
            }
        } catch (IOException ex) {
            throw new IllegalStateException("backend seed not readable: " + seed.toAbsolutePath(), ex);
        }
        return s;
    }

    List<JsonObject> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    List<JsonObject> where(String kind, Predicate<JsonObject> p) {
        return all(kind).stream().filter(p).collect(Collectors.toList());
    }

    JsonObject find(String kind, String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonObject r : all(kind)) if (value.equals(s(r, key))) return r;
        return null;
    }

    /** Adds a record, giving it the next numeric id under idKey when it has none. */
    JsonObject insert(String kind, String idKey, JsonObject rec) {
        if (s(rec, idKey).isEmpty()) rec.addProperty(idKey, nextId(kind, idKey));
        all(kind).add(rec);
        return rec;
    }

    String nextId(String kind, String idKey) {
        long max = 0;
        for (JsonObject r : all(kind)) max = Math.max(max, num(s(r, idKey)));
        return String.valueOf(max + 1);
    }

    // ---- JSON helpers ----

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(String v) {
        try {
            return Long.parseLong(v.trim());
        } catch (RuntimeException e) {
            try {
                return (long) Double.parseDouble(v.trim());
            } catch (RuntimeException e2) {
                return 0;
            }
        }
    }

    static long n(JsonObject o, String k) {
        return num(s(o, k));
    }

    /** Sets k to def when the record lacks it (or holds null). */
    static JsonObject def(JsonObject o, String k, String def) {
        if (o.get(k) == null || o.get(k).isJsonNull()) o.addProperty(k, def);
        return o;
    }

    static boolean csvHas(String csv, String v) {
        if (v == null || v.isEmpty()) return false;
        for (String p : csv.split(",")) if (p.trim().equals(v)) return true;
        return false;
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    static Comparator<JsonObject> numDesc(String key) {
        return Comparator.comparingLong((JsonObject o) -> n(o, key)).reversed();
    }

    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    // ---- paging ----

    /**
     * One page of an ordered list. fromId "" or "0" starts at the top; otherwise it is the cursor
     * (value of key) of the last row the client holds: direction "1" (the default) gives the rows
     * after it, any other direction the rows before it (newer ones). A cursor no longer in the list
     * is placed by number, assuming the list runs in falling order of key.
     */
    static List<JsonObject> page(List<JsonObject> ordered, String key, String fromId, String direction, int size) {
        if (size <= 0) size = 10;
        int n = ordered.size();
        if (fromId == null || fromId.isEmpty() || fromId.equals("0")) return new ArrayList<>(ordered.subList(0, Math.min(size, n)));
        int idx = -1;
        for (int i = 0; i < n && idx < 0; i++) if (fromId.equals(s(ordered.get(i), key))) idx = i;
        int after, before;
        if (idx >= 0) {
            after = idx + 1;
            before = idx;
        } else {
            long c = num(fromId);
            int i = 0;
            while (i < n && n(ordered.get(i), key) >= c) i++;
            after = before = i;
            while (before > 0 && n(ordered.get(before - 1), key) == c) before--;
        }
        if (direction == null || direction.isEmpty() || direction.equals("1"))
            return new ArrayList<>(ordered.subList(Math.min(after, n), Math.min(after + size, n)));
        return new ArrayList<>(ordered.subList(Math.max(0, before - size), before));
    }

    // ---- reply envelope (netutility.ReturnData) ----

    static JsonObject reply(boolean ok, String msg, int err, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", ok);
        o.addProperty("Msg", msg);
        o.addProperty("ErrCode", err);
        o.add("Data", data == null ? new JsonArray() : data);
        o.addProperty("RecordCount", data == null ? 0 : data.size());
        o.addProperty("PageCount", data == null || data.size() == 0 ? 0 : 1);
        return o;
    }

    static JsonObject ok(String msg, JsonArray data) {
        return reply(true, msg, 0, data);
    }

    static JsonObject ok(String msg, JsonObject one) {
        JsonArray a = new JsonArray();
        if (one != null) a.add(one);
        return ok(msg, a);
    }

    static JsonObject fail(int err, String msg) {
        return reply(false, msg, err, null);
    }

    /** A page reply: Data is the page, RecordCount and PageCount describe the whole list. */
    static JsonObject paged(List<JsonObject> page, int total, int size) {
        JsonObject o = ok("", arr(page));
        o.addProperty("RecordCount", total);
        o.addProperty("PageCount", size <= 0 ? 0 : (total + size - 1) / size);
        return o;
    }
}
