/*
 * Replacement for the app's REST hosts, which can't be had here: one in-memory HTTP server (JDK
 * com.sun.net.httpserver) that serves every call the app makes, each host under its own path prefix,
 * and keeps the state those calls change. Users, friends and games come from data.json beside this
 * file. Runs and tests point the app's host settings at it on 127.0.0.1.
 */
package stubserver;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public final class StubServer {
    public static final int DEFAULT_PORT = 18080;
    static final ObjectMapper JSON = new ObjectMapper();

    private final HttpServer http;
    private final String base;
    final State state;
    final SsoStandIn sso;
    final WebPages pages;
    /** Serves the same routes over TLS: the images, whose URLs the app upgrades to https. */
    private final com.sun.net.httpserver.HttpsServer https;
    private final java.security.KeyStore tlsKeys;

    public StubServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", port == 0 ? 0 : port + 363), 0);
        tlsKeys = loadTlsKeys(Paths.get(dataFile).resolveSibling("stub-tls.p12").toString());
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tlsContext(tlsKeys, true)));
        state = new State(JSON.readValue(Files.readAllBytes(Paths.get(dataFile)), Map.class), base);
        state.imageBase = "https://127.0.0.1:" + https.getAddress().getPort();
        sso = new SsoStandIn(this);
        pages = new WebPages(sso);
        http.createContext("/", this::handle);
        // a connection that never sends a request (e.g. TLS to this plain port) must not hold up the others
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        https.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : "stubs/server/data.json";
        StubServer server = new StubServer(port, data);
        server.start();
        System.out.println("stub server on " + server.base);
    }

    public void start() {
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    /**
     * Sockets that trust the server's own TLS certificate (stub-tls.p12, made with keytool for IP 127.0.0.1):
     * a run hands them to the host as the certificate a device would have installed.
     */
    public javax.net.ssl.SSLSocketFactory trustingSocketFactory() {
        return tlsContext(tlsKeys, false).getSocketFactory();
    }

    private static java.security.KeyStore loadTlsKeys(String file) throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(file))) {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(in, "stubtls".toCharArray());
            return keys;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The default provider's TLS (under Robolectric that is Conscrypt, beside which the JDK's own TLS fails). */
    private static javax.net.ssl.SSLContext tlsContext(java.security.KeyStore keys, boolean server) {
        try {
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            if (server) {
                javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance(
                        javax.net.ssl.KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, "stubtls".toCharArray());
                context.init(kmf.getKeyManagers(), null, null);
            } else {
                java.security.cert.Certificate own = keys.getCertificate("stub");
                // trusts exactly the server's own certificate
                context.init(null, new javax.net.ssl.TrustManager[] {new javax.net.ssl.X509TrustManager() {
                    @Override
                    public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) {
                    }

                    @Override
                    public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
                            throws java.security.cert.CertificateException {
                        if (chain == null || chain.length == 0 || !chain[0].equals(own)) {
                            throw new java.security.cert.CertificateException("not the stub server's certificate");
                        }
                    }

                    @Override
                    public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                        return new java.security.cert.X509Certificate[] {(java.security.cert.X509Certificate) own};
                    }
                }}, null);
            }
            return context;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getBase() {
        return base;
    }

    public State getState() {
        return state;
    }

    /** A request as the handlers see it. */
    static final class Req {
        final String method;
        final List<String> path;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;
        final HttpExchange exchange;
        String user;

        Req(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            path = new ArrayList<>();
            for (String p : ex.getRequestURI().getRawPath().split("/")) {
                if (!p.isEmpty()) {
                    // URLDecoder follows form encoding, so a "+" in a path segment becomes a space
                    // here, while in a URL path "+" is a literal plus sign.
                    path.add(URLDecoder.decode(p, "UTF-8"));
                }
            }
            query.putAll(parseForm(ex.getRequestURI().getRawQuery()));
            try (InputStream in = ex.getRequestBody()) {
                body = readAll(in);
            }
        }

        String seg(int i) {
            return i < path.size() ? path.get(i) : null;
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> json() throws IOException {
            return body.length == 0 ? new LinkedHashMap<>() : JSON.readValue(body, Map.class);
        }

        int intQuery(String name, int dflt) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? dflt : Integer.parseInt(v);
        }
    }

    /** Ends a request with a status and an optional JSON error body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final int code;

        HttpError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return map;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req req = new Req(ex);
            Object result;
            synchronized (state) {
                result = route(req);
            }
            if (result instanceof byte[]) {
                send(ex, 200, (byte[]) result, ex.getResponseHeaders().getFirst("Content-Type"));
            } else if (result == null) {
                send(ex, 204, null, null);
            } else {
                send(ex, 200, JSON.writeValueAsBytes(result), "application/json");
            }
        } catch (HttpError e) {
            send(ex, e.status, JSON.writeValueAsBytes(mapOf("code", e.code, "message", e.getMessage(),
                    "errors", Collections.singletonList(mapOf("code", e.code, "message", e.getMessage())))),
                    "application/json");
        } catch (SsoStandIn.Sent e) {
            // the handler answered by itself
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    /** Calls that are to fail once (admin hook "fail"). */
    private final List<Map<String, Object>> failures = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Object route(Req req) throws IOException {
        String host = req.seg(0);
        if (host == null) {
            throw new HttpError(404, 404, "no host");
        }
        switch (host) {
            case "sso":
                return sso.handle(req);
            case "ensure":
                return urlLookup(req);
            case "images":
                return state.image(req.exchange, req.seg(1));
            case "version":
                ex(req).set("Content-Type", "application/json");
                return state.versionFile;
            case "admin":
                return admin(req);
            case "grief":
            case "account":
            case "support":
            case "legal":
                return pages.handle(req);
            default:
                break;
        }
        String call = req.method + " " + req.exchange.getRequestURI().getPath();
        for (Map<String, Object> f : failures) {
            if (call.contains((String) f.get("match")) && failures.remove(f)) {
                throw new HttpError((Integer) f.get("status"), (Integer) f.get("status"), "failed as asked");
            }
        }
        req.user = sso.userOf(req.exchange.getRequestHeaders().getFirst("Authorization"));
        if (req.user == null) {
            // The 401 goes out with no WWW-Authenticate header, which HTTP requires on that
            // status.
            throw new HttpError(401, 401, "invalid access token");
        }
        return serve(req, host, req.path.subList(1, req.path.size()));
    }

    /** Serves a REST call of req.user to a host; rest is the path after the host. */
    private Object serve(Req req, String host, List<String> rest) throws IOException {
        while (!rest.isEmpty() && Arrays.asList("v1", "item", "community").contains(rest.get(0))) {
            rest = rest.subList(1, rest.size());
        }
        switch (host) {
            case "community":
                return state.community(req, rest, base);
            case "upload":
                return state.upload(req, rest, base);
            case "event":
                state.events.add(mapOf("type", String.join("/", rest), "user", req.user,
                        "body", JSON.readValue(req.body, Object.class)));
                return null;
            case "core":
                if (rest.size() > 0 && rest.get(rest.size() - 1).equals("validation")) {
                    return pages.validation(req);
                }
                return mapOf("accountId", state.user(req.user).get("accountId"));
            case "vl":
                return state.loginInfo(req.user);
            default:
                return state.users(req, host, rest, base);
        }
    }

    private static com.sun.net.httpserver.Headers ex(Req req) {
        return req.exchange.getResponseHeaders();
    }

    private Object urlLookup(Req req) {
        String group = req.path.get(req.path.size() - 1);
        return mapOf("url", base + "/" + group);
    }

    /** Hooks that runs and tests use to play the outside world: the version file, token expiry, what was sent. */
    private Object admin(Req req) throws IOException {
        switch (req.seg(1)) {
            case "version":
                state.versionFile = req.body;
                return null;
            case "expire":
                // ?refresh=true: the refresh tokens go too, so the app can't renew its token
                sso.expireAll("true".equals(req.query.get("refresh")));
                return null;
            case "fail":
                // {"match": "PUT /.../preference", "status": 500}: the next call whose "METHOD path" holds match fails once
                failures.add(req.json());
                return null;
            case "events":
                return state.events;
            case "reports":
                return pages.reports;
            case "upgrade":
                // /admin/upgrade/{user}: the account lacks the elements named in the body (a JSON list)
                pages.missingElements.put(req.seg(2), new ArrayList<>(JSON.readValue(req.body, List.class)));
                return null;
            case "push":
                return state.devices;
            case "as":
                // /admin/as/{user}/{host}/...: another user's call, as that user's app would make it
                req.user = state.user(req.seg(2)).get("onlineId").toString();
                return serve(req, req.seg(3), req.path.subList(4, req.path.size()));
            case "session":
                // /admin/session/{communityId}: a console starts a game session in a community
                state.find(req.seg(2)).sessions.add(0, req.json());
                return null;
            case "user": {
                // /admin/user: a new account (data.json's fields), befriended by the users in its friends
                Map<String, Object> user = new LinkedHashMap<>(req.json());
                String id = (String) user.get("onlineId");
                List<String> friends = new ArrayList<>((List<String>) user.getOrDefault("friends", new ArrayList<String>()));
                user.put("friends", friends);
                state.users.put(id, user);
                for (String friend : friends) {
                    List<String> theirs = new ArrayList<>(state.friendsOf(friend));
                    theirs.add(id);
                    state.user(friend).put("friends", theirs);
                }
                return null;
            }
            default:
                throw new HttpError(404, 404, "no such hook");
        }
    }

    /** The in-memory state of every host. */
    public static final class State {
        /** The detail code of a refused (taken) community name: the app maps it to its message (ErrorHandler.getErrorResIdByCode). */
        static final int NAME_IN_USE = 3202990;
        final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
        final List<Map<String, Object>> games;
        final Map<String, Community> communities = new LinkedHashMap<>();
        final Map<String, byte[]> images = new LinkedHashMap<>();
        final Map<String, String> imageTypes = new LinkedHashMap<>();
        final List<Object> events = new ArrayList<>();
        final Map<String, Map<String, Object>> devices = new LinkedHashMap<>();
        final Map<String, List<Map<String, Object>>> notifications = new LinkedHashMap<>();
        final AtomicInteger ids = new AtomicInteger(1000);
        byte[] versionFile;
        final String base;
        /** Where images are served: over TLS, since the app loads image URLs as https. */
        String imageBase;

        @SuppressWarnings("unchecked")
        State(Map<String, Object> data, String base) throws IOException {
            this.base = base;
            for (Map<String, Object> u : (List<Map<String, Object>>) data.get("users")) {
                users.put((String) u.get("onlineId"), new LinkedHashMap<>(u));
            }
            games = (List<Map<String, Object>>) data.get("games");
            versionFile = JSON.writeValueAsBytes(data.get("version"));
        }

        String nextId() {
            return String.valueOf(ids.incrementAndGet());
        }

        static String now() {
            return Instant.now().toString();
        }

        Map<String, Object> user(String onlineId) {
            Map<String, Object> u = users.get(onlineId);
            if (u == null) {
                throw new HttpError(404, 2105356, "user not found");
            }
            return u;
        }

        @SuppressWarnings("unchecked")
        List<String> friendsOf(String onlineId) {
            Object f = users.containsKey(onlineId) ? users.get(onlineId).get("friends") : null;
            return f == null ? Collections.emptyList() : (List<String>) f;
        }

        Object loginInfo(String onlineId) {
            Map<String, Object> u = user(onlineId);
            return mapOf("accountId", u.get("accountId"), "onlineId", onlineId, "region", "US",
                    "language", "en", "age", u.getOrDefault("age", 30), "subaccount", u.getOrDefault("subaccount", false),
                    "ps4Available", true, "parentalControl", mapOf("RestrictChat", u.getOrDefault("restrictChat", false),
                            "RestrictUGM", false, "RestrictStoreContent", false));
        }

        Object image(HttpExchange ex, String id) throws IOException {
            if (id != null && id.startsWith("avatar-") && users.containsKey(id.substring(7))) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                return solidPng((String) users.get(id.substring(7)).getOrDefault("color", "#607080"));
            }
            byte[] bytes = images.get(id);
            if (bytes == null) {
                throw new HttpError(404, 404, "no such image");
            }
            ex.getResponseHeaders().set("Content-Type", imageTypes.get(id));
            return bytes;
        }

        void notify(String to, String group, String from, String communityId, String message) {
            notify(to, group, from, communityId, message, "");
        }

        /** extra: more action URL parameters ("&threadId=..&messageId=.." for a reply). */
        void notify(String to, String group, String from, String communityId, String message, String extra) {
            if (to.equals(from)) {
                return;
            }
            List<Map<String, Object>> list = notifications.computeIfAbsent(to, k -> new ArrayList<>());
            Map<String, Object> user = users.get(from);
            list.add(0, mapOf("notificationId", (long) ids.incrementAndGet(),
                    "notificationGroup", "np:service:community:" + group,
                    "fromUser", mapOf("onlineId", from, "personalDetail", user == null ? null
                            : mapOf("firstName", user.get("firstName"), "lastName", user.get("lastName"))),
                    "message", message, "receivedDate", now(), "seenFlag", false,
                    "actionUrl", "mobilecommunity://open?communityid=" + communityId + "&id=" + communityId + extra,
                    "metaData", mapOf("icon", mapOf("idType", "FIXED_URL", "id", avatarUrl(from)),
                            "additionalLines", Collections.singletonList(mapOf("idType", "COMMUNITY_ID", "id", communityId,
                                    "text", communities.containsKey(communityId) ? communities.get(communityId).name : null)))));
        }

        // ---------------------------------------------------------------- communities

        static final class Member {
            final String onlineId;
            String role;
            String message;

            Member(String onlineId, String role, String message) {
                this.onlineId = onlineId;
                this.role = role;
                this.message = message;
            }
        }

        static final class Msg {
            final String id;
            final String author;
            String message;
            String status = "precreated";
            final String created = now();
            final List<Map<String, Object>> images = new ArrayList<>();
            final List<Msg> replies = new ArrayList<>();

            Msg(String id, String author, String message) {
                this.id = id;
                this.author = author;
                this.message = message;
            }
        }

        static final class Community {
            final String id;
            String name;
            String description = "";
            String type;
            String language = "en";
            String timezone = "America/Los_Angeles";
            String titleId;
            String titleName;
            Map<String, Object> profileImage;
            Map<String, Object> backgroundImage;
            final String created = now();
            final Map<String, Member> members = new LinkedHashMap<>();
            final Map<String, List<Msg>> threads = new LinkedHashMap<>();
            final Map<String, Map<String, Object>> preferences = new LinkedHashMap<>();
            final List<Map<String, Object>> sessions = new ArrayList<>();
            /** Per user, the newest wall post id the user has fetched (for the unread count). */
            final Map<String, Integer> readUpTo = new LinkedHashMap<>();

            Community(String id) {
                this.id = id;
                threads.put(id + "-wall", new ArrayList<>());
                threads.put(id + "-motd", new ArrayList<>());
            }

            String roleOf(String user) {
                Member m = members.get(user);
                return m == null ? "none" : m.role;
            }

            boolean joined(String user) {
                return Arrays.asList("owner", "moderator", "member").contains(roleOf(user));
            }

            long size() {
                return members.values().stream().filter(m -> Arrays.asList("owner", "moderator", "member").contains(m.role)).count();
            }

            List<String> roleMembers(String... roles) {
                List<String> wanted = Arrays.asList(roles);
                return members.values().stream().filter(m -> wanted.contains(m.role)).map(m -> m.onlineId)
                        .collect(Collectors.toList());
            }
        }

        Community find(String id) {
            Community c = communities.get(id);
            if (c == null) {
                throw new HttpError(404, 2097155, "community not found");
            }
            return c;
        }

        static void requireRole(Community c, String user, String... roles) {
            if (!Arrays.asList(roles).contains(c.roleOf(user))) {
                throw new HttpError(403, 2097163, "forbidden");
            }
        }

        Map<String, Object> communityJson(Community c, String user) {
            Map<String, Object> json = mapOf("id", c.id, "name", c.name, "description", c.description,
                    "type", c.type, "language", c.language, "timezone", c.timezone, "titleId", c.titleId,
                    "titleName", c.titleName, "profileImage", resizable(c.profileImage), "backgroundImage", resizable(c.backgroundImage),
                    "role", c.roleOf(user), "creationTimestamp", c.created, "isBlocked", c.roleOf(user).equals("banned"),
                    "griefReportableItems", mapOf("name", true, "description", c.description != null && !c.description.isEmpty(),
                            "profileImage", c.profileImage != null && c.profileImage.get("sourceUrl") != null,
                            "backgroundImage", c.backgroundImage != null && c.backgroundImage.get("sourceUrl") != null));
            List<String> friends = c.roleMembers("owner", "moderator", "member").stream()
                    .filter(friendsOf(user)::contains).collect(Collectors.toList());
            json.put("members", mapOf("size", c.size(), "friendsCount", friends.size(),
                    "friends", friends.stream().map(this::personJson).collect(Collectors.toList())));
            json.put("unreadMessageCount", c.joined(user) ? unread(c, user) : 0);
            json.put("preferences", prefsOf(c, user));
            long parties = c.sessions.stream().filter(session -> "party".equals(session.get("type"))).count();
            json.put("sessions", mapOf("gameSessions", mapOf("total", c.sessions.size() - parties), "parties", mapOf("total", parties)));
            json.put("numGameSessions", c.sessions.size() - parties);
            json.put("numParties", parties);
            return json;
        }

        /** An uploaded image as the app reads it: a resize template that takes "&w=..&h=.." appended. */
        static Map<String, Object> resizable(Map<String, Object> image) {
            if (image == null || image.get("sourceUrl") == null || image.get("resizeTemplate") != null) {
                return image;
            }
            Map<String, Object> json = new LinkedHashMap<>(image);
            json.put("resizeTemplate", image.get("sourceUrl") + "?format=png");
            return json;
        }

        /** Wall posts by others that the user has not fetched yet. */
        static int unread(Community c, String user) {
            int seen = c.readUpTo.getOrDefault(user, 0);
            return (int) c.threads.get(c.id + "-wall").stream().filter(m -> m.status.equals("created")
                    && !m.author.equals(user) && Integer.parseInt(m.id) > seen).count();
        }

        Map<String, Object> personJson(String onlineId) {
            Map<String, Object> u = users.get(onlineId);
            Map<String, Object> json = mapOf("onlineId", onlineId);
            if (u != null) {
                json.put("firstName", u.get("firstName"));
                json.put("lastName", u.get("lastName"));
                json.put("displayName", u.get("firstName") + " " + u.get("lastName"));
                json.put("officiallyVerified", Boolean.TRUE.equals(u.get("verified")));
                json.put("isOfficiallyVerified", Boolean.TRUE.equals(u.get("verified")));
                json.put("avatar", resizable(mapOf("sourceUrl", avatarUrl(onlineId))));
            }
            return json;
        }

        public String avatarUrl(String onlineId) {
            return imageBase + "/images/avatar-" + onlineId;
        }

        /** A user's avatar: a square of the user's colour. */
        static byte[] solidPng(String color) throws IOException {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(java.awt.Color.decode(color));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        }

        Map<String, Object> prefsOf(Community c, String user) {
            return c.preferences.computeIfAbsent(user, k -> mapOf("repliesNotification", true, "wallNotification", true));
        }

        /** A page of a list, with a relative next link back to the same query. */
        static Map<String, Object> page(Req req, String key, List<?> all, String path) {
            int limit = req.intQuery("limit", 20);
            int offset = req.intQuery("offset", 0);
            List<?> slice = all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()));
            Map<String, Object> json = mapOf(key, slice, "offset", offset, "size", slice.size(), "total", all.size());
            if (offset + limit < all.size()) {
                Map<String, String> q = new LinkedHashMap<>(req.query);
                q.put("offset", String.valueOf(offset + limit));
                q.put("limit", String.valueOf(limit));
                json.put("next", path + "?" + q.entrySet().stream().map(e -> e.getKey() + "=" + encode(e.getValue()))
                        .collect(Collectors.joining("&")));
            }
            return json;
        }

        static String encode(String s) {
            try {
                return java.net.URLEncoder.encode(s, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        String titleName(String titleId) {
            for (Map<String, Object> g : games) {
                if (g.get("titleId").equals(titleId)) {
                    return (String) g.get("name");
                }
            }
            return null;
        }

        Object community(Req req, List<String> p, String base) throws IOException {
            String first = p.isEmpty() ? "" : p.get(0);
            if (first.equals("recommendations") || first.equals("search")) {
                return page(req, "communities", discover(req, first).stream().map(c -> communityJson(c, req.user))
                        .collect(Collectors.toList()), first);
            }
            if (!first.equals("communities")) {
                throw new HttpError(404, 404, "no such resource");
            }
            if (p.size() == 1) {
                switch (req.method) {
                    case "GET":
                        List<Map<String, Object>> mine = communities.values().stream().filter(c -> c.joined(req.user))
                                .map(c -> communityJson(c, req.user)).collect(Collectors.toList());
                        Map<String, Object> json = page(req, "communities", mine, "communities");
                        json.put("canCreateCommunity", true);
                        json.put("maxNumberOfCreatedCommunities", 20);
                        json.put("numJoined", mine.size());
                        return json;
                    case "POST":
                        return createOrValidate(req);
                    default:
                        // Like every 405 this server sends, this one carries no Allow header,
                        // which HTTP requires to name the methods that would work.
                        throw new HttpError(405, 405, "method");
                }
            }
            Community c = find(p.get(1));
            if (p.size() == 2) {
                switch (req.method) {
                    case "GET":
                        return communityJson(c, req.user);
                    case "PUT":
                        requireRole(c, req.user, "owner", "moderator");
                        update(c, req.json());
                        return communityJson(c, req.user);
                    case "DELETE":
                        requireRole(c, req.user, "owner");
                        communities.remove(c.id);
                        return null;
                    default:
                        throw new HttpError(405, 405, "method");
                }
            }
            switch (p.get(2)) {
                case "members":
                    return members(req, c);
                case "threads":
                    return threads(req, c, p.subList(3, p.size()));
                case "preferences":
                    if (req.method.equals("POST") || req.method.equals("PUT")) {
                        prefsOf(c, req.user).putAll(req.json());
                    }
                    return prefsOf(c, req.user);
                case "sessions":
                    return page(req, "sessions", c.sessions, "communities/" + c.id + "/sessions");
                default:
                    throw new HttpError(404, 404, "no such resource");
            }
        }

        private List<Community> discover(Req req, String kind) {
            List<Community> all = new ArrayList<>();
            for (Community c : communities.values()) {
                if (!c.roleOf(req.user).equals("banned")) {
                    all.add(c);
                }
            }
            if (kind.equals("search")) {
                String query = req.query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                String tz = req.query.get("timezone");
                String lang = req.query.get("npLanguage");
                int min = req.intQuery("memberCountMin", -1);
                int max = req.intQuery("memberCountMax", -1);
                all.removeIf(c -> !c.name.toLowerCase(Locale.ROOT).contains(query)
                        || (tz != null && !tz.isEmpty() && !tz.equals(c.timezone))
                        || (lang != null && !lang.isEmpty() && !lang.equals(c.language))
                        || (min >= 0 && c.size() < min) || (max >= 0 && c.size() > max));
                if ("memberCount".equals(req.query.get("sort"))) {
                    all.sort(Comparator.comparingLong(Community::size).reversed());
                }
                return all;
            }
            all.removeIf(c -> c.joined(req.user));
            String titleId = req.query.get("titleId");
            String st = req.query.getOrDefault("state", "");
            if (titleId != null && !titleId.isEmpty()) {
                all.removeIf(c -> !titleId.equals(c.titleId));
            }
            if (st.equals("basedOnMyFriends")) {
                all.removeIf(c -> Collections.disjoint(c.roleMembers("owner", "moderator", "member"), friendsOf(req.user)));
            } else if (st.equals("basedOnOneOfMyGames") && (titleId == null || titleId.isEmpty())) {
                List<?> owned = (List<?>) user(req.user).getOrDefault("games", Collections.emptyList());
                all.removeIf(c -> !owned.contains(c.titleId));
            }
            all.sort(Comparator.comparingLong(Community::size).reversed());
            return all;
        }

        private Object createOrValidate(Req req) throws IOException {
            Map<String, Object> body = req.json();
            String name = body.get("name") == null ? "" : ((String) body.get("name")).trim();
            if (name.isEmpty()) {
                throw new HttpError(400, 2097177, "name is empty");
            }
            for (Community c : communities.values()) {
                if (c.name.equalsIgnoreCase(name)) {
                    throw new HttpError(400, NAME_IN_USE, "name is already in use");
                }
            }
            if ("validate".equals(req.query.get("action"))) {
                return null;
            }
            Community c = new Community(nextId());
            c.name = name;
            c.type = body.get("type") == null ? "open" : (String) body.get("type");
            c.titleId = (String) body.get("titleId");
            c.titleName = titleName(c.titleId);
            c.members.put(req.user, new Member(req.user, "owner", null));
            communities.put(c.id, c);
            return communityJson(c, req.user);
        }

        @SuppressWarnings("unchecked")
        private void update(Community c, Map<String, Object> body) {
            // moving a community to another game needs the owner's confirmation: the app resends
            // with the override of this code
            boolean confirmed = String.valueOf(body.get("overrides")).contains("3202998");
            if (body.containsKey("titleId") && c.titleId != null && !c.titleId.equals(body.get("titleId")) && !confirmed) {
                throw new HttpError(400, 3202998, "the community's game changes");
            }
            if (body.containsKey("name")) {
                String name = ((String) body.get("name")).trim();
                for (Community other : communities.values()) {
                    if (other != c && other.name.equalsIgnoreCase(name)) {
                        throw new HttpError(400, NAME_IN_USE, "name is already in use");
                    }
                }
                if (name.isEmpty()) {
                    throw new HttpError(400, 2097177, "name is empty");
                }
                c.name = name;
            }
            if (body.containsKey("description")) {
                c.description = (String) body.get("description");
            }
            if (body.containsKey("type")) {
                c.type = (String) body.get("type");
            }
            if (body.containsKey("language")) {
                c.language = (String) body.get("language");
            }
            if (body.containsKey("timezone")) {
                c.timezone = (String) body.get("timezone");
            }
            if (body.containsKey("titleId")) {
                c.titleId = (String) body.get("titleId");
                c.titleName = titleName(c.titleId);
            }
            if (body.containsKey("profileImage")) {
                c.profileImage = (Map<String, Object>) body.get("profileImage");
            }
            if (body.containsKey("backgroundImage")) {
                c.backgroundImage = (Map<String, Object>) body.get("backgroundImage");
            }
        }

        @SuppressWarnings("unchecked")
        private Object members(Req req, Community c) throws IOException {
            String role = req.query.get("role");
            Map<String, Object> body = req.json();
            List<String> ids = body.get("onlineIds") == null ? Collections.emptyList() : (List<String>) body.get("onlineIds");
            switch (req.method) {
                case "GET": {
                    List<String> wanted = role == null || role.isEmpty()
                            ? c.roleMembers("owner", "moderator", "member") : c.roleMembers(role.split(","));
                    List<Map<String, Object>> list = new ArrayList<>();
                    for (String id : wanted) {
                        Map<String, Object> m = personJson(id);
                        m.put("role", c.members.get(id).role);
                        m.put("message", c.members.get(id).message);
                        list.add(m);
                    }
                    return page(req, "members", list, "communities/" + c.id + "/members");
                }
                case "POST": {
                    if (!ids.isEmpty()) {
                        requireRole(c, req.user, "owner", "moderator", "member");
                        for (String id : ids) {
                            user(id);
                            if (!c.members.containsKey(id)) {
                                c.members.put(id, new Member(id, "invitedpending", null));
                                notify(id, "joinInvitation", req.user, c.id, req.user + " invited you to " + c.name);
                            }
                        }
                        return memberList(c, ids);
                    }
                    String current = c.roleOf(req.user);
                    if (current.equals("banned")) {
                        throw new HttpError(403, 2097163, "banned");
                    }
                    boolean open = "open".equals(c.type) || current.equals("invitedpending");
                    c.members.put(req.user, new Member(req.user, open ? "member" : "pending", (String) body.get("message")));
                    if (!open) {
                        for (String admin : c.roleMembers("owner", "moderator")) {
                            notify(admin, "joinRequest", req.user, c.id, req.user + " asked to join " + c.name);
                        }
                    }
                    return memberList(c, Collections.singletonList(req.user));
                }
                case "PUT": {
                    if (role == null || role.isEmpty()) {
                        throw new HttpError(400, 400, "role missing");
                    }
                    if (ids.isEmpty() && role.equals("pending") && !c.joined(req.user)) {
                        // an invited or blocked user asks to join, with a message
                        c.members.put(req.user, new Member(req.user, "pending", (String) body.get("message")));
                        for (String admin : c.roleMembers("owner", "moderator")) {
                            notify(admin, "joinRequest", req.user, c.id, req.user + " asked to join " + c.name);
                        }
                        return memberList(c, Collections.singletonList(req.user));
                    }
                    requireRole(c, req.user, "owner", "moderator");
                    for (String id : ids) {
                        Member m = c.members.get(id);
                        if (m == null || m.role.equals("owner")) {
                            throw new HttpError(400, 2097184, "not a member");
                        }
                        if (m.role.equals("pending") && role.equals("member")) {
                            notify(id, "joinRequestApproved", req.user, c.id, "You joined " + c.name);
                        }
                        m.role = role;
                        m.message = (String) body.get("message");
                    }
                    return memberList(c, ids);
                }
                case "DELETE": {
                    if (ids.isEmpty()) {
                        if (c.roleOf(req.user).equals("owner")) {
                            throw new HttpError(400, 2097185, "the owner can't leave");
                        }
                        c.members.remove(req.user);
                        return null;
                    }
                    // kicked: a member is removed; another role: only from that list (a declined
                    // request, an unblocked user); no role: whatever the user's role
                    requireRole(c, req.user, "owner", "moderator");
                    for (String id : ids) {
                        Member m = c.members.get(id);
                        if (m == null || m.role.equals("owner")) {
                            throw new HttpError(400, 2097184, "not a member");
                        }
                    }
                    Map<String, Object> result = memberList(c, ids);
                    for (String id : ids) {
                        Member m = c.members.get(id);
                        if (role == null || role.isEmpty() || m.role.equals(role)
                                || (role.equals("kicked") && c.joined(id))) {
                            c.members.remove(id);
                        }
                    }
                    return result;
                }
                default:
                    throw new HttpError(405, 405, "method");
            }
        }

        private Map<String, Object> memberList(Community c, List<String> ids) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> m = personJson(id);
                m.put("role", c.roleOf(id));
                list.add(m);
            }
            return mapOf("members", list, "size", list.size(), "total", list.size());
        }

        @SuppressWarnings("unchecked")
        private Object threads(Req req, Community c, List<String> p) throws IOException {
            if (p.isEmpty()) {
                return mapOf("threads", Arrays.asList(mapOf("id", c.id + "-wall", "type", "default", "name", "wall"),
                        mapOf("id", c.id + "-motd", "type", "motd", "name", "motd")));
            }
            List<Msg> thread = c.threads.get(p.get(0));
            if (thread == null) {
                throw new HttpError(404, 2097200, "thread not found");
            }
            if (p.size() < 2 || !p.get(1).equals("messages")) {
                throw new HttpError(404, 404, "no such resource");
            }
            String path = "communities/" + c.id + "/threads/" + p.get(0) + "/messages";
            if (p.size() == 2) {
                return messages(req, c, thread, path, null);
            }
            Msg message = findMsg(thread, p.get(2));
            if (p.size() == 3) {
                if (!req.method.equals("DELETE")) {
                    throw new HttpError(405, 405, "method");
                }
                deleteMsg(c, req.user, thread, message);
                return null;
            }
            String repliesPath = path + "/" + message.id + "/replies";
            if (p.size() == 4) {
                return messages(req, c, message.replies, repliesPath, message);
            }
            deleteMsg(c, req.user, message.replies, findMsg(message.replies, p.get(4)));
            return null;
        }

        private static Msg findMsg(List<Msg> list, String id) {
            for (Msg m : list) {
                if (m.id.equals(id)) {
                    return m;
                }
            }
            throw new HttpError(404, 2097202, "message not found");
        }

        private void deleteMsg(Community c, String user, List<Msg> list, Msg m) {
            if (!m.author.equals(user)) {
                requireRole(c, user, "owner", "moderator");
            }
            list.remove(m);
        }

        @SuppressWarnings("unchecked")
        private Object messages(Req req, Community c, List<Msg> list, String path, Msg parent) throws IOException {
            if (req.method.equals("GET")) {
                // a closed community's posts, and a banned user's view, are for members only: empty
                boolean hidden = c.roleOf(req.user).equals("banned") || ("closed".equals(c.type) && !c.joined(req.user));
                List<Map<String, Object>> json = new ArrayList<>();
                for (Msg m : list) {
                    if (m.status.equals("created") && !hidden) {
                        json.add(msgJson(c, m, parent));
                    }
                }
                Map<String, Object> page = page(req, parent == null ? "messages" : "replies", json, path);
                if (parent == null && list == c.threads.get(c.id + "-wall") && !hidden) {
                    c.readUpTo.put(req.user, list.stream().mapToInt(m -> Integer.parseInt(m.id)).max().orElse(0));
                }
                if (parent != null) {
                    page.put("parentMessage", msgJson(c, parent, null));
                }
                return page;
            }
            if (!c.joined(req.user)) {
                throw new HttpError(403, 2097163, "members only");
            }
            Map<String, Object> body = req.json();
            String text = body.get("message") == null ? "" : (String) body.get("message");
            List<Map<String, Object>> images = body.get("images") == null ? Collections.emptyList()
                    : (List<Map<String, Object>>) body.get("images");
            if (text.trim().isEmpty() && images.isEmpty() && "create".equals(req.query.get("action"))
                    && body.get("id") == null) {
                throw new HttpError(400, 2097210, "empty message");
            }
            Msg m = body.get("id") == null ? null : findMsg(list, (String) body.get("id"));
            if (m == null) {
                m = new Msg(nextId(), req.user, text);
                if (path.endsWith("messages") && c.threads.get(c.id + "-motd") == list) {
                    list.clear();
                }
                list.add(0, m);
            }
            m.message = text;
            m.images.clear();
            m.images.addAll(images);
            if ("create".equals(req.query.get("action"))) {
                m.status = "created";
                if (parent != null && !parent.author.equals(req.user)) {
                    notify(parent.author, "replyPost", req.user, c.id, req.user + " replied to your post",
                            "&threadId=" + path.split("/")[3] + "&messageId=" + parent.id);
                }
            }
            return msgJson(c, m, parent);
        }

        /** A post's author, with the role in the community (the wall marks owners and moderators). */
        private Map<String, Object> authorJson(Community c, String onlineId) {
            Map<String, Object> json = personJson(onlineId);
            json.put("role", c.roleOf(onlineId));
            return json;
        }

        private Map<String, Object> msgJson(Community c, Msg m, Msg parent) {
            return mapOf("id", m.id, "creationTimestamp", m.created, "message", m.message, "status", m.status,
                    "author", authorJson(c, m.author), "replyCount", m.replies.stream().filter(r -> r.status.equals("created")).count(),
                    "images", m.images.isEmpty() ? null : m.images.stream().map(State::resizable).collect(Collectors.toList()),
                    "parentMessage", parent == null ? null : mapOf("id", parent.id));
        }

        // ---------------------------------------------------------------- uploads

        Object upload(Req req, List<String> p, String base) throws IOException {
            String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] file = null;
            String mime = "application/octet-stream";
            String purpose = null;
            if (type != null && type.contains("boundary=")) {
                String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
                for (byte[] part : split(req.body, boundary.getBytes(StandardCharsets.ISO_8859_1))) {
                    int headerEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
                    if (headerEnd < 0) {
                        continue;
                    }
                    String headers = new String(part, 0, headerEnd, StandardCharsets.ISO_8859_1);
                    byte[] content = Arrays.copyOfRange(part, headerEnd + 4, Math.max(headerEnd + 4, part.length - 2));
                    if (headers.contains("name=\"file\"")) {
                        file = content;
                    } else if (headers.contains("name=\"mimeType\"")) {
                        mime = new String(content, StandardCharsets.UTF_8).trim();
                    } else if (headers.contains("name=\"purpose\"")) {
                        purpose = new String(content, StandardCharsets.UTF_8).trim();
                    }
                }
            }
            if (file == null || file.length == 0) {
                throw new HttpError(400, 400, "no file");
            }
            Community c = find(p.get(0));
            String id = nextId();
            images.put(id, file);
            imageTypes.put(id, mime);
            String url = imageBase + "/images/" + id;
            if (purpose != null && purpose.startsWith("community")) {
                requireRole(c, req.user, "owner", "moderator", "member");
            }
            if ("communityProfileImage".equals(purpose)) {
                // the app sends no update after this upload: the stored image becomes the icon
                c.profileImage = mapOf("sourceUrl", url);
            }
            return mapOf("url", url);
        }

        static List<byte[]> split(byte[] body, byte[] boundary) {
            List<byte[]> parts = new ArrayList<>();
            int start = indexOf(body, boundary, 0);
            while (start >= 0) {
                // The +2 skips only the CRLF right after a delimiter; MIME lets a receiver meet
                // whitespace padding before that CRLF, and such padding would stay at the start of
                // the part here.
                int from = start + boundary.length + 2;
                int next = indexOf(body, boundary, from);
                if (next < 0) {
                    break;
                }
                parts.add(Arrays.copyOfRange(body, from, next));
                start = next;
            }
            return parts;
        }

        static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = from; i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }

        // ---------------------------------------------------------------- users, friends, titles, notifications, push

        @SuppressWarnings("unchecked")
        Object users(Req req, String host, List<String> p, String base) throws IOException {
            if (p.size() < 2 || !p.get(0).equals("users")) {
                throw new HttpError(404, 404, "no such resource");
            }
            String who = p.get(1).equals("me") ? req.user : p.get(1);
            String what = p.size() > 2 ? p.get(2) : "";
            switch (host + "/" + what) {
                case "userProfile/friends": {
                    List<Map<String, Object>> list = friendsOf(who).stream().map(this::profileJson).collect(Collectors.toList());
                    int offset = req.intQuery("offset", 0);
                    int limit = req.intQuery("limit", 100);
                    List<Map<String, Object>> slice = list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
                    return mapOf("profiles", slice, "start", offset, "size", slice.size(), "totalResults", list.size());
                }
                case "userProfile/profile2":
                    return mapOf("profile", profileJson(who));
                case "richProfile/profile":
                    Map<String, Object> u = user(who);
                    return mapOf("backgroundImage", mapOf("color", u.getOrDefault("color", "#3050A0")));
                case "friendFinder/search":
                    return search(req);
                case "gamelist/titles": {
                    List<?> owned = (List<?>) user(who).getOrDefault("games", Collections.emptyList());
                    List<Map<String, Object>> titles = new ArrayList<>();
                    for (Map<String, Object> g : games) {
                        if (owned.contains(g.get("titleId"))) {
                            titles.add(mapOf("titleId", g.get("titleId"), "name", g.get("name"), "image", g.get("image")));
                        }
                    }
                    return mapOf("titles", titles, "start", 0, "size", titles.size(), "totalResults", titles.size());
                }
                case "notificationList/notifications": {
                    List<Map<String, Object>> list = notifications.getOrDefault(who, new ArrayList<>());
                    if (req.method.equals("PUT")) {
                        String id = p.get(p.size() - 1);
                        for (Map<String, Object> n : list) {
                            if (String.valueOf(n.get("notificationId")).equals(id)) {
                                n.putAll(req.json());
                            }
                        }
                        return null;
                    }
                    int offset = req.intQuery("offset", 0);
                    int limit = req.intQuery("limit", 50);
                    List<Map<String, Object>> slice = list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
                    return mapOf("notifications", slice, "start", offset, "size", slice.size(), "totalResults", list.size());
                }
                case "psAppNotification/deviceType": {
                    Map<String, Object> device = devices.computeIfAbsent(who, k -> new LinkedHashMap<>());
                    boolean preference = p.size() > 4 && p.get(4).equals("preference");
                    switch (req.method) {
                        case "GET":
                            return mapOf("notReceived", device.getOrDefault("notReceived", new ArrayList<>()));
                        case "DELETE":
                            device.remove("registrationId");
                            return null;
                        default:
                            if (preference) {
                                device.put("notReceived", req.json().getOrDefault("notReceived", new ArrayList<>()));
                            } else {
                                device.putAll(req.json());
                            }
                            return null;
                    }
                }
                case "psAppNotification/":
                    devices.computeIfAbsent(who, k -> new LinkedHashMap<>()).put("bound", true);
                    return null;
                default:
                    throw new HttpError(404, 404, "no such resource");
            }
        }

        Map<String, Object> profileJson(String onlineId) {
            Map<String, Object> u = user(onlineId);
            String name = u.get("firstName") + " " + u.get("lastName");
            return mapOf("onlineId", onlineId, "accountId", u.get("accountId"),
                    "plus", u.getOrDefault("plus", 0), "aboutMe", u.getOrDefault("aboutMe", ""),
                    "languagesUsed", Collections.singletonList("en"), "isOfficiallyVerified", Boolean.TRUE.equals(u.get("verified")),
                    "avatarUrls", Collections.singletonList(mapOf("size", "l", "avatarUrl", avatarUrl(onlineId))),
                    "trophySummary", mapOf("level", u.getOrDefault("level", 1)),
                    "personalDetail", mapOf("firstName", u.get("firstName"), "lastName", u.get("lastName"), "displayName", name),
                    "primaryOnlineStatus", u.getOrDefault("status", "offline"),
                    "friendRelation", "friend", "blocking", false);
        }

        private Object search(Req req) {
            String query = req.query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            String target = req.query.getOrDefault("searchTarget", "all");
            List<String> friends = friendsOf(req.user);
            List<Map<String, Object>> results = new ArrayList<>();
            for (String id : users.keySet()) {
                Map<String, Object> u = users.get(id);
                String name = (u.get("firstName") + " " + u.get("lastName")).toLowerCase(Locale.ROOT);
                int at = id.toLowerCase(Locale.ROOT).indexOf(query);
                if (id.equals(req.user) || (at < 0 && !name.contains(query))) {
                    continue;
                }
                String relation = friends.contains(id) ? "friend"
                        : friends.stream().anyMatch(f -> friendsOf(f).contains(id)) ? "friendOfFriend" : "other";
                // the targets nest: friends are among the friends of friends, and both among all
                if (!target.equals("all") && !target.equals(relation)
                        && !(target.equals("friendOfFriend") && relation.equals("friend"))) {
                    continue;
                }
                results.add(mapOf("onlineId", id, "isOfficiallyVerified", Boolean.TRUE.equals(u.get("verified")),
                        "avatarUrls", Collections.singletonList(mapOf("size", "l", "avatarUrl", avatarUrl(id))),
                        "personalDetail", mapOf("firstName", u.get("firstName"), "lastName", u.get("lastName"),
                                "displayName", u.get("firstName") + " " + u.get("lastName")),
                        "onlineIdMatch", at < 0 ? null : mapOf("fromIndex", at, "toIndex", at + query.length())));
            }
            int offset = req.intQuery("offset", 0);
            int limit = req.intQuery("limit", 50);
            List<Map<String, Object>> slice = results.subList(Math.min(offset, results.size()), Math.min(offset + limit, results.size()));
            return mapOf("searchResults", slice, "start", offset, "size", slice.size(), "totalResults", results.size());
        }
    }

    static String newToken() {
        return UUID.randomUUID().toString();
    }
}
