/*
 * Routes URLs loaded in a WebView during a sign-in flow, handling recognised URLs itself and
 * passing the rest to subclass hooks as outbound. A URL is special when it matches the redirect
 * URI, uses the sneiprls scheme, or is an https URL whose authority fits a fixed list of host
 * patterns. Redirects go to onRedirect. The sneiprls commands openexternalurl, error and close
 * lead to openExternal or onFailure. One transition between sign-up pages is rewritten into an
 * external account-creation URL. Subclasses supply the four abstract hooks that act on each
 * outcome.
 */
package com.draratro.snei.np.android.sso.share.web;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.draratro.snei.np.android.sso.share.result.ResultCodes;
import com.draratro.snei.np.android.sso.share.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebViewUrlHandler {
    private static final String TAG =
            WebViewUrlHandler.class.getSimpleName();

    /**
     * The authority must match a whole pattern. Each pattern allows any number of extra
     * dot-separated labels between the fixed first label and the domain. Because the authority
     * includes any port or user info, an authority with an explicit port does not match.
     */
    private static UriMatcher authHostFilter = new UriMatcher() {
        private final List<Pattern> patterns = new ArrayList<>();

        {
            patterns.add(Pattern.compile(
                    "^auth\\.api\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
            patterns.add(Pattern.compile(
                    "^auth\\.api\\.([^/?#.]+\\.)*playstation\\.com$"));
            patterns.add(Pattern.compile(
                    "^auth\\.api\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));

            patterns.add(Pattern.compile(
                    "^account\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
            patterns.add(Pattern.compile(
                    "^account\\.([^/?#.]+\\.)*playstation\\.com$"));
            patterns.add(Pattern.compile(
                    "^account\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));

            patterns.add(Pattern.compile(
                    "^id\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
            patterns.add(Pattern.compile(
                    "^id\\.([^/?#.]+\\.)*playstation\\.com$"));
            patterns.add(Pattern.compile(
                    "^id\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));

            patterns.add(Pattern.compile(
                    "^cert\\.vno\\.co\\.kr$"));
        }

        @Override
        public boolean matches(Uri uri) {
            boolean r = false;
            if (uri == null) {
                r = false;
            } else {
                final String scheme = uri.getScheme();
                if (!"https".equals(scheme)) {
                    r = false;
                } else {
                    final String authority = uri.getAuthority();
                    if (TextUtils.isEmpty(authority)) {
                        r = false;
                    } else {
                        for (Pattern p : patterns) {
                            final Matcher m = p.matcher(authority);
                            if (m.matches()) {
                                r = true;
                                break;
                            }
                        }
                    }
                }
            }
            return r;
        }
    };

    private static final CreateAccountMatcher createAccountMatcher =
            new CreateAccountMatcher();

    private static UriMatcher sneiprlsFilter = new UriMatcher() {
        @Override
        public boolean matches(Uri uri) {
            // Any URI with this exact scheme counts, whatever its host; handleCommand later reads
            // the host as the command name.
            return uri != null && "sneiprls".equals(uri.getScheme());
        }
    };

    /**
     * requestUri supplies the service_entity query used for account creation, and redirectUri
     * marks the URL that completes the flow. Either may be null.
     */
    private final Uri requestUri;
    private final Uri redirectUri;

    public WebViewUrlHandler(final Uri requestUri, final Uri redirectUri) {
        this.requestUri = requestUri;
        this.redirectUri = redirectUri;
    }

    /**
     * handle url
     *
     * @param url url string
     * @return true if the url is one this handler handles
     */
    public boolean handleUrl(final String url) {
        // Only classifies the URL and runs no hooks, unlike shouldOverrideUrl.
        if (TextUtils.isEmpty(url)) {
            Logger.verbose(TAG, "url is null or empty.", new Object[0]);
            return false;
        } else {
            Uri uri = Uri.parse(url);
            return isSpecialUri(uri);
        }
    }

    /**
     * Handles loading of {@code url} in {@code view}.
     *
     * @return true if the url was handled here, false otherwise.
     */
    public boolean shouldOverrideUrl(WebView view, String url) {
        if (view == null) {
            Logger.verbose(TAG, "WebView is null.", new Object[0]);
            return false;
        }

        if (TextUtils.isEmpty(url)) {
            Logger.verbose(TAG, "url is null or empty.", new Object[0]);
            return false;
        }

        boolean handled;
        final Uri uri = Uri.parse(url);
        // Non-special URLs go to onOutbound. Special ones go through handleUri, which still
        // returns false for an auth-host page that is not the create-account transition, so the
        // WebView loads it.
        if (!isSpecialUri(uri)) {
            handled = onOutbound(view, uri);
            Logger.info(TAG,
                    "handled=%b, outboundUri=%s",
                    handled, uri);
        } else {
            handled = handleUri(view, uri);
            Logger.info(TAG,
                    "handled=%b, inboundUri=%s",
                    handled, uri);
        }
        return handled;
    }

    protected boolean isSpecialUri(Uri uri) {
        // handleUri repeats the first two checks in the same order, so a URI that is both the
        // redirect and sneiprls is treated as a redirect.
        return (isRedirectUri(uri)
                || isSneiprlsUri(uri)
                || authHostFilter.matches(uri));
    }

    protected boolean handleUri(WebView view, Uri uri) {
        boolean handled = true;
        if (isRedirectUri(uri)) {
            onRedirect(view, uri);
        } else if (isSneiprlsUri(uri)) {
            handleCommand(view, uri);
        } else if (isCreateAccountPage(view, uri)) {
            openCreateAccount(view, uri);
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Keeps the scheme and authority of the matched URI but replaces its path and its whole query.
     * The new query is request_locale=ko_KR, taken from Locale.KOREA.toString(), followed by the
     * service-entity value.
     */
    protected void openCreateAccount(WebView view, Uri createAccountUri) {
        Uri.Builder builder = createAccountUri.buildUpon();
        builder.path("liquid/reg/account/create-account!input.action");
        builder.clearQuery();
        builder.appendQueryParameter(
                "request_locale", Locale.KOREA.toString());
        builder.appendQueryParameter(
                "service-entity", serviceEntity());
        openExternal(view, builder.build());
    }

    /**
     * <p>
     * Constructs the string service-entity.
     * Example:
     * </p>
     * <ul>
     * <li>if the urn is {@code "urn:service-entity:np-ut4"},
     * the service-entity is {@code "np-ut4"}.</li>
     * </ul>
     *
     * @return service-entity
     */
    private String serviceEntity() {
        // Each failed step returns an empty string, so the caller always appends the
        // service-entity parameter, possibly empty.
        if (requestUri == null) {
            return "";
        }
        // urn:service-entity:xxx-xxx-xx
        final String serviceEntityUrn =
                requestUri.getQueryParameter("service_entity");
        if (TextUtils.isEmpty(serviceEntityUrn)) {
            return "";
        }
        final Uri uri = Uri.parse(serviceEntityUrn);
        if (!"urn".equals(uri.getScheme())) {
            return "";
        }
        // For urn:service-entity:np-ut4 the scheme-specific part is service-entity:np-ut4; it is
        // split at its first colon.
        final String sss = uri.getSchemeSpecificPart();
        if (TextUtils.isEmpty(sss)) {
            return "";
        }
        final int offset = sss.indexOf(":");
        if (offset < 0) {
            return "";
        }
        final String prefix = sss.substring(0, offset);
        if (!"service-entity".equals(prefix)) {
            return "";
        }
        // Everything after the first colon is kept, so urn:service-entity:a:b yields a:b.
        return sss.substring(offset + 1);
    }

    private boolean isRedirectUri(Uri uri) {
        // Scheme compares case-insensitively, but authority and path must be exactly equal. Query
        // and fragment are ignored, so a redirect carrying any query still matches, while a uri
        // without a scheme never does.
        return (redirectUri != null
                && uri.getScheme() != null && uri.getScheme().equalsIgnoreCase(redirectUri.getScheme())
                && TextUtils.equals(uri.getAuthority(), redirectUri.getAuthority())
                && TextUtils.equals(uri.getPath(), redirectUri.getPath()));
    }

    /**
     * Depends on the page the view currently shows, not only on the target URL, so the same target
     * URL can be classified differently from different pages.
     */
    private boolean isCreateAccountPage(WebView view, Uri uri) {
        final String pageUrl = view.getUrl();
        boolean result = false;
        if (!TextUtils.isEmpty(pageUrl)) {
            final Uri pageUri = Uri.parse(pageUrl);
            if (createAccountMatcher.matches(pageUri, uri)) {
                result = true;
            }
        }
        return result;
    }

    private boolean isSneiprlsUri(Uri uri) {
        return sneiprlsFilter.matches(uri);
    }

    private boolean handleCommand(WebView view, Uri cmdUri) {
        // The command is the authority of the sneiprls URI and is compared case-sensitively;
        // unknown or empty commands give false.
        final String command = cmdUri.getAuthority();
        boolean r = false;
        if (!TextUtils.isEmpty(command)) {
            if (command.equals("openexternalurl")) {
                r = handleOpenExternal(view, cmdUri);
            } else if (command.equals("error")) {
                r = handleError(view, cmdUri);
            } else if (command.equals("close")) {
                r = handleClose(view, cmdUri);
            }
        }
        return r;
    }

    private boolean handleOpenExternal(WebView view, Uri uri) {
        // Honoured only while the view's current page is on an auth host over https. From any
        // other page the command returns false without opening anything.
        final String pageUrl = view.getUrl();
        if (TextUtils.isEmpty(pageUrl)
                || !authHostFilter.matches(Uri.parse(pageUrl))) {
            return false;
        }
        // getQueryParameter decodes the value, which is then parsed and passed on with no scheme
        // or host check in this method.
        final String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        openExternal(view, Uri.parse(url));
        return true;
    }

    private boolean handleError(WebView view, Uri uri) {
        final String code = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        // The code must parse as a decimal int; missing, non-numeric or out-of-range values return
        // false without reporting anything.
        int code2;
        try {
            code2 = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return false;
        }

        int type = -2146238464;
        // The parsed code is combined with a fixed type value by ResultCodes.makeResult, and the
        // combined value goes to onFailure.
        int result = ResultCodes.makeResult(type, code2);
        onFailure(view, uri, result);
        return true;
    }

    private boolean handleClose(WebView view, Uri uri) {
        // Closing the page is reported as a failure with a fixed code.
        onFailure(view, uri, -1895825153);
        // Reads nothing from the URI and always reports handled.
        return true;
    }

    /**
     * Called for every non-special URL; its result becomes shouldOverrideUrl's return value.
     */
    protected abstract boolean onOutbound(WebView view, Uri uri);

    /**
     * Receives the full URI, including the query and fragment that isRedirectUri ignored.
     */
    protected abstract void onRedirect(WebView view, Uri uri);

    /**
     * For sneiprls commands, pageUri is the command URI rather than the URL of the page being
     * shown.
     */
    protected abstract void onFailure(WebView view, Uri pageUri, int errorCode);

    /**
     * Reached both for openexternalurl targets and for the rewritten account-creation URI.
     */
    protected abstract void openExternal(WebView view, Uri uri);

    /**
     * Matches when both URIs are https and share an identical authority that fits one account host
     * pattern. The current page must be on the create-account form path and the target on the EULA
     * path.
     */
    private static final class CreateAccountMatcher {
        private final List<Pattern> hostPatterns = new ArrayList<>();

        private CreateAccountMatcher() {
            hostPatterns.add(Pattern.compile(
                    "^account\\.([^/?#.]+\\.)*sonyentertainmentnetwork\\.com$"));
            hostPatterns.add(Pattern.compile(
                    "^account\\.([^/?#.]+\\.)*playstation\\.com$"));
            hostPatterns.add(Pattern.compile(
                    "^account\\.([^/?#.]+\\.)*playstationnetwork\\.com$"));
        }

        public boolean matches(Uri pageUri, Uri candidate) {
            boolean r = false;
            if (pageUri != null && candidate != null) {
                final String pageScheme = pageUri.getScheme();
                final String candidateScheme = candidate.getScheme();
                if (!"https".equals(pageScheme)
                        || !"https".equals(candidateScheme)) {
                    r = false;
                } else {
                    final String hostPortion = pageUri.getAuthority();
                    if (TextUtils.isEmpty(hostPortion)
                            || !hostPortion.equals(candidate.getAuthority())) {
                        r = false;
                    } else {
                        final String pagePath = pageUri.getPath();
                        final String candidatePath = candidate.getPath();
                        // The path tests do not depend on the pattern, so the loop in effect only
                        // decides whether the host matches.
                        for (Pattern p : hostPatterns) {
                            final Matcher m = p.matcher(hostPortion);
                            if (m.matches()
                                    && ("/external/create-account!input.action"
                                    .equals(pagePath))
                                    && ("/external/multi-part-eula!input.action"
                                    .equals(candidatePath))) {
                                r = true;
                                break;
                            }
                        }
                    }
                }
            }
            return r;
        }
    }

    /**
     * Single-method predicate for the static filters; each implementation must handle a null uri
     * itself.
     */
    private interface UriMatcher {
        public boolean matches(Uri uri);
    }
}
