package com.ralverio.mobilecommunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.ralverio.mobilecommunity.activity.CommunityProfileActivity;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;
import com.ralverio.mobilecommunity.activity.TabbarActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

/**
 * Steps the community profile tests share: opening a community from My communities after signing
 * in, and writing in the post composer (PostMessageActivity) that the profile and the conversation
 * start for a result.
 */
final class ProfileSteps {
    private ProfileSteps() {
    }

    /** Signs user in, taps the community named name in My communities and opens its profile. */
    static ActivityController<CommunityProfileActivity> openFromMyCommunities(String user, String name) {
        return openFrom(SignIn.as(user).tabbar(), name);
    }

    /** Taps the community named name in My communities of the signed-in tabs and opens its profile. */
    static ActivityController<CommunityProfileActivity> openFrom(TabbarActivity tabs, String name) {
        AppTestBase.waitFor(name + " in My communities", () -> CommunitySteps.find(tabs, name) != null);
        CommunitySteps.tap(CommunitySteps.find(tabs, name));
        Intent intent = CommunitySteps.started(tabs);
        assertEquals(CommunityProfileActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<CommunityProfileActivity> profile = Robolectric.buildActivity(CommunityProfileActivity.class, intent).setup();
        AppTestBase.waitFor("the wall", () -> CommunitySteps.find(profile.get(), "Message of the Day") != null);
        return profile;
    }

    /** Opens the composer that caller started for a result. */
    static ActivityController<PostMessageActivity> composer(Activity caller) {
        Intent intent = forResult(caller, i -> i.getComponent() != null
                && PostMessageActivity.class.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(PostMessageActivity.class, intent).setup();
    }

    /** Types text into the composer and taps its send/post/save item; false when the item is disabled. */
    static boolean write(PostMessageActivity composer, String text, int menuItemId) {
        ((EditText) composer.findViewById(R.id.post_message_edit)).setText(text);
        CommunitySteps.pause();
        Toolbar toolbar = composer.findViewById(R.id.toolbar);
        return toolbar.getMenu().performIdentifierAction(menuItemId, 0);
    }

    /** Waits until the composer finishes and hands its result back to caller. */
    static void finish(Activity caller, PostMessageActivity composer) {
        AppTestBase.waitFor("the composer to finish", composer::isFinishing);
        CommunitySteps.returnResult(caller, composer.getIntent(), composer);
    }

    /** The dialog on top, once it shows. */
    static Dialog dialog() {
        AppTestBase.waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The list of the list dialog on top, once one shows. */
    private static ListView list() {
        ListView[] list = new ListView[1];
        AppTestBase.waitFor("a list dialog", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog == null || !dialog.isShowing()) {
                return false;
            }
            list[0] = listOf(dialog);
            return list[0] != null;
        });
        return list[0];
    }

    private static ListView listOf(Dialog dialog) {
        return dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getListView() : null;
    }

    /** Picks the item with text in the list dialog on top. */
    static void pick(String text) {
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                CommunitySteps.pause();
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The items of the list dialog on top. */
    static String items() {
        ListView list = list();
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        }
        return all.toString();
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() {
        AppTestBase.waitFor("a dialog to confirm", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && listOf(ShadowDialog.getLatestDialog()) == null);
        Dialog dialog = dialog();
        CommunitySteps.pause();
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)
                : ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE)).performClick();
    }

    /** The colour of the picture the gallery hands back. */
    static final int PHOTO = 0xffd08a2a;

    /** Plays the gallery: answers the pick that caller started with a picture file the user chose. */
    static void pickFromGallery(Activity caller) {
        Intent pick = forResult(caller, i -> Intent.ACTION_PICK.equals(i.getAction()));
        try {
            File file = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "chosen.png");
            BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 48; y++) {
                    image.setRGB(x, y, PHOTO);
                }
            }
            ImageIO.write(image, "png", file);
            shadowOf(caller).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next intent started for a result that matches (the app's queue of them passes by others). */
    static Intent forResult(Activity caller, java.util.function.Predicate<Intent> wanted) {
        Intent[] found = new Intent[1];
        AppTestBase.waitFor("a screen started for a result", () -> {
            for (org.robolectric.shadows.ShadowActivity.IntentForResult next;
                    (next = shadowOf(caller).getNextStartedActivityForResult()) != null; ) {
                if (wanted.test(next.intent)) {
                    found[0] = next.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Each test of a class runs in the same JVM; a tap's re-enabling of ButterKnife's click
     * debouncer can be left in the looper of the test before, so it is re-enabled as a fresh start
     * of the app would have it; the dialogs of the test before are forgotten.
     */
    static void freshStart() {
        ShadowDialog.reset();
        // ClickGuard's last tap is static too: the sign-in tap must not come within 500 ms of the
        // last tap of the test before
        CommunitySteps.pause();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens a community's profile as Discover or search does (for a community not in My communities). */
    static ActivityController<CommunityProfileActivity> openAsDiscover(String communityId, String name) {
        Intent intent = com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle
                .createIntentBuilder(communityId, "DiscoverFragment").build(RuntimeEnvironment.getApplication());
        ActivityController<CommunityProfileActivity> profile = Robolectric.buildActivity(CommunityProfileActivity.class, intent).setup();
        AppTestBase.waitFor("the profile", () -> CommunitySteps.find(profile.get(), name) != null);
        return profile;
    }

    /** Picks the item with text in the action sheet (cocosw BottomSheet) on top. */
    static void pickInSheet(String text) {
        Dialog sheet = dialog();
        android.widget.AdapterView<?> list = adapterView(sheet.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            String title = item instanceof android.view.MenuItem ? String.valueOf(((android.view.MenuItem) item).getTitle())
                    : String.valueOf(item);
            if (text.equals(title)) {
                CommunitySteps.pause();
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static android.widget.AdapterView<?> adapterView(android.view.View v) {
        if (v instanceof android.widget.AdapterView) {
            return (android.widget.AdapterView<?>) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.widget.AdapterView<?> found = adapterView(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
