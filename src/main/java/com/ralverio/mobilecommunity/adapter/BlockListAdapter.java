/*
 * Shows block-list rows in a RecyclerView, passing view type 0 to ListItemAdapter and using its
 * own holder for every other type. When a row holds a community member, binding resets the
 * recycled holder and fills in the name, online id, verified badge and relative time. It then caps
 * the name's width so the avatar, date and badge still fit on the screen width read at
 * construction. The context field is set when a holder is created and read while binding, so
 * onCreateViewHolder must run before onBindViewHolder.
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
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;

import org.joda.time.DateTime;

public class BlockListAdapter extends ListItemAdapter {

    /**
     * Set from the parent on every onCreateViewHolder call; null until the first holder is
     * created.
     */
    private Context context;
    /**
     * Display metrics of the application context, read once; widthPixels is the screen width used
     * to cap the name.
     */
    private DisplayMetrics displayMetrics;

    public BlockListAdapter(ListViewFragment fragment) {
        super(fragment);
        displayMetrics = fragment.getContext().getApplicationContext().getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder viewHolder;
        // Type 0 goes to the base adapter; any other type inflates the block row layout into a
        // BlockListViewHolder.
        if (viewType == 0) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(2131493012, parent, false);
            viewHolder = new BlockListViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base adapter binds every holder first; only block rows get the member binding below.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof BlockListViewHolder) {
            BlockListViewHolder viewHolderCasted = (BlockListViewHolder) viewHolder;
            // Recycled holders still show the previous row's icon, text and visibility, so they
            // are cleared before any branch sets them.
            resetViewHolder(viewHolderCasted);

            // Stays empty when the item is not a CommunityMember, so the image loader then gets an
            // empty URL along with the resource id.
            String resolvedAvatarUrl = "";
            if (getItem(position) instanceof CommunityMember) {
                final CommunityMember member = (CommunityMember) getItem(position);

                // Appends size query parameters to the resolved avatar URL, using the same
                // dimension for width and height.
                resolvedAvatarUrl = ImageLoadHelper.resolveImageUrl(member)
                        + DisplayUtils.getSizeParamsFromResources(context, 2131165430, 2131165430);

                SpannableStringBuilder displayName =
                        DisplayUtils.buildDisplayText(context, member, DisplayUtils.NameFormat.SHORT_NAME, false, 2131231004);

                // A member with no name shows the online id in italics in the name field and hides
                // the separate online id line. Otherwise the typeface is set back to normal,
                // because a recycled view may still be italic.
                if (DisplayUtils.hasNoName(member)) {
                    viewHolderCasted.mAccountName.setText(" " + member.getOnlineId());
                    viewHolderCasted.mAccountName.setTypeface(null, Typeface.ITALIC);
                    viewHolderCasted.mOnlineId.setVisibility(View.GONE);
                } else {
                    viewHolderCasted.mAccountName.setText(displayName);
                    viewHolderCasted.mAccountName.setTypeface(null, Typeface.NORMAL);
                    viewHolderCasted.mOnlineId.setText(" " + member.getOnlineId());
                }
                viewHolderCasted.mVerifiedIndicator.setVisibility(member.isOfficiallyVerified() ? View.VISIBLE : View.GONE);

                DateTime dateTime = new DateTime(member.getLastUpdateTimestamp());
                viewHolderCasted.mRequestDate.setText(RelativeTimeFormatter.formatRelative(context, dateTime.getMillis()));

                int livedWidth = 0;
                int screenWidth = displayMetrics.widthPixels;
                // Measuring with zero specs (unspecified mode) gives the date text's natural width
                // before layout.
                viewHolderCasted.mRequestDate.measure(0, 0);
                // livedWidth collects the space the name must leave free: the date and its
                // spacing, plus the badge and its spacing when the member is verified.
                livedWidth += viewHolderCasted.mRequestDate.getMeasuredWidth() + DisplayUtils.getPixelSize(context, 2131165427);

                int iconWidth = 0;
                if (member.isOfficiallyVerified()) {
                    iconWidth = DisplayUtils.getPixelSize(context, 2131165477);
                    iconWidth += DisplayUtils.getPixelSize(context, 2131165476);
                }
                livedWidth += iconWidth;
                int avatarWidth = DisplayUtils.getPixelSize(context, 2131165430);
                int avatarSpacing = DisplayUtils.getPixelSize(context, 2131165431) * 2;
                int nameSpacing = DisplayUtils.getPixelSize(context, 2131165427);
                // Example: a 1080px screen, 120px avatar, two 24px avatar spacings, 16px name
                // spacing and 200px of date and badge give 1080 - (120 + 48 + 16 + 200) = 696px.
                int maxWidth = screenWidth - (avatarWidth + avatarSpacing + nameSpacing + livedWidth);
                viewHolderCasted.mAccountName.setMaxWidth(maxWidth);
            }
            // Runs for every block row, including non-member items, so the icon is always reloaded
            // after the reset.
            ImageLoadHelper.loadResourceOrUrl(context, viewHolderCasted.mImageIcon, 2131165383, resolvedAvatarUrl, null, null);
        }
    }

    /**
     * Casts without checking, so it must only be given a BlockListViewHolder; setImageResource(0)
     * removes the previous icon.
     */
    private void resetViewHolder(RecyclerView.ViewHolder viewHolder) {
        BlockListViewHolder blockViewHolder = (BlockListViewHolder) viewHolder;

        blockViewHolder.mImageIcon.setImageResource(0);
        blockViewHolder.mAccountName.setText("");
        blockViewHolder.mOnlineId.setText("");
        blockViewHolder.mOnlineId.setVisibility(View.VISIBLE);
        blockViewHolder.mVerifiedIndicator.setVisibility(View.GONE);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter. Its fields are
     * filled by ButterKnife.bind in the constructor and are null before that.
     */
    public class BlockListViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.b_request_date)
        TextView mRequestDate;
        @Bind(R.id.b_icon)
        ImageView mImageIcon;
        @Bind(R.id.b_user_name)
        TextView mAccountName;
        @Bind(R.id.b_onlineid)
        TextView mOnlineId;
        @Bind(R.id.b_official_verified_account)
        ImageView mVerifiedIndicator;

        public BlockListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Clear the horizontal margins on API 17 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                View v_left_margin = ButterKnife.findById(itemView, R.id.b_left_margin);
                // Each cast assumes the parent layout supplies MarginLayoutParams; top and bottom
                // margins are copied over unchanged.
                MarginLayoutParams mp1 = (MarginLayoutParams) v_left_margin.getLayoutParams();
                mp1.setMargins(0, mp1.topMargin, 0, mp1.bottomMargin);

                LinearLayout left_margin_holder = ButterKnife.findById(itemView, R.id.b_left_margin_holder);
                MarginLayoutParams mp2 = (MarginLayoutParams) left_margin_holder.getLayoutParams();
                mp2.setMargins(0, mp2.topMargin, 0, mp2.bottomMargin);

                MarginLayoutParams icon_mp = (MarginLayoutParams) mImageIcon.getLayoutParams();
                icon_mp.setMargins(0, icon_mp.topMargin, 0, icon_mp.bottomMargin);

                MarginLayoutParams name_mp = (MarginLayoutParams) mAccountName.getLayoutParams();
                name_mp.setMargins(0, name_mp.topMargin, 0, name_mp.bottomMargin);

                MarginLayoutParams onlineid_mp = (MarginLayoutParams) mOnlineId.getLayoutParams();
                onlineid_mp.setMargins(0, onlineid_mp.topMargin, 0, onlineid_mp.bottomMargin);

                MarginLayoutParams verified_icon_mp = (MarginLayoutParams) mVerifiedIndicator.getLayoutParams();
                verified_icon_mp.setMargins(0, verified_icon_mp.topMargin, 0, verified_icon_mp.bottomMargin);
            }
        }
    }
}
