package com.ralverio.mobilecommunity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Images through the app's own path: ImageLoadHelper -> ImageRequests.with -> ImageRequestManager (Glide with the
 * app's module), from the stub server: avatars it hands out (https, which the rewriting paths keep) and an http
 * image on a path that loads the URL as given.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoadTest extends AppTestBase {
    private static final int ALICE = Color.parseColor("#2E6DB4");

    @After
    public void releaseGlide() {
        Glide.tearDown();
    }

    @Test
    public void avatarUrlOfTheServerShowsThroughTheRewritingPath() {
        ImageView view = imageView();
        String url = server.getState().avatarUrl("alice") + "?format=png&w=64&h=64";
        ImageLoadHelper.loadResourceOrUrl(view.getContext(), view, R.dimen.comm_cmn_profile_photo_size_large, url,
                Priority.HIGH, null);
        waitFor("alice's avatar", () -> shows(view, ALICE));
    }

    @Test
    public void httpImageShowsAsGivenOrUpgradedToHttps() {
        // Community backgrounds load the URL as given: plain http from the server.
        ImageView background = imageView();
        ImageLoadHelper.loadUrlWithoutFallback(background.getContext(), background,
                server.getBase() + "/images/avatar-alice", Priority.HIGH, null);
        waitFor("the http image", () -> shows(background, ALICE));

        // The default-avatar path turns http into https: an http URL naming the TLS port loads only so.
        ImageView icon = imageView();
        String https = server.getState().avatarUrl("bob");
        ImageLoadHelper.loadUrlWithDefault(icon.getContext(), icon, "http" + https.substring("https".length()), null, null);
        waitFor("bob's avatar over https", () -> shows(icon, Color.parseColor("#B43A2E")));
    }

    private static ImageView imageView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);
        return view;
    }

    private static boolean shows(ImageView view, int color) {
        Drawable d = view.getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getPixel(1, 1) == color;
    }
}
