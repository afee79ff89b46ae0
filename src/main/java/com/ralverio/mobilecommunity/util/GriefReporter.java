/*
 * Builds report requests for an in-app web report page and opens them in GriefWebViewActivity.
 * Each launcher builds a JSON target string by hand from small builder helpers. It then passes
 * that string with a WebFlow to openWebView or openWebViewForResult, which turn it into a launch
 * URL through buildLaunchUrl, log a masked copy, count an analytics event and start the activity.
 * List-style launchers wrap their items in {"items":[...]} and use the standard flow, while
 * launchProfileReportForResult sends one plain object through the block flow so the calling
 * fragment receives the result. canReport and showReportDialog let callers decide beforehand
 * whether to launch or show a notice instead.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.GriefWebViewActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.dialog.MessageDialog;

import org.apache.commons.lang3.StringUtils;

import java.net.URLEncoder;

/**
 * Builds CosmicCube grief reporting requests and launches <code>GriefWebViewActivity</code>.
 */
public class GriefReporter {

    /**
     * Chooses the items launchPostReport builds; POST, like a null type, falls to the branch that
     * builds one CommunityPost item with context "wall".
     */
    public enum ReportType { MOTD, POST, REPLY, EVENT }

    /**
     * Its string is sent as the flow query parameter, and BLOCK also makes buildLaunchUrl use the
     * singular target parameter.
     */
    private enum WebFlow {
        STANDARD("standard"),
        PROFILE("profile"),
        BLOCK("block");

        private final String flow;

        WebFlow(String flow) { this.flow = flow; }

        public String getFlow() { return flow; }
    }

    /**
     * Returns false only when the user signed in externally and PsAppHelper finds the app info but
     * reports it unavailable; both earlier checks return true without the availability check.
     */
    public static boolean canReport(Context context) {

        if(!CommunityCoreManager.INSTANCE.isExternalSignIn()) {
            return true;
        }

        if(PsAppHelper.findPsAppInfo(context) == null) {
            // No PlayStation App info found
            return true;
        }

        return PsAppHelper.isPsAppAvailable(context);
    }

    /**
     * Shows the inappropriate-content notice, with R.string.ok as a button label, through the
     * given manager under the tag "dialog"; the listener receives the button callbacks.
     */
    public static void showReportDialog(
            MessageDialog.ButtonListener listener, FragmentManager manager) {

        MessageDialog.newInstance(
                R.string.alert_title_report_inappropriate_content,
                R.string.alert_description_report_inappropriate_content,
                listener,
                R.string.ok,
                -1)
                .show(manager, "dialog");
    }

    /**
     * Adds one item per reportable flag in a fixed order (name, image, background image,
     * description), each carrying the same community id. For example, with only image and
     * description flagged the result is
     * {"items":[{"type":"CommunityImage",...},{"type":"CommunityDescription",...}]}; with no flag
     * set the request carries an empty items array.
     */
    public static void launchCommunityReport(Context context, Community community) {

        // {"items":[
        // {"type": "CommunityName", "communityId": "<com-id>"},
        // {"type": "CommunityImage", "communityId": "<com-id>"},
        // {"type": "CommunityBackgroundImage", "communityId": "<com-id>"},
        // {"type": "CommunityDescription", "communityId": "<com-id>"}
        // ]}
        StringBuilder target = new StringBuilder();

        if(community.getGriefReportableItems().isName()) {
            target.append(buildCommunityTarget("CommunityName", community.getId()));
        }

        if(community.getGriefReportableItems().isProfileImage()) {
            if(target.length() > 0) {
                target.append(",");
            }

            target.append(buildCommunityTarget("CommunityImage", community.getId()));
        }

        if(community.getGriefReportableItems().isBackgroundImage()) {
            if(target.length() > 0) {
                target.append(",");
            }

            target.append(buildCommunityTarget("CommunityBackgroundImage", community.getId()));
        }

        if(community.getGriefReportableItems().isDescription()) {
            if(target.length() > 0) {
                target.append(",");
            }

            target.append(buildCommunityTarget("CommunityDescription", community.getId()));
        }

        // The wrapper is inserted only after all items, so each target.length() > 0 check above
        // means an item already exists and a separating comma is needed.
        target.insert(0,"{\"items\":[");
        target.append("]}");

        openWebView(context, WebFlow.STANDARD, target.toString());
    }

    /**
     * MOTD gets no context field, REPLY gets "replies" and every other type gets "wall". EVENT
     * appends an EventName item after the post item, so eventId is read only for EVENT, giving
     * {"items":[{"type":"CommunityPost",...,"context":"wall"},{"type":"EventName","eventId":"<eventId>"}]}.
     */
    public static void launchPostReport(Context context, String communityId, String threadId, String messageId, ReportType reportType, String eventId) {

        StringBuilder target = new StringBuilder();

        if (ReportType.MOTD == reportType) {
            // report the community Message of the Day
            target.append(buildPostTarget(
                    "CommunityMessageOfTheDay",
                    communityId, threadId, messageId, null));

        } else if (ReportType.REPLY == reportType) {
            // report the community post reply
            target.append(buildPostTarget(
                    "CommunityPost",
                    communityId, threadId, messageId, "replies"));

        } else {
            // report a community post
            target.append(buildPostTarget(
                    "CommunityPost",
                    communityId, threadId, messageId, "wall"));

            if (ReportType.EVENT == reportType) {

                target.append(",");

                target.append(buildEventTarget("EventName", eventId));
            }
        }

        target.insert(0,"{\"items\":[");
        target.append("]}");

        openWebView(context, WebFlow.STANDARD, target.toString());
    }

    /**
     * The OnlineId item is always written first, so every optional item can prefix its comma
     * unconditionally; communityId is used only when isMembershipRequest is true.
     */
    public static void launchProfileReport(Context context, String targetOnlineId, boolean isRealName, boolean isPicture, boolean isAboutMe, boolean isCover, boolean isMembershipRequest, String communityId) {

        // Specify the report "standard" flow target
        // {"items":[
        // {"type":"OnlineId", "onlineId": "<onlineId>"},
        // {"type":"RealName", "onlineId": "<onlineId>"},
        // {"type":"ProfilePicture", "onlineId": "<onlineId>"},
        // {"type":"AboutMe", "onlineId": "<onlineId>"},
        // {"type":"ProfileCoverImage", "onlineId": "<onlineId>"},
        // {"type":"CommunityMembershipRequest", "onlineId": "<onlineId>", "communityId": "<comid>"} ]}
        StringBuilder target = new StringBuilder();

        target.append("{\"items\":[");
        target.append(buildOnlineIdTarget("OnlineId", targetOnlineId));

        if(isRealName) {
            target.append(",");
            target.append(buildOnlineIdTarget("RealName", targetOnlineId));
        }

        if(isPicture) {
            target.append(",");
            target.append(buildOnlineIdTarget("ProfilePicture", targetOnlineId));
        }

        if(isAboutMe) {
            target.append(",");
            target.append(buildOnlineIdTarget("AboutMe", targetOnlineId));
        }

        if(isCover) {
            target.append(",");
            target.append(buildOnlineIdTarget("ProfileCoverImage", targetOnlineId));
        }

        if(isMembershipRequest) {
            target.append(",");
            target.append(buildMembershipRequest(communityId, targetOnlineId));
        }

        target.append("]}");

        openWebView(context, WebFlow.STANDARD, target.toString());
    }

    /**
     * The block flow takes one object rather than an items array, and the web page's result
     * returns to the fragment under requestCode. For example, online id "abc" with only the first
     * name "Ann" gives {"onlineId":"abc","realName":{"first":"Ann"}}.
     */
    public static void launchProfileReportForResult(Fragment fragment, int requestCode, UserProfile.Profile profile) {

        // Target for the "block" flow: the online ID and, when known, the real name
        StringBuilder target = new StringBuilder();

        target.append("{\"onlineId\":\"" + profile.getOnlineId() + "\"");

        // Without personal details the object holds only the onlineId pair.
        if(profile.getPersonalDetail() != null) {
            target.append(buildRealNameJson(profile.getPersonalDetail()));
        }

        target.append("}");

        openWebViewForResult(fragment, requestCode, WebFlow.BLOCK, target.toString());
    }

    /**
     * Runs in a fixed order: build the URL, log it with the token masked, count the call as an
     * analytics event, then start the activity with the URL in the "url" extra.
     */
    private static void openWebView(Context c, WebFlow flow, String target) {
        // Build URL
        String url = buildLaunchUrl(c, flow, target);
        Logger.debug("CosmicCube launch URL = " + maskDeviceId(url));

        // Count item
        DataCollectionManager.INSTANCE.notifyEvent(
                DataCollectionManager.AnalyticsEvent.CALLED_OTHER_SERVICE,
                "CosmicCube");

        // Start webView
        Intent webViewIntent = new Intent(c, GriefWebViewActivity.class);
        webViewIntent.putExtra("url", url);
        c.startActivity(webViewIntent);
    }

    /**
     * Same steps as openWebView, but it launches through the fragment so the result comes back to
     * it; fragment.getContext() is null while the fragment is detached, so it must be attached.
     */
    private static void openWebViewForResult(Fragment fragment, int requestCode, WebFlow flow, String target) {

        // Build URL
        String url = buildLaunchUrl(fragment.getContext(), flow, target);
        Logger.debug("CosmicCube launch URL = " + maskDeviceId(url));

        // Count item
        DataCollectionManager.INSTANCE.notifyEvent(
                DataCollectionManager.AnalyticsEvent.CALLED_OTHER_SERVICE,
                "CosmicCube");

        // Start webView
        Intent webViewIntent = new Intent(fragment.getContext(), GriefWebViewActivity.class);
        webViewIntent.putExtra("url", url);
        fragment.startActivityForResult(webViewIntent, requestCode);
    }

    /**
     * Reads the base URL and the locale value from string resources. device_id carries the refresh
     * token, which is why log lines pass through maskDeviceId. The target JSON is URL-encoded:
     * BLOCK sends it as "target" and every other flow as "targets".
     */
    private static String buildLaunchUrl(Context c, WebFlow flow, String target) {
        // Build base URL
        String url = c.getResources().getString(R.string.cosmic_cube_base_url);
        String urlParams = c.getResources().getString(R.string.cosmic_cube_params);
        String qs = "?flow=" + flow.getFlow() +
                "&locale=" + urlParams +
                "&smcid=pscommunity" +
                "&device_id=" + CommunityCoreManager.INSTANCE.getRefreshToken() +
                "&platform=aos_inapp" +
                "&support_scheme=sieccresult" +
                "&theme=aos" +
                "&parent_app=pscommunity" +
                "&PlatformPrivacyWs1=" + DataCollectionManager.INSTANCE.getPlatformPrivacyWs1();

        // Specify target.
        if(flow == WebFlow.BLOCK) {
            qs += "&target=" + encodeUrlParam(target);
        } else {
            qs += "&targets=" + encodeUrlParam(target);
        }

        return url + qs;
    }

    // Hides the device_id value of a launch URL for logging
    private static String maskDeviceId(String url) {
        String token = CommunityCoreManager.INSTANCE.getRefreshToken();
        // Replaces every occurrence of the token with "****"; with no token there is nothing to
        // hide, so the URL is returned unchanged.
        return StringUtils.isNotEmpty(token) ? url.replace(token, "****") : url;
    }

    /**
     * For example, ("CommunityName", "42") gives {"type":"CommunityName","communityId":"42"}.
     */
    private static String buildCommunityTarget(String type, String communityId) {

        return "{" +
                "\"type\":\"" + type + "\"," +
                "\"communityId\":\"" + communityId + "\"" +
                "}";
    }

    private static String buildEventTarget(String type, String eventId) {

        return "{" +
                "\"type\":\"" + type + "\"," +
                "\"eventId\":\"" + eventId + "\"" +
                "}";
    }

    /**
     * Returns a fragment that starts with a comma so it can follow the onlineId pair directly.
     * Each part is added only when non-empty, and endsWith("{") tells whether it is the first key,
     * which avoids a leading comma. For example, middle "Q" and last "Lee" give
     * ,"realName":{"middle":"Q","last":"Lee"}; all parts empty give ,"realName":{}.
     */
    private static String buildRealNameJson(UserProfile.PersonalDetail personalDetail) {

        String realNameJson = ",\"realName\":{";

        if(StringUtils.isNotEmpty(personalDetail.getFirstName())) {
            realNameJson += "\"first\":" + "\""
                    + escapeJson(personalDetail.getFirstName()) + "\"";
        }

        if(StringUtils.isNotEmpty(personalDetail.getMiddleName())) {
            realNameJson += (realNameJson.endsWith("{") ? "" : ",") + "\"middle\":" + "\""
                    + escapeJson(personalDetail.getMiddleName()) + "\"";
        }

        if(StringUtils.isNotEmpty(personalDetail.getLastName())) {
           realNameJson += (realNameJson.endsWith("{") ? "" : ",") + "\"last\":" + "\""
                   + escapeJson(personalDetail.getLastName()) + "\"";
        }
        realNameJson += "}";

        return realNameJson;
    }

    // Escapes backslashes and quotes for use inside a JSON string
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped; in the reverse order, the backslash
        // added for each quote would be doubled too. For example, a"b\c becomes a\"b\\c.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * A null or empty context leaves out the context key entirely, which is how MOTD items differ
     * from post and reply items.
     */
    private static String buildPostTarget(
            String type,
            String communityId, String threadId,
            String messageId, String context) {

        String postTarget = "{" +
                "\"type\":\"" + type + "\"," +
                "\"communityId\":\"" + communityId + "\"," +
                "\"threadId\":\"" + threadId + "\"," +
                "\"messageId\":\"" + messageId + "\"";

        if(StringUtils.isNotEmpty(context)) {
            postTarget += ",\"context\":\"" + context + "\"}";
        } else {
            postTarget += "}";
        }

        return postTarget;
    }

    private static String buildOnlineIdTarget(String type, String onlineId) {

        return "{" +
                "\"type\":\"" + type + "\"," +
                "\"onlineId\":\"" + onlineId + "\"" +
                "}";
    }

    /**
     * For example, ("42", "abc") gives
     * {"type":"CommunityMembershipRequest","communityId":"42","onlineId":"abc"}.
     */
    private static String buildMembershipRequest(String communityId, String onlineId) {

        return "{" +
                "\"type\":\"CommunityMembershipRequest\"," +
                "\"communityId\":\"" + communityId + "\"," +
                "\"onlineId\":\"" + onlineId + "\"" +
                "}";
    }

    /**
     * Form-encodes as UTF-8, so spaces become + and braces, quotes and commas become percent
     * escapes; on any exception it logs the error and returns an empty string, leaving the
     * parameter with no value.
     */
    private static String encodeUrlParam(String param) {

        String encoded = "";
        try {
            encoded = URLEncoder.encode(param, "UTF-8");
        } catch (Exception e) {
            Logger.error(e);
        }

        return encoded;
    }
}
