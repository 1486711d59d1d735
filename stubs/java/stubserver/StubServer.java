// A stand-in for the RadRoller app's backend (the REST API under /api/v1) and for its S3 image storage.
// It serves from stubs/seed.json and stubs/media/ (relative to the working directory, the project root),
// keeps per-user state in memory (tests can make chosen paths fail, see fail()), and is used by the tests
// and by the README's start command:
//   java -cp <classes>:<gson jar> stubserver.StubServer [port]
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.*;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import java.util.stream.Stream;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Path SEED = Path.of("stubs", "seed.json"), MEDIA = Path.of("stubs", "media");
    private static final Pattern WITH_ID = Pattern.compile("/(custom_playlists|profiles)/(\\d+)");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private JsonObject seed;
    private String bucket;
    private final Map<Integer, JsonObject> tools = new LinkedHashMap<>(), exercises = new LinkedHashMap<>(),
            playlists = new LinkedHashMap<>(), users = new LinkedHashMap<>();
    // the state reset() drops: per-user state, custom playlists, password reset requests, S3 objects, failures
    private final Map<Integer, UserState> states = new HashMap<>();
    private final Map<Integer, Custom> customs = new LinkedHashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<Pattern, Optional<String>> failures = new LinkedHashMap<>();
    private int nextCustomId;

    private static final class UserState {
        final JsonObject profile;
        final Set<Integer> favExercises = new LinkedHashSet<>(), favPlaylists = new LinkedHashSet<>();
        final List<Completion> completions = new ArrayList<>();
        UserState(JsonObject profile) { this.profile = profile; }
    }
    private record Completion(int playlistId, LocalDate date) {}
    private record Reply(int status, String json) {}
    private static final class Custom { // a user's own playlist; id 0 until saved
        final int owner;
        int id;
        String name, image;
        List<Integer> exercises;
        Custom(int owner) { this.owner = owner; }
    }
    private static final class Failure extends RuntimeException {
        final int status;
        final JsonObject body;
        Failure(int status, String key, String text) {
            super(text);
            this.status = status;
            this.body = obj("success", false, key, text);
        }
    }

    private StubServer(HttpServer http) { this.http = http; }

    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        StubServer s = new StubServer(http);
        s.load();
        http.createContext("/api/", ex -> { if (!s.failed(ex)) s.handleApi(ex); });
        http.createContext("/", ex -> { if (!s.failed(ex)) s.handleS3(ex); });
        http.setExecutor(s.executor);
        http.start();
        return s;
    }

    public int port() { return http.getAddress().getPort(); }
    public String baseUrl() { return s3Endpoint() + "/api/v1"; }
    public String s3Endpoint() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("RadRoller stub backend: " + s.baseUrl() + "  (S3: " + s.s3Endpoint() + "/" + s.bucket + ")");
        for (JsonObject u : s.users.values())
            System.out.println("  user " + str(u, "email") + "  token " + str(u, "authentication_token"));
    }

    private void load() throws IOException {
        String text = Files.readString(SEED);
        bucket = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("s3").get("bucket").getAsString();
        seed = JsonParser.parseString(text.replace("${s3}", s3Endpoint() + "/" + bucket)).getAsJsonObject();
        for (var entry : Map.of("tools", tools, "exercises", exercises, "playlists", playlists, "users", users).entrySet())
            for (JsonElement e : seed.getAsJsonArray(entry.getKey()))
                entry.getValue().put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        reset();
    }

    public synchronized void reset() {
        states.clear();
        users.forEach((id, u) -> states.put(id, new UserState(u.getAsJsonObject("profile").deepCopy())));
        customs.clear();
        nextCustomId = 1;
        passwordResets.clear();
        objects.clear();
        failures.clear();
        try (Stream<Path> files = Files.list(MEDIA)) {
            for (Path f : (Iterable<Path>) files::iterator) objects.put("media/" + f.getFileName(), Files.readAllBytes(f));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Until reset(), requests whose path matches the pattern fail as behind a broken gateway: status
     * 502 with the page as body or, with no page, the connection closed with no reply.
     */
    public synchronized void fail(String pathPattern, String page) {
        failures.put(Pattern.compile(pathPattern), Optional.ofNullable(page));
    }

    private boolean failed(HttpExchange ex) throws IOException {
        Optional<String> page;
        synchronized (this) {
            page = failures.entrySet().stream().filter(f -> f.getKey().matcher(ex.getRequestURI().getPath()).matches())
                    .map(Map.Entry::getValue).findFirst().orElse(null);
        }
        if (page == null) return false;
        if (page.isPresent()) send(ex, 502, "text/html", page.get().getBytes(StandardCharsets.UTF_8));
        else ex.close();
        return true;
    }

    public synchronized String userJson(String email) {
        JsonObject u = users.values().stream().filter(x -> str(x, "email").equals(email)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no seeded user " + email));
        int id = u.get("id").getAsInt();
        return GSON.toJson(obj("id", id, "email", email, "authentication_token", str(u, "authentication_token"),
                "profile", states.get(id).profile));
    }

    // ---- REST API ----

    private void handleApi(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply r = api(ex.getRequestMethod(), ex.getRequestURI().getPath().replaceAll("/+$", ""), ex.getRequestHeaders(), body);
        send(ex, r.status(), "application/json; charset=utf-8", r.json().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Reply api(String method, String path, Headers headers, String body) {
        try {
            String email = headers.getFirst("X-User-Email"), token = headers.getFirst("X-User-Token");
            JsonObject user = users.values().stream()
                    .filter(u -> str(u, "email").equals(email) && str(u, "authentication_token").equals(token))
                    .findFirst().orElseThrow(() -> new Failure(401, "message", "Unauthorized"));
            String p = path.startsWith("/api/v1/") ? path.substring("/api/v1".length()) : "";
            return new Reply(200, GSON.toJson(route(method, p, user.get("id").getAsInt(), body)));
        } catch (Failure f) {
            return new Reply(f.status, GSON.toJson(f.body));
        }
    }

    private JsonObject route(String method, String p, int userId, String body) {
        UserState st = states.get(userId);
        Matcher m = WITH_ID.matcher(p);
        if (m.matches()) {
            int id = Integer.parseInt(m.group(2));
            switch (method + " " + m.group(1)) {
                case "PUT custom_playlists": return saveCustom(ownCustom(id, userId), in(body, "custom_playlist"), "exercises", st);
                case "DELETE custom_playlists":
                    customs.remove(ownCustom(id, userId).id);
                    return obj("success", true, "message", "Playlist deleted");
                case "PUT profiles": return updateProfile(id, userId, in(body, "profile"), st);
                default: throw new Failure(404, "message", "Not found");
            }
        }
        return switch (method + " " + p) {
            case "GET /playlists" -> obj("playlists", playlistsJson(playlists.values().stream(), st));
            case "GET /sub_categories" -> obj("sub_categories", seed.get("sub_categories"));
            case "GET /rad_tools" -> obj("rad_tools", toolsJson(tools.keySet()));
            case "GET /exercises" -> obj("exercises", exercisesJson(exercises.keySet(), st));
            case "GET /user_playlists" -> obj("user_playlist", array(st.favPlaylists.stream()
                    .map(id -> obj("playlist", playlistJson(playlists.get(id), st)))));
            case "GET /user_exercises" -> obj("user_exercise", array(st.favExercises.stream()
                    .map(id -> obj("exercise", exerciseJson(exercises.get(id), st)))));
            case "GET /custom_playlists" -> obj("custom_playlist", array(customs.values().stream()
                    .filter(c -> c.owner == userId).map(c -> customJson(c, st))));
            case "GET /home" -> home(st);
            case "GET /stats" -> obj("stats", stats(st));
            case "POST /playlists/get_all_sub_categories_playlists" -> {
                String name = str(in(body, "sub_category"), "name");
                yield obj("playlists", playlistsJson(playlists.values().stream()
                        .filter(pl -> str(pl, "sub_category").equalsIgnoreCase(name)), st));
            }
            case "POST /playlists/get_all_playlists_usages" -> {
                String name = str(in(body, "playlist"), "name");
                JsonObject pl = playlists.values().stream().filter(x -> str(x, "name").equalsIgnoreCase(name)).findFirst()
                        .orElseThrow(() -> new Failure(404, "message", "Playlist not found"));
                yield obj("playlist", playlistJson(pl, st), "exercises", exercisesJson(ids(pl, "exercise_ids"), st));
            }
            case "POST /playlists/filter_playlist" -> {
                JsonObject f = in(body, "filterParams");
                Set<String> toolNames = lowerNames(f, "radTools"), subs = lowerNames(f, "sub_categories");
                yield obj("playlists", playlistsJson(playlists.values().stream().filter(pl ->
                        (toolNames.isEmpty() || ids(pl, "exercise_ids").stream().flatMap(e -> ids(exercises.get(e), "tool_ids").stream())
                                .anyMatch(t -> toolNames.contains(str(tools.get(t), "tool_name").toLowerCase(Locale.ROOT))))
                        && (subs.isEmpty() || subs.contains(str(pl, "sub_category").toLowerCase(Locale.ROOT)))), st));
            }
            case "POST /user_exercises/add_favorite" -> {
                int id = known(exercises, intOf(in(body, "user_exercise"), "exercise_id"), "Exercise not found");
                yield obj("success", true, "user_exercise", obj("exercise_id", id, "is_favorited", toggle(st.favExercises, id)));
            }
            case "POST /user_playlists/add_favorite_playlist" -> {
                int id = known(playlists, intOf(in(body, "user_playlist"), "playlist_id"), "Playlist not found");
                yield obj("success", true, "user_playlist", obj("playlist_id", id, "is_favorited", toggle(st.favPlaylists, id)));
            }
            case "POST /user_playlists/complete_playlist" -> {
                int id = known(playlists, intOf(in(body, "user_playlist"), "playlist_id"), "Playlist not found");
                st.completions.add(new Completion(id, LocalDate.now()));
                yield obj("success", true, "completed_playlist", obj("playlist_id", id, "is_completed", true));
            }
            case "POST /custom_playlists" -> saveCustom(new Custom(userId), in(body, "custom_playlist"), "usages", st);
            case "POST /custom_playlists/get_all_custom_playlists_usages" -> {
                String name = str(in(body, "custom_playlist"), "name");
                Custom c = customs.values().stream().filter(x -> x.owner == userId && x.name.equalsIgnoreCase(name)).findFirst()
                        .orElseThrow(() -> new Failure(404, "error", "Playlist not found"));
                yield obj("exercises", exercisesJson(c.exercises, st));
            }
            case "POST /passwords" -> {
                String email = str(in(body, "user"), "email");
                if (users.values().stream().noneMatch(u -> str(u, "email").equalsIgnoreCase(email)))
                    throw new Failure(404, "message", "Email not found");
                passwordResets.add(email);
                yield obj("success", true, "message", "Password reset instructions have been sent to " + email);
            }
            default -> throw new Failure(404, "message", "Not found");
        };
    }

    private Custom ownCustom(int id, int userId) {
        Custom c = customs.get(id);
        if (c == null || c.owner != userId) throw new Failure(404, "error", "Playlist not found");
        return c;
    }

    private JsonObject saveCustom(Custom c, JsonObject in, String listKey, UserState st) {
        String name = str(in, "name");
        if (name == null || name.isBlank()) throw new Failure(422, "error", "Name can't be blank");
        List<Integer> ids = new ArrayList<>();
        if (in.get(listKey) instanceof JsonArray list) for (JsonElement e : list) ids.add(e.getAsInt());
        if (ids.isEmpty()) throw new Failure(422, "error", "A playlist needs at least one exercise");
        for (int id : ids) if (!exercises.containsKey(id)) throw new Failure(422, "error", "Exercise " + id + " not found");
        c.name = name;
        c.exercises = ids;
        if (str(in, "image") != null) c.image = str(in, "image");
        if (c.id == 0) customs.put(c.id = nextCustomId++, c);
        return obj("success", true, "custom_playlist", customJson(c, st));
    }

    private JsonObject updateProfile(int id, int userId, JsonObject in, UserState st) {
        if (id != userId) throw new Failure(403, "message", "Forbidden");
        String first = str(in, "first_name"), last = str(in, "last_name");
        if (first == null || first.isBlank()) throw new Failure(422, "error", "First name can't be blank");
        st.profile.addProperty("first_name", first);
        st.profile.addProperty("last_name", last == null ? "" : last);
        if (str(in, "image") != null) st.profile.addProperty("image", str(in, "image"));
        return obj("success", true, "profile", st.profile);
    }

    private JsonObject stats(UserState st) {
        Map<String, Integer> areas = new LinkedHashMap<>();
        seed.getAsJsonArray("body_areas").forEach(a -> areas.put(a.getAsString(), 0));
        Map<Integer, Integer> toolUse = new LinkedHashMap<>();
        tools.keySet().forEach(t -> toolUse.put(t, 0));
        int usages = 0;
        for (Completion c : st.completions)
            for (int e : ids(playlists.get(c.playlistId()), "exercise_ids")) {
                usages++;
                exercises.get(e).getAsJsonArray("body_areas").forEach(a -> areas.merge(a.getAsString(), 1, Integer::sum));
                ids(exercises.get(e), "tool_ids").forEach(t -> toolUse.merge(t, 1, Integer::sum));
            }
        Set<LocalDate> days = new HashSet<>();
        st.completions.forEach(c -> days.add(c.date()));
        int streak = 0;
        for (LocalDate d = LocalDate.now(); days.contains(d); d = d.minusDays(1)) streak++;
        int areaTotal = areas.values().stream().mapToInt(Integer::intValue).sum();
        int toolTotal = toolUse.values().stream().mapToInt(Integer::intValue).sum();
        return obj("day_streak", streak, "usages", usages, "playlist", st.completions.size(),
                "body_Area", array(areas.entrySet().stream().map(a ->
                        obj("tool_name", a.getKey(), "used_percentage", share(a.getValue(), areaTotal)))),
                "tool_usage", array(toolUse.entrySet().stream().map(t -> obj("tool_name", str(tools.get(t.getKey()), "tool_name"),
                        "tool_image", str(tools.get(t.getKey()), "image"), "used_percentage", share(t.getValue(), toolTotal)))));
    }

    private JsonObject home(UserState st) {
        JsonObject stats = stats(st);
        String mostRolled = null;
        float best = 0;
        for (JsonElement a : stats.getAsJsonArray("body_Area"))
            if (pct(a) > best) { best = pct(a); mostRolled = str(a.getAsJsonObject(), "tool_name"); }
        JsonObject s3 = seed.getAsJsonObject("s3");
        return obj("bucket_name", bucket, "access_key", str(s3, "access_key"), "secret_key", str(s3, "secret_key"),
                "most_rolled_area", mostRolled, "completed_usages", stats.get("usages"),
                "fav_usages", array(st.favExercises.stream().map(id -> {
                    JsonObject e = exercises.get(id);
                    return obj("id", id, "name", e.get("name"), "combo_image", e.get("combo_image"),
                            "is_combo", e.get("is_combo"), "rad_tools", toolsJson(ids(e, "tool_ids")));
                })),
                "categories", seed.get("categories"),
                "most_used_tool", array(stats.getAsJsonArray("tool_usage").asList().stream().filter(t -> pct(t) > 0)
                        .sorted(Comparator.comparingDouble(t -> -pct(t)))),
                "feature_playlist", playlistJson(playlists.values().stream()
                        .filter(p -> p.has("featured") && p.get("featured").getAsBoolean()).findFirst().orElseThrow(), st));
    }

    // ---- the app's JSON shapes ----

    private JsonObject exerciseJson(JsonObject e, UserState st) {
        int id = e.get("id").getAsInt();
        boolean completed = st.completions.stream().anyMatch(c -> ids(playlists.get(c.playlistId()), "exercise_ids").contains(id));
        return obj("id", id, "name", e.get("name"), "description", e.get("description"), "notes", e.get("notes"),
                "video_url", e.get("video_url"), "is_combo", e.get("is_combo"), "combo_image", e.get("combo_image"),
                "is_favorited", st.favExercises.contains(id), "is_completed", completed,
                "rad_tools", toolsJson(ids(e, "tool_ids")),
                "body_areas", array(e.getAsJsonArray("body_areas").asList().stream().map(a -> obj("name", a))));
    }

    private JsonArray exercisesJson(Collection<Integer> ids, UserState st) {
        return array(ids.stream().map(id -> exerciseJson(exercises.get(id), st)));
    }

    private JsonArray toolsJson(Collection<Integer> ids) { return array(ids.stream().map(tools::get)); }

    private JsonObject playlistJson(JsonObject p, UserState st) {
        int id = p.get("id").getAsInt();
        return obj("id", id, "name", p.get("name"), "image", p.get("image"), "sub_image", p.get("sub_image"),
                "time", p.get("time"), "intensity", p.get("intensity"), "about", p.get("about"),
                "is_favorited", st.favPlaylists.contains(id),
                "is_completed", st.completions.stream().anyMatch(c -> c.playlistId() == id));
    }

    private JsonArray playlistsJson(Stream<JsonObject> ps, UserState st) { return array(ps.map(p -> playlistJson(p, st))); }

    private JsonObject customJson(Custom c, UserState st) {
        return obj("id", c.id, "name", c.name, "image", c.image, "exercises", exercisesJson(c.exercises, st));
    }

    // ---- S3 ----

    private void handleS3(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int slash = path.indexOf('/', 1);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        if (key.isEmpty() || !path.substring(1, slash).equals(bucket)) {
            // A wrong bucket or an empty key gets a bare 404 with an empty body here, and so does
            // a missing object below, whereas S3 answers these cases with an XML error document.
            send(ex, 404, null, new byte[0]);
        } else if (ex.getRequestMethod().equals("PUT")) {
            byte[] data = ex.getRequestBody().readAllBytes();
            // The aws-chunked body is only unwrapped here: chunk signatures, the Authorization
            // header and the payload hash are never checked, while S3 rejects a request whose
            // SigV4 signature does not match.
            if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(ex.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
                try {
                    data = unchunk(data);
                } catch (IllegalArgumentException e) {
                    send(ex, 400, null, new byte[0]);
                    return;
                }
            }
            synchronized (this) { objects.put(key, data); }
            ex.getResponseHeaders().set("ETag", '"' + md5Hex(data) + '"');
            send(ex, 200, null, new byte[0]);
        } else if (ex.getRequestMethod().equals("GET")) {
            byte[] data;
            synchronized (this) { data = objects.get(key); }
            // This stub guesses the content type from the key's extension, whereas S3 returns the
            // Content-Type stored with the object at upload.
            String type = key.endsWith(".png") ? "image/png"
                    : key.endsWith(".jpg") || key.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
            send(ex, data == null ? 404 : 200, data == null ? null : type, data == null ? new byte[0] : data);
        } else {
            // Every method other than PUT and GET gets 405 here, HEAD and DELETE included,
            // although S3 supports both on objects.
            send(ex, 405, null, new byte[0]);
        }
    }

    /** Decodes an aws-chunked body: {@code <hex size>;chunk-signature=...\r\n<data>\r\n}, up to a 0-size chunk. */
    private static byte[] unchunk(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (true) {
            int eol = pos;
            while (eol + 1 < in.length && !(in[eol] == '\r' && in[eol + 1] == '\n')) eol++;
            if (eol + 1 >= in.length) throw new IllegalArgumentException("chunk header without CRLF");
            String header = new String(in, pos, eol - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";", 2)[0].trim(), 16);
            pos = eol + 2;
            if (size == 0) return out.toByteArray();
            if (pos + size + 2 > in.length) throw new IllegalArgumentException("truncated chunk");
            out.write(in, pos, size);
            pos += size + 2;
        }
    }

    private static String md5Hex(byte[] data) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers ----

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
        ex.close();
    }

    /** A JSON object from key/value pairs; values that are not JSON elements are converted by Gson (null to JSON null). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement e ? e : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    private static JsonArray array(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** The object under {@code key} in a JSON request body. */
    private static JsonObject in(String body, String key) {
        return JsonParser.parseString(body).getAsJsonObject().getAsJsonObject(key);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) { return o.get(key).getAsInt(); }

    private static int known(Map<Integer, JsonObject> map, int id, String notFound) {
        if (!map.containsKey(id)) throw new Failure(404, "message", notFound);
        return id;
    }

    private static List<Integer> ids(JsonObject o, String key) {
        List<Integer> ids = new ArrayList<>();
        o.getAsJsonArray(key).forEach(e -> ids.add(e.getAsInt()));
        return ids;
    }

    private static Set<String> lowerNames(JsonObject o, String key) {
        Set<String> names = new HashSet<>();
        if (o.get(key) instanceof JsonArray list) list.forEach(e -> names.add(e.getAsString().toLowerCase(Locale.ROOT)));
        return names;
    }

    private static boolean toggle(Set<Integer> set, int id) { return set.remove(id) ? false : set.add(id); }

    private static float share(int count, int total) { return total == 0 ? 0f : Math.round(10000f * count / total) / 100f; }

    private static float pct(JsonElement usage) { return usage.getAsJsonObject().get("used_percentage").getAsFloat(); }
}
