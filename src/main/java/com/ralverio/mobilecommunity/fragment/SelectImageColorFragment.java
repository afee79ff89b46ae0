/*
 * Lets the user pick a theme color for a community from a palette extracted from a background
 * bitmap, previewing the choice over a header showing the community's image, title and badge. The
 * bitmap comes from the hosting EditImageActivity and the Community from the fragment arguments;
 * the host must also implement ImageLoadListener, since onAttach casts the context to it. After
 * extraction through BitmapColors, the colors list (black first) drives both the row of color
 * circles and the colorViews check marks, kept in the same index order. The chosen index survives
 * recreation through saved state, and the Next menu item stays disabled until the circles are
 * built.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.callback.ImageLoadListener;
import com.ralverio.mobilecommunity.common.BitmapColors;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.CommunityUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

public class SelectImageColorFragment extends BaseCommunityFragment implements View.OnClickListener{
    /**
     * Content descriptions for the color circles, indexed by the circle's position in
     * createColorView; both arrays have seven entries, so a position must stay below seven.
     */
    private static final int[] colorNameIds = new int[] {
            R.string.color_yellow,
            R.string.color_orange,
            R.string.color_red,
            R.string.color_pink,
            R.string.color_purple,
            R.string.color_blue,
            R.string.color_green,
    };

    private static final int[] colorDescIds = new int[] {
            R.string.color_desc_yellow,
            R.string.color_desc_orange,
            R.string.color_desc_red,
            R.string.color_desc_pink,
            R.string.color_desc_purple,
            R.string.color_desc_blue,
            R.string.color_desc_green,
    };

    @Bind(R.id.ivCommunityBackground)
    ImageView mCommunityBackground;

    @AutoBundleField
    Community mCommunity;

    /**
     * Bitmap taken from EditImageActivity; it is the palette source and the image in
     * mCommunityBackground, set again after configuration changes.
     */
    Bitmap background;

    private View rootView;
    private ImageLoadListener callback;
    /**
     * Check-mark views, one per circle, added in creation order so index i is the check mark for
     * colors.get(i).
     */
    private List<View> colorViews = new ArrayList<>();
    /**
     * Candidate colors in display order; saved and restored under the color_list key.
     */
    private ArrayList<Integer> colors = new ArrayList<Integer>();
    private Menu menu;
    /**
     * -1 means no color chosen yet, which makes addColorViews fall back to a default choice.
     */
    private int selectedColorPosition = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        callback = (ImageLoadListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before bindCommunity below, which reads mCommunity; bind throws
        // IllegalStateException when the arguments lack the community.
        SelectImageColorFragmentAutoBundle.bind(this, getArguments());
        rootView = inflater.inflate(R.layout.fragment_image_color, container, false);
        ButterKnife.bind(this, rootView);
        setHasOptionsMenu(true);

        // The background Bitmap is taken from the hosting activity, so this cast requires that the
        // fragment is hosted by EditImageActivity.
        EditImageActivity activity = (EditImageActivity) getActivity();
        background = activity.showParentalLockDialog();
        bindCommunity(mCommunity);
        TextView communityTitle = (TextView) ButterKnife.findById(rootView, R.id.tv_community_title);
        // Waits for the title's layout pass to settle before showing the badge, because the line
        // count and text size are only known after layout.
        communityTitle.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
                ImageView badge = (ImageView) ButterKnife.findById(v.getRootView(), R.id.ivBadge);
                // A single-line title gets a community_space_5 top margin on the badge; the badge
                // is hidden for OPEN communities and shown otherwise, as in bindCommunity.
                if (communityTitle.getLineCount() <= 1) {
                    communityTitle.removeOnLayoutChangeListener(this);
                    communityTitle.setVisibility(View.VISIBLE);
                    badge.post(() -> {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) badge.getLayoutParams();
                        params.topMargin = DisplayUtils.getPixelSize(v.getContext(), R.dimen.community_space_5);
                        badge.setLayoutParams(params);
                        badge.requestLayout();
                        badge.setVisibility(CommunityCoreDefs.CommunityType.OPEN == mCommunity.getType() ? View.GONE : View.VISIBLE);
                    });
                } else if ((int) communityTitle.getTextSize() == DisplayUtils.getPixelSize(v.getContext(), R.dimen.community_text_size_20)) {
                    communityTitle.setVisibility(View.VISIBLE);
                    communityTitle.removeOnLayoutChangeListener(this);
                    badge.post(() -> badge.setVisibility(CommunityCoreDefs.CommunityType.OPEN == mCommunity.getType() ? View.GONE : View.VISIBLE));
                }
            }
        });

        if (savedInstanceState == null) {
            extractPalette(background);
        } else {
            colors = savedInstanceState.getIntegerArrayList("color_list");
            selectedColorPosition = savedInstanceState.getInt("selected_color_position");

            // On restore, saved colors are reused only if a background is present; an empty saved
            // list re-extracts the palette, and a null background leaves the row empty.
            if (!colors.isEmpty() && background != null) {
                addColorViews(colors);
            } else if (background != null) {
                extractPalette(background);
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView, or the saved colors and selection
        // are lost on recreation.
        outState.putIntegerArrayList("color_list", colors);
        outState.putInt("selected_color_position", selectedColorPosition);
    }

    @Override
    public void onStart() {
        super.onStart();
        AnalyticsTracker.trackManageSelectColor();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The background size depends on orientation, so it is recomputed before the bitmap is set
        // again; the null check covers a fragment whose view has not been bound.
        if (mCommunityBackground != null) {
            updateBackgroundSize();
            mCommunityBackground.setImageBitmap(background);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_next, menu);
        this.menu = menu;
        // Next starts disabled; addColorViews enables it after it has selected a color.
        menu.findItem(R.id.to_do_selection_item).setVisible(false);

        MenuItem extractItem = menu.findItem(R.id.go_next_menu_item);
        extractItem.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.go_next_menu_item) {
            // Passes the color at selectedColorPosition to the host's onProgressChanged.
            callback.onProgressChanged(colors.get(selectedColorPosition));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the circle's position, set in createColorView, so it indexes both colors
        // and colorViews.
        if (v.getTag() instanceof Integer) {
            int position = (Integer) v.getTag();
            selectColor(position);
            applyColorTheme(colors.get(position));
        }
    }

    /**
     * Sizes the background to the activity's oriented screen size by changing the existing layout
     * params object in place.
     */
    private void updateBackgroundSize() {
        if (mCommunityBackground != null) {
            final ViewGroup.LayoutParams layoutParams = mCommunityBackground.getLayoutParams();
            Point size = DisplayUtils.getOrientedSize(getActivity());
            layoutParams.width = size.x;
            layoutParams.height = size.y;
        }
    }

    /**
     * Fills the header from the community: profile image or default avatar, fitted title, optional
     * subtitle and badge; description and settings are hidden.
     */
    protected void bindCommunity(Community community) {
        TextView communityTitle = (TextView) rootView.findViewById(R.id.tv_community_title);
        communityTitle.setVisibility(View.VISIBLE);
        TextView subCommunityTitle = (TextView) rootView.findViewById(R.id.tvCommunitySubTitle);
        ImageView badge = (ImageView) rootView.findViewById(R.id.ivBadge);
        ImageView communityImage = (ImageView) rootView.findViewById(R.id.community_image);
        rootView.findViewById(R.id.tvCommunityDescription).setVisibility(View.GONE);
        rootView.findViewById(R.id.fl_community_setting).setVisibility(View.GONE);

        updateBackgroundSize();
        mCommunityBackground.setImageBitmap(background);

        // An image is loaded only when the profile image exists and its resize template is
        // non-empty; the size parameters for the 55 width dimension are appended to that template.
        boolean hasImage = community.getProfileImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate());
        if (hasImage) {
            String profileImageUrl = community.getProfileImage().getResizeTemplate();
            int sizeStandard = R.dimen.community_image_width_55;
            String params = DisplayUtils.getSizeParamsFromResources(getContext(), sizeStandard, sizeStandard);
            ImageLoadHelper.loadUrlWithDefault(getContext(), communityImage, profileImageUrl + params, null, null);
        } else {
            communityImage.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
        }

        CommunityUtil.fitTitleText(getContext(), communityTitle, community);
        subCommunityTitle.setText(community.getTitleName());
        // An empty title name makes the subtitle INVISIBLE rather than GONE, so it still takes its
        // space in the layout.
        subCommunityTitle.setVisibility(org.apache.commons.lang3.StringUtils.isNotEmpty(community.getTitleName()) ? View.VISIBLE : View.INVISIBLE);

        badge.setVisibility(CommunityCoreDefs.CommunityType.OPEN == community.getType() ? View.GONE : View.VISIBLE);
    }

    // Black always comes first, followed by the extracted colors.
    private void setColorList(int[] newColors) {
        colors.clear();
        colors.add(Color.BLACK);
        for (int color : newColors) {
            // Exact black from the palette is skipped so it appears once: a palette {BLACK, A, B}
            // and a palette {A, B} both give {BLACK, A, B}.
            if (color != Color.BLACK) {
                colors.add(color);
            }
        }
    }

    /**
     * Builds one circle per color and selects a default; the work is posted so the container has
     * been measured and its width is known.
     */
    private void addColorViews(final List<Integer> newColors) {
        final LinearLayout container = (LinearLayout) rootView.findViewById(R.id.ll_color_selection);
        container.post(() -> {
            if (getActivity() == null || getActivity().isFinishing() || newColors.isEmpty()) {
                return;
            }

            // Usable width is the container width minus 40-unit insets on both sides; with a 400px
            // container and a 40px inset this gives 320.
            int width = container.getWidth() - (DisplayUtils.getPixelSize(getContext(), R.dimen.community_space_40) * 2);

            // Shrink the spacing between the color circles so that all of them fit in one row.
            int colorCircle = DisplayUtils.getPixelSize(getContext(), R.dimen.community_size_20);
            int defaultMargin = DisplayUtils.getPixelSize(getContext(), R.dimen.community_space_8);
            // With 320px usable, 20px circles and seven colors, 320 - 140 = 180 is left, divided
            // by six gaps into 30, then capped at the 8-unit default margin.
            int actualMargin = width - (colorCircle * newColors.size());

            // With a single color there is no gap to divide by, so the whole leftover width is
            // kept and then capped by the default margin.
            if (newColors.size() != 1) {
                actualMargin = actualMargin / (newColors.size() - 1);
            }
            if (actualMargin > defaultMargin) {
                actualMargin = defaultMargin;
            }

            for (int i = 0; i < newColors.size(); i++) {
                container.addView(createColorView(i, actualMargin));
            }
            // Each circle carries half the margin on both sides, so the container's side padding
            // is reduced by half a margin to keep the outer circles at the 40-unit inset.
            int paddingSize = DisplayUtils.getPixelSize(getContext(), R.dimen.community_space_40) - (actualMargin / 2);
            DisplayUtils.setPadding(container, paddingSize, 0, paddingSize, 0);

            // A restored selection wins; otherwise the first extracted color (index 1) is chosen
            // when there is more than black, and black (index 0) otherwise.
            int selectedItemPosition = 0;
            if (selectedColorPosition != -1) {
                selectedItemPosition = selectedColorPosition;
            } else if (colorViews.size() > 1 && colors.size() > 1) {
                selectedItemPosition = 1;
            }

            selectColor(selectedItemPosition);
            applyColorTheme(colors.get(selectedItemPosition));

            menu.findItem(R.id.go_next_menu_item).setEnabled(true);
            callback.onLoadFailed();
        });
    }

    private View createColorView(int position, int margin) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View colorViewContainer = inflater.inflate(R.layout.view_color_chooser, null);
        View imageView = colorViewContainer.findViewById(R.id.iv_color_icon);
        View checkView = colorViewContainer.findViewById(R.id.iv_color_check);

        View contentView = colorViewContainer.findViewById(R.id.ll_color_content);
        // Half the margin on each side, so two neighbouring circles together leave one full margin
        // between them.
        int halfMargin = margin / 2;
        int contentPadding = DisplayUtils.getPixelSize(getContext(), R.dimen.community_space_6);
        contentView.setPadding(halfMargin, contentPadding, halfMargin, contentPadding);

        // The position tag and this fragment as click listener let onClick map a tap back to the
        // color index.
        contentView.setTag(position);
        contentView.setOnClickListener(this);

        GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.rect_bkg_color);
        shape.setColor(colors.get(position));
        shape.setStroke(getResources().getDimensionPixelSize(R.dimen.community_underline), ContextCompat.getColor(getContext(), R.color.community_ffffff));
        imageView.setBackground(shape);
        // Only the check mark is tracked; its index in colorViews equals position because views
        // are created in order.
        colorViews.add(checkView);

        imageView.setContentDescription(getString(colorNameIds[position]));
        checkView.setContentDescription(getString(colorDescIds[position]));

        return colorViewContainer;
    }

    /**
     * Shows the check mark only at position, hides all others, and records position as the
     * selection that is saved in onSaveInstanceState.
     */
    private void selectColor(int position) {
        int size = colorViews.size();
        for (int index = 0; index < size; index++) {
            colorViews.get(index).setVisibility(index == position ? View.VISIBLE : View.GONE);
        }
        selectedColorPosition = position;
    }

    protected void extractPalette(Bitmap sourceImage) {
        // Asks BitmapColors for a palette of the source image with 6 as its count argument;
        // onPaletteReady builds the color list and circles from the result.
        BitmapColors.extractPalette(sourceImage, 6, this::onPaletteReady);
    }

    private void onPaletteReady(int[] palettes) {
        setColorList(palettes);
        addColorViews(colors);
    }

    private void applyColorTheme(int color) {
        // The blend view gets a bottom-to-top gradient from makeOpaque(color) to
        // stripAlpha(color), and the bkg view a solid fill of the opaque color.
        View background = rootView.findViewById(R.id.bkg);
        ImageView blendBackground = (ImageView) rootView.findViewById(R.id.ivCommunityBackgroundBlend);
        int transColor = BitmapColors.stripAlpha(color);
        int opaqueColor = BitmapColors.makeOpaque(color);

        int[] bottomToTop = new int[2];
        bottomToTop[0] = opaqueColor;
        bottomToTop[1] = transColor;
        blendBackground.setBackground(new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, bottomToTop));
        background.setBackgroundColor(opaqueColor);
    }
}
