/*
 * This test sets a community's cover and then its icon through the management screen. Each one is
 * tapped, "from the gallery" is chosen, a generated 1600x1200 PNG is handed back as the picked
 * image, and EditImageActivity is built from the intent the screen started. The cover is cropped
 * to 16:9, given the first colour, and uploaded with RESULT_OK. The icon is cropped square, shown
 * in the preview fragment, and uploaded. After each upload, the server's backgroundImage or
 * profileImage is checked for a sourceUrl.
 */
package com.ralverio.mobilecommunity;

import static com.ralverio.mobilecommunity.CommunitySteps.community;
import static com.ralverio.mobilecommunity.CommunitySteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;

import com.ralverio.mobilecommunity.activity.CommunityManagementActivity;
import com.ralverio.mobilecommunity.activity.EditImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/** Cover and icon of a community: picked, cropped, coloured or previewed, uploaded. */
public class CommunityImageTest extends AppTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void ownerSetsCoverWithColourAndIcon() throws IOException {
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", null);
        SignIn.as("alice");
        // Picking and editing photos needs write permission and mounted external storage, so both
        // are set before the management screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommunityManagementActivity manage = CommunitySteps.openManagement(id);
        // A 4:3 picture makes both crops change its shape: a 16:9 cover must drop height, and a
        // square icon must drop width.
        File photo = photo(1600, 1200);

        // cover: picked from the gallery, cropped 16:9, a colour chosen, uploaded
        EditImageActivity cover = edit(manage, R.id.iv_background, photo);
        CommunitySteps.pause();
        shadowOf(cover).clickMenuItem(R.id.action_share);
        Bitmap cropped = cover.showParentalLockDialog();
        // 16/9 is about 1.778, and a 0.02 tolerance allows for rounding the crop to whole pixels;
        // for example, 1600x900 gives exactly 1.778.
        assertEquals(16 / 9f, cropped.getWidth() / (float) cropped.getHeight(), 0.02f);
        ShadowLooper.idleMainLooper();
        ViewGroup colours = cover.findViewById(R.id.ll_color_selection);
        // The colour choices are added after the crop, so the test waits for more than one child
        // before tapping one.
        waitFor("the colours", () -> colours.getChildCount() > 1);
        // Tapping the first swatch yields Color.BLACK in the result, and "000000" on the server
        // below.
        tap(colours.getChildAt(0));
        CommunitySteps.pause();
        shadowOf(cover).clickMenuItem(R.id.go_next_menu_item);
        waitFor("the cover uploaded", cover::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cover).getResultCode());
        // The 0 default would fail the check, because it differs from Color.BLACK's value even
        // though both have zero colour channels.
        assertEquals(Color.BLACK, shadowOf(cover).getResultIntent().getIntExtra("extra_key_selected_color", 0));
        Map<String, Object> background = (Map<String, Object>) community("alice", id).get("backgroundImage");
        // The server stores the colour as six hex digits with no leading '#'.
        assertEquals("000000", background.get("color"));
        assertNotNull(background.get("sourceUrl"));
        // edit() stores each editor's intent in lastStarted, so the cover's result reaches the
        // management screen under the request it was started with.
        CommunitySteps.returnResult(manage, CommunitySteps.lastStarted, cover);

        // icon: cropped 1:1, previewed, uploaded
        EditImageActivity icon = edit(manage, R.id.iv_community_icon, photo);
        CommunitySteps.pause();
        shadowOf(icon).clickMenuItem(R.id.action_share);
        Bitmap square = icon.showParentalLockDialog();
        assertEquals(square.getWidth(), square.getHeight());
        ShadowLooper.idleMainLooper();
        // Unlike the cover, the icon goes from cropping to EditImagePreviewFragment, and no colour
        // is chosen.
        assertTrue(icon.getSupportFragmentManager().findFragmentById(R.id.main_fragment)
                instanceof com.ralverio.mobilecommunity.fragment.EditImagePreviewFragment);
        CommunitySteps.pause();
        // In the preview, the menu item with id action_mirror is the step that starts the icon
        // upload.
        shadowOf(icon).clickMenuItem(R.id.action_mirror);
        waitFor("the icon uploaded", icon::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(icon).getResultCode());
        assertNotNull(((Map<String, Object>) community("alice", id).get("profileImage")).get("sourceUrl"));
    }

    /** Taps the cover or icon, picks "from the gallery", hands the photo back, builds the editor. */
    private static EditImageActivity edit(CommunityManagementActivity manage, int view, File photo) {
        tap(manage.findViewById(view));
        ShadowLooper.idleMainLooper();
        // The source picker is a DialogFragment tagged "editImageDialog"; the looper is idled
        // before it is looked up, so the fragment is committed.
        DialogFragment picker = (DialogFragment) manage.getSupportFragmentManager().findFragmentByTag("editImageDialog");
        ((android.app.AlertDialog) picker.getDialog()).getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(manage).getNextStartedActivityForResult().intent;
        // The file's Uri is delivered as the picker's OK result data, just as a gallery app would
        // return a chosen picture.
        shadowOf(manage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CommunitySteps.lastStarted = CommunitySteps.started(manage, EditImageActivity.class);
        return Robolectric.buildActivity(EditImageActivity.class, CommunitySteps.lastStarted).setup().get();
    }

    private static File photo(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // One flat colour is enough, because the test checks only the shape of the crops and the
        // upload.
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        // The file has a fixed name in the cache directory, so the second call overwrites the
        // first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, and the quality value of 100 has no effect on PNG output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
