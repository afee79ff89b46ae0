/*
 * Lists community members in a RecyclerView, one row per CommunityMember item, showing avatar,
 * display name, online id, verified badge and an owner or moderator label. onBindViewHolder resets
 * a recycled MembersListHolder and fills a section header on the first row. It then caps the name
 * view at the width left on screen and fills the name, badge and avatar. The header text depends
 * on the fragment: session member lists get a party or other label, and any other list gets a
 * title with the loaded item count.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.dao.Sessions;
import com.ralverio.mobilecommunity.fragment.BaseCommunityFragment;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.fragment.SessionMembersFragment;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

public class MembersAdapter extends ListItemAdapter {

    private Context context;
    /**
     * Kept so the header code can tell session member lists apart from other lists.
     */
    private BaseCommunityFragment listFragment;
    /**
     * Display metrics from the application context, fetched in the constructor; widthPixels is the
     * starting width for the name calculation.
     */
    private DisplayMetrics mDisplayMetrics;

    public MembersAdapter(ListViewFragment listFragment) {
        super(listFragment);
        this.listFragment = listFragment;

        mDisplayMetrics = listFragment.getContext().getApplicationContext().getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must be set before MembersListHolder is built below, because its constructor reads
        // context for content descriptions.
        this.context = parent.getContext();

        // View type 0 goes to ListItemAdapter; any other type gets a member row.
        if (viewType == 0) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(2131493022, parent, false);
            return new MembersListHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only member rows holding a CommunityMember are filled here; anything else keeps the base
        // class's binding.
        if (holder instanceof MembersListHolder && getItem(position) instanceof CommunityMember) {
            MembersListHolder membersListHolder = (MembersListHolder) holder;
            CommunityMember s = (CommunityMember) getItem(position);

            // Must come first because the header and role steps only ever turn views on. Without
            // it, a recycled row would keep a previous member's header, role label or hidden
            // online id.
            resetHolder(membersListHolder);
            bindSectionHeader(membersListHolder, position);

            // The label is set before applyNameMaxWidth runs, since that method measures this
            // label's text to reserve room for it. Other roles keep the hidden, empty label from
            // resetHolder.
            if (CommunityCoreDefs.Role.isOwnerOrModerator(s.getRoleEnum())) {
                membersListHolder.mAccountRole.setVisibility(View.VISIBLE);
                membersListHolder.mAccountRole
                        .setText(CommunityDisplayUtil.roleLabels.get(s.getRoleEnum()));
            }

            applyNameMaxWidth(membersListHolder, s.isOfficiallyVerified(), s.getRoleEnum());

            // Resolve a display name.
            SpannableStringBuilder nameBuilder = DisplayUtils
                    .buildDisplayText(context, s, DisplayUtils.NameFormat.SHORT_NAME, false,
                            2131231004);

            // User Name
            if (DisplayUtils.hasNoName(s)) {
                // When the member has no name, the online id takes the name view in italics, and
                // the separate online id view is hidden so the id is not shown twice.
                membersListHolder.mAccountName.setText(" " + s.getOnlineId());

                // Change ui to hide onlineId area.
                membersListHolder.mAccountName.setTypeface(null, Typeface.ITALIC);
                membersListHolder.mOnlineId.setVisibility(View.GONE);
            } else {
                membersListHolder.mAccountName.setText(nameBuilder);
                // Typeface is set explicitly because a recycled view may still be italic from a
                // nameless member.
                membersListHolder.mAccountName.setTypeface(null, Typeface.NORMAL);

                // Online id.
                membersListHolder.mOnlineId.setText(" " + s.getOnlineId());
            }

            // Verified indicator.
            membersListHolder.mVerifiedIndicator.setVisibility(s.isOfficiallyVerified() ? View.VISIBLE : View.GONE);

            // AccountIcon
            String url = ImageLoadHelper.resolveImageUrl(s) + DisplayUtils
                    .getSizeParamsFromResources(context, 2131165430,
                            2131165430);
            // The URL is the resolved image URL plus a size suffix built from one dimension
            // resource for both width and height.
            ImageLoadHelper.loadResourceOrUrl(context, membersListHolder.mImageIcon, 2131165430, url, null, null);
        }
    }

    /**
     * Restores everything the bind steps can change, including the online id visibility that the
     * no-name branch hides.
     */
    private void resetHolder(MembersListHolder holder) {
        holder.mImageIcon.setImageResource(0);
        holder.mAccountName.setText("");
        holder.mOnlineId.setText("");
        holder.mOnlineId.setVisibility(View.VISIBLE);
        holder.mVerifiedIndicator.setVisibility(View.GONE);
        holder.mAccountRole.setVisibility(View.GONE);
        holder.mAccountRole.setText("");
        holder.mSectionHeader.setVisibility(View.GONE);
    }

    /**
     * Only position 0 can show a header; on other rows it stays GONE from resetHolder.
     */
    private void bindSectionHeader(MembersListHolder membersListHolder, int position) {
        if (position == 0) {
            // Handling for session members list
            if (listFragment instanceof SessionMembersFragment) {
                Sessions.Type type = ((SessionMembersFragment) listFragment).getSessionType();

                // Decide a label
                membersListHolder.mSectionHeader.setVisibility(View.VISIBLE);

                // PARTY sessions get one label, and every other session type gets the other.
                int stringResourceId = type == Sessions.Type.PARTY ? 2131690236
                        : 2131690237;
                membersListHolder.mSectionTitle.setText(context.getString(stringResourceId));
            } else {
                // An accent color of 0 leaves the header text colors unchanged.
                if (getFragmentAccentColor() != 0) {
                    membersListHolder.mSectionTitle
                            .setTextColor(getFragmentAccentColor());
                    membersListHolder.mSectionNumber
                            .setTextColor(getFragmentAccentColor());
                }

                // Shows the adapter's loaded count, so 25 loaded members display as the formatted
                // 25. A count of 0 or less leaves the header hidden and logs an error.
                int matchedCount = getLoadedCount();
                if (matchedCount > 0) {
                    membersListHolder.mSectionHeader.setVisibility(View.VISIBLE);
                    membersListHolder.mSectionTitle.setText(2131690302);
                    membersListHolder.mSectionNumber.setText(TextFormatUtil.formatNumber(matchedCount));
                } else {
                    Logger.error("Irregular member num = " + matchedCount);
                }

                // Even an empty listener makes the header clickable, so taps on it are consumed by
                // the header and do not reach its parent views.
                membersListHolder.mSectionHeader.setOnClickListener(v -> {
                });
            }
        }
    }

    /**
     * Calculate the max width of the account name
     */
    private void applyNameMaxWidth(MembersListHolder holder, boolean isOfficialChecked, CommunityCoreDefs.Role role) {

        // Subtracts from the display width twice one dimension, one each of two others, and badge
        // and role widths when present. For example, width 1080 with dimensions 16, 120 and 24, a
        // badge pair of 40+8 and role text of 100+8 gives 1080 − (32 + 120 + 24 + 48 + 108) = 748
        // pixels.
        int bar1Width = mDisplayMetrics.widthPixels;
        int bar2Width = 0;
        // Room for the badge is reserved only for officially verified members, matching when
        // onBindViewHolder shows the badge.
        if (isOfficialChecked) {
            bar2Width = DisplayUtils.getPixelSize(context, 2131165477) +
                    DisplayUtils.getPixelSize(context, 2131165475);
        }

        int bar4Width = 0;
        // Role room comes from the label's measured text, so the result depends on the text set
        // just before this call.
        if (CommunityCoreDefs.Role.isOwnerOrModerator(role)) {
            bar4Width = DisplayUtils.measureTextWidth(holder.mAccountRole) +
                    DisplayUtils.getPixelSize(context, 2131165425);
        }
        int nicknameTvMaxWidth = bar1Width - (
                DisplayUtils.getPixelSize(context, 2131165431) * 2 + DisplayUtils
                        .getPixelSize(context, 2131165430) + DisplayUtils
                        .getPixelSize(context, 2131165427) + bar2Width + bar4Width);
        // Put Result
        holder.mAccountName.setMaxWidth(nicknameTvMaxWidth);
    }

    /**
     * Row holder for one member. Content descriptions and margins are set once per holder in the
     * constructor, not on every bind.
     */
    public class MembersListHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.section_header)
        public View mSectionHeader;
        @Bind(android.R.id.title)
        public TextView mSectionTitle;
        @Bind(R.id.section_number)
        public TextView mSectionNumber;
        @Bind(R.id.image_icon)
        public ImageView mImageIcon;
        @Bind(R.id.accountName)
        public TextView mAccountName;
        @Bind(R.id.online_id)
        public TextView mOnlineId;
        @Bind(R.id.verified_indicator)
        ImageView mVerifiedIndicator;
        @Bind(R.id.account_role)
        public TextView mAccountRole;

        public MembersListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

            // Reads the adapter's context field, which onCreateViewHolder sets just before
            // creating this holder.
            mSectionTitle.setContentDescription(context.getString(2131689604));
            mSectionNumber.setContentDescription(context.getString(2131689602));

            // Applies only on API 17 and newer; on older versions the inflated margins stay as
            // they are. Each params object is edited in place before the row is first laid out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Clear the left and right margins
                ViewGroup.MarginLayoutParams layoutParams;

                layoutParams = (ViewGroup.MarginLayoutParams) mImageIcon.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                layoutParams = (ViewGroup.MarginLayoutParams) mVerifiedIndicator.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                layoutParams = (ViewGroup.MarginLayoutParams) mOnlineId.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
                layoutParams = (ViewGroup.MarginLayoutParams) mAccountRole.getLayoutParams();
                layoutParams.setMargins(0, layoutParams.topMargin, 0, layoutParams.bottomMargin);
            }
        }
    }
}
