/*
 * Lets the user crop a picture, then either preview it as a community profile image or pick a
 * color for a background image, and uploads the result. CropImageFragment reports the crop through
 * onImageLoaded, which swaps in the next fragment and starts CompressCacheTask to write a scaled
 * copy to the app's files directory. The user's confirmation arrives through onLoadStarted or
 * onProgressChanged. Whichever of confirmation and cache write finishes last starts the upload,
 * with croppedImagePath and hasImageSelectFinished tracking the two sides. Upload results come
 * back as EventBus events on the main thread and either finish the activity with RESULT_OK or
 * reset the screen for another try.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.callback.ImageLoadListener;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.BackgroundImage;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.event.PostCommunityProfileImage;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.fragment.CropImageFragment;
import com.ralverio.mobilecommunity.fragment.CropImageFragmentAutoBundle;
import com.ralverio.mobilecommunity.fragment.EditImagePreviewFragment;
import com.ralverio.mobilecommunity.fragment.SelectImageColorFragment;
import com.ralverio.mobilecommunity.fragment.SelectImageColorFragmentAutoBundle;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditImageActivity extends BaseActivity implements  ImageLoadListener {

    /**
     * Chooses the flow: PROFILE_IMAGE goes crop, preview, profile upload; BACKGROUND_IMAGE goes
     * crop, color select, community update carrying the color.
     */
    public enum EditImageType {
        BACKGROUND_IMAGE,
        PROFILE_IMAGE,
    }

    /**
     * Upper bound in pixels passed as both width and height to BitmapUtil.scaleDown before a
     * profile crop is cached.
     */
    private static final int MAX_IMAGE_WIDTH_FOR_PROFILE_IMAGE_CROP_WITH_OVAL = 240;
    /**
     * Same bound for background crops; only the bitmap that is cached and uploaded gets it,
     * croppedBitmap keeps the full crop.
     */
    private static final int MAX_IMAGE_WIDTH_FOR_BACKGROUND_IMAGE_COLOR_SELECT = 1920;

    /**
     * Full-screen overlay shown while a save or upload is pending; its touch listener swallows
     * input, and its visibility also decides what Back does.
     */
    @Bind(R.id.waiting_screen) View mWaitingView;
    /**
     * The latest cache write; saveImageIfReady checks its status to tell "still writing" apart
     * from "finished without a path".
     */
    private CompressCacheTask cropTask;
    @AutoBundleField String mCommunityId;
    @AutoBundleField EditImageType mEditImageType;
    @AutoBundleField String mOriginalImagePath;
    /**
     * Optional; only handed on to SelectImageColorFragment for background edits.
     */
    @AutoBundleField(key = "community", required = false)  Community mCommunity;

    /**
     * Crop fragment state, handled as a Bundle; kept so Back can reopen the crop screen where the
     * user left it, and saved across recreation.
     */
    private Parcelable cropWindowState;

    /**
     * Full-size crop result; after recreation it is decoded again from croppedImagePath.
     */
    private Bitmap croppedBitmap;
    /**
     * Color chosen for a background image as an ARGB int; only its low 24 bits are sent.
     */
    private int selectedColor;


    /**
     * Empty while a cache write is pending, null if the write failed, otherwise the cached file
     * path that uploadImage sends.
     */
    private String croppedImagePath;
    // An image processing by SelectImageColorFragment was finished.
    private boolean hasImageSelectFinished = false;

    /**
     * Returns the full-size cropped bitmap held by this activity, or null before a crop has
     * arrived.
     */
    public  Bitmap showParentalLockDialog(){
        return croppedBitmap;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reusable);
        // Fills the @AutoBundleField fields before mOriginalImagePath and mEditImageType are read
        // below.
        AutoBundle.bind(this);
        ButterKnife.bind(this);
        // Prevent from touching
        mWaitingView.setOnTouchListener((v, event) -> true );

        Toolbar toolbar = (Toolbar) findViewById(R.id.default_toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        this.setStatusBarColor(Color.BLACK);
        // A fresh start shows the crop screen; a recreation skips this because the fragment
        // manager brings back the fragment that was showing.
        if (savedInstanceState == null) {
            setupActionBar(R.string.image_update, R.drawable.ic_clear_white_18dp);
            // first access to this screen
            FragmentManager fragmentManager = getSupportFragmentManager();
            CropImageFragment fragment = CropImageFragmentAutoBundle.createFragmentBuilder(mOriginalImagePath, mEditImageType).build();
            fragmentManager.beginTransaction().replace(R.id.main_fragment, fragment).commit();
        } else {
            // Restores the state when the application has been started from background
            selectedColor = savedInstanceState.getInt("selected_color");
            cropWindowState = savedInstanceState.getParcelable("crop_image_view_state");
            croppedImagePath = savedInstanceState.getString("cropped_image_path");
            // The bitmap itself is never put into the saved state; it is read back from the file
            // CompressCacheTask wrote.
            croppedBitmap = BitmapFactory.decodeFile(croppedImagePath);
            hasImageSelectFinished = savedInstanceState.getBoolean("has_image_select_finished");
        }

        // Sets the action bar title and icon for whatever fragment now fills main_fragment, which
        // after recreation is the restored one.
        showUpdateRequiredDialog();

        // Register
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_color", selectedColor);
        // Null until a crop has been reported through onImageLoaded.
        if (cropWindowState != null) {
            // Clear Bitmap before saving
            Bundle bundle = (Bundle) cropWindowState;
            // Drops the bitmap entry from the crop state so the saved instance state carries no
            // pixel data; this changes the held Bundle itself, not a copy.
            bundle.putParcelable("SET_BITMAP", null);
            outState.putParcelable("crop_image_view_state", cropWindowState);
        }
        outState.putString("cropped_image_path", croppedImagePath);
        outState.putBoolean("has_image_select_finished", hasImageSelectFinished);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackManageCropImage(mEditImageType);
    }

    @Override
    protected void onDestroy() {
        // UnRegister
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While the overlay shows, Back leaves with RESULT_CANCELED instead of stepping back; the
        // overlay is also shown as soon as color selection opens, so Back there closes the screen.
        if (mWaitingView.getVisibility() == View.VISIBLE){
            // Close this activity
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        // From preview or color select, Back rebuilds the crop fragment from the original path
        // with the last crop state instead of closing.
        if (fragment instanceof EditImagePreviewFragment || fragment instanceof SelectImageColorFragment) {
            CropImageFragment cropImageFragment = CropImageFragmentAutoBundle.createFragmentBuilder(mOriginalImagePath, mEditImageType).setCropImageViewState(cropWindowState).build();
            showFragment(cropImageFragment);
        } else {
            // Close this activity
            setResult(RESULT_CANCELED); // Return to the previous screen
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled exactly like the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onButtonClicked(int id, int which) {
        super.onButtonClicked(id, which);
        // Only dialogs shown with id -1 are handled; which is compared against the string
        // resources those dialogs were shown with.
        if (id == -1) {
            if (which == R.string.alert_error_crop_image || which == R.string.alert_error_get_phot_and_edit_image) {
                // Close this activity
                setResult(RESULT_CANCELED);
                finish();
            } else if (which == R.string.alert_community_notfound) {
                dismissDialogs();
            }else if (which == R.string.alert_parental_control) {
                showDialog(mCommunityId, true, false);
            }
        }
    }

    @Override
    public void onImageLoaded(Bitmap croppedBitmap, Parcelable cropWindowState) {
        // Kept at full size; only the scaled copy below is written to the cache.
        this.croppedBitmap = croppedBitmap;
        // Profile crops go to a preview; background crops go to color selection, and the overlay
        // is shown at once on that path.
        if (mEditImageType == EditImageType.PROFILE_IMAGE) {
            EditImagePreviewFragment fragment = new EditImagePreviewFragment();
            showFragment(fragment);
        } else {
            SelectImageColorFragment fragment = SelectImageColorFragmentAutoBundle.createFragmentBuilder(mCommunity).build();
            showFragment(fragment);
            mWaitingView.setVisibility(View.VISIBLE); // Show waiting screen
        }
        // Stores the reported crop state so Back can restore it; a null state keeps the previous
        // one.
        restoreCropState(cropWindowState);
        // Profile crops pass 240 and background crops 1920 as both the width and the height limit.
        int maxW = (mEditImageType == EditImageType.PROFILE_IMAGE) ? MAX_IMAGE_WIDTH_FOR_PROFILE_IMAGE_CROP_WITH_OVAL: MAX_IMAGE_WIDTH_FOR_BACKGROUND_IMAGE_COLOR_SELECT;
        // Starts the cache write now, while the user is still looking at the preview or picking a
        // color.
        startImageSave(BitmapUtil.scaleDown(croppedBitmap, maxW, maxW));

    }

    @Override
    public void onLoadStarted() {
        // The user confirmed; if the cached file is already written the upload starts at once,
        // otherwise onCacheSaved starts it when the write completes.
        hasImageSelectFinished = true;
        mWaitingView.setVisibility(View.VISIBLE); // Show waiting screen
        saveImageIfReady(croppedImagePath);
    }

    @Override
    public void onProgressChanged(int progress) {
        // The chosen color is stored before the save so uploadImage sends it.
        selectedColor = progress;
        mWaitingView.setVisibility(View.VISIBLE); // Show waiting screen
        hasImageSelectFinished = true;
        saveImageIfReady(croppedImagePath);
    }

    @Override
    public void onLoadFailed() {
        // Only hides the overlay; the flag and the cached path stay as they are.
        mWaitingView.setVisibility(View.GONE); // Hide waiting screen
    }


    /**
     * Replaces the main fragment and sets the action bar to match: crop gets a close icon, while
     * preview and color select get the theme's default up icon with OK or Next.
     */
    public void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, fragment)
                .commit();
        if (fragment instanceof CropImageFragment) {
            setupActionBar(R.string.image_update, R.drawable.ic_clear_white_18dp);
        } else if (fragment instanceof EditImagePreviewFragment) {
            setupActionBar(R.string.ok, 0);
        } else if (fragment instanceof SelectImageColorFragment) {
            setupActionBar(R.string.next, 0);
        }
    }

    /**
     * Same action bar mapping as showFragment, but for the fragment already in place; used from
     * onCreate.
     */
    private void showUpdateRequiredDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_fragment);
        if (fragment instanceof CropImageFragment) {
            setupActionBar(R.string.image_update, R.drawable.ic_clear_white_18dp);
        } else if (fragment instanceof EditImagePreviewFragment) {
            setupActionBar(R.string.ok, 0);
        } else if (fragment instanceof SelectImageColorFragment) {
            setupActionBar(R.string.next, 0);
        }
    }

    /**
     * A navigationIcon of 0 makes setHomeAsUpIndicator fall back to the theme's default indicator;
     * with no action bar nothing changes.
     */
    private void setupActionBar(int title, int navigationIcon) {
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setTitle(getString(title));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(navigationIcon);
        }
    }

    /**
     * Null states are ignored, so Back keeps the earlier crop state.
     */
    private void restoreCropState(Parcelable cropState) {
        if (cropState != null) {
            cropWindowState = cropState;
            Bundle bundle = (Bundle) cropState;
            RectF rectF = bundle.getParcelable("CROP_WINDOW_RECT");
            if (rectF != null) {
                // Puts a new RectF with the same edges back under the key, so the bundle no longer
                // holds the instance the crop fragment handed over.
                bundle.putParcelable("CROP_WINDOW_RECT", new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom));
            }
        }
    }


    private void startImageSave(Bitmap croppedBitmap) {
        // A write still running is cancelled; AsyncTask then skips onPostExecute, so only the
        // newest write reaches onCacheSaved.
        if (cropTask != null && cropTask.getStatus() == AsyncTask.Status.RUNNING) {
            cropTask.cancel(true);
        }
        // An empty path marks a write as pending; saveImageIfReady waits in that state while the
        // task runs.
        croppedImagePath = "";
        cropTask = new CompressCacheTask();
        cropTask.execute(croppedBitmap);

    }

    private void saveImageIfReady(String imagePath) {
        // Covers both orders: if the cache write finished first the path is set and the upload
        // starts here, otherwise onCacheSaved uploads once hasImageSelectFinished is true.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(imagePath)) {
            uploadImage(imagePath);
        } else {
            // Waits this method is called from the method of CompressCacheTask#onCacheSaved.
            if (cropTask == null || cropTask.getStatus() != AsyncTask.Status.RUNNING) { // cropTask is already finished and imagePath is empty.
                ErrorHandler.showErrorDialog(R.string.alert_error_get_phot_and_edit_image, this, getSupportFragmentManager());
            }
        }
    }

    private void uploadImage(String imagePath) {
        if (mEditImageType == EditImageType.PROFILE_IMAGE) {
            postProfileImage(42, mCommunityId, imagePath);
        } else {
            Community requestCommunity = new Community();
            BackgroundImage requestBackgroundImage = new BackgroundImage();
            // Keeps only the RGB bits as six upper-case hex digits: 0xFF336699 gives "336699" and
            // 0xFF0000FF gives "0000FF".
            requestBackgroundImage.setColor(String.format("%06X", (0xFFFFFF & selectedColor)));
            requestCommunity.setBackgroundImage(requestBackgroundImage);
            postBackgroundImage(42, mCommunityId, requestCommunity, imagePath);
        }
        // Tracked when the request is sent, not when it succeeds.
        AnalyticsTracker.trackManageAction("change-image:", mEditImageType);
    }

    // use case for posting profile image
    private void postProfileImage(int requestCode, String communityId, String imagePath) {
        CommunityCoreManager.INSTANCE.postCommunityProfileImage(requestCode, communityId, imagePath);
    }

    // use case for updating background image
    private void postBackgroundImage(int requestCode, String communityId , Community community, String imagePath) {
        CommunityCoreManager.INSTANCE.updateCommunity(requestCode, communityId, community, imagePath);
    }


    /**
     * On a successful profile upload the activity closes with RESULT_OK and no extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 42)
    public void onEvent(PostCommunityProfileImage.Success event) {
        refreshNetworkState();
        // Close this activity
        setResult(RESULT_OK);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 42)
    public void onEvent(PostCommunityProfileImage.Failure event) {
        Logger.error(event.toString());
        handleError(this, event.getErrorCode(), event.getDetailErrorCode(), event);
        // Failed. Retry.
        mWaitingView.setVisibility(View.GONE);
        // Clearing the flag makes a later cache write wait for a fresh confirmation instead of
        // uploading on its own; croppedImagePath is kept, so a new confirmation sends the same
        // file.
        hasImageSelectFinished = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 42)
    public void onEvent(UpdateCommunity.Success event) {
        refreshNetworkState();
        // Close this activity
        Intent intent = new Intent();
        // The caller receives the uploaded color under "extra_key_selected_color".
        intent.putExtra("extra_key_selected_color", selectedColor);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 42)
    public void onEvent(UpdateCommunity.Failure event) {
        Logger.error(event.toString());
        handleError(this, event.getErrorCode(), event.getDetailErrorCode(), event);
        // Failed. Retry.
        mWaitingView.setVisibility(View.GONE);
        hasImageSelectFinished = false;
    }

    /**
     * Runs handleNetworkState before choosing and showing a dialog.
     */
    @Override
    public void handleError(MessageDialog.ButtonListener listener, int statusCode, int errorCode, Object data, ErrorHandler.CommunityUpdateType type) {
        handleNetworkState();
        showErrorDialog(listener, statusCode, errorCode, data, type);
    }

    @Override
    public void showErrorDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object data, ErrorHandler.CommunityUpdateType type) {

        // Show dialog
        int resourceId = 0;
        // The status code picks the message first: 404 and 403 each have their own text, otherwise
        // the failing request type decides, and any other case shows no dialog.
        if (errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
            resourceId = R.string.alert_community_notfound;
        } else if (errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
            resourceId = R.string.alert_parental_control;
        } else if( data instanceof  PostCommunityProfileImage.Failure){
            resourceId = R.string.alert_error_update_profile_image;
        } else if( data instanceof  UpdateCommunity.Failure){
            resourceId = R.string.alert_error_get_phot;
        }

        if (resourceId != 0) {
            ErrorHandler.showErrorDialog(resourceId, this, getSupportFragmentManager());
        }
    }

    /**
     * Runs compressToCache off the main thread and hands the path to onCacheSaved on the main
     * thread.
     */
    private class CompressCacheTask extends AsyncTask<Bitmap, Integer, String> {
        @Override
        protected String doInBackground(Bitmap... params) {
            return compressToCache(params);
        }

        @Override
        protected void onPostExecute(String path) {
            onCacheSaved(path);
        }

        protected String compressToCache(Bitmap... params) {
            String resultPath = null;
            try {
                // The format follows the original picture's path, and its name becomes the file
                // extension, for example CroppedImageCache.JPEG.
                Bitmap.CompressFormat compressFormat = BitmapUtil.getCompressFormat(mOriginalImagePath);
                // One fixed file name is reused, so each new crop overwrites the previous cache.
                File fout = new File(getFilesDir().getPath() + File.separator + "CroppedImageCache." + compressFormat.toString());
                try (FileOutputStream fos = new FileOutputStream(fout)) {
                    // Quality 100; lossless formats such as PNG ignore the quality value.
                    params[0].compress(compressFormat, 100, fos);
                }
                resultPath = fout.getPath();
            } catch (Exception e) {
                Logger.error(e);
            }
            return resultPath;
        }

        protected void onCacheSaved(String path) {
            croppedImagePath = path;
            // Before the user confirms, the path is only stored; saveImageIfReady picks it up
            // later.
            if (hasImageSelectFinished) {
                if (org.apache.commons.lang3.StringUtils.isNotEmpty(path)) {
                    uploadImage(path);
                } else {
                    ErrorHandler.showErrorDialog(R.string.alert_error_get_phot_and_edit_image, EditImageActivity.this, getSupportFragmentManager());
                }
            }
        }
    }
}
