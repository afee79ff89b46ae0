package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * Another user of the stub server, for seeding state in tests the way that user's own client would:
 * signs in through the sign-in stand-in's HTTP endpoints (authorize form, token) and then calls the
 * REST stand-in with its Bearer token. Not the app's sign-in (that is {@link SignIn}).
 * <p>
 * {@code StubUser bob = StubUser.as("bob"); String id = bob.createCommunity("Racers", "open", "CUSA00001");
 * bob.post(id, "hello");}
 */
public final class StubUser {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String BASE = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;

    public final String onlineId;
    private final String token;

    private StubUser(String onlineId, String token) {
        this.onlineId = onlineId;
        this.token = token;
    }

    /** Signs onlineId (a user of stubs/server/data.json) in at the sign-in stand-in. */
    public static StubUser as(String onlineId) {
        try {
            HttpURLConnection c = open(BASE + "/sso/authorize", "POST");
            write(c, "application/x-www-form-urlencoded", ("redirect_uri=" + URLEncoder.encode("stub://done", "UTF-8")
                    + "&username=" + URLEncoder.encode(onlineId, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            assertEquals(302, c.getResponseCode());
            String location = c.getHeaderField("Location");
            String code = location.substring(location.indexOf("code=") + 5).split("&")[0];
            c = open(BASE + "/sso/token", "POST");
            write(c, "application/x-www-form-urlencoded",
                    ("grant_type=authorization_code&code=" + code).getBytes(StandardCharsets.UTF_8));
            return new StubUser(onlineId, (String) read(c).get("access_token"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates a community ("open" or "closed", titleId may be null) and returns its id. */
    public String createCommunity(String name, String type, String titleId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", name);
        body.put("type", type);
        body.put("titleId", titleId);
        return (String) call("POST", "/community/communities?action=create", body).get("id");
    }

    /** Changes fields of a community (owner or moderator), e.g. "language", "timezone", "description". */
    public void update(String communityId, Map<String, Object> fields) {
        call("PUT", "/community/communities/" + communityId, fields);
    }

    /** Uploads a PNG for the community and sets it as its icon ("profileImage") or cover ("backgroundImage"). */
    public String setImage(String communityId, String which, byte[] png) {
        try {
            String boundary = "stubuser";
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"mimeType\"\r\n\r\nimage/png\r\n"
                    + "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"i.png\"\r\n"
                    + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            body.write(png);
            body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1));
            HttpURLConnection c = open(BASE + "/upload/" + communityId, "POST");
            c.setRequestProperty("Authorization", "Bearer " + token);
            write(c, "multipart/form-data; boundary=" + boundary, body.toByteArray());
            String url = (String) read(c).get("url");
            Map<String, Object> image = new LinkedHashMap<>();
            image.put("sourceUrl", url);
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put(which, image);
            update(communityId, fields);
            return url;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Joins an open community, or asks to join a closed one (with the request message). */
    public void join(String communityId, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", message);
        call("POST", "/community/communities/" + communityId + "/members", body);
    }

    /** Invites users to a community (a member or more). */
    public void invite(String communityId, String... onlineIds) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("onlineIds", Arrays.asList(onlineIds));
        call("POST", "/community/communities/" + communityId + "/members", body);
    }

    /** Sets the role of members (owner or moderator), e.g. "member" to accept join requests. */
    public void setRole(String communityId, String role, String... onlineIds) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("onlineIds", Arrays.asList(onlineIds));
        call("PUT", "/community/communities/" + communityId + "/members?role=" + role, body);
    }

    /** Posts a message on the community's wall and returns its id. */
    public String post(String communityId, String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", text);
        return (String) call("POST", "/community/communities/" + communityId + "/threads/" + communityId
                + "-wall/messages?action=create", body).get("id");
    }

    /** Replies to a wall message and returns the reply's id. */
    public String reply(String communityId, String messageId, String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", text);
        return (String) call("POST", "/community/communities/" + communityId + "/threads/" + communityId
                + "-wall/messages/" + messageId + "/replies?action=create", body).get("id");
    }

    /** This user's notifications, newest first. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> notifications() {
        return (List<Map<String, Object>>) call("GET", "/notificationList/users/me/notifications", null).get("notifications");
    }

    /** Any call to the REST stand-in as this user; path starts with the host ("/community/..."). */
    public Map<String, Object> call(String method, String path, Object body) {
        try {
            HttpURLConnection c = open(BASE + path, method);
            c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                write(c, "application/json", JSON.writeValueAsBytes(body));
            }
            return read(c);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static HttpURLConnection open(String url, String method) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method);
        return c;
    }

    private static void write(HttpURLConnection c, String type, byte[] body) throws IOException {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", type);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(HttpURLConnection c) throws IOException {
        int status = c.getResponseCode();
        if (status >= 400) {
            throw new IllegalStateException(c.getRequestMethod() + " " + c.getURL() + " -> " + status);
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.size() == 0 ? new LinkedHashMap<>() : JSON.readValue(out.toByteArray(), Map.class);
        } finally {
            c.disconnect();
        }
    }
}
