/*
 * Plain stand-in for the sign-in service, which can't be had here: an authorize page that takes a user
 * name and redirects to the app's redirect URI with a code, a token endpoint (code and refresh
 * grants) and sign-out. Tokens it issues are what the REST stand-in accepts as Bearer tokens.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class SsoStandIn {
    /** The sign-in cookie the app's web views carry to the web pages (WebPages); its value is the access token. */
    static final String COOKIE = "npsso";
    private final StubServer server;
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();

    SsoStandIn(StubServer server) {
        this.server = server;
    }

    String userOf(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        // The scheme is matched case by case, so a header of "bearer abc" is refused here, though
        // HTTP reads an auth scheme name without regard to case.
        return accessTokens.get(authorization.substring(7).trim());
    }

    void expireAll(boolean refreshTokensToo) {
        accessTokens.clear();
        if (refreshTokensToo) {
            refreshTokens.clear();
        }
    }

    Object handle(StubServer.Req req) throws IOException {
        String what = req.seg(1) == null ? "" : req.seg(1);
        // Any method but POST reads the query string instead of the body, so the token endpoint
        // also answers GET, which OAuth 2.0 does not allow for token requests.
        Map<String, String> form = req.method.equals("POST")
                ? StubServer.parseForm(new String(req.body, StandardCharsets.UTF_8)) : req.query;
        switch (what) {
            case "authorize":
                return authorize(req, form);
            case "token":
                return token(form);
            case "revoke": {
                // Signing out ends the user's session: the access tokens issued to it stop working too.
                String refreshed = refreshTokens.remove(form.get("token"));
                String user = refreshed != null ? refreshed : accessTokens.remove(form.get("token"));
                accessTokens.values().removeIf(u -> u.equals(user));
                // Revocation answers 204 with no body here, where OAuth 2.0 token revocation
                // answers 200.
                return null;
            }
            default:
                throw new StubServer.HttpError(404, 404, "no such page");
        }
    }

    private Object authorize(StubServer.Req req, Map<String, String> form) throws IOException {
        String redirect = form.get("redirect_uri");
        if (redirect == null) {
            throw new StubServer.HttpError(400, 400, "redirect_uri missing");
        }
        if (req.method.equals("GET")) {
            String page = "<html><body><form method=\"post\" action=\"/sso/authorize\">"
                    + "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + escape(redirect) + "\"/>"
                    + "<input type=\"hidden\" name=\"state\" value=\"" + escape(form.getOrDefault("state", "")) + "\"/>"
                    + "<label>Sign-in ID <input name=\"username\"/></label><button type=\"submit\">Sign In</button>"
                    + "</form></body></html>";
            req.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return page.getBytes(StandardCharsets.UTF_8);
        }
        String user = form.getOrDefault("username", "").trim();
        String location;
        if (user.isEmpty() || !server.state.users.containsKey(user)) {
            location = "sneiprls://error?code=" + (user.isEmpty() ? 4098 : 4097);
        } else {
            String code = StubServer.newToken();
            codes.put(code, user);
            location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (form.containsKey("state") ? "&state=" + StubServer.State.encode(form.get("state")) : "");
        }
        req.exchange.getResponseHeaders().set("Location", location);
        StubServer.send(req.exchange, 302, null, null);
        throw new Sent();
    }

    private Object token(Map<String, String> form) {
        String user;
        if ("refresh_token".equals(form.get("grant_type"))) {
            user = refreshTokens.get(form.get("refresh_token"));
        } else {
            user = codes.remove(form.get("code"));
        }
        if (user == null) {
            throw new StubServer.HttpError(400, 4099, "invalid_grant");
        }
        String access = StubServer.newToken();
        String refresh = StubServer.newToken();
        accessTokens.put(access, user);
        refreshTokens.put(refresh, user);
        // expires_in claims one hour, but no clock runs here: an access token lapses only through
        // expireAll or revoke.
        return StubServer.mapOf("access_token", access, "refresh_token", refresh, "token_type", "bearer",
                "expires_in", 3600, "user", user,
                "cookies", StubServer.mapOf(server.getBase() + "/", StubServer.mapOf(COOKIE, StubServer.mapOf("value", access))));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** The response is already sent. */
    static final class Sent extends RuntimeException {
    }
}
