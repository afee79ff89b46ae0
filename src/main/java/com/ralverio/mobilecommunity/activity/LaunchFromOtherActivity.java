/*
 * Receives launches from other apps, translates them into an internal Intent, and hands that to
 * WelcomeActivity before finishing without an animation. parseIntent picks the target screen: text
 * or image shares and post links go to PostMessageActivity, open links with a valid community id
 * go to CommunityProfileActivity, and everything else goes to TabbarActivity, keeping an smcid
 * marker when present. Image URIs pointing into this app's own data directory or its own content
 * providers are dropped before they reach the post screen.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ralverio.mobilecommunity.fragment.PostMessageActivityFragment;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * Invisible Activity for Launching WelcomeActivity.
 * <p/>
 * This Activity is contoroling Launch from other Application.
 */
public class LaunchFromOtherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // A launch replayed from the recent-apps list restarts the task at WelcomeActivity without
        // parsing the intent, so the stored share or link is not processed again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            Intent intentMakeRestartActivityTask = Intent.makeRestartActivityTask(new ComponentName(this, WelcomeActivity.class));
            startActivity(intentMakeRestartActivityTask);
            finish();
        } else {
            intent = parseIntent(intent);
            // Shares restart the task at WelcomeActivity, carrying the parsed extras plus the
            // original action and MIME type. Other launches pass the parsed intent to
            // WelcomeActivity as its next intent and clear the activities above it.
            if (intent.getBooleanExtra("extra_key_is_share", false)) {
                Intent restartIntent = Intent.makeRestartActivityTask(new ComponentName(this, WelcomeActivity.class));
                restartIntent.putExtras(intent.getExtras());
                restartIntent.setAction(getIntent().getAction());
                restartIntent.setType(getIntent().getType());
                startActivity(restartIntent);
            } else {
                startActivity(
                        WelcomeActivityAutoBundle.createIntentBuilder()
                                .nextIntent(intent)
                                .build(this)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                );
            }

            // Finishing right after starting the next screen keeps this invisible activity out of
            // the back stack.
            finish();

            // Overriding disappearance of animation.
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds a fresh Intent rather than forwarding the caller's, so only the extras added below
     * reach the app's screens. TabbarActivity is the target unless a share or link branch changes
     * it.
     */
    private Intent parseIntent(Intent intent) {
        Intent internalIntent = new Intent();
        internalIntent.setClass(getApplicationContext(), TabbarActivity.class);

        String smcid = extractSmcid(intent);
        if (smcid != null) {
            // Store smcid
            internalIntent.putExtra("extra_key_from_other_app_smcid", smcid);
        }

        // get String and uriData
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND with a text/ or image/ MIME type is treated as a share. For example,
        // image/png reads EXTRA_STREAM and leaves the message null, while text/plain reads
        // EXTRA_TEXT and leaves the uri null.
        if (Intent.ACTION_SEND.equals(action) && type != null && (type.startsWith("text/") || type.startsWith("image/"))) {
            String message = null;
            Uri uri = null;
            if (type.startsWith("text/")) {
                message = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else if (type.startsWith("image/")) {
                uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            }
            // All of the caller's extras are copied, so a stream URI pointing at this app's own
            // files must be removed from the copy as well as nulled locally.
            internalIntent.putExtras(intent);
            if (uri != null && isOwnPrivateUri(uri)) {
                internalIntent.removeExtra(Intent.EXTRA_STREAM);
                uri = null;
            }
            internalIntent = attachShareData(message, uri, internalIntent);
        } else {
            Uri uri = intent.getData();
            Logger.debug("Specified uri=" + uri);
            if (uri != null) {
                String host = uri.getHost();
                // A null host matches neither branch, leaving the TabbarActivity target.
                if (equalsIgnoreCaseNullSafe(host, "open")) {
                    String communityId = uri.getQueryParameter("communityid");
                    // An empty id, or one longer than 36 characters, is ignored, and the link
                    // falls through to TabbarActivity.
                    if (StringUtils.isNotEmpty(communityId) && (communityId.length() <= 36)) {
                        internalIntent.setClass(getApplicationContext(), CommunityProfileActivity.class);
                        internalIntent.putExtra("extra_key_community_id", communityId);
                        internalIntent.putExtra("extra_key_caller", getClass().getSimpleName());
                    }
                } else if (equalsIgnoreCaseNullSafe(host, "post")) {
                    String message = uri.getQueryParameter("message");
                    String image = uri.getQueryParameter("image");
                    Uri imageUri = null;
                    // An image parameter that resolves into this app's own storage is dropped, but
                    // a message can still make the link a share.
                    if (!StringUtils.isEmpty(image)) {
                        Uri parsedUri = Uri.parse(image);
                        if (!isOwnPrivateUri(parsedUri)) {
                            imageUri = parsedUri;
                        }
                    }
                    if (StringUtils.isNotEmpty(message) || (imageUri != null)) {
                        internalIntent = attachShareData(message, imageUri, internalIntent);
                    }
                }
            }
        }

        return internalIntent;
    }

    /**
     * Turns internalIntent into a share post and returns the same object it was given. The message
     * and the uri are each added only when present, so callers may pass either one.
     */
    private Intent attachShareData(String message, Uri uri, Intent internalIntent) {
        internalIntent.setClass(getApplicationContext(), PostMessageActivity.class);
        internalIntent.putExtra("extra_key_caller", getClass().getSimpleName());
        internalIntent.putExtra("extra_key_is_share", true);
        internalIntent.putExtra("extra_key_post_type", PostMessageActivityFragment.PostType.SHARE);
        if (StringUtils.isNotEmpty(message)) {
            internalIntent.putExtra("extra_key_post_message", message);
        }
        if (uri != null) {
            internalIntent.putExtra("extra_key_post_image", uri);
        }
        return internalIntent;
    }

    /**
     * Returns the smcid query value only when it equals psapp; any other value, or a missing data
     * URI, gives null.
     */
    private String extractSmcid(Intent intent) {
        Uri uri = intent.getData();
        Logger.debug("Specified uri=" + uri);
        if (uri != null) {
            String smcid = uri.getQueryParameter("smcid");
            if (StringUtils.isNotEmpty(smcid) && StringUtils.equals(smcid, "psapp")) {
                return smcid;
            }
        }
        return null;
    }

    /**
     * Decides whether a URI points at this app's own storage. File and content URIs that cannot be
     * checked count as private, and any other scheme, such as https, counts as not private.
     */
    private boolean isOwnPrivateUri(Uri uri) {
        String scheme = uri.getScheme();
        if ("file".equalsIgnoreCase(scheme)) {
            String path = uri.getPath();
            if (path == null) {
                return true;
            }
            try {
                // Canonical paths resolve .. segments and symbolic links before comparing. The
                // separator suffix stops a sibling directory from matching: with dataDir /d/app,
                // /d/app/files/a.jpg matches but /d/app2/a.jpg does not.
                String canonical = new File(path).getCanonicalPath();
                String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
                return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return true;
            }
        }
        if ("content".equalsIgnoreCase(scheme)) {
            String authority = uri.getAuthority();
            if (authority == null) {
                return true;
            }
            // Private only when the authority resolves to a provider published by this package; an
            // authority that resolves to no provider counts as not private.
            ProviderInfo info = getPackageManager().resolveContentProvider(authority, 0);
            return info != null && getPackageName().equals(info.packageName);
        }
        return false;
    }

    /**
     * @param a the host name
     * @param b the expected name, e.g. open or post
     * @return true if both strings are equal ignoring case, or if both are null.
     */
    private static boolean equalsIgnoreCaseNullSafe(String a, String b) {
        // For example, a host of Open matches open, while a null host never matches because both
        // callers pass a literal as b.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
