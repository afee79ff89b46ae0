/*
 * Shows one community image full screen, with the posting author, date and message in an overlay.
 * The user can pan, flick the image away, toggle full-screen fit, save the cached file or open the
 * author's sheet, and owners and moderators can delete the community's profile or background
 * image. onCreateView fills the arguments through AutoBundle and the views through ButterKnife,
 * then installs gesture and orientation listeners, loads the image with Glide and fills the
 * overlay. Full-screen mode locks the activity orientation to the image's shape; a sensor listener
 * releases that lock when the device turns with auto-rotate on, and onConfigurationChanged then
 * returns to normal fit. Delete requests go through CommunityCoreManager and come back as EventBus
 * events, and the exit paths end in finishWithResult, which reports RESULT_OK once resultOk has
 * been set.
 */
package com.ralverio.mobilecommunity.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.goka.flickableview.FlickableImageView;
import com.goka.flickableview.ImageViewTouchBase;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.activity.EditImageActivityAutoBundle;
import com.ralverio.mobilecommunity.common.ImageRequests;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.BackgroundImage;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.ProfileImage;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MediaUtil;
import com.ralverio.mobilecommunity.util.PermissionUtil;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

/**
 * Implements the picker's item listener so the remove-image dialog reports the chosen entry to
 * onItemClick.
 */
public class FullScreenFragment extends BaseCommunityFragment implements ItemPickerDialog.ItemListener {

    /**
     * Required argument: the image URL that is loaded, fetched from cache for saving and passed to
     * MediaUtil; the remaining argument fields are optional and may be null.
     */
    @AutoBundleField
    String mImageUrl;

    @AutoBundleField(key = "communityId", required = false)
    String mCommunityId;
    /**
     * Needed for deletion and editing, which both read its id; the delete button is shown only
     * when it is present.
     */
    @AutoBundleField(key = "community", required = false)
    Community mCommunity;
    @AutoBundleField(key = "editImageType", required = false)
    EditImageActivity.EditImageType mEditImageType;
    @AutoBundleField(key = "myRole", required = false)
    CommunityCoreDefs.Role mMyRole;
    @AutoBundleField(key = "author", required = false)
    Author mAuthor;
    @AutoBundleField(key = "date", required = false)
    String mDate;
    @AutoBundleField(key = "message", required = false)
    String mMessage;

    @Bind(R.id.appbar)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.container)
    View mContainer;
    @Bind(R.id.account_icon)
    ImageView mAccountIcon;
    @Bind(R.id.account_name)
    TextView mAccountName;
    @Bind(R.id.verified)
    ImageView mVerifiedIndicator;
    @Bind(R.id.imageView)
    FlickableImageView mImageView;
    @Bind(R.id.full_screen_btn)
    ImageView mFullScreenBtn;
    @Bind(R.id.full_screen_exit_btn)
    ImageView mFullScreenExitBtn;
    @Bind(R.id.waiting_view)
    View mWaitingView;
    @Bind(R.id.bottom_sheet)
    BottomSheetLayout mBottomSheetLayout;

    private View rootView;

    /**
     * Last orientation mapped from the sensor angle, seeded from the configuration; each new
     * reading is compared with it so the lock is released only on a change.
     */
    private int orientation;
    private OrientationEventListener orientationListener;
    /**
     * Set by a successful edit result, onMembersUpdated or a completed delete; finishWithResult turns
     * it into the result code.
     */
    private boolean resultOk = false;
    /**
     * Holds the cached image file while the storage permission request (code 5) is outstanding, so
     * onRequestPermissionsResult can save it once permission is granted.
     */
    private File pendingFile = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before anything below runs, because the setup steps all touch the
        // bound fields.
        rootView = inflater.inflate(R.layout.fragment_full_screen, container, false);
        ButterKnife.bind(this, rootView);

        // After recreation the fields come from the bundle written in onSaveInstanceState;
        // otherwise they come from the fragment arguments.
        if (savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);
        } else {
            AutoBundle.bind(this);
        }

        setHasOptionsMenu(true);

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.setToolbarDescription(toolbar);
        activity.setSupportActionBar(toolbar);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        // onDoNotSpecify must run here because it creates orientationListener, which onResume and
        // onPause use without a null check.
        configureViewLayers();
        setHelperEnabled(true);
        onDoNotSpecify();
        // Delete is offered only when an edit type and a community were passed and the community
        // role is owner or moderator; otherwise the button keeps its layout visibility.
        if (mEditImageType != null && mCommunity != null
                && CommunityCoreDefs.Role.isOwnerOrModerator(mCommunity.getRoleEnum())) {
            rootView.findViewById(R.id.fullscreen_delete).setVisibility(View.VISIBLE);
        }
        loadImage();
        updateAccountInfo(mAuthor, mDate, mMessage);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so the UpdateCommunity results of a delete are
        // received only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Enabled and disabled in step with resume and pause, so sensor callbacks stop while the
        // fragment is not in the foreground.
        orientationListener.enable();
    }

    @Override
    public void onPause() {
        orientationListener.disable();
        super.onPause();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 with RESULT_OK marks the outcome as successful and closes the activity at
        // once; any other result leaves the screen open.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            resultOk = true;
            finishWithResult();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The screen width changes with rotation, so the name's max width and the full-screen
        // buttons are recomputed for the new configuration.
        updateNameMaxWidth(mAuthor);
        updateFullScreenButtons(mImageView.getDrawable());
        // Leave full screen once the requested orientation is no longer locked
        if (mFullScreenExitBtn.getVisibility() == View.VISIBLE && mImageView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN
                && getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            mFullScreenBtn.setVisibility(View.VISIBLE);
            mFullScreenExitBtn.setVisibility(View.INVISIBLE);
            mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
        }
        // An open sheet is rebuilt so it lays out again for the new configuration.
        if (mBottomSheetLayout.isSheetShowing()) {
            refreshBottomSheet();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBundle.pack(this, outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The base class handles the result first; after that, only the first grant entry is
        // checked.
        handlePermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 5) {
                saveImage(mImageUrl, pendingFile);
                // Cleared after use so a later grant does not save the same file again.
                pendingFile = null;
            }
        }
    }

    @OnClick({R.id.fullscreen_delete, R.id.full_screen_btn, R.id.full_screen_exit_btn, R.id.save_btn, R.id.account_icon, R.id.account_name})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fullscreen_delete:
                showRemoveImageDialog(mEditImageType);
                break;
            case R.id.full_screen_btn:
                mFullScreenBtn.setVisibility(View.INVISIBLE);
                mFullScreenExitBtn.setVisibility(View.VISIBLE);
                // A drawable that is neither a GIF nor a bitmap gives 0 x 0, which never triggers
                // a rotation below and only changes the fit.
                BitmapUtil.Size dimensions = getImageDimensions(mImageView.getDrawable());
                int imageWidth = dimensions.getWidth();
                int imageHeight = dimensions.getHeight();

                final Configuration config = getResources().getConfiguration();
                // A local value read from the current configuration, separate from the orientation
                // field the sensor listener updates; a null configuration gives -1 and takes the
                // landscape branch.
                final int orientation = config != null ? config.orientation : -1;

                // The lock follows the image's shape. In portrait, a 1920 x 1080 image locks
                // sensor-landscape; in landscape, a 1080 x 1920 image locks sensor-portrait.
                // Square images, or images already matching the screen, keep the orientation and
                // only switch to FIT_TO_SCREEN.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (imageWidth > imageHeight) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    } else {
                        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    }
                } else {
                    if (imageWidth < imageHeight) {
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    } else {
                        mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    }
                }
                break;
            case R.id.full_screen_exit_btn:
                mFullScreenBtn.setVisibility(View.VISIBLE);
                mFullScreenExitBtn.setVisibility(View.INVISIBLE);
                mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
                // Releasing the lock lets the activity follow the device again.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            case R.id.save_btn:
                // Saving needs the image as a file on disk, so the permission check waits until
                // the download target receives that file.
                SimpleTarget<File> fileTarget = new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        if (!PermissionUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // If a rationale is due, only an error dialog is shown and no request
                            // is made; otherwise the file is kept in pendingFile and permission is
                            // requested with code 5.
                            if (PermissionUtil.shouldShowRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                ErrorHandler.showDialogByType(FullScreenFragment.this, getFragmentManager(), 1);

                            } else {
                                pendingFile = resource;
                                requestPermissions(
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        5);
                            }
                            // Recorded whenever permission is missing, whether or not a request
                            // follows.
                            AnalyticsTracker.trackError("NoPhotoAccess");
                        } else {
                            saveImage(mImageUrl, resource);
                        }
                    }
                };
                // Only Glide's cache is consulted, so the file comes from the image already loaded
                // and no new network fetch is made.
                ImageRequests.with(this)
                        .download(mImageUrl)
                        .onlyRetrieveFromCache(true)
                        .into(fileTarget);
                break;
            case R.id.account_icon:
            case R.id.account_name:
                // mAuthor is dereferenced here; updateAccountInfo makes both of these views
                // invisible when the author is null.
                Bundle extras = new Bundle();
                extras.putString("communityId", mCommunityId);
                extras.putSerializable("myRole", mMyRole);
                extras.putSerializable("role", mAuthor.getRoleEnum());
                extras.putString("onlineId", mAuthor.getOnlineId());
                showBottomSheet(mBottomSheetLayout, extras);
                break;
        }
    }

    private void onDoNotSpecify() {
        // The waiting view consumes every touch, blocking interaction with the image while it is
        // visible during a delete.
        mWaitingView.setOnTouchListener((v, event) -> true);
        mImageView.setOnFlickListener(new FlickableImageView.OnFlickableImageViewFlickListener() {
            @Override
            public void onStartFlick() {

            }

            @Override
            public void onFinishFlick() {
                // The image is hidden before the activity is finished.
                mImageView.setVisibility(View.INVISIBLE);
                finishWithResult();
            }
        });
        // A drag toggles the overlay when it starts and toggles it again when it is cancelled, so
        // an aborted drag leaves the overlay as it was.
        mImageView.setOnDraggingListener(new FlickableImageView.OnFlickableImageViewDraggingListener() {
            @Override
            public void onStartDrag() {
                toggleAppBar();
            }

            @Override
            public void onCancelDrag() {
                // Ignored when the fragment is detached or its activity is finishing, because the
                // toggle would change views of a closing screen.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                toggleAppBar();
            }
        });
        mImageView.setOnSingleTapListener(() -> toggleAppBar());

        // Seeded from the configuration, so the first sensor reading counts as a change only if it
        // maps to a different orientation.
        orientation = getResources().getConfiguration().orientation;
        orientationListener = new OrientationEventListener(getContext()) {
            @Override
            public void onOrientationChanged(int degree) {
                int previous = orientation;

                orientation = mapOrientation(degree);

                // With auto-rotate on, a change in the mapped orientation releases the full-screen
                // lock, and onConfigurationChanged then returns to normal fit. For example, while
                // locked to landscape, turning the device upright to a reading of 10 degrees maps
                // to portrait and releases the lock.
                if (isAutoRotateEnabled() && orientation != previous) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
    }

    private void loadImage() {
        com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets Glide run its own failure handling in addition to the error
                // dialog.
                mWaitingView.setVisibility(View.GONE);
                showLoadError();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mWaitingView.setVisibility(View.GONE);

                Bitmap bitmap;
                // A GIF with more than one frame is left to Glide to display; a single-frame GIF
                // is treated like a still bitmap through its first frame.
                if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    com.bumptech.glide.load.resource.gif.GifDrawable gd = (com.bumptech.glide.load.resource.gif.GifDrawable) resource;
                    // Animated images are shown as loaded
                    if (gd.getFrameCount() > 1) {
                        updateFullScreenButtons(resource);
                        return false;
                    }
                    bitmap = gd.getFirstFrame();
                } else {
                    // Anything that is not a GIF is cast to BitmapDrawable here.
                    bitmap = ((BitmapDrawable) resource).getBitmap();
                }
                // The bitmap is scaled down with both bounds at 1920 before it is displayed.
                int width = 1920;
                int height = width;
                Bitmap imageRotate = BitmapUtil.scaleDown(bitmap, width, height);
                final Drawable image = new BitmapDrawable(getResources(), imageRotate);

                mImageView.setImageDrawable(image);

                updateFullScreenButtons(image);
                // Returning true tells Glide the drawable has already been set here, so its target
                // does not replace the scaled image with the original.
                return true;
            }
        };

        ImageLoadHelper.loadUrlSized(getContext(), mImageView, mImageUrl, 0,
                android.R.color.black, null, listener);
    }

    /**
     * Fill the account panel with the specified data.
     */
    private void updateAccountInfo(Author author, String date, String message) {
        TextView mPostDate = ButterKnife.findById(rootView, R.id.post_date);
        TextView mPostMessage = ButterKnife.findById(rootView, R.id.message);

        // Nothing is filled unless both the date view and the message view exist in the inflated
        // layout.
        if (mPostDate != null && mPostMessage != null) {
            if (author != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(ImageLoadHelper.resolveImageUrl(author));
                sb.append(DisplayUtils.getSizeParamsFromResources(getContext(),
                        R.dimen.account_icon_size, R.dimen.account_icon_size));
                ImageLoadHelper.loadResourceOrUrl(getContext(), mAccountIcon, R.dimen.account_icon_size,
                        sb.toString(), null, null);
                updateNameMaxWidth(author);
                // Authors without a display name are shown by online id in italics, padded with
                // one space on each side.
                if (DisplayUtils.hasNoName(author)) {
                    mAccountName.setTypeface(null, Typeface.ITALIC);
                    String onlineId = author.getOnlineId();
                    mAccountName.setText(" " + onlineId + " ");
                } else {
                    mAccountName.setTypeface(null, Typeface.NORMAL);
                    CharSequence displayName = DisplayUtils.buildDisplayText(getContext(), author,
                            DisplayUtils.NameFormat.SHORT_NAME, false, 0);
                    mAccountName.setText(displayName);
                }
                // The indicator is only ever turned on here, never hidden.
                if (author.isOfficiallyVerified()) {
                    mVerifiedIndicator.setVisibility(View.VISIBLE);
                }
            } else {
                mAccountIcon.setVisibility(View.INVISIBLE);
                mAccountName.setVisibility(View.INVISIBLE);
            }

            // The text is parsed by Joda's DateTime constructor as ISO-8601 and shown relative to
            // now; a null or empty date hides the date view.
            if (date != null && org.apache.commons.lang3.StringUtils.isNotEmpty(date)) {
                DateTime dt = new DateTime(date);
                mPostDate.setText(RelativeTimeFormatter.formatRelative(getContext(), dt.getMillis()));
            } else {
                mPostDate.setVisibility(View.INVISIBLE);
            }

            // A null or empty message removes the view from layout (GONE) instead of leaving a
            // blank gap.
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(message)) {
                mPostMessage.setVisibility(View.VISIBLE);
                mPostMessage.setText(message);
            } else {
                mPostMessage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calculates the max width available for the name.
     *
     * @param author {@link Author}
     */
    private void updateNameMaxWidth(Author author) {
        // Nothing is set for a null author. Example: on a 1080 px wide screen with 300 px reserved
        // for padding, icon, margins and badge, the name is limited to 780 px.
        if (author != null) {
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            int reservedSize = 0;

            // Space for the badge is reserved only when the author is verified, which is when the
            // badge is shown.
            if (author.isOfficiallyVerified()) {
                reservedSize += DisplayUtils.getPixelSize(getContext(), R.dimen.account_verified_size);
                reservedSize += DisplayUtils.getPixelSize(getContext(), R.dimen.account_verified_margin_end);
            }

            // account padding x 2
            reservedSize += DisplayUtils.getPixelSize(getContext(), R.dimen.account_padding) * 2;

            // icon + views padded margins
            reservedSize += DisplayUtils.getPixelSize(getContext(), R.dimen.account_icon_padded_start)
                    + DisplayUtils.getPixelSize(getContext(), R.dimen.account_icon_padded_end)
                    + DisplayUtils.getPixelSize(getContext(), R.dimen.account_icon_size)
                    + DisplayUtils.getPixelSize(getContext(), R.dimen.more_btn_end);

            mAccountName.setMaxWidth(width - reservedSize);
        }
    }

    private void configureViewLayers() {
        // Margins are cleared only on API 17 and later; older devices keep the layout's horizontal
        // margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayUtils.clearHorizontalMargins(mAccountIcon);
            DisplayUtils.clearHorizontalMargins(mVerifiedIndicator);
            DisplayUtils.clearHorizontalMargins((View) ButterKnife.findById(rootView, R.id.account_layout));
        }
    }

    /**
     * The app bar and the account container always change together, and they use GONE when hidden.
     */
    public void toggleAppBar() {
        if (mAppBarLayout.getVisibility() == View.VISIBLE) {
            mAppBarLayout.setVisibility(View.GONE);
            mContainer.setVisibility(View.GONE);
        } else {
            mAppBarLayout.setVisibility(View.VISIBLE);
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    private void finishWithResult() {
        Activity activity = getActivity();
        // Skipped when the fragment is detached or the activity is already finishing, so several
        // exit paths firing one after another set the result only once.
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent();
            int resultCode;
            if (resultOk) {
                resultCode = Activity.RESULT_OK;
            } else {
                resultCode = Activity.RESULT_CANCELED;
            }
            activity.setResult(resultCode, intent);
            activity.finish();
        }
    }

    private void saveImage(String imageUrl, File imageFile) {
        // A null file does nothing. Otherwise free storage is checked before writing: a full
        // device gets a dialog, and a save attempt ends in a success or failure toast.
        if (imageFile != null) {
            if (!MediaUtil.hasEnoughStorage()) {
                ErrorHandler.showErrorDialog(R.string.action_save_face_fail_device_full,
                        FullScreenFragment.this, getFragmentManager());
            } else {
                if (MediaUtil.saveToPictures(getContext(), imageUrl, imageFile)) {
                    Toast.makeText(getContext(),
                            getString(R.string.dialog_title_save_succeeded), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(),
                            getString(R.string.dialog_title_save_failed), Toast.LENGTH_SHORT).show();
                    AnalyticsTracker.trackError("CantSaveImage");
                }
            }
        }
    }

    private void updateFullScreenButtons(Drawable image) {
        // Acts only while the full-screen button is showing and the image does not fit; it then
        // shows the exit button instead, without changing the fit type.
        if (mFullScreenBtn.getVisibility() == View.VISIBLE && !fitsScreen(image)) {
            mFullScreenBtn.setVisibility(View.INVISIBLE);
            mFullScreenExitBtn.setVisibility(View.VISIBLE);
        }
    }

    private boolean fitsScreen(Drawable drawable) {
        BitmapUtil.Size size = getImageDimensions(drawable);
        int imageWidth = size.getWidth();
        int imageHeight = size.getHeight();
        // A zero dimension gives no usable size and counts as fitting, so the buttons stay
        // unchanged.
        if (imageWidth == 0 || imageHeight == 0) {
            return true;
        }
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        // Examples on a 1080 x 1920 portrait screen: 800 x 1200 is portrait-shaped but reaches
        // neither screen dimension, so it returns true; 1200 x 2400 reaches 1920 in height, so it
        // returns false; 2000 x 1000 is not portrait-shaped, so it returns true.
        boolean tooSmallInPortraitMode = isPortrait && imageHeight > imageWidth;
        boolean tooSmallInLandscapeMode = !isPortrait && imageWidth > imageHeight;
        boolean bigEnoughInSmallDimension = imageHeight >= screenHeight || imageWidth >= screenWidth;
        // An image shaped like the screen that reaches its size in one dimension already fills it
        return (!tooSmallInPortraitMode && !tooSmallInLandscapeMode)
                || !bigEnoughInSmallDimension;
    }

    /**
     * GIFs report their intrinsic size and bitmaps their pixel size; a null drawable or any other
     * drawable type gives 0 x 0.
     */
    private BitmapUtil.Size getImageDimensions(Drawable image) {
        int width = 0;
        int height = 0;
        if (image != null) {
            // Dimensions of the image at rendering time
            if (image instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                width = image.getIntrinsicWidth();
                height = image.getIntrinsicHeight();
            } else if (image instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) image).getBitmap();
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }
        }
        return new BitmapUtil.Size(width, height);
    }

    private void showLoadError() {
        ErrorHandler.showErrorDialog(R.string.dialog_title_image_load_fail,
                FullScreenFragment.this, getFragmentManager());
    }

    @Override
    protected void trackTakePhoto() {
        AnalyticsTracker.trackManageTakePhoto(mEditImageType);
    }

    @Override
    protected void trackSelectPhoto() {
        AnalyticsTracker.trackManageSelectPhoto(mEditImageType);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onMembersUpdated() {
        super.onMembersUpdated();
        resultOk = true;
    }

    @Override
    public void onItemClick(int position, ItemPickerDialog dialog) {
        int itemId = dialog.getResourceId(position);

        switch (itemId) {
            case R.string.action_take_photo:
                takePhoto();
                break;

            case R.string.action_select_photo:
                selectPhoto();
                break;

            // The delete sends a Community whose only image field is a new empty image. Request id
            // 90 is used for the profile image and 91 for any other edit type, and the onEvent
            // handlers tell the outcome apart by that id.
            case R.string.action_delete: {
                // The touch-blocking waiting view stays up until one of the UpdateCommunity events
                // hides it.
                mWaitingView.setVisibility(View.VISIBLE);
                Community community = new Community();
                if (mEditImageType == EditImageActivity.EditImageType.PROFILE_IMAGE) {
                    community.setProfileImage(new ProfileImage());
                    updateCommunity(90,
                            mCommunity.getId(), community);
                } else {
                    community.setBackgroundImage(new BackgroundImage());
                    updateCommunity(91,
                            mCommunity.getId(), community);
                }
                AnalyticsTracker.trackManageAction("remove-image:", mEditImageType);
                break;
            }
        }
    }

    /**
     * Passes the selected id as the image path, together with the current community and edit type;
     * mCommunity must be non-null here.
     */
    private void launchEditImage(String imagePath) {
        startEditActivity(EditImageActivityAutoBundle.createIntentBuilder(mCommunity.getId(),
                mEditImageType, imagePath)
                .withCommunity(mCommunity)
                .build(getActivity()));
    }

    @Override
    public void onNameSelected(String id) {
        super.onNameSelected(id);
        launchEditImage(id);
    }

    @Override
    public void onCommunitySelected(String id) {
        super.onCommunitySelected(id);
        launchEditImage(id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes with the current result but still lets the superclass handle the item.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onButtonClicked(int requestCode, int errorCode) {
        super.onButtonClicked(requestCode, errorCode);

        // Only the positive button acts: a load failure closes the screen, not-a-member resets the
        // helper, and the auth-ticket message reopens the community.
        if (requestCode == DialogInterface.BUTTON_POSITIVE) {
            if (errorCode == R.string.dialog_title_image_load_fail) {
                finishWithResult();
            } else if (errorCode == R.string.dialog_message_not_a_member) {
                resetHelper();
            } else if (errorCode == R.string.dialog_message_authticketid) {
                openCommunity(mCommunity.getId(), true, false);
            }
        }
    }

    private void updateCommunity(int requestId, String communityId, Community community) {
        CommunityCoreManager.INSTANCE.updateCommunity(requestId, communityId, community);
    }

    /**
     * Delivered on the main thread, so views can be changed directly; a successful delete closes
     * the screen with RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {90, 91})
    @SuppressWarnings("unused")
    public void onEvent(@NonNull UpdateCommunity.Success resp) {
        mWaitingView.setVisibility(View.GONE);
        dismissProgress();
        resultOk = true;
        finishWithResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = {90, 91})
    @SuppressWarnings("unused")
    public void onEvent(@NonNull UpdateCommunity.Failure resp) {
        mWaitingView.setVisibility(View.GONE);
        // Id 90 maps to the profile-image failure and any other id to the background-image
        // failure.
        ErrorHandler.CommunityUpdateType type = resp.getRequestId() == 90
                ? ErrorHandler.CommunityUpdateType.DELETE_PROFILE_IMAGE
                : ErrorHandler.CommunityUpdateType.DELETE_BACKGROUND_IMAGE;
        showDialogWithOption(this, resp.getErrorCode(), resp.getDetailErrorCode(), resp, type);
    }

    /**
     * Example: 90 degrees maps to landscape and 180 to portrait, while 45, 0, or the -1 that
     * OrientationEventListener reports for an unknown angle keeps the current value.
     */
    private int mapOrientation(int degree) {
        int current = orientation;

        // Map the sensor angle to a configuration orientation; angles between the ranges keep the current one
        if (degree > 0 && degree <= 30) {
            current = Configuration.ORIENTATION_PORTRAIT;
        } else if (degree > 60 && degree <= 120) {
            current = Configuration.ORIENTATION_LANDSCAPE;
        } else if (degree > 150 && degree <= 210) {
            current = Configuration.ORIENTATION_PORTRAIT;
        } else if (degree > 240 && degree <= 300) {
            current = Configuration.ORIENTATION_LANDSCAPE;
        } else if (degree > 300 && degree <= 359) {
            current = Configuration.ORIENTATION_PORTRAIT;
        }

        return current;
    }

    /**
     * Reads the system auto-rotate setting; a missing setting is logged and leaves the value at 0,
     * so only a stored 1 counts as enabled.
     */
    private boolean isAutoRotateEnabled() {
        boolean result = true;
        int autoRotationOn = 0;
        try {
            autoRotationOn = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            Logger.error(e);
        }

        if (autoRotationOn == 1)
            result = true;
        else
            result = false;

        return result;
    }

    @Override
    public void showDialogWithOption(
            MessageDialog.ButtonListener listener,
            int errorCode,
            int detailErrorCode,
            Object obj,
            ErrorHandler.CommunityUpdateType type) {
        // The progress indicator is shown before the dialog is built.
        showProgress();
        createDialog(listener, errorCode, detailErrorCode, obj, type);
    }

    @Override
    public void createDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode,
                             Object obj, ErrorHandler.CommunityUpdateType type) {
        int stringRes = 0;
        // 404 and 403 map to the not-a-member and auth-ticket messages, which onButtonClicked acts
        // on. Other codes use a delete message chosen by type; a type without one leaves stringRes
        // at 0, so no dialog is shown.
        if (errorCode == 404) {
            stringRes = R.string.dialog_message_not_a_member;
        } else if (errorCode == 403) {
            stringRes = R.string.dialog_message_authticketid;
        } else {
            if (type == ErrorHandler.CommunityUpdateType.DELETE_PROFILE_IMAGE) {
                stringRes = R.string.error_delete_profile_image;
            } else if (type == ErrorHandler.CommunityUpdateType.DELETE_BACKGROUND_IMAGE) {
                stringRes = R.string.error_delete_background_image;
            }
        }
        if (stringRes != 0) {
            ErrorHandler.showErrorDialog(stringRes, listener, getFragmentManager());
        }
    }

    private void showRemoveImageDialog(EditImageActivity.EditImageType imageType) {
        // Any type other than background gets the profile-image title; with this fragment as
        // listener, the picker's choice comes back through onItemClick.
        String title = getString(imageType == EditImageActivity.EditImageType.BACKGROUND_IMAGE
                ? R.string.dialog_title_remove_background_image
                : R.string.dialog_title_remove_profile_image);
        ItemPickerDialog dialog = ItemPickerDialog.newInstance(
                title, R.array.edit_image_items, null, FullScreenFragment.this);
        dialog.show(getFragmentManager(), "editImageDialog");
    }
}
