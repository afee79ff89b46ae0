/*
 * Shows a post's image full screen, loaded by Picasso from the URL in the launching intent, with
 * an author, date and message header filled in each time the window gains focus. The loaded bitmap
 * is shrunk so that neither side exceeds 1920px before it is shown in a zoomable, flickable view.
 * Drags and taps toggle the toolbar and overlay, and a flick finishes the activity with the
 * no-update result. A load failure while paused is held in pendingContentError until onResume. A
 * download without storage permission keeps the bitmap in pendingBitmap until
 * onRequestPermissionsResult saves it.
 */
package com.ralverio.mobilecommunity.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.goka.flickableview.FlickableImageView;
import com.goka.flickableview.ImageViewTouchBase;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.analytics.AnalyticsTracker;
import com.ralverio.mobilecommunity.analytics.ScreenName;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.MediaUtil;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.DisplayUtils.NameFormat;
import com.ralverio.mobilecommunity.util.PermissionUtil;

import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * {@linkplain Activity} to show full image of post.
 *
 */
public class FullPostViewActivity extends BaseActivity {
	@Bind(R.id.image_view) FlickableImageView mImageView;
	@Bind(R.id.image_fullscreen) ImageView mFullScreenBtn;
	@Bind(R.id.image_fullscreen_exit) ImageView mFullScreenExitBtn;
	@Bind(R.id.progress_bar) ProgressBar mProgressBar;
	@Bind(R.id.container) View mContainer;
	@Bind(R.id.appBarLayout) AppBarLayout mAppBarLayout;
	/**
	 * Filled from intent extras in onCreate; each stays null when its extra is absent.
	 */
	private String imageUrl = null;
	private Author author = null;
	private String date = null;
	private String message = null;
	/**
	 * Bitmap waiting on the storage permission request; it is cleared after every permission
	 * result.
	 */
	private Bitmap pendingBitmap = null;
	/**
	 * Set in onPause and cleared in onResume; it decides whether a load failure shows its dialog
	 * now or is deferred.
	 */
	boolean paused = false;
	boolean pendingContentError = false;

	@Override
	public void handleActivityResult(int requestCode, int resultCode) {
		super.handleActivityResult(requestCode, resultCode);
		// Closes only when the result arrives with request code -1 and a result code equal to the
		// content-error message's resource id, the same id showContentError passes to the dialog.
		if(requestCode == -1 && resultCode == R.string.msg_error_obtaining_content){
			finishWithoutUpdate();
		}
	}
	
	/**
	 * The flick, the Up button and the content-error result all finish through here, so the caller
	 * receives result code 2006 with extra_key_update_data set to false.
	 */
	final void finishWithoutUpdate() {
		Intent retunIntent = new Intent();
		retunIntent.putExtra("extra_key_update_data", false);
		setResult(2006, retunIntent);
		finish();
	}
	
	final void showContentError() {
		ErrorHandler.showErrorDialog(R.string.msg_error_obtaining_content, this
		    ,getSupportFragmentManager()
		);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_post_view);
		// Binding must follow setContentView, because the generated binder looks the views up in
		// the inflated layout.
		ButterKnife.bind(this);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setHomeButtonEnabled(true);
			supportActionBar.setTitle("");
		}
		Intent intent = getIntent();
		if (intent != null) {
			imageUrl = intent.getStringExtra("extra_key_image_url");
			author = (Author) intent.getSerializableExtra("extra_key_author");
			date = intent.getStringExtra("extra_key_date");
			message = intent.getStringExtra("extra_key_message");
		}
		
		mImageView.setOnFlickListener(new FlickableImageView.OnFlickableImageViewFlickListener() {
			@Override
			public void onStartFlick() {
			}
			
			@Override
			public void onFinishFlick() {
				mImageView.setVisibility(View.INVISIBLE);
				finishWithoutUpdate();
			}
		});
		
		mImageView.setOnDraggingListener(new FlickableImageView.OnFlickableImageViewDraggingListener() {
			// onStartDrag() and onCancelDrag() each toggle the controls, so a pair of calls leaves
			// them as they were; onCancelDrag() skips its toggle once the activity is finishing.
			@Override
			public void onStartDrag() {
				toggleControls();
			}
			
			@Override
			public void onCancelDrag() {
				if (!isFinishing()) {
					toggleControls();
				}
			}
		});
		
		mImageView.setOnSingleTapListener(ImageTapListeners.forActivity(this));
		
		// Scales and shows the bitmap on success; on failure it shows or defers the content-error
		// dialog.
		Target bitmapCallback = new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
				mProgressBar.setVisibility(View.INVISIBLE);
				
				// Neither side of the displayed image may exceed 1920px.
				BitmapDrawable drawable;
				if (1920 >= bitmap
						.getWidth()
						&& 1920 >= bitmap
								.getHeight()) {
					Logger.debug("don't scale down ("
							+ bitmap.getWidth() + "/" + bitmap.getHeight() + ")");
					drawable = new BitmapDrawable(
							getResources(), bitmap);
				} else {
					// The larger ratio decides the scale, so both sides fit. For example,
					// 3840x1080 gives max(2.0, 0.5625) = 2.0 and becomes 1920x540.
					float scale = Math.max(
							bitmap.getWidth()
									/ 1920.0F,
							bitmap.getHeight()
									/ 1920.0F);
					// The int casts round down, so a side can come out a pixel short of the exact
					// quotient.
					int width = (int) (bitmap.getWidth() / scale);
					int height = (int) (bitmap.getHeight() / scale);
					Logger.debug("scale down from ("
							+ bitmap.getWidth() + "/" + bitmap.getHeight() + ") to ("
							+ width + "/" + height + ")");
					Bitmap scaledBitmap = Bitmap.createScaledBitmap(
							bitmap, width, height, false);
					drawable = new BitmapDrawable(
							getResources(), scaledBitmap);
				}
				mImageView.setImageDrawable(drawable);
			}
			
			@Override
			public void onPrepareLoad(Drawable errorDrawable) {
			}
			
			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				mProgressBar.setVisibility(View.INVISIBLE);
				// While paused, the error is only flagged; onResume shows it once and then clears
				// the flag.
				if(!paused){
					showContentError();
				}else{
					pendingContentError = true;
				}
			}
		};
		
		// Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps
		// the callback reachable until the load completes.
		mImageView.setTag(bitmapCallback);
		
		// The request is tagged with the class's simple name, the same tag the header avatar load
		// uses, so onDestroy cancels both with one call.
		Picasso
		.with(this)
		.load(imageUrl)
		.tag((Object) getClass().getSimpleName())
		.noFade()
		.into( (Target) mImageView.getTag());
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling pending loads before destruction stops the callbacks from touching views
		// after the activity is gone.
		Picasso.with(this).cancelTag((Object) this.getClass().getSimpleName());
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		if(pendingContentError){
			showContentError();
			pendingContentError = false;
		}
	}
	
	/**
	 * Only the app bar's visibility is tested, and the container is set to match it, so the two
	 * always show and hide together.
	 */
	public void toggleControls() {
		if (mAppBarLayout.getVisibility() == View.VISIBLE) {
			mAppBarLayout.setVisibility(View.GONE);
			mContainer.setVisibility(View.GONE);
			
		} else {
			mAppBarLayout.setVisibility(View.VISIBLE);
			mContainer.setVisibility(View.VISIBLE);
		}
	}
	
	@OnClick({R.id.image_fullscreen,
		R.id.image_fullscreen_exit, R.id.image_download,
		R.id.account_icon
	})
	public void onClick(View v) {
		// Every button except the account icon needs the displayed image; until a load succeeds
		// the drawable is null and the click is ignored. The cast relies on onBitmapLoaded having
		// set a BitmapDrawable.
		Bitmap bitmap = null;
		if(v.getId() != R.id.account_icon){
			Drawable drawable = mImageView.getDrawable();
			if (drawable != null) {
				bitmap = ((BitmapDrawable) drawable).getBitmap();
			} else {
				Logger.warn("Picture can't be acquired from a server yet.");
				return;
			}
		}
		
		Configuration configuration = null;
		int orientation = -1;
		// Orientation is read only for the two fullscreen buttons; for the others it stays -1.
		if(v.getId() == R.id.image_fullscreen ||
			v.getId() == R.id.image_fullscreen_exit
		){
			configuration = getResources().getConfiguration();
			if (configuration == null) {
				return;
			}
			orientation = configuration.orientation;
		}
		switch (v.getId()) {
			case R.id.image_fullscreen:
				mFullScreenBtn.setVisibility(View.INVISIBLE);
				mFullScreenExitBtn.setVisibility(View.VISIBLE);
				
				// Entering fullscreen in portrait forces landscape for a wide image such as
				// 1920x1080, while a tall or square image keeps portrait; both fit the screen. In
				// landscape, only the buttons swap.
				if (Configuration.ORIENTATION_PORTRAIT == orientation) {
					if (bitmap != null) {
						if (bitmap.getWidth() > bitmap.getHeight()) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
						} else {
							mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
						}
					}
				}
				break;
			case R.id.image_fullscreen_exit:
				mFullScreenBtn.setVisibility(View.VISIBLE);
				mFullScreenExitBtn.setVisibility(View.INVISIBLE);
				
				// Leaving fullscreen in landscape returns to portrait only for a wide image. In
				// portrait, only the display type is reset.
				if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
					if (bitmap != null && bitmap.getWidth() > bitmap.getHeight()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
					}
				} else if (Configuration.ORIENTATION_PORTRAIT == orientation) {
					mImageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_IF_BIGGER);
				}
				break;
			case R.id.image_download:
				// Without permission, one branch shows the rationale dialog and saves nothing, and
				// the other stashes the bitmap and requests permission with code 5. With
				// permission, the image is saved at once. The account icon falls through to
				// default and does nothing here.
				if (! PermissionUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ) {
					if (PermissionUtil.shouldShowRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						showPermissionDialog(1);
						break;
					} else {
						pendingBitmap = bitmap;
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5
                        );
                        break;
					}
				}else{
					saveImage(imageUrl, bitmap);
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * A null bitmap is ignored silently. Otherwise storage is checked first, and a failed save
	 * both shows a toast and reports to analytics.
	 */
	private void saveImage(String url, Bitmap bitmap){
		if(bitmap != null) {
			if(! MediaUtil.hasEnoughStorage()) {
				ErrorHandler.showErrorDialog(R.string.msg_error_comp_not_enough_storage,
                this, getSupportFragmentManager());
            } else {
                if (MediaUtil.saveToPictures(this, url, bitmap)) {
					Toast.makeText(this, getString(R.string.msg_image_saved), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, getString(R.string.msg_error_save_image), Toast.LENGTH_SHORT).show();
					reportImageSaveError();
                }
			}
        }
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (!isFinishing()){
					finishWithoutUpdate();
				}
				break;
			default:
				break;
		}
		// Returns true for every item, handled or not, so the superclass is never consulted.
		return true;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults
	) {
		// Only the first grant result is checked, whatever the request code. An empty array, as on
		// a cancelled request, saves nothing, and the stashed bitmap is released in every case.
		if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			saveImage(imageUrl, pendingBitmap);
		}
		pendingBitmap = null;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Rebinding on each focus gain refreshes the header, for example after a dialog closes.
		if (hasFocus) {
			bindHeader(author, date, message);
		}
	}
	
	private void bindHeader(Author author, String created_at,
	                        String message
	) {
		final ImageView account_icon = (ImageView) findViewById(R.id.account_icon);
		final TextView account_name = (TextView) findViewById(R.id.account_name);
		TextView date = (TextView) findViewById(R.id.date);
		TextView message_text = (TextView) findViewById(R.id.message);
		
		// If the layout lacks any of the four header views, nothing in the header is bound.
		if (account_icon == null || account_name == null || date == null || message_text == null){
			return;
		}
		
		if (author != null) {
			DisplayUtils.startIconLoading(this, account_icon, true);
			// The avatar URL gets size parameters built from the icon dimension. The loading
			// indicator is started above and finished by both Picasso callbacks, or at once when
			// no URL is available.
			if (! org.apache.commons.lang3.StringUtils.isEmpty(ImageLoadHelper.resolveImageUrl(author))) {
				Picasso
						.with(this)
						.load(ImageLoadHelper.resolveImageUrl(author)
							+ DisplayUtils.getSizeParamsFromResources(this,
                            R.dimen.full_view_account_icon_size,
								R.dimen.full_view_account_icon_size
						))
						.tag((Object) getClass().getSimpleName())
						.placeholder(R.drawable.default_avatar)
						.into(account_icon, new Callback() {
							@Override
							public void onError() {
								DisplayUtils.finishIconLoading(FullPostViewActivity.this,
                                account_icon);
							}
							
							@Override
							public void onSuccess() {
								DisplayUtils.finishIconLoading(FullPostViewActivity.this,
                                account_icon);
							}
						});
			} else {
				account_icon.setImageResource(R.drawable.default_avatar);
				DisplayUtils.finishIconLoading(this, account_icon);
			}
			
			SpannableStringBuilder displayName = DisplayUtils
					.buildDisplayText(
							this,
							author,
							NameFormat.SHORT_NAME, true,
                        R.drawable.verified_12dp
                    );
			// The name is set only when the built text is non-empty; otherwise the layout's text
			// stays.
			if (org.apache.commons.lang3.StringUtils.isNotEmpty(displayName.toString())) {
				account_name.setText(displayName);
			}
		} else {
			account_icon.setVisibility(View.INVISIBLE);
			account_name.setVisibility(View.INVISIBLE);
		}
		
		// Joda's DateTime parses an ISO-8601 string, and a string it cannot parse throws
		// IllegalArgumentException. A missing date is hidden but keeps its space.
		if (created_at != null && org.apache.commons.lang3.StringUtils.isNotEmpty(created_at)) {
			DateTime dateTime = new DateTime(created_at);
			date.setText(RelativeTimeFormatter.formatRelative(this, dateTime.getMillis()));
		} else {
			date.setVisibility(View.INVISIBLE);
		}
		
		// Unlike the date, an empty message uses GONE, so it takes no space.
		if (org.apache.commons.lang3.StringUtils.isNotEmpty(message)) {
			message_text.setVisibility(View.VISIBLE);
			message_text.setText(message);
		} else {
			message_text.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends a screen event for the photo error screen with an error code marking a failed image
	 * save.
	 */
	public void reportImageSaveError() {
		HashMap<String, Object> errorCode = new HashMap<>();
		errorCode.put("error.served", "CantSaveImage");
		AnalyticsTracker.INSTANCE.trackScreen(ScreenName.PHOTO_ERROR, errorCode);
	}
}
