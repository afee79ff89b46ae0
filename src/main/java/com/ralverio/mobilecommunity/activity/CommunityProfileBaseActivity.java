/*
 * Base screen for a community profile: a collapsing app-bar header with background image, icon,
 * community name and game name above a swipe-to-refresh area. initToolbar dereferences the bound
 * views, so it must run after they are bound; it sets up the toolbar, the status bar and the
 * refresh colors. bindCommunityWithTitle loads the images, measures the title heights into the
 * protected fields and tints the header through applyThemeColor. The color comes from an explicit
 * color string, the background image's own color, a palette taken from the loaded bitmap, or a
 * fixed resource color. mOffsetChangedListener is attached in onResume and detached in onPause.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.BitmapColors;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.CommunityUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

public class CommunityProfileBaseActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    @Bind(R.id.app_bar_layout)
    AppBarLayout mAppBarLayout;
    @Bind(R.id.iv_background)
    ImageView mCommunityBackground;
    @Bind(R.id.iv_community_icon)
    ImageView mCommunityIcon;
    @Bind(R.id.tv_community_name)
    TextView mCommunityTitle;
    @Bind(R.id.tv_game_title)
    TextView mGameTitle;

    /**
     * Main-thread handler created in onCreate; the background-image failure callback posts its
     * fallback load through it.
     */
    protected Handler mHandler;

    /**
     * These four heights stay 0 until bindCommunityWithTitle measures the two text views.
     */
    protected int mCommunityTitleFullHeight = 0;
    protected int mCommunityTitleTwoLineHeight = 0;
    protected int mGameTitleFullHeight = 0;
    protected int mGameTitleSingleLineHeight = 0;

    /**
     * The base class never assigns this listener; whatever a subclass stores here is what onResume
     * adds and onPause removes.
     */
    protected AppBarLayout.OnOffsetChangedListener mOffsetChangedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            onLoadFailed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAppBarLayout.addOnOffsetChangedListener(mOffsetChangedListener);
    }

    @Override
    protected void onPause() {
        // The listener is removed before super.onPause, so no offset callbacks reach this activity
        // once it is paused.
        mAppBarLayout.removeOnOffsetChangedListener(mOffsetChangedListener);
        super.onPause();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the background view's size from DisplayUtils.getOrientedSize for the new
        // configuration.
        showParentalLockDialog();
    }

    protected void initToolbar() {
        // On API 17 and later, the left and right margins of the icon, both titles and the plaque
        // are set to 0, while their top and bottom margins are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams iconParams = (ViewGroup.MarginLayoutParams) mCommunityIcon.getLayoutParams();
            iconParams.setMargins(0, iconParams.topMargin, 0, iconParams.bottomMargin);
            ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) mCommunityTitle.getLayoutParams();
            titleParams.setMargins(0, titleParams.topMargin, 0, titleParams.bottomMargin);
            ViewGroup.MarginLayoutParams gameTittleParams = (ViewGroup.MarginLayoutParams) mGameTitle.getLayoutParams();
            gameTittleParams.setMargins(0, gameTittleParams.topMargin, 0, gameTittleParams.bottomMargin);
            ViewGroup.MarginLayoutParams infoParams = (ViewGroup.MarginLayoutParams) findViewById(R.id.layout_plaque).getLayoutParams();
            infoParams.setMargins(0, infoParams.topMargin, 0, infoParams.bottomMargin);
        }
        showParentalLockDialog();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The layout-fullscreen and stable flags let the content draw behind the status bar,
            // which setStatusBarColor then tints.
            View decor = butterknife.ButterKnife.findById(this, android.R.id.content);
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // apply status bar color
            setStatusBarColor(ContextCompat.getColor(this, R.color.pcl_default_background_color));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        // This background drawable is the one whose alpha onOffsetChanged changes as the app bar
        // scrolls.
        toolbar.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.main_title_bg, null));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("");
        }

        mRefreshLayout.setColorSchemeResources(
                R.color.pcl_green_500,
                R.color.pcl_green_400,
                R.color.pcl_green_300,
                R.color.pcl_green_200
        );

        // Registers this activity, so a pull-to-refresh gesture reaches onRefresh below.
        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns false when offset is at or below the toolbar height h, and true otherwise. Between h
     * and h+50, alpha ramps in steps of 0.1. With h=56 and offset 81, (81-56)/50 gives 0.5, so the
     * toolbar alpha is (int)127.5 = 127 and the status bar is black at alpha (int)19.125 = 19.
     * Above h+50 both are fully opaque, with the status bar taking the default background color.
     * Below h the toolbar alpha is 0 and the status bar is transparent.
     */
    protected boolean onOffsetChanged(int offset, int maxOffset) {
        boolean collapsing = true;

        // apply toolbar transparency.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        int thresholdOffset = toolbar.getHeight() + 50;
        int minOffset = toolbar.getHeight();
        if (offset <= thresholdOffset && offset >= minOffset) {
            // BigDecimal rounds half-up to one decimal: with h=56, offset 58 gives 0.04, which
            // becomes 0.0, and offset 59 gives 0.06, which becomes 0.1.
            double alpha = BigDecimal.valueOf((double) (offset - minOffset) / 50)
                    .setScale(1,BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            toolbar.getBackground().setAlpha((int)(255.0 * alpha));
            setStatusBarColor(Color.argb((int) (alpha * 38.25), 0, 0, 0));
        } else {
            toolbar.getBackground().setAlpha(offset > thresholdOffset ? 255 : 0);
            setStatusBarColor(offset > thresholdOffset ?
                    ContextCompat.getColor(this, R.color.pcl_default_background_color) :
                    ContextCompat.getColor(this, android.R.color.transparent));
        }

        // Refresh is enabled only when maxOffset is 0; while a refresh is running, the enabled
        // state is left as it is.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setEnabled(maxOffset == 0);
        }

        if (offset <= minOffset) {
            collapsing = false;
        }

        return collapsing;
    }

    private void showParentalLockDialog() {
        // The null check covers calls that come before the views are bound.
        if (mCommunityBackground != null) {
            ViewGroup.LayoutParams params = mCommunityBackground.getLayoutParams();
            Point point = DisplayUtils.getOrientedSize(this);
            params.width = point.x;
            params.height = point.y;
        }
    }

    /** Hook for subclasses, called from onPostCreate on API 21 and later. */
    protected void onLoadFailed() {
    }

    protected void bindCommunity(final Community community) {
        bindCommunityWithTitle(community, null);
    }

    /**
     * titleColor may be null. When it is set, it is applied at once, and again after the
     * background loads unless the image carries its own color.
     */
    protected void bindCommunityWithTitle(final Community community, String titleColor  ) {
        String imageUrl;
        if (titleColor != null) {
            applyThemeColor(DisplayUtils.parseColorOrDefault(this, titleColor));
        }

        Point backgroundSize = DisplayUtils.getSixteenNinthsSize(this);
        // The background is loaded from a URL only when a resize template exists and is not empty.
        // Otherwise the local wide resource is used.
        if (community.getBackgroundImage() != null
                && StringUtils.isNotEmpty(community.getBackgroundImage().getResizeTemplate())) {

            // The size parameters of the 16:9 size are appended to the image's resize template to
            // form the URL.
            imageUrl = community.getBackgroundImage().getResizeTemplate() + DisplayUtils.getSizeParamsFromPoint(backgroundSize);
            ImageLoadHelper.loadUrlWithTransition(
                    this,
                    mCommunityBackground,
                    imageUrl,
                    R.color.pcl_community_mark,
                    Priority.HIGH, DrawableTransitionOptions.withCrossFade(),
                    ImageLoadHelper.createRunnableListener(() -> {
                            // Theme color order after a successful load: the image's own color
                            // first, then titleColor, and otherwise a palette color taken from the
                            // loaded bitmap.
                            if (StringUtils.isNotEmpty(community.getBackgroundImage().getColor())) {
                                applyThemeColor(DisplayUtils.parseColorOrDefault(this, community.getBackgroundImage().getColor()));
                            } else if (titleColor != null) {
                                applyThemeColor(DisplayUtils.parseColorOrDefault(this, titleColor));
                            } else {
                                // apply dominant color from background.
                                extractPaletteColor(community.getId(), mCommunityBackground);
                            }
                    }, () -> {
                        Logger.error("The download of image was failed.");
                        // On failure, the local wide resource is loaded instead, posted through
                        // the main-thread handler.
                        mHandler.post(() -> loadBackgroundImage(mCommunityBackground, backgroundSize));
                    }) //async load error -> the fallback
            );
        } else {
            loadBackgroundImage(mCommunityBackground, backgroundSize);
        }

        // A missing profile image or an empty resize template falls back to the default avatar
        // resource.
        if (community.getProfileImage() != null && StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate())) {
            imageUrl = community.getProfileImage().getResizeTemplate() + DisplayUtils.getSizeParamsFromResources(this, R.dimen.community_icon_size, R.dimen.community_icon_size);
            ImageLoadHelper.loadUrlWithPlaceholder(this, mCommunityIcon, imageUrl, R.color.pcl_default_background_color, null, null);
        } else {
            mCommunityIcon.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
        }

        CommunityUtil.fitTitleText(this, mCommunityTitle, community);
        if (DisplayUtils.isRtlLayout(mCommunityTitle)) {
            mCommunityTitle.setGravity(Gravity.RIGHT);
        } else {
            mCommunityTitle.setGravity(Gravity.LEFT);
        }

        // The first measure, with width spec 0 (UNSPECIFIED), gives the title's natural width.
        // That width caps the AT_MOST spec used for every later measure of both text views.
        mCommunityTitle.measure(0, View.MeasureSpec.EXACTLY);
        final int titleMeasureSpec = View.MeasureSpec.makeMeasureSpec(mCommunityTitle.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
        // measure full height of tv_community_name
        mCommunityTitle.setMaxLines(Integer.MAX_VALUE);
        mCommunityTitle.measure(titleMeasureSpec, 0);
        mCommunityTitleFullHeight = mCommunityTitle.getMeasuredHeight();
        // measure 2 line height of tv_community_name
        mCommunityTitle.setMaxLines(2);
        mCommunityTitle.measure(titleMeasureSpec, 0);
        mCommunityTitleTwoLineHeight = mCommunityTitle.getMeasuredHeight();

        mGameTitle.setText(community.getTitleName());
        // Uses INVISIBLE rather than GONE when the name is empty, so the view keeps its space
        // in the layout.
        mGameTitle.setVisibility(!StringUtils.isNotEmpty(community.getTitleName()) ? View.INVISIBLE : View.VISIBLE);
        if (DisplayUtils.isRtlLayout(mGameTitle)) {
            mGameTitle.setGravity(Gravity.RIGHT);
        } else {
            mGameTitle.setGravity(Gravity.LEFT);
        }
        // measure full height of tv_game_title
        mGameTitle.setMaxLines(Integer.MAX_VALUE);
        mGameTitle.measure(titleMeasureSpec, 0);
        mGameTitleFullHeight = mGameTitle.getMeasuredHeight();
        // measure single line height of tv_game_title
        mGameTitle.setMaxLines(1);
        mGameTitle.measure(titleMeasureSpec, 0);
        mGameTitleSingleLineHeight = mGameTitle.getMeasuredHeight();

        mGameTitle.setText(community.getTitleName());
    }

    /**
     * The top color is the value from BitmapColors.makeOpaque and the bottom one from
     * BitmapColors.stripAlpha. BOTTOM_TOP puts the first array color at the bottom edge of the
     * mask gradient. The top color also fills the top layout, the content scrim and the app bar.
     */
    protected void applyThemeColor(int color) {
        View topLayout = findViewById(R.id.top_layout);
        ImageView backgroundMask = (ImageView) findViewById(R.id.iv_background_mask);

        int newBottomColor = BitmapColors.stripAlpha(color);
        int newTopColor = BitmapColors.makeOpaque(color);

        final int top = newTopColor;
        final int bottom = newBottomColor;

        int horizontalCoverColors [] = {top, bottom};

        GradientDrawable horizontalCover = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, horizontalCoverColors);
        backgroundMask.setBackground(horizontalCover);

        topLayout.setBackgroundColor(top);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.WHITE);
        mCollapsingToolbarLayout.setStatusBarScrimColor(ContextCompat.getColor(this, android.R.color.transparent));
        mCollapsingToolbarLayout.setContentScrimColor(top);
        mAppBarLayout.setBackgroundColor(top);
    }

    protected void loadBackgroundImage(ImageView view, Point backgroundSize) {
        // Loads the local wide resource at the background width; the listener then applies the
        // fixed community UI color.
        ImageLoadHelper.loadResourceWide(this, view, backgroundSize.x, null,
                ImageLoadHelper.listenerFor(() -> {
                   applyThemeColor(ContextCompat.getColor(this, R.color.pcl_community_ui_color));
                }));
    }

    protected void extractPaletteColor(String cacheKey, ImageView backgroundView) {
        // The cast needs the view to hold a BitmapDrawable, and within this file it is called only
        // from the load-success callback. The community id serves as the cache key, and the
        // extracted color is passed to applyThemeColor.
        BitmapColors.extractDarkenedColor(cacheKey,   // community id
                ((BitmapDrawable) backgroundView.getDrawable()).getBitmap(),
                this::applyThemeColor);
    }

    @Override
    public void onRefresh() {
        // Only records the analytics event; turning the spinner off is left to stopRefreshing.
        AnalyticsTracker.trackCommunityAction("refresh");
    }

    public void stopRefreshing() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }
}
