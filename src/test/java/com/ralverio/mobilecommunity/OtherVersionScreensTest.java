/*
 * Builds six screens straight from their intents and checks what each shows first. Three load a
 * picture from the app's cache through Picasso; one lists the first-step reasons of a grief
 * report; one shows a community's notification switches from its extras; one shows the app
 * version. picture writes the image that each picture test passes in its own form: a file URI, a
 * bare path, or a scheme and path. loaded moves the main looper on while a test polls for the
 * drawable.
 */
package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.activity.ApplicationDetailSettingActivity;
import com.ralverio.mobilecommunity.activity.CropImageActivity;
import com.ralverio.mobilecommunity.activity.FullPostViewActivity;
import com.ralverio.mobilecommunity.activity.SendPreviewActivity;
import com.ralverio.mobilecommunity.activity.SettingsAboutMobileCommunityActivity;
import com.ralverio.mobilecommunity.activity.SubmitGriefReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The screens of other versions of the program open when their intent is started.
 * Native graphics: Picasso decodes the pictures of the old screens with mark and reset.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherVersionScreensTest extends AppTestBase {

    @Test
    public void fullPostViewShowsTheImage() throws IOException {
        Intent intent = new Intent(context(), FullPostViewActivity.class)
                .putExtra("extra_key_image_url", Uri.fromFile(picture()).toString());
        Activity a = Robolectric.buildActivity(FullPostViewActivity.class, intent).setup().get();
        ImageView image = a.findViewById(R.id.image_view);
        waitFor("the picture", () -> loaded(image));
    }

    @Test
    public void cropImageShowsThePictureToCrop() throws IOException {
        // Here the plain file path is passed, with no scheme.
        Intent intent = new Intent(context(), CropImageActivity.class).putExtra("PARAM_PATH", picture().getPath());
        Activity a = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        ImageView image = a.findViewById(R.id.crop_image);
        waitFor("the picture", () -> loaded(image));
        // The crop screen must stay open once the picture is shown.
        assertFalse(a.isFinishing());
    }

    @Test
    public void sendPreviewShowsThePicture() throws IOException {
        File picture = picture();
        Intent intent = new Intent(context(), SendPreviewActivity.class)
                .putExtra("image_prefix", "file://").putExtra("image_path", picture.getPath());
        Activity a = Robolectric.buildActivity(SendPreviewActivity.class, intent).setup().get();
        ImageView image = a.findViewById(R.id.preview_image);
        waitFor("the picture", () -> loaded(image));
    }

    @Test
    public void submitGriefReportShowsTheFirstStepReasons() {
        Activity a = Robolectric.buildActivity(SubmitGriefReportActivity.class).setup().get();
        ListView reasons = a.findViewById(R.id.grief_step_list);
        // Four reasons are offered on the first step, harassment first.
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals(a.getString(R.string.grief_reason_harassment), reasons.getAdapter().getItem(0));
    }

    @Test
    public void applicationDetailSettingShowsTheCommunitySwitches() {
        Intent intent = new Intent(context(), ApplicationDetailSettingActivity.class)
                .putExtra("extra_key_community_id", "1")
                .putExtra("extra_key_community_name", "Racers")
                .putExtra("extra_key_is_initialValue_available", true)
                .putExtra("extra_key_is_newPost_notify", false)
                .putExtra("extra_key_is_newReply_notify", true);
        Activity a = Robolectric.buildActivity(ApplicationDetailSettingActivity.class, intent).setup().get();
        PreferenceFragment f = (PreferenceFragment) a.getFragmentManager().findFragmentById(R.id.application_detail_setting_fragment);
        // The switches follow the two flag extras: new posts off, replies on.
        assertFalse(((SwitchPreference) f.findPreference("notification_new_post")).isChecked());
        assertTrue(((SwitchPreference) f.findPreference("notification_reply_post")).isChecked());
    }

    @Test
    public void settingsAboutShowsTheVersion() {
        Activity a = Robolectric.buildActivity(SettingsAboutMobileCommunityActivity.class).setup().get();
        // The version text is expected to read 1.0.0.
        assertEquals("1.0.0", ((TextView) a.findViewById(R.id.settings_item_version_text)).getText().toString());
    }

    /**
     * Picasso's dispatcher batches its results with a delayed message on its own thread; the
     * clock of the run is moved on so that it comes.
     */
    private static boolean loaded(ImageView image) {
        // Each poll moves the main looper's clock on by 100 ms and runs what is due, so a delayed
        // delivery can land before the drawable is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return image.getDrawable() != null;
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A small picture in the app's cache, as a picked or captured photo would be. */
    private static File picture() throws IOException {
        // A 320 by 180 bitmap in one colour is enough to give the screens a non-null drawable.
        Bitmap bitmap = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // The same cache file is rewritten on every call, so each test gets a fresh picture under
        // one name.
        File file = new File(context().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
