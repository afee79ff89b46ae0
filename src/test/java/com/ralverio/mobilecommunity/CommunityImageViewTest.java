package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.activity.FullScreenActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/**
 * Photos opened full screen and saved to the device's pictures: the community header's cover and icon here, which
 * the owner also deletes and replaces from the viewer; posts' and replies' photos in the wall and conversation
 * tests, through the helpers below.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommunityImageViewTest extends AppTestBase {
    private static final int CAROL = Color.parseColor("#2EB45A");
    private static final int DAVE = Color.parseColor("#8E2EB4");
    private static final int DEFAULT_COVER = Color.parseColor("#CFD8DC");

    @Test
    @SuppressWarnings("unchecked")
    public void theHeadersCoverAndIconOpenFullScreenWhereTheOwnerDeletesAndReplacesThem() {
        allowSaving();
        // carol's and dave's avatars, at the addresses the server gives for them, as covers and icons
        String cover = server.getState().avatarUrl("carol");
        String icon = server.getState().avatarUrl("dave");
        String images = "{\"backgroundImage\":{\"sourceUrl\":\"" + cover + "\"},\"profileImage\":{\"sourceUrl\":\"" + icon + "\"}}";
        String bikers = CommunitySteps.createCommunity("bob", "Bikers", "open", null);
        CommunitySteps.call("bob", "PUT", "communities/" + bikers, images);
        CommunitySteps.call("alice", "POST", "communities/" + bikers + "/members", "{}");
        String racers = CommunitySteps.createCommunity("alice", "Racers", "open", null);
        CommunitySteps.call("alice", "PUT", "communities/" + racers, images);
        TabbarActivity tabs = SignIn.as("alice").tabbar();

        // a member views both and saves the cover; deleting and replacing are not offered
        CommunityProfileActivity member = ProfileSteps.openFrom(tabs, "Bikers").get();
        FullScreenActivity full = open(member, member.findViewById(R.id.iv_background), CAROL);
        assertFalse(full.findViewById(R.id.fullscreen_delete).isShown());
        save(full, cover);
        full = open(member, member.findViewById(R.id.iv_community_icon), DAVE);
        assertFalse(full.findViewById(R.id.fullscreen_delete).isShown());

        // the owner deletes the cover: the header shows the default
        CommunityProfileActivity owner = ProfileSteps.openFrom(tabs, "Racers").get();
        full = open(owner, owner.findViewById(R.id.iv_background), CAROL);
        CommunitySteps.tap(full.findViewById(R.id.fullscreen_delete));
        ProfileSteps.pick(full.getString(R.string.action_delete));
        FullScreenActivity deleting = full;
        waitFor("the cover deleted", deleting::isFinishing);
        CommunitySteps.returnResult(owner, deleting.getIntent(), deleting);
        assertEquals(null, ((Map<String, Object>) CommunitySteps.community("alice", racers).get("backgroundImage")).get("sourceUrl"));
        waitFor("the default cover in the header", () -> shows(owner.findViewById(R.id.iv_background), DEFAULT_COVER));

        // the owner replaces the icon: picked, cropped, uploaded; the header shows the new one
        full = open(owner, owner.findViewById(R.id.iv_community_icon), DAVE);
        CommunitySteps.tap(full.findViewById(R.id.fullscreen_delete));
        ProfileSteps.pick(full.getString(R.string.action_select_photo));
        ProfileSteps.pickFromGallery(full);
        Intent editing = ProfileSteps.forResult(full, i -> i.getComponent() != null
                && EditImageActivity.class.getName().equals(i.getComponent().getClassName()));
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, editing).setup().get();
        CommunitySteps.pause();
        shadowOf(edit).clickMenuItem(R.id.action_share);
        edit.showParentalLockDialog();
        ShadowLooper.idleMainLooper();
        CommunitySteps.pause();
        shadowOf(edit).clickMenuItem(R.id.action_mirror);
        waitFor("the icon uploaded", edit::isFinishing);
        CommunitySteps.returnResult(full, editing, edit);
        FullScreenActivity replacing = full;
        waitFor("the viewer closed", replacing::isFinishing);
        CommunitySteps.returnResult(owner, replacing.getIntent(), replacing);
        waitFor("the new icon in the header", () -> shows(owner.findViewById(R.id.iv_community_icon), ProfileSteps.PHOTO));
    }

    /** Lets the app write pictures: permissions, a mounted card with room. */
    static void allowSaving() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** Taps a photo and builds the viewer that from started for it, once it shows the picture. */
    static FullScreenActivity open(Activity from, View photo, int color) {
        CommunitySteps.tap(photo);
        Intent intent = ProfileSteps.forResult(from, i -> i.getComponent() != null
                && FullScreenActivity.class.getName().equals(i.getComponent().getClassName()));
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        waitFor("the photo shown full screen", () -> shows(full.findViewById(R.id.imageView), color));
        return full;
    }

    /** Taps Save in the viewer: the picture is stored under the last part of its address. */
    static void save(FullScreenActivity full, String sourceUrl) {
        ShadowToast.reset();
        CommunitySteps.tap(full.findViewById(R.id.save_btn));
        waitFor("the save reported", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(full.getString(R.string.dialog_title_save_succeeded), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Uri.parse(sourceUrl).getLastPathSegment() + ".jpg");
        assertTrue(saved.isFile() && saved.length() > 0);
    }

    /**
     * The message photo (of the gallery's colour) in from's list, opened full screen with its author and text
     * under it, then saved.
     */
    static void viewAndSaveMessagePhoto(Activity from, String author, String text, String sourceUrl) {
        View root = from.getWindow().getDecorView();
        waitFor("the photo in the list", () -> shows(CommunitySteps.findShown(root, R.id.thread_attachment_image),
                ProfileSteps.PHOTO));
        FullScreenActivity full = open(from, CommunitySteps.findShown(root, R.id.thread_attachment_image), ProfileSteps.PHOTO);
        waitFor("the author and text under the photo", () -> CommunitySteps.find(full, author) != null
                && CommunitySteps.find(full, text) != null);
        save(full, sourceUrl);
    }

    /** True when the image view shows a picture of about that colour. */
    static boolean shows(View view, int color) {
        Drawable d = view == null ? null : ((ImageView) view).getDrawable();
        if (d == null) {
            return false;
        }
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        android.graphics.Rect bounds = d.copyBounds();
        d.setBounds(0, 0, 8, 8);
        d.draw(new Canvas(b));
        d.setBounds(bounds);
        int p = b.getPixel(4, 4);
        return Math.abs(Color.red(p) - Color.red(color)) < 12 && Math.abs(Color.green(p) - Color.green(color)) < 12
                && Math.abs(Color.blue(p) - Color.blue(color)) < 12;
    }
}
