package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.FullScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** A post's photo opened full screen from the wall, and saved to the device's pictures. */
public class CommunityImageViewTest extends AppTestBase {
    @Test
    public void aPostPhotoOpensFullScreenAndIsSaved() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device has room for pictures
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        String id = CommunitySteps.createCommunity("alice", "Racers", "open", "CUSA00001");
        // bob's avatar, at the address the server gives for it
        String image = (String) ((java.util.Map<?, ?>) ((java.util.Map<?, ?>) ((java.util.List<?>) CommunitySteps.call("bob",
                "POST", "communities/" + id + "/members", "{}").get("members")).get(0)).get("avatar")).get("sourceUrl");
        CommunitySteps.call("bob", "POST", "communities/" + id + "/threads/" + id + "-wall/messages?action=create",
                "{\"message\":\"look at this\",\"images\":[{\"sourceUrl\":\"" + image + "\",\"resizeTemplate\":\""
                        + image + "?format=png\"}]}");
        CommunityProfileActivity profile = ProfileSteps.openFromMyCommunities("alice", "Racers").get();
        waitFor("the photo on the wall", () -> profile.findViewById(R.id.thread_attachment_image) != null
                && profile.findViewById(R.id.thread_attachment_image).isShown());
        CommunitySteps.tap(profile.findViewById(R.id.thread_attachment_image));
        Intent intent = ProfileSteps.forResult(profile, i -> i.getComponent() != null
                && FullScreenActivity.class.getName().equals(i.getComponent().getClassName()));
        FullScreenActivity full = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();
        waitFor("the author under the photo", () -> CommunitySteps.find(full, "Bob Baker") != null);
        waitFor("the photo shown", () -> ((android.widget.ImageView) full.findViewById(R.id.imageView)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable);
        CommunitySteps.tap(full.findViewById(R.id.save_btn));
        waitFor("the save reported", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(full.getString(R.string.dialog_title_save_succeeded), ShadowToast.getTextOfLatestToast());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "avatar-bob.jpg");
        assertTrue(saved.isFile() && saved.length() > 0);
    }
}
