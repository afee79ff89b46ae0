/*
 * Feeds intents from other apps into the app the way Android would. launchFromOther resolves an
 * intent against the manifest's filters, checks that LaunchFromOtherActivity is its one handler,
 * runs it and returns the WelcomeActivity intent it starts. The share tests follow that intent
 * through WelcomeActivity to PostMessageActivity, pick a community in ShareActivity with
 * pickCommunity, post, and then read the community wall from the server. The link tests check that
 * an open link reaches the community profile. They also check that bad ids, empty links, the app's
 * own files and signed-out shares open the tabs, drop the file or ask the user to sign in.
 * pickCommunity uses the controller set by composerFor, so it must run after composerFor in the
 * same test.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.LaunchFromOtherActivity;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;
import com.ralverio.mobilecommunity.activity.ShareActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;
import com.ralverio.mobilecommunity.activity.WelcomeActivity;
import com.ralverio.mobilecommunity.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** Entries from other apps: shares of text and images, and links. */
public class LaunchFromOtherTest extends AppTestBase {
    private Context app;
    /**
     * Set by composerFor and used by pickCommunity to drive the composer's lifecycle around the
     * picker; it is null until composerFor runs.
     */
    private ActivityController<PostMessageActivity> composerController;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void sharedTextIsPostedToTheCommunityPickedInTheComposer() {
        SignIn.as("alice");
        // bob owns "Star Racers" and alice joins it, so she can pick it in the composer.
        String id = memberOf("alice", "Star Racers");
        Activity composer = composerFor(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "hello racers"));
        EditText text = composer.findViewById(R.id.post_message_edit);
        assertEquals("hello racers", text.getText().toString());
        // The edit made here must survive the trip to the picker.
        text.setText("hello racers, all of you");

        // the edit outlives the trip to the picker, and a second tap while posting sends nothing more
        pickCommunity(composer, "Star Racers");
        assertEquals("Star Racers", ((TextView) composer.findViewById(R.id.community_name)).getText().toString());
        tapPost(composer);
        tapPost(composer);
        waitFor("the composer closed", composer::isFinishing);
        // Exactly one message means the second tap, which came after the 500 ms window, still sent
        // nothing while the first post was in progress.
        assertEquals(1, wall("alice", id).size());
        assertEquals("hello racers, all of you", wall("alice", id).get(0).get("message"));
    }

    @Test
    public void sharedImageIsPostedToTheCommunityPickedInTheComposer() throws IOException {
        SignIn.as("alice");
        String id = memberOf("alice", "Star Racers");
        // A 40 by 30 red PNG is written to a temp file and shared as a file: URI.
        File picture = File.createTempFile("shared", ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Lets the composer read the shared file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity composer = composerFor(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        // The picture field showing marks the image as accepted from the share.
        waitFor("the picture shown", () -> composer.findViewById(R.id.post_image_field).isShown());

        pickCommunity(composer, "Star Racers");
        tapPost(composer);
        waitFor("the post on the wall", () -> !wall("alice", id).isEmpty());
        // Only checks that the post carries an images field, not what is in it.
        assertTrue(wall("alice", id).get(0).get("images") != null);
    }

    @Test
    public void openLinkShowsThatCommunity() {
        SignIn.as("alice");
        // bob's community, which alice joins; she opens it through the link.
        String id = memberOf("bob", "Deep Divers");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mobilecommunity://open?communityid=" + id));
        Intent welcomeIntent = launchFromOther(view);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, welcomeIntent).setup().get();
        // After sign-in, the welcome screen's next started intent must lead to the community
        // profile.
        Intent target = SignIn.nextStarted(welcome);
        assertEquals(CommunityProfileActivity.class.getName(), target.getComponent().getClassName());
        CommunityProfileActivity profile = Robolectric.buildActivity(CommunityProfileActivity.class, target).setup().get();
        waitFor("the community shown", () -> "Deep Divers".equals(
                ((TextView) profile.findViewById(R.id.tv_community_name)).getText().toString()));
    }

    @Test
    public void entriesThatAreKeptOutOrNeedSignIn() {
        // an id longer than 36 characters, a post link with nothing in it: the tabs open
        Intent next = launchFromOther(new Intent(Intent.ACTION_VIEW,
                Uri.parse("mobilecommunity://open?communityid=" + repeat("1", 37))));
        // The welcome intent wraps its target in "argIntent"; 37 characters is one more than the
        // 36 allowed, so the target is the tabs.
        assertEquals(TabbarActivity.class.getName(), ((Intent) next.getParcelableExtra("argIntent")).getComponent().getClassName());
        // An image parameter with an empty value counts as an empty post link.
        next = launchFromOther(new Intent(Intent.ACTION_VIEW, Uri.parse("mobilecommunity://post?image=")));
        assertEquals(TabbarActivity.class.getName(), ((Intent) next.getParcelableExtra("argIntent")).getComponent().getClassName());
        // a post link with a message is a share
        next = launchFromOther(new Intent(Intent.ACTION_VIEW, Uri.parse("mobilecommunity://post?message=hi%20all")));
        assertTrue(next.getBooleanExtra("extra_key_is_share", false));
        assertEquals("hi all", next.getStringExtra("extra_key_post_message"));
        // a shared file from the app's own data is dropped
        File own = new File(app.getApplicationInfo().dataDir, "files/secret.png");
        next = launchFromOther(new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(own)));
        // Neither the post-image extra nor the original stream is passed on.
        assertNull(next.getParcelableExtra("extra_key_post_image"));
        assertNull(next.getParcelableExtra(Intent.EXTRA_STREAM));
        // a text share with nothing in it opens an empty composer
        next = launchFromOther(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        assertTrue(next.getBooleanExtra("extra_key_is_share", false));
        assertNull(next.getStringExtra("extra_key_post_message"));

        // signed out, a share ends on the welcome screen with a message to sign in first
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launchFromOther(
                new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi"))).setup().get();
        MessageDialog dialog = (MessageDialog) welcome.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(dialog);
        // Nothing is started beyond the dialog.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    /** Hands intent to the app as Android does (through the manifest's filters); returns what it starts. */
    private Intent launchFromOther(Intent intent) {
        // Resolution uses the intent filters from the app's manifest, so exactly one handler shows
        // that no other activity claims the intent.
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, handlers.size());
        assertEquals(LaunchFromOtherActivity.class.getName(), handlers.get(0).activityInfo.name);
        // The resolved class is set on the intent, as Android would do when it delivers it.
        intent.setClassName(app, handlers.get(0).activityInfo.name);
        Activity entry = Robolectric.buildActivity(LaunchFromOtherActivity.class, intent).setup().get();
        // The entry activity forwards the intent and finishes at once.
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A share from another app, through LaunchFromOtherActivity and WelcomeActivity, to the composer. */
    private Activity composerFor(Intent share) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launchFromOther(share)).setup().get();
        Intent composer = SignIn.nextStarted(welcome);
        assertEquals(PostMessageActivity.class.getName(), composer.getComponent().getClassName());
        // The controller is kept so pickCommunity can stop and resume this composer.
        composerController = Robolectric.buildActivity(PostMessageActivity.class, composer).setup();
        return composerController.get();
    }

    /**
     * Taps the composer's community line, picks name in ShareActivity and hands its result back,
     * with the composer stopped meanwhile and resumed after, as Android does.
     */
    private void pickCommunity(Activity composer, String name) {
        composer.findViewById(R.id.post_community_select_txt).performClick();
        // The community line starts the picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(composer).getNextStartedActivityForResult();
        // The composer is paused and stopped while the picker is in front.
        composerController.pause().stop();
        assertEquals(ShareActivity.class.getName(), picker.intent.getComponent().getClassName());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, picker.intent).setup().get();
        RecyclerView list = share.findViewById(R.id.recyclerView);
        waitFor("the communities listed", () -> PushTest.shows(list, name));
        CommunitySteps.pause();
        // Clicks every laid-out row that shows the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (PushTest.shows(list.getChildAt(i), name)) {
                list.getChildAt(i).performClick();
            }
        }
        waitFor("the community picked", share::isFinishing);
        // Restart, then result, then resume follows Android's order for a returning caller:
        // onRestart and onStart, then onActivityResult, then onResume.
        composerController.restart();
        shadowOf(composer).receiveResult(picker.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        composerController.resume();
    }

    /** Taps the composer's post button, at a user's pace (the app drops taps within 500 ms of the last). */
    private static void tapPost(Activity composer) {
        try {
            // 600 ms is longer than the 500 ms window, so this tap is never dropped as a repeat.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(composer).clickMenuItem(R.id.post_menu);
    }

    /**
     * Builds s repeated n times; repeat("1", 37) gives 37 ones.
     */
    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    /** bob's open community "name" that user joined; returns its id. */
    @SuppressWarnings("unchecked")
    static String memberOf(String user, String name) {
        // The community is created as bob through the server's admin route, which acts as the user
        // named in the path.
        Map<String, Object> c = (Map<String, Object>) PushTest.call("POST", "/admin/as/bob/community/v1/communities",
                "{\"name\":\"" + name + "\",\"type\":\"open\"}");
        String id = String.valueOf(c.get("id"));
        // bob already belongs as its creator; any other user joins with an empty body.
        if (!user.equals("bob")) {
            PushTest.call("POST", "/admin/as/" + user + "/community/v1/communities/" + id + "/members", "{}");
        }
        return id;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> wall(String user, String id) {
        // The wall thread's id is the community id plus "-wall"; this returns that thread's
        // "messages" list as user sees it.
        return (List<Map<String, Object>>) ((Map<String, Object>) PushTest.call("GET",
                "/admin/as/" + user + "/community/v1/communities/" + id + "/threads/" + id + "-wall/messages", null))
                .get("messages");
    }
}
