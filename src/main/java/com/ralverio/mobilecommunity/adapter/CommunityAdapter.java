/*
 * Fills the rows of a RecyclerView list of communities and supplies Glide with the images to fetch
 * ahead of scrolling. The constructor and `attachActivity` capture the screen size and the URL
 * size suffixes that later binds rely on. `onBindViewHolder` first resets a recycled holder, then
 * sets the background, icon, badge, name, counts, role and up to three friend members. The
 * background loads asynchronously and then tints the row's info area, either from a color given
 * with the image or from one extracted from the loaded bitmap. Each holder's `communityId` guards
 * that asynchronous step against rows that were rebound meanwhile. The preload methods build the
 * same background requests at full screen size.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.common.BitmapColors;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunityMembers;
import com.ralverio.mobilecommunity.core.dao.Friend;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for the list of communities, with Glide preloading of the background images.
 */
public class CommunityAdapter extends ListItemAdapter
        implements ListPreloader.PreloadModelProvider<CommunitiesCommunity>, ListPreloader.PreloadSizeProvider<CommunitiesCommunity> {

    /**
     * Unread counts above this limit are shown capped. With the default 10, a count of 12 shows
     * "10+" and a count of 10 shows "10".
     */
    private int maxBadgeCount = 10;
    private Context context;
    /**
     * Kept so the preload request can take its size suffix from the fragment's current activity.
     */
    private ListViewFragment fragment2;
    /**
     * The x value is used as the default background width. The y value sets each background's
     * height and, with x, the preload size.
     */
    private Point screenSize;
    /**
     * A value of 0 means not yet computed. `getMaxNameWidth` fills it on first use and it is then
     * shared by every holder; `attachActivity` resets it.
     */
    private int maxNameWidth = 0;

    /**
     * Appended to image resize-template URLs: one suffix for community icons, one for backgrounds,
     * one for member icons.
     */
    private String iconSuffix;
    private String backgroundSuffix;
    private String memberIconSuffix;

    public CommunityAdapter(ListViewFragment fragment) {
        super(fragment);
        fragment2=fragment;
        context = fragment.getContext();
        screenSize = DisplayUtils.getRealOrientedSize(fragment.getActivity());
        iconSuffix = DisplayUtils.getDefaultSizeParams(fragment.getContext());
        backgroundSuffix = DisplayUtils.getActivitySizeParams(fragment.getActivity());
        memberIconSuffix = DisplayUtils.getAltSizeParams(fragment.getContext());
    }

    public void setMaxBadgeCount(int maxBadgeCount) {
        this.maxBadgeCount = maxBadgeCount;
    }

    /**
     * A new activity can have a different oriented screen size. The cached name width is reset so
     * it is recomputed from the new size, and every row is rebound.
     */
    @Override
    public void attachActivity(BaseActivity activity) {
        this.screenSize = DisplayUtils.getRealOrientedSize(activity);
        this.maxNameWidth = 0;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // view type 0 is handled by the base adapter
        if (viewType == 0) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(2131493025, parent, false);
            viewHolder = new CommunityViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base adapter binds first. Community fields are set only when both the holder and the
        // item are community types.
        super.onBindViewHolder(holder, position);

        if (holder instanceof CommunityViewHolder) {
            CommunityViewHolder viewHolder = (CommunityViewHolder) holder;
            if (getItem(position) instanceof CommunitiesCommunity) {
                CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);

                // Holders are recycled, so without this reset a row would keep the previous
                // community's badge, role, members or tint.
                resetViewHolder(viewHolder);

                // Recorded before any async load starts, so later color callbacks can check that
                // the row still shows this community.
                viewHolder.communityId = community.getId();

                CommunitiesCommunityMembers members = community.getMembers();
                // number of displayed friends
                int friendNum = members != null ? members.getFriendsCount() : 0;
                // At most three friends are shown. For example, 5 friends gives
                // `displayedFriendNum` 3, and the remaining 2 become "+2" further down.
                int displayedFriendNum = friendNum <= 3 ? friendNum : 3;


                if (community.getBackgroundImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(community.getBackgroundImage().getResizeTemplate())) {
                    // A color cached for this community is applied right away, so the row is
                    // tinted before the image finishes loading.
                    Integer cachedColor = BitmapColors.getCachedColor(community.getId());
                    if (cachedColor != null) {
                        applyThemeColor(viewHolder, cachedColor);
                    }

                    Analytics.INSTANCE.mark("download-backgroundImage");

                    String url = community.getBackgroundImage().getResizeTemplate()+backgroundSuffix;
                    ImageLoadHelper.loadUrlWithoutFallback(context, viewHolder.mCommunityBackground, url, Priority.HIGH,
                            ImageLoadHelper.createRunnableListener(
                                    () -> {
                                        Analytics.INSTANCE.mark("download-backgroundImage-done");
                                        // The color comes without a leading '#', so one is
                                        // prefixed; for example "336699" is parsed as "#336699".
                                        // When no color is given, one is extracted from the loaded
                                        // bitmap instead.
                                        if (org.apache.commons.lang3.StringUtils.isNotEmpty(community.getBackgroundImage().getColor())) {
                                            applyThemeColor(viewHolder, Color.parseColor("#" + community.getBackgroundImage().getColor()));
                                        } else {
                                            applyBackgroundFromBitmap(viewHolder, community.getId());
                                        }
                                    },
                                    () -> {
                                        Logger.error("Download by Glide failed. URL = " + url);

                                        // The default background load is posted through `handler`
                                        // instead of being started from inside the failure
                                        // callback.
                                        handler.post(() -> loadDefaultBackground(viewHolder));
                                    })
                    );
                } else {
                    loadDefaultBackground(viewHolder);
                }


                if (community.getProfileImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate())) {

                    Analytics.INSTANCE.mark("download-profileImage");

                    String url = community.getProfileImage().getResizeTemplate()+iconSuffix;
                    // Only the icon URL built from the template and icon suffix is loaded here;
                    // items without a template get the default avatar resource.
                    ImageLoadHelper.loadUrlWithDefault(context, viewHolder.mCommunityIcon, url, Priority.HIGH, null);
                } else {
                    viewHolder.mCommunityIcon
                            .setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
                }

                // badge count is greater than 0
                if (community.getUnreadMessageCount() > 0) {
                    viewHolder.mNotificationBadge.setVisibility(View.VISIBLE);

                    String str = community.getUnreadMessageCount() <= maxBadgeCount ?
                            String.valueOf(community.getUnreadMessageCount()) :
                            maxBadgeCount + "+";
                    viewHolder.mNotificationCount.setText(str);

                    // Measuring with 0 for both specs gives the text its unconstrained size. The
                    // measured width then sizes the badge background to fit the text.
                    viewHolder.mNotificationCount.measure(0, 0);
                    int width = viewHolder.mNotificationCount.getMeasuredWidth();
                    DisplayUtils.setWidth(viewHolder.mNotificationCountBg, width);

                    // Pulls the badge's start edge back by half the count's width, so wider text
                    // moves further toward the start. For example, a dimension of 40px and a width
                    // of 20px give a margin of 30px.
                    int margin = DisplayUtils.getDimensionRounded(context, 2131165457)
                            - width / 2;

                    ViewGroup.MarginLayoutParams lp =
                            (ViewGroup.MarginLayoutParams) viewHolder.mNotificationBadge.getLayoutParams();

                    // In right-to-left layouts the start edge is the right one, so the margin goes
                    // on that side.
                    if (DisplayUtils.isRtlLayout(viewHolder.mNotificationBadge)) {
                        lp.rightMargin = margin;
                    } else {
                        lp.leftMargin = margin;
                    }
                    viewHolder.mNotificationBadge.setLayoutParams(lp);
                }

                // type is CLOSED
                if (community.getType() == CommunityCoreDefs.CommunityType.CLOSED) {
                    viewHolder.mCommunityType.setVisibility(View.VISIBLE);
                    // Closed communities show the type icon, and the name is capped to a width
                    // computed to leave room for it.
                    viewHolder.mCommunityName.setMaxWidth(viewHolder.getMaxNameWidth());
                }

                viewHolder.mCommunityName.setText(community.getName());

                int numOfSessions = 0;
                CommunitiesCommunity.Sessions s = community.getSessions();
                if (s != null) {
                    if (s.getGameSessions() != null)
                        numOfSessions += s.getGameSessions().getTotal();
                    if (s.getParties() != null)
                        numOfSessions += s.getParties().getTotal();
                }
                // Negative totals are logged and shown as 0. For example, game sessions 3 plus
                // parties -5 gives -2, which is displayed as 0.
                if (numOfSessions < 0) {
                    Logger.warn("Session num is irregular value. Session num:" + numOfSessions);
                    numOfSessions = 0;
                }
                viewHolder.mCommunitySessionsNum.setText(TextFormatUtil.formatNumber(numOfSessions));

                // Without member data, the member count keeps the empty text set by the reset.
                if (members != null) {
                    viewHolder.mCommunityMemberNum.setText(TextFormatUtil.formatNumber(members.getSize()));
                }

                if (org.apache.commons.lang3.StringUtils.isNotEmpty(community.getRole())) {
                    // The role is shown only when its enum has a label in the map. An unknown role
                    // leaves the view invisible, as the reset set it.
                    if (CommunityDisplayUtil.roleLabels.get(community.getRoleEnum()) != null) {
                        viewHolder.mRole.setText(
                                CommunityDisplayUtil.roleLabels.get(community.getRoleEnum())
                        );
                        viewHolder.mRole.setVisibility(View.VISIBLE);
                    }
                }

                List<Friend> memberFriends = members != null ? members.getFriends() : null;

                // With no friends the whole member area is hidden. Otherwise the second branch
                // applies to every remaining count.
                if (friendNum < 1) {
                    viewHolder.mMemberIconField.setVisibility(View.GONE);
                } else if (friendNum >= 1) {
                    TextView[] tvOnlineId = new TextView[]{viewHolder.mMember1OnlineId, viewHolder.mMember2OnlineId, viewHolder.mMember3OnlineId};
                    ImageView[] ivIcon = new ImageView[]{viewHolder.mMember1, viewHolder.mMember2, viewHolder.mMember3};

                    // Fills slots from the first onward. Slots beyond `displayedFriendNum` keep
                    // the empty text and `GONE` icons set by the reset.
                    for (int i = 0; i < displayedFriendNum; i++) {
                        Friend friend = memberFriends.get(i);

                        String onlineIconUrl = ImageLoadHelper.resolveImageUrl(friend);
                        ivIcon[i].setVisibility(View.VISIBLE);
                        ImageLoadHelper.loadResourceOrUrl(context, ivIcon[i], 2131165469,
                                onlineIconUrl + memberIconSuffix, Priority.HIGH, null);
                        String memberOnlineId = DisplayUtils.buildDisplayText(
                                context, friend, DisplayUtils.NameFormat.ONLY_FIRST_NAME, false, 0).toString();
                        // Friends without a name are shown in italic text with a leading space.
                        if (DisplayUtils.hasNoName(friend)) {
                            tvOnlineId[i].setTypeface(null, Typeface.ITALIC);
                            memberOnlineId = " " + memberOnlineId;
                        }
                        tvOnlineId[i].setText(memberOnlineId);
                    }

                    // The rest are summarized as "+N". For example, 7 friends shows three icons
                    // and "+4".
                    if (friendNum > 3) {
                        viewHolder.mMemberMore.setVisibility(View.VISIBLE);
                        viewHolder.mMemberMore.setText("+" + String.valueOf(friendNum - 3));

                        // Posted so the widths are read after this bind returns. The limit is the
                        // member area's width minus the "+N" text width and a spacing dimension.
                        // The third name's container is shrunk only when it is wider than that
                        // limit.
                        handler.post(() -> {
                            int moreTextWidth =
                                    DisplayUtils.getDesiredTextWidth(viewHolder.mMemberMore)
                                    + DisplayUtils.getDimensionRounded(context, 2131165472);
                            int tvWidthLimit = viewHolder.mMemberIconField.getWidth() - moreTextWidth;
                            View tvParent = (View) viewHolder.mMember3OnlineId.getParent();
                            if (tvWidthLimit < tvParent.getWidth()) {
                                DisplayUtils.setWidth(tvParent, tvWidthLimit);
                            }
                        });
                    }
                }

                // The debug id is hidden on every bind.
                viewHolder.mDebugId.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the default background at screen width. On success the row is tinted with a fixed
     * resource color; on failure only an error is logged.
     */
    private void loadDefaultBackground(CommunityViewHolder viewHolder) {
        ImageLoadHelper.loadResourceWide(context,
                viewHolder.mCommunityBackground,
                screenSize.x,
                Priority.HIGH,
                ImageLoadHelper.createRunnableListener(
                    () -> applyThemeColor(viewHolder, ContextCompat.getColor(context, 2131099835)),
                    () -> Logger.error("Loading community_default_bg by Glide failed.")
                )
        );
    }

    /**
     * Extracts a darkened color from the bitmap that the background view now displays. The
     * callback compares ids because a recycled holder may show another community by the time the
     * color is ready.
     */
    private void applyBackgroundFromBitmap(CommunityViewHolder viewHolder, String communityId) {
        BitmapColors.extractDarkenedColor(communityId,
                ((BitmapDrawable) viewHolder.mCommunityBackground.getDrawable()).getBitmap(),
                color -> {
                    // Prevent applying different background color when the VIEW already slid out.
                    if (viewHolder.communityId.equals(communityId)) {
                        applyThemeColor(viewHolder, color);
                    }
                }
        );
    }

    private void applyThemeColor(CommunityViewHolder itemHolder, int themeColor) {
        // The info area keeps the theme's RGB with alpha 0xd9 (217 of 255, about 85% opaque),
        // while the role text is forced fully opaque. For example, 0x336699 gives a background of
        // 0xd9336699 and role text of 0xff336699.
        itemHolder.mCommunityInfoField.setBackgroundColor(0xd9000000 | (themeColor & 0x00ffffff));
        itemHolder.mRole.setTextColor(themeColor | 0xff000000);
    }

    /**
     * Resets all views of the holder to their initial state before it is bound again.
     */
    private void resetViewHolder(CommunityViewHolder viewHolder) {
        viewHolder.mCommunityInfoField.setBackgroundColor(
                ContextCompat.getColor(context, 2131099790)
        );
        // Resource 0 clears the image, so the previous row's picture doesn't show while the new
        // one loads.
        viewHolder.mCommunityBackground.setImageResource(0);
        viewHolder.mCommunityIcon.setImageResource(0);

        viewHolder.mNotificationBadge.setVisibility(View.GONE);
        viewHolder.mNotificationCount.setText("");

        viewHolder.mCommunityName.setText("");
        // Removes any cap a closed community set on this holder earlier.
        viewHolder.mCommunityName.setMaxWidth(Integer.MAX_VALUE);
        viewHolder.mCommunityType.setVisibility(View.INVISIBLE);

        viewHolder.mCommunitySessionsNum.setText("");
        viewHolder.mCommunityMemberNum.setText("");

        viewHolder.mRole.setText("");
        viewHolder.mRole.setTextColor(ContextCompat.getColor(context, 2131099790));
        viewHolder.mRole.setVisibility(View.INVISIBLE);

        // The member area is made visible again, names are emptied and set back to normal style,
        // and icons stay `GONE` until the bind loop shows them.
        viewHolder.mMemberIconField.setVisibility(View.VISIBLE);
        TextView[] tvOnlineId = new TextView[]{viewHolder.mMember1OnlineId, viewHolder.mMember2OnlineId, viewHolder.mMember3OnlineId};
        ImageView[] ivIcon = new ImageView[]{viewHolder.mMember1, viewHolder.mMember2, viewHolder.mMember3};

        for (TextView tv : tvOnlineId) {
            tv.setText("");
            tv.setVisibility(View.VISIBLE);
            tv.setTypeface(null, Typeface.NORMAL);
        }
        for (ImageView iv : ivIcon) {
            iv.setImageResource(0);
            iv.setVisibility(View.GONE);
        }

        viewHolder.mMemberMore.setVisibility(View.GONE);

        viewHolder.mDebugId.setText("");
    }

    /**
     * Returns the item only when its background has both a source URL and a resize template, which
     * is stricter than the bind's template-only check. Otherwise it returns an empty list, so
     * nothing is preloaded for that position.
     */
    @Override
    public List<CommunitiesCommunity> getPreloadItems(int position) {
        CommunitiesCommunity u = (CommunitiesCommunity) getItem(position);
        if (u != null && u.getBackgroundImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(u.getBackgroundImage().getSourceUrl())
                && org.apache.commons.lang3.StringUtils.isNotEmpty(u.getBackgroundImage().getResizeTemplate())) {
            Logger.debug("Glide preloading community position: " + position);
            return Collections.singletonList(u);
        } else
            return Collections.emptyList();
    }

    /**
     * Builds the URL the same way as the bind, but computes the suffix from the fragment's current
     * activity rather than using the value stored at construction.
     */
    @Override
    public RequestBuilder getPreloadRequestBuilder(CommunitiesCommunity item) {
        String url = "";
        if (item != null && item.getBackgroundImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(item.getBackgroundImage().getSourceUrl())
                && org.apache.commons.lang3.StringUtils.isNotEmpty(item.getBackgroundImage().getResizeTemplate())) {
            Logger.debug("Glide preloading community name: " + item.getName());
            url = item.getBackgroundImage().getResizeTemplate() + DisplayUtils.getActivitySizeParams(fragment2.getActivity());
        }

        return ImageLoadHelper.buildUrlRequest(context, url);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(CommunitiesCommunity item, int adapterPosition, int perItemPosition) {
        return new int[] { screenSize.x, screenSize.y };
    }


    /**
     * An inner class, so it reads the adapter's `screenSize`, `context` and `maxNameWidth`.
     */
    class CommunityViewHolder extends RecyclerView.ViewHolder {
        /**
         * The id of the community this holder was last bound to, used to drop stale color results.
         */
        String communityId;

        @Bind(R.id.community_background)
        ImageView mCommunityBackground;

        @Bind(R.id.community_info_field)
        View mCommunityInfoField;

        @Bind(R.id.community_pic)
        ImageView mCommunityIcon;

        @Bind(R.id.community_notification_badge)
        View mNotificationBadge;
        @Bind(R.id.community_icon_notification_count)
        TextView mNotificationCount;

        @Bind(R.id.community_notification_count_bg)
        ImageView mNotificationCountBg;

        @Bind(R.id.community_name)
        TextView mCommunityName;

        @Bind(R.id.community_type)
        ImageView mCommunityType;

        @Bind(R.id.community_icon_sessions)
        ImageView mCommunitySessionIcon;

        @Bind(R.id.community_sessions_num)
        TextView mCommunitySessionsNum;

        @Bind(R.id.community_member_num)
        TextView mCommunityMemberNum;

        @Bind(R.id.community_role)
        TextView mRole;

        @Bind(R.id.community_debug_id)
        TextView mDebugId;

        @Bind(R.id.community_members_icon_field)
        LinearLayout mMemberIconField;
        @Bind(R.id.community_member3_pic)
        ImageView mMember3;
        @Bind(R.id.community_online_id_member3)
        TextView mMember3OnlineId;

        @Bind(R.id.community_member2_pic)
        ImageView mMember2;
        @Bind(R.id.community_online_id_member2)
        TextView mMember2OnlineId;

        @Bind(R.id.community_member1_pic)
        ImageView mMember1;
        @Bind(R.id.community_online_id_member1)
        TextView mMember1OnlineId;

        @Bind(R.id.community_member_more)
        TextView mMemberMore;

        /**
         * After binding the fields, the background is sized to the screen height. On API 17 and
         * above the icon's horizontal margins are also cleared.
         */
        CommunityViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);

            DisplayUtils.setHeight(mCommunityBackground, screenSize.y);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mCommunityIcon);
            }
        }

        /**
         * Computed once and stored in the adapter field shared by all holders. The result is
         * screen width minus twice one margin dimension, two more dimensions and the type icon's
         * space. For example, 1080 − 2·16 − 72 − 8 − (24 + 8) = 936.
         */
        private int getMaxNameWidth() {
            if (maxNameWidth == 0) {
                int communityType = context.getResources().getDimensionPixelSize(2131165568)
                        + context.getResources().getDimensionPixelSize(2131165598);

                maxNameWidth = screenSize.x
                        - context.getResources().getDimensionPixelSize(2131165459) * 2
                        - context.getResources().getDimensionPixelSize(2131165457)
                        - context.getResources().getDimensionPixelSize(2131165462) - communityType;
            }
            return maxNameWidth;
        }
    }
}
