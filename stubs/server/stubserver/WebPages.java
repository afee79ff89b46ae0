/*
 * Plain stand-ins for the web pages the app opens, which can't be had here: the abuse-report page
 * (GriefWebViewActivity on the cosmic_cube_base_url setting), the account-upgrade page (WebViewActivity on
 * DATA_CC_AU_SCE_URL), the support page and the legal pages. The report and upgrade pages know the user by
 * the sign-in cookie that the sign-in stand-in hands to the app, and answer through the app's scheme given
 * in their support_scheme parameter, as the app's web views expect.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WebPages {
    /** Result codes of the report page: sent, cancelled by the user, failed (the app shows an error). */
    static final String REPORT_SENT = "0";
    static final String REPORT_CANCELLED = "1";
    static final String REPORT_FAILED = "999";

    private final SsoStandIn sso;
    /** Reports received, oldest first. */
    final List<Map<String, Object>> reports = new ArrayList<>();
    /** Account elements a user still lacks (set by /admin/upgrade), cleared by the upgrade page. */
    final Map<String, List<String>> missingElements = new LinkedHashMap<>();

    WebPages(SsoStandIn sso) {
        this.sso = sso;
    }

    Object handle(StubServer.Req req) throws IOException {
        switch (req.seg(0)) {
            case "grief":
                return report(req);
            case "account":
                return upgrade(req);
            case "support":
                return page(req, "Support", "Help with the community app: questions, service status and contact.");
            default:
                return page(req, "Legal: " + req.seg(1), "The " + req.seg(1) + " text of the community app.");
        }
    }

    /** The account check of the core host: 200 when nothing is missing, else 400 naming the missing elements. */
    Object validation(StubServer.Req req) throws IOException {
        List<String> missing = missingElements.get(req.user);
        if (missing == null || missing.isEmpty()) {
            return null;
        }
        List<Object> elements = new ArrayList<>();
        for (String name : missing) {
            elements.add(StubServer.mapOf("name", name));
        }
        StubServer.send(req.exchange, 400, StubServer.JSON.writeValueAsBytes(StubServer.mapOf("error",
                StubServer.mapOf("code", 400, "message", "account lacks elements",
                        "validationErrors", Arrays.asList(StubServer.mapOf("missingElements", elements))))),
                "application/json");
        throw new SsoStandIn.Sent();
    }

    private Object report(StubServer.Req req) throws IOException {
        Map<String, String> form = form(req);
        String scheme = form.getOrDefault("support_scheme", "sieccresult");
        String user = userOf(req);
        String targets = form.containsKey("targets") ? form.get("targets") : form.get("target");
        Object parsed = null;
        try {
            parsed = targets == null ? null : StubServer.JSON.readValue(targets, Object.class);
        } catch (IOException e) {
            // an unreadable target is a failed report
        }
        if (user == null || parsed == null) {
            return redirect(req, scheme + "://?code=" + REPORT_FAILED);
        }
        if (req.method.equals("GET")) {
            StringBuilder items = new StringBuilder();
            for (Object item : parsed instanceof Map && ((Map<?, ?>) parsed).get("items") instanceof List
                    ? (List<?>) ((Map<?, ?>) parsed).get("items") : Arrays.asList(parsed)) {
                items.append("<li>").append(escape(String.valueOf(item))).append("</li>");
            }
            return html(req, "Report to the moderators", "<p>Reporting as " + escape(user) + ":</p><ul>" + items + "</ul>"
                    + "<form method=\"post\" action=\"/grief/report\">"
                    + hidden("flow", form.get("flow")) + hidden(form.containsKey("targets") ? "targets" : "target", targets)
                    + hidden("support_scheme", scheme)
                    + "<label>Reason <select name=\"reason\"><option>spam</option><option>harassment</option>"
                    + "<option>offensive</option></select></label><button type=\"submit\">Send report</button></form>"
                    + "<a href=\"" + scheme + "://?code=" + REPORT_CANCELLED + "\">Cancel</a>");
        }
        String reason = form.get("reason");
        if (reason == null || reason.isEmpty()) {
            return redirect(req, scheme + "://?code=" + REPORT_FAILED);
        }
        reports.add(StubServer.mapOf("user", user, "flow", form.get("flow"), "target", parsed, "reason", reason));
        return redirect(req, scheme + "://?code=" + REPORT_SENT);
    }

    private Object upgrade(StubServer.Req req) throws IOException {
        Map<String, String> form = form(req);
        String scheme = form.getOrDefault("support_scheme", "scepsappint");
        String user = userOf(req);
        if (user == null) {
            return html(req, "Sign in required", "<p>Sign in to upgrade your account.</p>");
        }
        if (req.method.equals("GET")) {
            StringBuilder fields = new StringBuilder();
            for (String name : form.getOrDefault("missing_elements", "").split(",")) {
                if (!name.isEmpty()) {
                    fields.append("<label>").append(escape(name)).append(" <input name=\"").append(escape(name))
                            .append("\"/></label>");
                }
            }
            return html(req, "Upgrade your account", "<form method=\"post\" action=\"/account/upgrade\">"
                    + hidden("support_scheme", scheme) + fields + "<button type=\"submit\">Continue</button></form>");
        }
        List<String> missing = missingElements.getOrDefault(user, new ArrayList<>());
        missing.removeIf(name -> form.get(name) != null && !form.get(name).trim().isEmpty());
        if (!missing.isEmpty()) {
            return html(req, "Upgrade your account", "<p>Still missing: " + escape(String.join(", ", missing)) + "</p>");
        }
        return redirect(req, scheme + "://close");
    }

    private Object page(StubServer.Req req, String title, String text) {
        return html(req, title, "<p>" + escape(text) + "</p>");
    }

    /** The user of the sign-in cookie the page was opened with, or null. */
    private String userOf(StubServer.Req req) {
        String cookies = req.exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] kv = cookie.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SsoStandIn.COOKIE)) {
                    return sso.userOf("Bearer " + kv[1]);
                }
            }
        }
        return null;
    }

    private static Map<String, String> form(StubServer.Req req) throws IOException {
        Map<String, String> form = new LinkedHashMap<>(req.query);
        if (req.method.equals("POST")) {
            form.putAll(StubServer.parseForm(new String(req.body, StandardCharsets.UTF_8)));
        }
        return form;
    }

    private static Object redirect(StubServer.Req req, String location) throws IOException {
        req.exchange.getResponseHeaders().set("Location", location);
        StubServer.send(req.exchange, 302, null, null);
        throw new SsoStandIn.Sent();
    }

    private static Object html(StubServer.Req req, String title, String body) {
        req.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        return ("<html><head><title>" + escape(title) + "</title></head><body><h1>" + escape(title) + "</h1>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String hidden(String name, String value) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + escape(value == null ? "" : value) + "\"/>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }
}
