// Replacement for the YouTube Data API v3 (https://www.googleapis.com/youtube/v3/): a local server on
// 127.0.0.1 that computes the list answers (search, videos, channels, playlists, playlistItems,
// channelSections, i18nRegions) from the catalog file stubs/youtube-catalog.json, and serves plain
// generated PNG thumbnails under /thumb/.
package org.weltetec.youtube.replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Duration;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class YouTubeReplacementServer {
    public static final String DEFAULT_CATALOG = "stubs/youtube-catalog.json";
    private static final ObjectMapper mapper = new ObjectMapper();

    /** One catalog entry: a video, channel, playlist (kind) or channel section. */
    private static class Item {
        String kind, id, ch, t, d, dur, type;
        long at, views, likes, subs;
        long secs;
        boolean uploads;
        List<String> reg = new ArrayList<>(), items = new ArrayList<>();
    }

    private final String catalogPath;
    private final Map<String, Item> videos = new LinkedHashMap<>();
    private final Map<String, Item> channels = new LinkedHashMap<>();
    private final Map<String, Item> playlists = new LinkedHashMap<>();
    private final List<Item> sections = new ArrayList<>();
    private final List<String[]> regions = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    public YouTubeReplacementServer() {
        this(DEFAULT_CATALOG);
    }

    public YouTubeReplacementServer(String catalogPath) {
        this.catalogPath = catalogPath;
    }

    public void start(int port) throws IOException {
        load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/youtube/v3/", ex -> {
            try {
                api(ex);
            } catch (RuntimeException e) {
                send(ex, 500, "application/json", error(500, "backendError", String.valueOf(e)));
            }
        });
        server.createContext("/thumb/", this::thumb);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "youtube-replacement");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        this.port = server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** The bound port (useful when started on port 0). */
    public int getPort() {
        return port;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18777;
        new YouTubeReplacementServer().start(port);
        System.out.println("YouTube replacement server on http://127.0.0.1:" + port + "/youtube/v3/");
    }

    /*********************************** catalog ***********************************/
    private void load() throws IOException {
        JsonNode root = mapper.readTree(new File(catalogPath));
        // publishedAt is kept in the catalog as hours before now, so the data stays current
        long now = System.currentTimeMillis();
        videos.clear(); channels.clear(); playlists.clear(); sections.clear(); regions.clear();
        for (JsonNode n : root.path("regions")) {
            regions.add(new String[]{n.path("gl").asText(), n.path("name").asText()});
        }
        for (JsonNode n : root.path("channels")) {
            Item c = item("channel", n, now);
            c.subs = n.path("subs").asLong();
            channels.put(c.id, c);
        }
        for (JsonNode n : root.path("videos")) {
            Item v = item("video", n, now);
            v.dur = n.path("dur").asText();
            v.secs = Duration.parse(v.dur).getSeconds();
            v.views = n.path("views").asLong();
            v.likes = n.path("likes").asLong();
            for (JsonNode r : n.path("reg")) v.reg.add(r.asText());
            videos.put(v.id, v);
            Item c = channels.get(v.ch);
            c.views += v.views;
            c.items.add(v.id);
        }
        // each channel's uploads playlist ("UU..." for "UC..."), newest first
        for (Item c : channels.values()) {
            Item p = new Item();
            p.kind = "playlist";
            p.id = "UU" + c.id.substring(2);
            p.ch = c.id;
            p.t = "Uploads from " + c.t;
            p.d = "";
            p.at = c.at;
            p.uploads = true;
            p.items.addAll(c.items);
            Collections.sort(p.items, (a, b) -> Long.compare(videos.get(b).at, videos.get(a).at));
            playlists.put(p.id, p);
        }
        for (JsonNode n : root.path("playlists")) {
            Item p = item("playlist", n, now);
            for (JsonNode i : n.path("items")) p.items.add(i.asText());
            if (!n.has("age")) {
                // a playlist without its own date is as old as its oldest item
                for (String id : p.items) p.at = Math.min(p.at, videos.get(id).at);
            }
            playlists.put(p.id, p);
        }
        for (JsonNode n : root.path("sections")) {
            Item s = item("channelSection", n, now);
            s.id = s.ch + "." + sections.size();
            s.type = n.path("type").asText();
            // a section without playlists (e.g. recentUploads) has no contentDetails
            s.items = n.has("pls") ? new ArrayList<String>() : null;
            for (JsonNode i : n.path("pls")) s.items.add(i.asText());
            sections.add(s);
        }
    }

    private static Item item(String kind, JsonNode n, long now) {
        Item i = new Item();
        i.kind = kind;
        i.id = n.path("id").asText();
        i.ch = n.path("ch").asText();
        i.t = n.path("t").asText();
        i.d = n.path("d").asText();
        i.at = now - (long) (n.path("age").asDouble() * 3600000L);
        return i;
    }

    /*********************************** API ***********************************/
    private static class ApiError extends Exception {
        final int code;
        final String reason;

        ApiError(int code, String reason, String message) {
            super(message);
            this.code = code;
            this.reason = reason;
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/youtube/v3/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        try {
            Set<String> part = new HashSet<>(split(q.get("part")));
            if (part.isEmpty()) throw new ApiError(400, "required", "Required parameter: part");
            Map<String, Object> out;
            switch (name) {
                case "search": out = search(q, part); break;
                case "videos": out = videos(q, part); break;
                case "channels": out = channels(q, part); break;
                case "playlists": out = playlists(q, part); break;
                case "playlistItems": out = playlistItems(q, part); break;
                case "channelSections": out = channelSections(q, part); break;
                case "i18nRegions": out = i18nRegions(part); break;
                default: throw new ApiError(404, "notFound", "Not Found");
            }
            send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(out));
        } catch (ApiError e) {
            send(ex, e.code, "application/json; charset=UTF-8", error(e.code, e.reason, e.getMessage()));
        }
    }

    private Map<String, Object> search(Map<String, String> q, Set<String> part) throws ApiError {
        List<String> types = q.containsKey("type") ? split(q.get("type")) : Arrays.asList("video", "channel", "playlist");
        String channelId = q.get("channelId");
        String region = q.get("regionCode");
        String duration = q.get("videoDuration");
        long after = date(q.get("publishedAfter"), Long.MIN_VALUE);
        long before = date(q.get("publishedBefore"), Long.MAX_VALUE);
        List<Item> all = new ArrayList<>();
        if (types.contains("video")) all.addAll(videos.values());
        if (types.contains("channel")) all.addAll(channels.values());
        if (types.contains("playlist")) all.addAll(playlists.values());
        List<Item> found = new ArrayList<>();
        for (Item i : all) {
            if (i.uploads || !matches(i, q.get("q"))) continue;
            if (channelId != null && !channelId.equals(i.kind.equals("channel") ? i.id : i.ch)) continue;
            if (i.at < after || i.at >= before) continue;
            if (region != null && !i.reg.isEmpty() && !i.reg.contains(region)) continue;
            // Without type=video, this filter narrows only the videos and lets channels and
            // playlists through. The YouTube Data API instead requires type=video whenever
            // videoDuration is set.
            if (duration != null && i.kind.equals("video") && !durationMatches(duration, i.secs)) continue;
            found.add(i);
        }
        sort(found, q.get("order"), q.get("q"));
        Map<String, Object> out = page("youtube#searchListResponse", found, q, i -> {
            Map<String, Object> r = resource("youtube#searchResult", i.id);
            Map<String, Object> id = new LinkedHashMap<>();
            id.put("kind", "youtube#" + i.kind);
            id.put(i.kind + "Id", i.id);
            r.put("id", id);
            if (part.contains("snippet")) {
                Map<String, Object> s = snippet(i);
                s.put("channelId", i.kind.equals("channel") ? i.id : i.ch);
                s.put("channelTitle", channelTitle(i));
                // liveBroadcastContent is always none here, while the YouTube Data API reports
                // live or upcoming for broadcasts.
                s.put("liveBroadcastContent", "none");
                r.put("snippet", s);
            }
            return r;
        });
        if (region != null) out.put("regionCode", region);
        return out;
    }

    private Map<String, Object> videos(Map<String, String> q, Set<String> part) throws ApiError {
        return list("youtube#videoListResponse", byIds(videos, q, null), q, v -> {
            Map<String, Object> r = resource("youtube#video", v.id);
            if (part.contains("snippet")) {
                Map<String, Object> s = snippet(v);
                s.put("channelId", v.ch);
                s.put("channelTitle", channelTitle(v));
                // Every video is put in category 20, whereas the YouTube Data API gives each video
                // its own categoryId.
                s.put("categoryId", "20");
                s.put("liveBroadcastContent", "none");
                r.put("snippet", s);
            }
            if (part.contains("contentDetails")) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("duration", v.dur);
                // dimension, definition, caption, licensedContent and projection have the same
                // fixed values for every video here; the YouTube Data API reports them per video.
                c.put("dimension", "2d");
                c.put("definition", "hd");
                c.put("caption", "false");
                c.put("licensedContent", false);
                c.put("projection", "rectangular");
                r.put("contentDetails", c);
            }
            if (part.contains("statistics")) {
                // counts are JSON strings in this API
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("viewCount", String.valueOf(v.views));
                st.put("likeCount", String.valueOf(v.likes));
                st.put("favoriteCount", "0");
                // commentCount is computed as a tenth of the likes rather than counted as in the
                // YouTube Data API: 12345 likes give "1234" by integer division.
                st.put("commentCount", String.valueOf(v.likes / 10));
                r.put("statistics", st);
            }
            return r;
        });
    }

    private Map<String, Object> channels(Map<String, String> q, Set<String> part) throws ApiError {
        return list("youtube#channelListResponse", byIds(channels, q, null), q, c -> {
            Map<String, Object> r = resource("youtube#channel", c.id);
            if (part.contains("snippet")) r.put("snippet", snippet(c));
            if (part.contains("contentDetails")) {
                Map<String, Object> rel = new LinkedHashMap<>();
                rel.put("uploads", "UU" + c.id.substring(2));
                r.put("contentDetails", Collections.singletonMap("relatedPlaylists", rel));
            }
            if (part.contains("statistics")) {
                Map<String, Object> st = new LinkedHashMap<>();
                st.put("viewCount", String.valueOf(c.views));
                st.put("commentCount", "0");
                st.put("subscriberCount", String.valueOf(c.subs));
                // hiddenSubscriberCount is always false here, so every channel shows its
                // subscriberCount. The YouTube Data API sets it to true for channels that hide the
                // count.
                st.put("hiddenSubscriberCount", false);
                st.put("videoCount", String.valueOf(c.items.size()));
                r.put("statistics", st);
            }
            return r;
        });
    }

    private Map<String, Object> playlists(Map<String, String> q, Set<String> part) throws ApiError {
        return list("youtube#playlistListResponse", byIds(playlists, q, "channelId"), q, p -> {
            Map<String, Object> r = resource("youtube#playlist", p.id);
            if (part.contains("snippet")) {
                Map<String, Object> s = snippet(p);
                s.put("channelId", p.ch);
                s.put("channelTitle", channelTitle(p));
                r.put("snippet", s);
            }
            if (part.contains("contentDetails")) {
                r.put("contentDetails", Collections.singletonMap("itemCount", (long) p.items.size()));
            }
            return r;
        });
    }

    private Map<String, Object> playlistItems(Map<String, String> q, Set<String> part) throws ApiError {
        String playlistId = q.get("playlistId");
        if (playlistId == null) throw new ApiError(400, "required", "Required parameter: playlistId");
        final Item p = playlists.get(playlistId);
        if (p == null) throw new ApiError(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < p.items.size(); i++) positions.add(i);
        return page("youtube#playlistItemListResponse", positions, q, pos -> {
            Item v = videos.get(p.items.get(pos));
            // The item id is the playlist id, a dot and the position, such as UUabc.3. The YouTube
            // Data API hands out opaque playlist item ids, so callers should not read meaning into
            // this one.
            Map<String, Object> r = resource("youtube#playlistItem", p.id + "." + pos);
            if (part.contains("snippet")) {
                Map<String, Object> s = snippet(v);
                s.put("channelId", p.ch);
                s.put("channelTitle", channelTitle(p));
                s.put("playlistId", p.id);
                s.put("position", pos);
                Map<String, Object> res = new LinkedHashMap<>();
                res.put("kind", "youtube#video");
                res.put("videoId", v.id);
                s.put("resourceId", res);
                r.put("snippet", s);
            }
            if (part.contains("contentDetails")) {
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("videoId", v.id);
                c.put("videoPublishedAt", time(v.at));
                r.put("contentDetails", c);
            }
            return r;
        });
    }

    private Map<String, Object> channelSections(Map<String, String> q, Set<String> part) throws ApiError {
        List<Item> found = new ArrayList<>();
        List<String> ids = split(q.get("id"));
        for (Item s : sections) {
            if (s.ch.equals(q.get("channelId")) || ids.contains(s.id)) found.add(s);
        }
        if (ids.isEmpty() && q.get("channelId") == null) throw new ApiError(400, "missingRequiredParameter", "No filter selected.");
        return list("youtube#channelSectionListResponse", found, q, s -> {
            Map<String, Object> r = resource("youtube#channelSection", s.id);
            if (part.contains("snippet")) {
                Map<String, Object> sn = new LinkedHashMap<>();
                sn.put("type", s.type);
                sn.put("style", "horizontalRow");
                sn.put("channelId", s.ch);
                if (!s.t.isEmpty()) sn.put("title", s.t);
                // position is the section's index within this response, so a lookup of a single
                // section by id alone always gives 0. In the YouTube Data API, position is the
                // section's place on its channel.
                sn.put("position", found.indexOf(s));
                r.put("snippet", sn);
            }
            if (part.contains("contentDetails") && s.items != null) {
                r.put("contentDetails", Collections.singletonMap("playlists", s.items));
            }
            return r;
        });
    }

    /**
     * The hl parameter is ignored, so region names always come as written in the catalog, whereas
     * the YouTube Data API translates them into the hl language.
     */
    private Map<String, Object> i18nRegions(Set<String> part) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (String[] region : regions) {
            Map<String, Object> r = resource("youtube#i18nRegion", region[0]);
            if (part.contains("snippet")) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("gl", region[0]);
                s.put("name", region[1]);
                r.put("snippet", s);
            }
            items.add(r);
        }
        return response("youtube#i18nRegionListResponse", items);
    }

    /*********************************** helpers ***********************************/
    private interface ToJson<T> {
        Map<String, Object> apply(T t);
    }

    /** Items asked for by "id" (in the requested order), else those of the parent given by parentParam. */
    private List<Item> byIds(Map<String, Item> from, Map<String, String> q, String parentParam) throws ApiError {
        List<Item> found = new ArrayList<>();
        if (q.containsKey("id")) {
            for (String id : split(q.get("id"))) {
                if (from.containsKey(id)) found.add(from.get(id));
            }
        } else if (parentParam != null && q.get(parentParam) != null) {
            for (Item i : from.values()) {
                if (i.ch.equals(q.get(parentParam))) found.add(i);
            }
        } else {
            throw new ApiError(400, "missingRequiredParameter", "No filter selected. Expected one of: id" + (parentParam == null ? "" : ", " + parentParam));
        }
        return found;
    }

    /** An id lookup answers all ids at once; other lists are paged. */
    private Map<String, Object> list(String kind, List<Item> found, Map<String, String> q, ToJson<Item> toJson) throws ApiError {
        if (q.containsKey("id")) {
            List<Map<String, Object>> items = new ArrayList<>();
            for (Item i : found) items.add(toJson.apply(i));
            Map<String, Object> out = response(kind, items);
            out.put("pageInfo", pageInfo(items.size(), items.size()));
            return out;
        }
        return page(kind, found, q, toJson);
    }

    /** One page of all: pageToken is the offset, maxResults 0..50 (default 5). */
    private <T> Map<String, Object> page(String kind, List<T> all, Map<String, String> q, ToJson<T> toJson) throws ApiError {
        int offset, max;
        try {
            offset = q.get("pageToken") == null ? 0 : Integer.parseInt(q.get("pageToken"));
            max = q.get("maxResults") == null ? 5 : Integer.parseInt(q.get("maxResults"));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalidPageToken", "The request specifies an invalid page token or maxResults.");
        }
        if (offset < 0 || max < 0 || max > 50) throw new ApiError(400, "invalidParameter", "Invalid pageToken or maxResults.");
        int from = Math.min(offset, all.size());
        int to = Math.min(offset + max, all.size());
        List<Map<String, Object>> items = new ArrayList<>();
        for (T t : all.subList(from, to)) items.add(toJson.apply(t));
        Map<String, Object> out = response(kind, items);
        // Page tokens are plain offsets: with 12 results, pageToken 10 and maxResults 5 give items
        // 10 and 11, prevPageToken "5" and no nextPageToken. Tokens from the YouTube Data API are
        // opaque, so a client should only pass back a token it received.
        if (to < all.size()) out.put("nextPageToken", String.valueOf(to));
        if (from > 0) out.put("prevPageToken", String.valueOf(Math.max(0, from - max)));
        out.put("pageInfo", pageInfo(all.size(), max));
        return out;
    }

    private static Map<String, Object> pageInfo(int total, int perPage) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalResults", total);
        info.put("resultsPerPage", perPage);
        return info;
    }

    private static Map<String, Object> response(String kind, List<Map<String, Object>> items) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("kind", kind);
        out.put("etag", etag(kind + items));
        out.put("items", items);
        return out;
    }

    private static Map<String, Object> resource(String kind, String id) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("kind", kind);
        r.put("etag", etag(kind + id));
        r.put("id", id);
        return r;
    }

    private Map<String, Object> snippet(Item i) {
        Map<String, Object> s = new LinkedHashMap<>();
        s.put("publishedAt", time(i.at));
        s.put("title", i.t);
        s.put("description", i.d);
        Map<String, Object> thumbs = new LinkedHashMap<>();
        // All three sizes share one URL, and /thumb/ always serves a 320x180 image, so the
        // declared 120x90 and 480x360 sizes do not match what is served. The YouTube Data API
        // serves a separate image for each size.
        thumbs.put("default", thumb(i.id, 120, 90));
        thumbs.put("medium", thumb(i.id, 320, 180));
        thumbs.put("high", thumb(i.id, 480, 360));
        s.put("thumbnails", thumbs);
        return s;
    }

    private Map<String, Object> thumb(String id, int w, int h) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("url", "http://127.0.0.1:" + port + "/thumb/" + id + ".png");
        t.put("width", w);
        t.put("height", h);
        return t;
    }

    private String channelTitle(Item i) {
        Item c = channels.get(i.kind.equals("channel") ? i.id : i.ch);
        return c == null ? "" : c.t;
    }

    /** Every word of q must occur (case-insensitive) in the title or description. */
    private static boolean matches(Item i, String q) {
        if (q == null) return true;
        String text = (i.t + " " + i.d).toLowerCase(Locale.ROOT);
        for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!text.contains(word)) return false;
        }
        return true;
    }

    private static boolean durationMatches(String duration, long secs) {
        switch (duration) {
            case "short": return secs < 240;
            case "medium": return secs >= 240 && secs <= 1200;
            case "long": return secs > 1200;
            default: return true;
        }
    }

    private void sort(List<Item> found, String order, final String q) {
        Comparator<Item> c;
        if ("date".equals(order)) {
            c = (a, b) -> Long.compare(b.at, a.at);
        } else if ("viewCount".equals(order)) {
            c = (a, b) -> Long.compare(b.views, a.views);
        } else if ("rating".equals(order)) {
            c = (a, b) -> Long.compare(b.likes, a.likes);
        } else if ("title".equals(order)) {
            c = (a, b) -> a.t.compareToIgnoreCase(b.t);
        } else if ("videoCount".equals(order)) {
            c = (a, b) -> Integer.compare(b.items.size(), a.items.size());
        } else {
            // relevance: the whole query in the title first, then the most viewed
            final String text = q == null ? "" : q.toLowerCase(Locale.ROOT);
            c = (a, b) -> {
                boolean ta = a.t.toLowerCase(Locale.ROOT).contains(text), tb = b.t.toLowerCase(Locale.ROOT).contains(text);
                return ta != tb ? (ta ? -1 : 1) : Long.compare(b.views, a.views);
            };
        }
        Collections.sort(found, c);
    }

    private static long date(String value, long absent) throws ApiError {
        if (value == null) return absent;
        try {
            return OffsetDateTime.parse(value.replace(' ', '+')).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new ApiError(400, "invalidParameter", "Invalid date: " + value);
        }
    }

    private static String time(long millis) {
        return Instant.ofEpochMilli(millis).truncatedTo(ChronoUnit.SECONDS).toString();
    }

    private static String etag(String s) {
        return "\"" + Integer.toHexString(s.hashCode()) + "\"";
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) {
            for (String p : s.split(",")) {
                if (!p.trim().isEmpty()) out.add(p.trim());
            }
        }
        return out;
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                q.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] error(int code, String reason, String message) throws IOException {
        Map<String, Object> e = new LinkedHashMap<>();
        // Every error carries the domain youtube.parameter here, whatever its reason; the YouTube
        // Data API names other domains for some errors.
        e.put("domain", "youtube.parameter");
        e.put("reason", reason);
        e.put("message", message);
        Map<String, Object> err = new LinkedHashMap<>();
        err.put("errors", Collections.singletonList(e));
        err.put("code", code);
        err.put("message", message);
        return mapper.writeValueAsBytes(Collections.singletonMap("error", err));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /*********************************** thumbnails ***********************************/
    /** /thumb/<id>.png: a plain 320x180 PNG in a colour taken from the id. */
    private void thumb(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/thumb/".length());
        int rgb = name.replace(".png", "").hashCode() & 0xFFFFFF | 0x303030;
        send(ex, 200, "image/png", png(rgb, 320, 180));
    }

    static byte[] png(int rgb, int w, int h) throws IOException {
        byte[] row = new byte[1 + w * 3];
        for (int x = 0; x < w; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < h; y++) z.write(row);
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
