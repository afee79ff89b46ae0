/*
 * Builds the settings screen: a collapsing header with the signed-in user's name, online id,
 * avatar, verified badge and cover image, above a list of the user's communities whose
 * notification preferences can be edited. onStart registers with EventBus and requests the profile
 * (53); a profile success binds the header and requests the cover image (50), whose colour becomes
 * pickedColor for the adapter and the notification screen. onResume requests the first community
 * page (51) and onLoadMore requests later pages (52); the handlers are annotated with the same
 * numbers. Tapping a community opens CommunityNotificationSettingActivity with request code 100,
 * and its result edits that row's Preferences in place.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.PSIconImageView;
import android.support.design.widget.PSMeasuringTextView;
import android.support.design.widget.PSOnlineIconImageView;
import android.support.design.widget.PSSubTitleTextView;
import android.support.design.widget.PSThumbnailImageView;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.ApplicationSettingActivity;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.activity.CommunityNotificationSettingActivity;
import com.ralverio.mobilecommunity.adapter.SettingListAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.BitmapColors;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Communities;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.Preferences;
import com.ralverio.mobilecommunity.core.dao.ProfileCoverImage;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.NetworkStateManager;
import com.ralverio.mobilecommunity.core.event.GetCommunities;
import com.ralverio.mobilecommunity.core.event.GetProfileCoverImage;
import com.ralverio.mobilecommunity.core.event.GetUserProfile;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.PsAppHelper;

import java.math.BigDecimal;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class ApplicationSettingFragment
	extends ListViewFragment
	implements ListItemAdapter.OnItemClickListener {

	/**
	 * Set while a next-page request is in flight so onLoadMore does not start another; every
	 * community success and failure handler clears it.
	 */
	private boolean isLoading = false;

	/**
	 * "#" plus the hex of the header background colour, set only in applyBackgroundColor; stays
	 * null until a colour has been applied.
	 */
	private String pickedColor;
	/**
	 * Last cover image passed to applyCoverImage, reused when a later cover request fails.
	 */
	private ProfileCoverImage coverImage;

	private SettingListAdapter	settingListAdapter;
	private PSSubTitleTextView subTitleView;
	private PSThumbnailImageView thumbnailView;
	private PSMeasuringTextView titleView;
	private CollapsingToolbarLayout collapsingToolbar;
	private PSOnlineIconImageView onlineStatusIcon;
	private PSIconImageView mainIcon1;
	private PSIconImageView mainIcon2;
	private ImageView backgroundImage;
	private AppBarLayout appBarLayout;
	private AppBarLayout.OnOffsetChangedListener offsetListener;
	private ApplicationSettingActivity settingActivity;
	private Context context;
	/**
	 * Number of community rows added so far, used as the insert position for the next page.
	 */
	private int loadedCount = 0;
	/**
	 * Total reported by the server, or -1 when the list holds the two fixed rows instead of
	 * communities; onItemClick ignores taps in that state.
	 */
	private Integer communityCount = 0;
	/**
	 * Paging token from the last community response; null or empty stops onLoadMore.
	 */
	private String nextPage;
	/**
	 * Id of the community last opened, matched against rows in onActivityResult to find the one to
	 * update.
	 */
	private String selectedCommunityId = "";
	/**
	 * Set by bindProfile; while null, onStart asks for the profile again.
	 */
	private String onlineId = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_application_setting, container, false);

		this.setupViews(view);

		// Cast assumes the host is ApplicationSettingActivity; the offset listener and cover-image
		// code use this reference.
		settingActivity = (ApplicationSettingActivity) getActivity();
		Toolbar toolbar = view.findViewById(R.id.main_toolbar);
		((BaseActivity)getActivity()).setToolbarDescription(toolbar);
		toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.header_black_gradation, null));
		setHasOptionsMenu(true);
		AppCompatActivity activity = ((AppCompatActivity) getActivity());
		activity.setSupportActionBar(toolbar);
		ActionBar actionBar = activity.getSupportActionBar();
		// Repeated taps caught by ClickGuard are dropped, so back is not pressed twice.
		toolbar.setNavigationOnClickListener(v -> {
			if (ClickGuard.isRapidTap()) {
				return;
			}
    		((AppCompatActivity)getActivity()).onBackPressed();
		});

		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}

		backgroundImage = view.findViewById(R.id.backgrpimage);
		// Must run before the RTL block below, because it assigns collapsingToolbar and
		// subTitleView, which would still be null otherwise; it also reads context, already set by
		// onAttach.
		this.setupRefreshLayout(view);

		// Title and subtitle align to the right for right-to-left locales and to the left
		// otherwise.
		Boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
		if (isRtl) {
			collapsingToolbar.setCollapsedTitleGravity(Gravity.RIGHT);
			collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.RIGHT);
			subTitleView.setGravity(Gravity.RIGHT);
		}
		else {
			collapsingToolbar.setCollapsedTitleGravity(Gravity.LEFT);
			collapsingToolbar.setExpandedTitleGravity(Gravity.BOTTOM | Gravity.LEFT);
			subTitleView.setGravity(Gravity.LEFT);
		}

		appBarLayout = view.findViewById(R.id.appbar);
		// Fades the toolbar background in while the banner scrolls out of view.
		offsetListener = (appBarLayout, verticalOffset) -> {
			// verticalOffset is 0 when fully expanded and -totalScrollRange when collapsed, so
			// this sum is how much of the header is still showing.
			int totalScrollRange = appBarLayout.getTotalScrollRange();
			int currentScrollPosition = totalScrollRange + verticalOffset;
			int imageHeight = (int) getResources().getDimension(R.dimen.profile_content_banner_height);
			int transparentStart = imageHeight - toolbar.getHeight();
			int transparentEnd = transparentStart - 50;
			if (settingActivity == null || settingActivity.isFinishing()) {
				return;
			}
			// Inside a 50 px band just below transparentStart, opacity follows the position.
			// Example: banner 600, toolbar 150 gives start 450 and end 400; position 425 gives
			// transparentHeight 25, per 0.5, alpha 127 and status-bar alpha 19, because 38.25 is
			// 0.15 × 255. per is rounded to one decimal, so alpha moves in steps of about 25.
			if (currentScrollPosition <= transparentStart && currentScrollPosition >= transparentEnd) {
				int transparentHeight = currentScrollPosition - transparentEnd;
				double per = BigDecimal.valueOf((double) transparentHeight / 50).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
				int alpha = (int)(255 * per);
				Logger.debug("alpha = " + alpha + " transparentHeight = " + transparentHeight + " per = " + per + ", transparentStart = " + transparentStart + ", transparentEnd = " + transparentEnd);
				toolbar.getBackground().setAlpha(alpha);
				settingActivity.setStatusBarColor(Color.argb((int)(38.25 * per), 0, 0, 0));
			} else {
				// Above the band the toolbar is opaque and the status bar takes toolbar_color;
				// below it both become transparent.
				toolbar.getBackground().setAlpha(currentScrollPosition > transparentStart ? 255 : 0);
				settingActivity.setStatusBarColor(currentScrollPosition > transparentStart ?
						ContextCompat.getColor(getContext(), R.color.toolbar_color) :
						ContextCompat.getColor(getContext(), android.R.color.transparent));
			}
		};
		// The fragment itself is the row click listener, which is how onItemClick is reached.
		settingListAdapter = new SettingListAdapter(this);
		setAdapter(settingListAdapter);

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Paired with unregister in onStop, so results that arrive while the fragment is stopped
		// are not delivered here.
		EventBus.getDefault().register(this);

		if (onlineId == null) {
			CommunityCoreManager.INSTANCE.requestUserProfile(53, null);
		}

		AnalyticsTracker.trackSettings();
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);

		// Re-added in onResume, so the header fade only runs while the fragment is visible.
		appBarLayout.removeOnOffsetChangedListener(offsetListener);

		super.onStop();
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Kept for image loading and colour lookups; cleared in onDetach, so code that uses it
		// must run while attached.
		context = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		appBarLayout.addOnOffsetChangedListener(offsetListener);
		// Each resume reloads the first page, and the success handler replaces the whole list.
		// onActivityResult is delivered before onResume, so its in-place edit shows until this
		// reload arrives.
		requestCommunities(51, 100, "");
	}

	@Override
	public void onDetach() {
		context = null;
		super.onDetach();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Requesting the profile again makes bindProfile re-measure the title for the new
		// configuration.
		CommunityCoreManager.INSTANCE.requestUserProfile(53, null);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 100:
				if (data == null) {
					break;
				}

				// Missing extras default to true, so a result without them turns both
				// notifications on.
				boolean isNewPostNotify = data.getBooleanExtra("extra_key_is_newPost_notify", true);
				boolean isNewReplyNotify = data.getBooleanExtra("extra_key_is_newReply_notify", true);

				int index = 0;
				CommunitiesCommunity item = null;

				// Scans rows until the one matching selectedCommunityId is found, updates its
				// Preferences and redraws only that row; if none matches, nothing changes.
				for (; index < this.communityCount; index++) {
					item = (CommunitiesCommunity) getItem(index);

					if (this.selectedCommunityId.equals(item.getId())) {
						Preferences preferences = item.getPreferences();
						preferences.setWallNotification(isNewPostNotify);
						preferences.setRepliesNotification(isNewReplyNotify);
						refreshItem(index);
						break;
					}
				}

				break;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Reloads the first page; the success handler clears and refills the list.
		this.requestCommunities(51, 100, "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case R.id.menu_item_close:
			// The close menu item signs out instead of only closing the screen.
			signOut();
			break;
		case R.id.menu_item_profile:
			// onlineId is only known after bindProfile; before that the profile item just logs an
			// error.
			if (StringUtils.isEmpty(onlineId)) {
				Logger.error("My online id is null.");
			} else {
				PsAppHelper.openProfile(context, onlineId, true);
				AnalyticsTracker.sendAnswersCustomEvent("view-profile",
					"psapp",
					"my-profile");
			}
			break;
		case android.R.id.home:
			getActivity().finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	public void onItemClick(int position) {
    	// take care rapid tapping.
    	if (ClickGuard.isRapidTap()) {
    		return;
    	}

		// -1 means the list shows the "NotificationSetting" and "About" rows, which are not
		// communities, so taps on them are ignored.
		if (this.communityCount == -1) {
			return;
		}

		CommunitiesCommunity item = (CommunitiesCommunity) this.getItem(position);

		if (item == null) {
			return;
		}

		Intent intent = new Intent(getActivity(), CommunityNotificationSettingActivity.class);
		// Stored before launching so onActivityResult can find this row when the result arrives.
		this.selectedCommunityId = item.getId();
		intent.putExtra("extra_key_community_id", this.selectedCommunityId);
		intent.putExtra("extra_key_community_name", item.getName());
		intent.putExtra("extra_key_community_role", item.getRole());
		intent.putExtra("extra_key_is_initialValue_available", true);
		// Current preference values are passed so the other screen starts from them; pickedColor
		// may still be null if no background colour has been applied.
		intent.putExtra("extra_key_is_newPost_notify", item.getPreferences().getWallNotification());
		intent.putExtra("extra_key_is_newReply_notify", item.getPreferences().getRepliesNotification());
		intent.putExtra("extra_key_picked_color", this.pickedColor);
		this.startActivityForResult(intent, 100);
	}

	@Override
	public void onLoadMore(int visibleThreshold) {
		// Asks for a page only when no request is in flight and a next token exists; new rows are
		// appended by onEventNext.
		if (!this.isLoading && !StringUtils.isEmpty(this.nextPage)) {
			this.showLoadMore();

			this.requestCommunities(52, 100, this.nextPage);
			this.isLoading = true;
		}
	}

	/**
	 * Despite the name, wires up the collapsing header: title styles, scrim colour, subtitle,
	 * thumbnail, status and badge icons.
	 */
	private void setupRefreshLayout(View view) {
		collapsingToolbar = view.findViewById(R.id.toolbar_layout);
		collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapseTitleText);
		collapsingToolbar.setCollapsedTitleTextAppearance(R.style.CollapseTitleText_Collapsed);
		int scrimColor = ContextCompat.getColor(context,R.color.primary_dark);
		collapsingToolbar.setContentScrimColor(scrimColor);
		subTitleView = view.findViewById(R.id.sub_title_text_view);
		thumbnailView = view.findViewById(R.id.thumb_nai_limage_view);
		CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinate_layout);
		// This text view is created in code and added to the coordinator; updateTitle reads its
		// measured size and text position.
		titleView = new PSMeasuringTextView(view.getContext());
		CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
		coordinatorLayout.addView(titleView, lp);
		onlineStatusIcon = view.findViewById(R.id.online_status_image_view);
		mainIcon1 = view.findViewById(R.id.main_icon_image_view_1);
		mainIcon1.setType("type_main_1");
		mainIcon2 = view.findViewById(R.id.main_icon_image_view_2);
		mainIcon2.setType("type_main_2");
		// Clears the second badge icon; bindProfile only ever sets the first.
		mainIcon2.setImageResource(0);
	}

	/**
	 * Copies the measured title into the collapsing toolbar and places both badge icons after the
	 * end of the text. A title measured as large gets the normal expanded style, otherwise the
	 * large style.
	 */
	private void updateTitle() {
		collapsingToolbar.setTitle(titleView.getText());
		if (titleView.getIsLarge()) {
			collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapseTitleText);
		} else {
			collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapseTitleText_Large);
		}
		subTitleView.setTitleSize(titleView.getIsLarge());
		mainIcon1.setPosX(titleView.getTextEnd());
		mainIcon1.setOffset(titleView.getTextWidth(), titleView.getIsLarge());
		mainIcon2.setPosX(titleView.getTextEnd());
		mainIcon2.setOffset(titleView.getTextWidth(), titleView.getIsLarge());
	}

	@Override
	public void onReload() {
		// noop.
	}

	/**
	 * Results come back as GetCommunities events whose handlers carry the same number as
	 * requestId.
	 */
	private void requestCommunities(final int requestId, final int limit, final String nextPageToken) {
		CommunityCoreManager.INSTANCE.requestCommunities(requestId, limit, nextPageToken);
	}

	private void requestProfileCoverImage(int requestId, final String onlineId) {
		CommunityCoreManager.INSTANCE.requestProfileCoverImage(requestId, onlineId);
	}

	/**
	 * First-page handler, replacing the whole list. With communities it adds them, keeps the total
	 * and the next token; with an empty page it shows the two fixed rows and sets the count to -1;
	 * with null communities the list stays empty with count 0.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = 51)
	public void onEvent(final GetCommunities.Success success) {
		this.hideLoading();

		Communities communities = success.getCommunities();
		int communityCount = 0;

		this.clearItems();
		this.loadedCount = 0;

		if (communities != null) {
			if (communities.getSize() > 0) {
				this.addItems(this.loadedCount, communities.getCommunities());
				communityCount = communities.getTotal();
				this.nextPage = communities.getNext();
				this.loadedCount = communities.getSize();
			} else if (communities.getSize() == 0) {
				// Placeholder rows are plain strings, not CommunitiesCommunity objects, which is
				// why clicks check communityCount first.
				addItem(this.loadedCount, "NotificationSetting");
				addItem(this.loadedCount + 1, "About");
				communityCount = -1;
			}
		}

		setTotalCount(communityCount);
		this.communityCount = communityCount;
		isLoading = false;
		showItems();
	}

	/**
	 * Next-page handler: appends at loadedCount and advances it; an empty page appends nothing and
	 * leaves nextPage as it was.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = 52)
	public void onEventNext(final GetCommunities.Success success) {
		this.hideLoadMore();

		Communities communities = success.getCommunities();

		if (communities != null && communities.getSize() > 0) {
			this.addItems(this.loadedCount, communities.getCommunities());
			this.nextPage = communities.getNext();
			this.loadedCount += communities.getSize();
		}

		isLoading = false;
		showItems();
	}

	/**
	 * Handles failures from both the first-page and next-page requests, clearing isLoading so
	 * paging can be tried again.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN, d = { 51, 52 })
	public void onEvent(GetCommunities.Failure failure) {
		Logger.error(failure);
		this.hideLoadMore();
		this.isLoading = false;

		handleError(failure.getErrorCode(), failure.getDetailErrorCode());
	}

	@Subscribe(threadMode = ThreadMode.MAIN, d = 53)
	public void onEvent(GetUserProfile.Success success) {
		UserProfile userProfile = success.getUserProfile();

		if (userProfile != null && userProfile.getProfile() != null) {
			this.bindProfile(userProfile);
			// The cover image is requested only after the profile arrives, because its online id
			// is needed; 50 is checked by the cover-image handlers.
			this.requestProfileCoverImage(50, userProfile.getProfile().getOnlineId());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, d = 53)
	public void onEvent(GetUserProfile.Failure failure) {
		Logger.error(failure);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GetProfileCoverImage.Success success) {
		// hideLoading runs for any cover-image result, but only request id 50 changes the header.
		hideLoading();

		if (50 == success.getArgs().getRequestId()) {
			applyCoverImage(success.getProfileCoverImage());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(GetProfileCoverImage.Failure failure) {
		if (50 == failure.getArgs().getRequestId()) {

			Logger.error(failure);

			// Falls back to the last cover image that was applied; only when none exists does it
			// show the default background.
			if (this.coverImage != null) {
				applyCoverImage(this.coverImage);
			} else {
				Point size = DisplayUtils.getThirdSize(settingActivity);
				showDefaultBackground(backgroundImage, size);
			}
		}
	}

	private void setTitleText(CharSequence text) {
		titleView.setText(text);

		// updateTitle reads titleView's measured size and position, so it runs 10 ms later on the
		// main loop rather than straight after the text is set.
		new Handler().postDelayed(this::updateTitle, 10);
	}

	private void applyCoverImage(final ProfileCoverImage coverImage) {
		// Remembered so a later cover-image failure can reuse it.
		this.coverImage = coverImage;
		Point size = DisplayUtils.getThirdSize(settingActivity);
		if (coverImage.getBackgroundImage() != null && StringUtils.isNotEmpty(coverImage.getBackgroundImage().getResizeTemplate())) {
			// URL is the server's resize template followed by size parameters for the size from
			// DisplayUtils.getThirdSize.
			String url = coverImage.getBackgroundImage().getResizeTemplate() + DisplayUtils.getSizeParamsFromPoint(size);
			// Created on the calling main thread; the failure callback posts the default
			// background through it back onto that thread.
			Handler h = new Handler();
			ImageLoadHelper.loadUrlWithCallback(getActivity(), backgroundImage, url, ImageLoadHelper.createRunnableListener(
				() -> {
					if (coverImage.getBackgroundImage().getColor() != null) {
						// The server colour is stored without "#", so it is prefixed before
						// parsing; with no colour the header uses black.
						int backgroundColor = Color.parseColor("#" + coverImage.getBackgroundImage().getColor());
						applyBackgroundColor(backgroundColor);
					} else {
						applyBackgroundColor(Color.BLACK);
					}
				},
				() -> {
					Logger.error("The download of image was failed.");
					h.post(() -> showDefaultBackground(backgroundImage, size));
				}));
		} else {
			showDefaultBackground(backgroundImage, size);
		}
	}

	/**
	 * Paints the header gradient, bottom strip, app bar and scrim from one colour, then records
	 * that colour as pickedColor for the adapter. If the view is gone, only pickedColor and the
	 * adapter are updated.
	 */
	private void applyBackgroundColor(int backgroundColor) {
		View view = getView();
		if (view != null) {
			ImageView gradationImageView = view.findViewById(R.id.image_view_gradation);
			int topColor = BitmapColors.makeOpaque(backgroundColor);
			int bottomColor = BitmapColors.stripAlpha(backgroundColor);
			// With BOTTOM_TOP the first entry, bottomColor, sits at the bottom and topColor at the
			// top.
			int[] gradationColors = new int[]{ bottomColor, topColor };
			gradationImageView.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, gradationColors));
			view.findViewById(R.id.image_view_gradation_bottom).setBackgroundColor(bottomColor);
			((AppBarLayout)appBarLayout).setBackgroundColor(bottomColor);
			((android.support.design.widget.CollapsingToolbarLayout)collapsingToolbar).setContentScrimColor(bottomColor);
			((android.support.design.widget.CollapsingToolbarLayout)collapsingToolbar).setStatusBarScrimColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
		}

		// Integer.toHexString includes the alpha byte, e.g. 0xFF336699 becomes "#ff336699", but
		// drops leading zeros, so 0x00336699 becomes "#336699".
		pickedColor = "#" + Integer.toHexString(backgroundColor);
		this.settingListAdapter.setInheritanceColor(this.pickedColor);
	}

	private void showDefaultBackground(ImageView backgroundImage, Point size) {
		// Loads the built-in wide image at the target width, then colours the header with
		// default_background.
		ImageLoadHelper.loadResourceWide(context, backgroundImage, size.x, null, null);
		applyBackgroundColor(ContextCompat.getColor(context, R.color.default_background));
	}

	/**
	 * Fills the header from the profile and sets onlineId. The thumbnail prefers the first profile
	 * picture and falls back to the first avatar; with neither, the URL is empty and the given
	 * resource is shown.
	 */
	private void bindProfile(UserProfile userProfile) {
		UserProfile.Profile profile = userProfile.getProfile();
		UserProfile.PersonalDetail personalDetail = profile.getPersonalDetail();
		String picUrl = "";
		String avatarUrl = "";
		String thumbUrl = "";

		if (personalDetail != null && personalDetail.getProfilePictureUrls() != null &&
				!personalDetail.getProfilePictureUrls().isEmpty() &&
				StringUtils.isNotEmpty(personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl())) {
			picUrl = personalDetail.getProfilePictureUrls().get(0).getProfilePictureUrl();
			thumbUrl = picUrl;
		}
		if (profile.getAvatarUrls() != null && !profile.getAvatarUrls().isEmpty() &&
				StringUtils.isNotEmpty(profile.getAvatarUrls().get(0).getAvatarUrl())) {
			avatarUrl = profile.getAvatarUrls().get(0).getAvatarUrl();
			if (StringUtils.isEmpty(thumbUrl)) {
				thumbUrl = avatarUrl;
			}
		}
		ImageLoadHelper.loadResourceOrUrl(context, thumbnailView, 2131165557, thumbUrl, null, null);

		// The subtitle icon is loaded only when both an avatar and a profile picture exist;
		// otherwise it is cleared.
		if (StringUtils.isNotEmpty(avatarUrl) && StringUtils.isNotEmpty(picUrl)) {
			RequestListener<Drawable> listener = new RequestListener<Drawable>() {
				@Override
				public boolean onResourceReady(Drawable resource,
								 Object model,
								 Target<Drawable> target,
								 com.bumptech.glide.load.DataSource dataSource,
								 boolean isFirstResource) {
					subTitleView.setIcon(resource);
					// Returning true stops Glide from setting the image on the throwaway
					// ImageView; the drawable goes to the subtitle instead.
					return true;
				}

				@Override
				public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e,
								 Object model,
								 Target<Drawable> target,
								 boolean isFirstResource) {
					int progressDrawable = CommunityDisplayUtil.getAvatarResource(ApplicationSettingFragment.this.getContext(),
							2131165547);
					subTitleView.setIcon(progressDrawable);
					return true;
				}
			};
			// A new ImageView serves only as the load target; the listener delivers the result to
			// the subtitle.
			ImageLoadHelper.loadUrlSized(context, new ImageView(context),
					avatarUrl, CommunityDisplayUtil.getAvatarResource(getContext(), 2131165547), 2131099697,
					null, listener);
		} else {
			subTitleView.clearIcon();
		}

		onlineId = profile.getOnlineId();
		// Wrapped in <I> so toSpanned renders the online id in italics.
		String spannedOnlineId = "<I>" + profile.getOnlineId() + "</I>";
		// With no name the italic online id becomes the title and the subtitle is empty; otherwise
		// the full name is the title and the online id the subtitle.
		if (DisplayUtils.hasNoName(profile)) {
			setTitleText(toSpanned(spannedOnlineId));
			subTitleView.setText("");
		} else {
			setTitleText(DisplayUtils.buildDisplayText(context, profile, DisplayUtils.NameFormat.FULL_NAME, false, 0));
			subTitleView.setText(toSpanned((spannedOnlineId)));
		}
		// Only the first presence is checked; with no presences the status icon keeps what it
		// showed before.
		if (profile.getPresences() != null && !profile.getPresences().isEmpty()) {
			if (UserProfile.OnlineStatus.ONLINE == profile.getPresences().get(0).getOnlineStatus()) {
				onlineStatusIcon.setImageResource(R.drawable.ic_online);
			} else {
				onlineStatusIcon.setImageDrawable(null);
			}
		}

		int textBadgeCount = 0;
		// A verified profile shows one badge; the count tells titleView how much room to leave
		// when it measures the title.
		if (profile.isOfficiallyVerified()) {
			mainIcon1.setImageResource(R.drawable.myprofile_check_icon);
			textBadgeCount = 1;
		} else {
			mainIcon1.setImageResource(0);
		}
		titleView.setIconCount(textBadgeCount);
		titleView.measureTitle();
	}

	@SuppressWarnings("deprecation")
	private static Spanned toSpanned(String text) {
		// Uses the legacy-mode fromHtml on API 24 and later, and the deprecated single-argument
		// form on older versions.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
				Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(text);

	}

	private void signOut() {
		// Without a network connection an error dialog is shown and the screen stays open.
		if(NetworkStateManager.isNetworkAvailable()) {
			// 100 here is a result code for the host's caller, separate from the request code 100
			// used in onItemClick.
			getActivity().setResult(100);
			getActivity().finish();
			AnalyticsTracker.trackSettingValue("settings.action",
				"signout");
		} else {
			ErrorHandler.showErrorDialog(R.string.err_message_server_timed_out, this, getActivity().getSupportFragmentManager());
		}
	}
}
