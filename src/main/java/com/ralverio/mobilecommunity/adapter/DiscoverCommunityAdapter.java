/*
 * Shows a list of communities in a RecyclerView. View type 0 is left to ListItemAdapter, and every
 * other type inflates a community row. onBindViewHolder first resets the recycled holder. It then
 * fills the icon, member count, description, the time zone, language and game title line, the
 * closed badge, the possibly highlighted name, and optionally a first friend line. The type of the
 * owning fragment, checked once at construction, decides whether friends and game titles appear.
 * context is captured in onCreateViewHolder and used by all bind helpers, so a holder must be
 * created before any binding.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity;
import com.ralverio.mobilecommunity.core.dao.CommunitiesCommunityMembers;
import com.ralverio.mobilecommunity.core.dao.Friend;
import com.ralverio.mobilecommunity.core.dao.Highlight;
import com.ralverio.mobilecommunity.fragment.CommunityRelatedGameActivityFragment;
import com.ralverio.mobilecommunity.fragment.DiscoverCommunitiesFragment;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.DisplayUtils.NameFormat;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.LanguageResources;
import com.ralverio.mobilecommunity.util.TextFormatUtil;
import com.ralverio.mobilecommunity.util.TimezoneFormatter;

import org.apache.commons.lang3.StringUtils;

import java.util.List;

public class DiscoverCommunityAdapter extends ListItemAdapter {

    /**
     * Taken from the parent in onCreateViewHolder. The bind helpers and the holder width methods
     * read it.
     */
    Context context;

    /**
     * True only when the adapter belongs to a DiscoverCommunitiesFragment. When false, every bound
     * row hides its friend line.
     */
    private boolean showFriends = false;
    /**
     * Turned off only for CommunityRelatedGameActivityFragment, which suppresses the game title on
     * every row.
     */
    private boolean showGameTitle = true;
    /**
     * Appended to a community image resize template to form the image URL. friendImageQuery plays
     * the same role for the friend icon.
     */
    private String imageQuery;
    private String friendImageQuery;
    /**
     * Display width in pixels, read once in the constructor. Both holder width calculations start
     * from it.
     */
    private int screenWidth;

    /**
     * Lazily filled width caches, where 0 means not yet computed. They live on the adapter rather
     * than on a holder, so the first holder to ask computes the value for all rows.
     */
    int cachedNameWidth = 0;
    int cachedContentWidth = 0;

    /**
     * Because of the else-if, a fragment can switch on friends or switch off game titles, never
     * both.
     */
    public DiscoverCommunityAdapter(ListViewFragment fragment) {
        super(fragment);
        if (fragment instanceof DiscoverCommunitiesFragment) {
            showFriends = true;
        } else if (fragment instanceof CommunityRelatedGameActivityFragment) {
            showGameTitle = false;
        }
        imageQuery = DisplayUtils.getDefaultSizeParams(fragment.getContext());
        friendImageQuery = DisplayUtils.getAltSizeParams(fragment.getContext());
        screenWidth = DisplayUtils.getDisplaySize(fragment.getActivity()).x;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder vh;
        // Type 0 rows come from the base adapter. Only other types get the community row layout
        // and holder.
        if (viewType == 0) {
            vh = super.onCreateViewHolder(parent, viewType);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131493013, parent, false);
            vh = new DiscoverCommunityViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base bind always runs first. The rest applies only when both the holder and the item
        // are the community kinds.
        super.onBindViewHolder(holder, position);

        if (!(holder instanceof DiscoverCommunityViewHolder)) {
            return;
        }
        DiscoverCommunityViewHolder h = (DiscoverCommunityViewHolder) holder;
        Object item = getItem(position);
        if (!(item instanceof CommunitiesCommunity)) {
            return;
        }
        CommunitiesCommunity community = (CommunitiesCommunity) getItem(position);

        // Must come before any setter. Recycled holders keep earlier visibility, text, width
        // limits and margins. For example, a row that hid an empty description would otherwise
        // stay hidden for the next community.
        resetHolder(h);

        // Only the first row shows the top space; resetHolder has hidden it on all others.
        if (position == 0) {
            h.mTopSpace.setVisibility(View.VISIBLE);
        }

        // With a non-empty resize template, the URL is the template plus imageQuery. A missing
        // image or an empty template falls back to the default avatar resource.
        if (community.getProfileImage() != null && StringUtils.isNotEmpty(community.getProfileImage().getResizeTemplate())) {
            String imageUtl = community.getProfileImage().getResizeTemplate() + imageQuery;
            ImageLoadHelper.loadUrlWithDefault(context, h.mCommunityIcon, imageUtl, null, null);
        } else {
            h.mCommunityIcon.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
        }
        CommunitiesCommunityMembers members = community.getMembers();
        // A null members object leaves the count blank, as cleared by resetHolder.
        if (members != null) {
            h.mCommunityMemberNum.setText(TextFormatUtil.formatNumber(members.getSize()));
        }

        if (StringUtils.isNotEmpty(community.getDescription())) {
            h.mCommunityDesc.setText(community.getDescription());
        } else {
            h.mCommunityDesc.setVisibility(View.GONE);
        }

        bindCommunityInfo(community, h);


        // status
        if (community.getType() == CommunityCoreDefs.CommunityType.CLOSED) {
            h.mCommunityType.setVisibility(View.VISIBLE);
            h.mCommunityName.setMaxWidth(h.getNameMaxWidth());
        }

        // A null name becomes empty, so highlightName always gets a string to measure.
        String communityName = community.getName() == null ? "" : community.getName();
        if (community.getHighlight() != null) {
            h.mCommunityName.setText(highlightName(communityName, community.getHighlight().getNameMatchPositions()));
        } else {
            h.mCommunityName.setText(communityName);
        }

        // The friend line needs a positive friendsCount and a non-empty friend list. Otherwise it
        // is hidden and the method returns. Only the first friend is shown, and the count passed
        // on comes from getFriendsCount, not from the list size.
        if (showFriends) {
            List<Friend> friends = members != null ? members.getFriends() : null;
            int friendsNum = members != null ? members.getFriendsCount() : 0;
            if (friendsNum <= 0 || friends == null || friends.isEmpty()) {
                hideFriendInfo(h);
                return;
            }
            Friend friend = friends.get(0);
            String imageUrl = ImageLoadHelper.resolveImageUrl(friend);
            // The size suffix is appended even when resolveImageUrl's result is used as is.
            imageUrl += friendImageQuery;
            ImageLoadHelper.loadResourceOrUrl(context, h.mFriendIcon, 2131165570, imageUrl, null, null);

            SpannableStringBuilder builder = buildFriendDescription(friend, friendsNum);
            h.mFriendDesc.setText(builder);
        } else {
            hideFriendInfo(h);
        }
    }

    /**
     * Fills the single property line with up to three pieces: time zone, language and game title.
     * Time zone and language are measured and fixed to their natural width, and each width is
     * subtracted from holder.getContentWidth(). The game title gets whatever remains as its max
     * width. For example, a content width of 600, a time zone of 120 and a language of 90 leave
     * 390 for the title. With no piece present, the whole area is hidden.
     */
    private void bindCommunityInfo(CommunitiesCommunity community, DiscoverCommunityViewHolder holder) {

        CommunityCoreDefs.Timezone tz = community.getTimezoneEnum();
        CommunityCoreDefs.Language language = community.getLanguageEnum();
        // A time zone or language counts only when its enum is not NONE and a label or name
        // resource exists for it.
        boolean hasTimeZone = tz != CommunityCoreDefs.Timezone.NONE && TimezoneFormatter.getUtcOffsetLabel(context, tz) != null;
        boolean hasLanguage = language != CommunityCoreDefs.Language.NONE && LanguageResources.alternateLanguageNameIds.get(language) != null;
        boolean hasGameTitle = showGameTitle && StringUtils.isNotEmpty(community.getTitleName());

        int leftWidth = holder.getContentWidth();
        if (hasTimeZone) {
            String timeZone = TimezoneFormatter.getUtcOffsetLabel(context, tz);
            // The "・" separator is prefixed only when another piece also shows. The language gets
            // it only when a game title follows.
            String tzText = (hasLanguage || hasGameTitle) ? "・" + timeZone : timeZone;
            holder.mCommunityTimeZone.setText(tzText);
            // measure(0, 0) passes UNSPECIFIED specs, so the measured width is the text's natural
            // width. That width is then fixed on the view.
            holder.mCommunityTimeZone.measure(0, 0);
            int tzWidth = holder.mCommunityTimeZone.getMeasuredWidth();
            DisplayUtils.setWidth(holder.mCommunityTimeZone, tzWidth);
            leftWidth -= tzWidth;
            holder.mCommunityTimeZone.setVisibility(View.VISIBLE);
        }
        if (hasLanguage) {
            String lang = context.getString(LanguageResources.alternateLanguageNameIds.get(language));
            String langText = hasGameTitle ? "・" + lang : lang;
            holder.mCommunityLanguage.setText(langText);
            holder.mCommunityLanguage.measure(0, 0);
            int langWidth = holder.mCommunityLanguage.getMeasuredWidth();
            DisplayUtils.setWidth(holder.mCommunityLanguage, langWidth);
            leftWidth -= langWidth;
            holder.mCommunityLanguage.setVisibility(View.VISIBLE);
        }
        if (hasGameTitle) {
            holder.mCommunityGameTitle.setMaxWidth(leftWidth);
            holder.mCommunityGameTitle.setText(community.getTitleName());
            holder.mCommunityGameTitle.setVisibility(View.VISIBLE);
        }
        if (!hasTimeZone && !hasLanguage && !hasGameTitle) {
            holder.mPropertyArea.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the friend sentence. The first name is chosen by DisplayUtils. If the friend has no
     * name, a leading space is added and the span style becomes italic. A count of 1 or 2 selects
     * its own string. Any higher count passes the count minus one, so 5 friends formats "4" beside
     * the name.
     */
    private SpannableStringBuilder buildFriendDescription(Friend friend, int friendsNum) {
        String name = DisplayUtils.buildDisplayText(
                context, friend, NameFormat.ONLY_FIRST_NAME, false, 0)
                .toString();
        int offset = 0;
        if (DisplayUtils.hasNoName(friend)) {
            name = " " + name;
            offset = 2; // Typeface.ITALIC
        }
        String desc;
        if (friendsNum == 1) {
            desc = context.getString(2131689941, name);
        } else if (friendsNum == 2) {
            desc = context.getString(2131689942, name);
        } else {
            desc = context.getString(2131689940, name, TextFormatUtil.formatNumber(friendsNum - 1));
        }

        SpannableStringBuilder builder = new SpannableStringBuilder().append(desc);
        // The span starts at the first occurrence of the name inside the formatted sentence. It
        // covers the name's full length in medium sans-serif at the dimension-based size.
        int start = desc.indexOf(name);
        int len = name.length();
        int textSize = context.getResources().getDimensionPixelSize(2131165190);
        TextAppearanceSpan eachAppearance = new TextAppearanceSpan("sans-serif-medium", offset, textSize, null, null);
        builder.setSpan(eachAppearance, start, start + len, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Hides the friend block and sets the list boundary's left margin to a dimension different
     * from the one resetHolder applies. The next bind therefore starts from the friend-visible
     * margin again.
     */
    private void hideFriendInfo(DiscoverCommunityViewHolder h) {
        h.mFriendInfo.setVisibility(View.GONE);
        int margin = context.getResources().getDimensionPixelSize(2131165452);
        DisplayUtils.setMargins(h.mListBoundary, margin, 0, 0, 0);
    }

    /**
     * Returns every view that onBindViewHolder may change to its default. Note that the type badge
     * becomes INVISIBLE, keeping its space, while language, time zone and game title become GONE.
     * The friend icon and text are not cleared here; they are overwritten whenever the friend line
     * is shown.
     */
    private void resetHolder(DiscoverCommunityViewHolder holder) {
        holder.mTopSpace.setVisibility(View.GONE);
        holder.mCommunityIcon.setImageResource(0);
        holder.mCommunityName.setText("");
        holder.mCommunityName.setMaxWidth(Integer.MAX_VALUE);
        holder.mCommunityMemberNum.setText("");
        holder.mCommunityDesc.setVisibility(View.VISIBLE);
        holder.mCommunityDesc.setText("");
        holder.mPropertyArea.setVisibility(View.VISIBLE);
        holder.mCommunityLanguage.setVisibility(View.GONE);
        holder.mCommunityLanguage.setText("");
        holder.mCommunityTimeZone.setVisibility(View.GONE);
        holder.mCommunityTimeZone.setText("");
        holder.mCommunityGameTitle.setVisibility(View.GONE);
        holder.mCommunityGameTitle.setText("");
        holder.mCommunityType.setVisibility(View.INVISIBLE);
        holder.mFriendInfo.setVisibility(View.VISIBLE);
        int margin = context.getResources().getDimensionPixelSize(2131165572);
        DisplayUtils.setMargins(holder.mListBoundary, margin, 0, 0, 0);
    }

    /**
     * Applies one base appearance over the whole name, then a second appearance on each match
     * range, with the end index exclusive. Ranges past the name length or with start after end are
     * skipped. For "Alpha", from 1 to 3 styles "lp", while from 4 to 7 is ignored.
     */
    private SpannableStringBuilder highlightName(String originalName, List<Highlight.NameMatchPosition> positions) {
        SpannableStringBuilder builder = new SpannableStringBuilder(originalName);
        TextAppearanceSpan span = new TextAppearanceSpan(context, 2131755444);
        builder.setSpan(span, 0, originalName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < positions.size(); i++) {
            Highlight.NameMatchPosition pos = positions.get(i);
            int start = pos.getFromIndex();
            int end = pos.getToIndex();
            if (start > originalName.length() || end > originalName.length() || start > end) {
                continue;
            }
            TextAppearanceSpan s = new TextAppearanceSpan(context, 2131755449);
            builder.setSpan(s, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;

    }

    /**
     * Row holder whose annotated fields are filled by ButterKnife.bind in the constructor.
     * rootView keeps the item view.
     */
    public class DiscoverCommunityViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.community_icon)
        ImageView mCommunityIcon;
        @Bind(R.id.community_name)
        TextView mCommunityName;
        @Bind(R.id.community_type)
        ImageView mCommunityType;
        @Bind(R.id.community_member_icon)
        ImageView mCommunityMemberIcon;
        @Bind(R.id.community_member_num)
        TextView mCommunityMemberNum;
        @Bind(R.id.community_desc)
        TextView mCommunityDesc;
        @Bind(R.id.property_area)
        View mPropertyArea;
        @Bind(R.id.community_language)
        TextView mCommunityLanguage;
        @Bind(R.id.community_time_zone)
        TextView mCommunityTimeZone;
        @Bind(R.id.community_game_title)
        TextView mCommunityGameTitle;
        @Bind(R.id.friend_icon)
        ImageView mFriendIcon;
        @Bind(R.id.friend_desc)
        TextView mFriendDesc;
        @Bind(R.id.friend_info)
        View mFriendInfo;
        @Bind(R.id.list_boundary)
        View mListBoundary;
        @Bind(R.id.top_space)
        Space mTopSpace;
        View rootView;

        public DiscoverCommunityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }

        /**
         * Name width for closed communities is the screen width, minus twice one margin dimension,
         * minus two more dimensions, minus the summed adjustWidth. The result is cached in the
         * adapter, and a result of exactly 0 would be recomputed on each call.
         */
        private int getNameMaxWidth() {
            if (cachedNameWidth == 0) {
                int adjustWidth = (int) context.getResources().getDimension(2131165568)
                        + (int) context.getResources().getDimension(2131165598);
                cachedNameWidth = screenWidth - context.getResources().getDimensionPixelSize(2131165459) * 2
                        - context.getResources().getDimensionPixelSize(2131165457)
                        - context.getResources().getDimensionPixelSize(2131165462)
                        - adjustWidth;
            }
            return cachedNameWidth;
        }

        /**
         * Width available to the property line: the screen width minus the same doubled dimension
         * and the same second dimension as the name width, then minus a different third one. It is
         * cached the same way.
         */
        private int getContentWidth() {
            if (cachedContentWidth == 0) {
                cachedContentWidth = screenWidth - context.getResources().getDimensionPixelSize(2131165459) * 2
                        - context.getResources().getDimensionPixelSize(2131165457)
                        - context.getResources().getDimensionPixelSize(2131165455);
            }
            return cachedContentWidth;
        }

    }

}
