/*
 * Shows session rows in a RecyclerView for the NowPlayingFragment it is built with. Rows of view
 * type 0 are left to the base adapter, and every other type gets a SessionsListHolder filled from
 * a Sessions.Session item. Each bind first resets the reused row, then places section headers from
 * the fragment's party and other counts and picks one to four avatar slots by member count. A
 * CountdownTimer per row drives the time text; it is replaced on each bind and released on recycle
 * or detach. context is set in onCreateViewHolder, so holders and binds rely on that call coming
 * first.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.CountdownTimer;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.TextFormatUtil;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.fragment.NowPlayingFragment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SessionsAdapter extends ListItemAdapter {

    /**
     * Taken from the parent in onCreateViewHolder and read by the holder constructor and the bind
     * steps; it is null until the first holder is created.
     */
    private Context context;
    private NowPlayingFragment nowPlayingFragment;

    public SessionsAdapter(ListViewFragment fragment) {
        super(fragment);
        // The fragment must be a NowPlayingFragment or this cast throws; it supplies the party and
        // other counts that place the section headers.
        nowPlayingFragment = (NowPlayingFragment)fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This must be assigned before the holder below is built, because the SessionsListHolder
        // constructor reads context for its content descriptions.
        context = parent.getContext();
        RecyclerView.ViewHolder holder;

        // View type 0 is created by the base class
        if (viewType == 0) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else {
            // Start to create SessionsListHolder here!
            View view = LayoutInflater.from(parent.getContext())
                            .inflate(2131493029, parent, false);
            holder = new SessionsListHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The base class binds first, and the work below runs only for this adapter's own holder
        // type holding a Session.
        super.onBindViewHolder(viewHolder, position);

        // Session list items are of type Sessions.Session
        if (viewHolder instanceof  SessionsListHolder && getItem(position) instanceof Sessions.Session) {
            SessionsListHolder holder = (SessionsListHolder) viewHolder;
            Sessions.Session session = (Sessions.Session)getItem(position);

            // Holders are reused across positions, so every header, avatar, text and margin goes
            // back to its default before this row's values are applied.
            resetHolder(holder);
            bindSectionHeader(holder, position);

            // Bind session members
            if (!session.getMembers().isEmpty()) {
                List<ImageView> imageViews = getAuthorIcons(holder, session.getMembers().size());
                bindAuthorAvatars(imageViews, session.getMembers());
            }

            // Bind session title
            String sessionTitle = (session.getType() == Sessions.Type.PARTY) ? session.getSessionName() : session.getTitleName();
            holder.mSessionName.setText(sessionTitle);

            // Bind session users text
            String sessionUsers = context.getString(
                    2131689963,
                    TextFormatUtil.formatNumber(session.getMemberCount()),
                    TextFormatUtil.formatNumber(session.getMaxUsers()));
            holder.mSessionJoinNum.setText(sessionUsers);

            // Any timer left from an earlier bind is stopped, so each bind runs one for this
            // row's timestamp. releaseTimeUpdater also clears it on recycle or detach.
            if (holder.timeUpdater != null) {
                holder.timeUpdater.stop();
            }
            // The timer gets the row's time TextView, the session's creation timestamp and the
            // inherited handler.
            holder.timeUpdater = new CountdownTimer(context, holder.mSessionTime, session.getCreationTimestamp(), handler);
            holder.timeUpdater.start();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        releaseTimeUpdater(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        releaseTimeUpdater(holder);
    }

    /**
     * It is non-static so its constructor can reach the adapter's context, and ButterKnife.bind
     * fills its fields through the matching view binder.
     */
    public class SessionsListHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.section_header)
        View mSectionHeader;
        @Bind(R.id.section_title)
        TextView mSectionTitle;
        @Bind(R.id.section_number)
        TextView mSectionNumber;

        @Bind(R.id.author_icon_big)
        ImageView mAuthorBigIcon;
        @Bind(R.id.author_icon_vertical_left)
        ImageView mAuthorVerticalLeft;
        @Bind(R.id.author_icon_vertical_right)
        ImageView mAuthorVerticalRight;

        @Bind(R.id.author_icon_left_top)
        ImageView mAuthorLeftTop;
        @Bind(R.id.author_icon_right_top)
        ImageView mAuthorRightTop;
        @Bind(R.id.author_icon_left_bottom)
        ImageView mAuthorLeftBottom;
        @Bind(R.id.author_icon_right_bottom)
        ImageView mAuthorRightBottom;

        @Bind(R.id.session_name)
        TextView mSessionName;
        @Bind(R.id.session_join_num)
        TextView mSessionJoinNum;
        @Bind(R.id.session_time)
        TextView mSessionTime;

        @Bind(R.id.boundary_line)
        View mBoundaryLine;

        /**
         * Drives mSessionTime for the session currently bound and is null before the first bind.
         */
        private CountdownTimer timeUpdater;

        public SessionsListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            mSectionTitle.setContentDescription(context.getString(2131689681));
            mSectionNumber.setContentDescription(context.getString(2131689682));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                View mSessionNameRight = ButterKnife.findById(view, R.id.session_name_right);
                ImageView mSessionNumRight = (ImageView) ButterKnife.findById(view, R.id.session_join_num_right);
                ImageView mSessionTimeRight = (ImageView) ButterKnife.findById(view, R.id.session_time_right);
                DisplayUtils.clearHorizontalMargins(mSessionNameRight);
                DisplayUtils.clearHorizontalMargins(mAuthorVerticalRight);
                DisplayUtils.clearHorizontalMargins(mAuthorRightTop);
                DisplayUtils.clearHorizontalMargins(mAuthorRightBottom);
                DisplayUtils.clearHorizontalMargins(mSessionName);
                DisplayUtils.clearHorizontalMargins(mSessionNumRight);
                DisplayUtils.clearHorizontalMargins(mSessionJoinNum);
                DisplayUtils.clearHorizontalMargins(mSessionTimeRight);
            }
        }
    }

    /**
     * Puts the row back to its default look: the header is hidden with a zero top margin, all
     * seven avatar slots are emptied and hidden, the texts are blank and the boundary line is
     * shown.
     */
    private void resetHolder(SessionsListHolder holder) {

        // Section header
        holder.mSectionHeader.setVisibility(View.GONE);

        // Session author
        holder.mAuthorBigIcon.setImageResource(0);
        holder.mAuthorBigIcon.setVisibility(View.GONE);

        holder.mAuthorVerticalLeft.setImageResource(0);
        holder.mAuthorVerticalLeft.setVisibility(View.GONE);

        holder.mAuthorVerticalRight.setImageResource(0);
        holder.mAuthorVerticalRight.setVisibility(View.GONE);

        holder.mAuthorLeftTop.setImageResource(0);
        holder.mAuthorLeftTop.setVisibility(View.GONE);

        holder.mAuthorRightTop.setImageResource(0);
        holder.mAuthorRightTop.setVisibility(View.GONE);

        holder.mAuthorLeftBottom.setImageResource(0);
        holder.mAuthorLeftBottom.setVisibility(View.GONE);

        holder.mAuthorRightBottom.setImageResource(0);
        holder.mAuthorRightBottom.setVisibility(View.GONE);

        // Session title and joined number
        holder.mSessionName.setText("");
        holder.mSessionJoinNum.setText("");
        holder.mSessionTime.setText("");

        holder.mBoundaryLine.setVisibility(View.VISIBLE);
        DisplayUtils.setTopMargin(holder.mSectionHeader, 0);
    }

    /**
     * Shows a header on the first row of each section, treating positions below partyCount as
     * parties and later ones as others. For example, with 3 parties and 5 others, position 0 gets
     * the party header with 3 and position 3 gets the other header with 5. Position 2, the last
     * party, hides its boundary line. With no parties, position 0 gets the other header.
     */
    private void bindSectionHeader(SessionsListHolder holder, int position) {

        String sectionHeaderTitle = "";
        int sectionHeaderCount = 0;
        int partyCount = nowPlayingFragment.getPartyCount();
        int otherCount = nowPlayingFragment.getOtherCount();

        if (position == 0 && partyCount > 0) {
            sectionHeaderTitle = context.getString(2131690221);
            sectionHeaderCount = partyCount;
        } else if (position == 0 && partyCount == 0 || position != 0 && position == partyCount) {
            sectionHeaderTitle = context.getString(2131690296);
            sectionHeaderCount = otherCount;
        }

        if (org.apache.commons.lang3.StringUtils.isNotEmpty(sectionHeaderTitle)) {

            // An accent colour of 0 leaves the title and count in their inflated colour.
            if (getFragmentAccentColor() != 0) {
                holder.mSectionTitle.setTextColor(getFragmentAccentColor());
                holder.mSectionNumber.setTextColor(getFragmentAccentColor());
            }

            holder.mSectionHeader.setVisibility(View.VISIBLE);
            holder.mSectionTitle.setText(sectionHeaderTitle);
            holder.mSectionNumber.setText(TextFormatUtil.formatNumber(sectionHeaderCount));
            
            // The first row's header stays flush with the top, while a header further down gets a
            // gap read from a dimension resource.
            if (position != 0) {
                DisplayUtils.setTopMargin(holder.mSectionHeader, DisplayUtils.getPixelSize(context, 2131165828));
            }
        }

        // The line under the last party is hidden only when an other section follows; with no
        // others it stays visible.
        if (partyCount > 0 && otherCount > 0 && position == partyCount - 1) {
            holder.mBoundaryLine.setVisibility(View.GONE);
        }
    }

    /**
     * Pairs slot i with member i, so the member list must be at least as long as the slot list;
     * members beyond the fourth are not shown.
     */
    private void bindAuthorAvatars(final List<ImageView> imageViews, final List<CommunityMember> communityMembers) {

        final String sizeParam = DisplayUtils.getSizeParamsFromResources(context, 2131165875, 2131165875);

        // There is one description per slot position, and four entries cover the largest slot list
        // getAuthorIcons returns.
        int[] contentDescriptions = {
                2131689671,
                2131689672,
                2131689673,
                2131689674 };

        // Bind members avatar of session
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setVisibility(View.VISIBLE);
            imageViews.get(i).setContentDescription(context.getString(contentDescriptions[i]));

            String avatarUrl = ImageLoadHelper.resolveImageUrl(communityMembers.get(i));
            ImageLoadHelper.loadResourceOrUrl(context, imageViews.get(i), 2131165875, avatarUrl + sizeParam, null, null);
        }
    }

    /**
     * Chooses slots by member count: 1 uses the big icon, 2 uses the two vertical halves, 3 uses
     * the left half plus the right quarters, and 4 or more uses all four quarters. A count of 0
     * would also fall to the four quarters, so the caller only passes a non-empty member count.
     */
    private List<ImageView> getAuthorIcons(SessionsListHolder holder, int memberNum) {

        List<ImageView> imageViews;

        if (memberNum == 1) {
            imageViews = Collections.singletonList(holder.mAuthorBigIcon);
        } else if (memberNum == 2) {
            imageViews = Arrays.asList(holder.mAuthorVerticalLeft, holder.mAuthorVerticalRight);
        } else if (memberNum == 3) {
            imageViews = Arrays.asList(holder.mAuthorVerticalLeft, holder.mAuthorRightTop, holder.mAuthorRightBottom);
        } else {
            imageViews = Arrays.asList(holder.mAuthorLeftTop, holder.mAuthorRightTop, holder.mAuthorLeftBottom, holder.mAuthorRightBottom);
        }

        return imageViews;
    }

    private void releaseTimeUpdater(RecyclerView.ViewHolder holder) {
        // Only this adapter's own holders carry a timer, and rows never bound are skipped; the
        // field then takes whatever stop returns.
        if (holder instanceof SessionsListHolder && ((SessionsListHolder)holder).timeUpdater != null) {
            ((SessionsListHolder) holder).timeUpdater = ((SessionsListHolder) holder).timeUpdater.stop();
        }
    }
}
