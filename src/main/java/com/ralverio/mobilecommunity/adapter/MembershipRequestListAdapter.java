/*
 * Feeds a RecyclerView list of membership requests, turning each CommunityMember item into a row
 * with a photo, name, online id, verified badge, request message, relative request date and an
 * accept button. onCreateViewHolder builds the row holder for non-zero view types and leaves type
 * 0 to ListItemAdapter. onBindViewHolder first runs the superclass bind, then resets and refills
 * the holder. A tap on accept passes the member's online id to the fragment when it implements
 * OnAcceptListener. The ids kept in requestedIds decide whether a row's button is enabled, and
 * mContext, captured in onCreateViewHolder, is read by the bind and button-state code.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MembershipRequestListAdapter extends ListItemAdapter {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any row is bound;
     * onBindViewHolder and setAcceptButtonState read it.
     */
    private Context mContext;
    /**
     * Null unless the fragment given to the constructor implements OnAcceptListener.
     */
    private OnAcceptListener mListener;
    /**
     * Online ids whose accept button should show as disabled. add does not skip duplicates, and
     * contains still matches them.
     */
    private List<String> requestedIds = new ArrayList<>();

    /**
     * Captured once from the application context; its widthPixels is the starting value for the
     * account name width limit.
     */
    private DisplayMetrics mDisplayMetrics;

    public MembershipRequestListAdapter(ListViewFragment fragment) {
        super(fragment);
        // Only a fragment implementing the interface becomes the listener; any other fragment
        // leaves mListener null.
        if (fragment instanceof OnAcceptListener) {
            this.mListener = (OnAcceptListener) fragment;
        }

        mDisplayMetrics = fragment.getContext().getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Returns the adapter's own list rather than a copy, so callers see later additions and can
     * change it.
     */
    public List<String> getRequestedIds() {
        return requestedIds;
    }

    /**
     * Changes only the list; rows already on screen keep their button state until they are bound
     * again.
     */
    public void addRequestedId(String onlineId) {
        requestedIds.add(onlineId);
    }

    public void clearRequestedIds() {
        requestedIds.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored again on every call, from the parent's context.
        mContext = parent.getContext();
        // View type 0 goes to ListItemAdapter; any other value inflates the membership request
        // row.
        if (viewType != 0) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(2131493023, parent, false);
            return new MembershipRequestViewHolder(view);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass bind runs for every holder type before the membership-specific work
        // below.
        super.onBindViewHolder(holder, position);
        if (holder instanceof MembershipRequestViewHolder) {
            final MembershipRequestViewHolder membershipRequestViewHolder = (MembershipRequestViewHolder) holder;

            // Holders are recycled, so the image, texts, online id visibility and badge left by an
            // earlier row are cleared first.
            resetViewHolder(membershipRequestViewHolder);

            String profilePhoto = "";
            // Items that are not CommunityMember get only the reset above and the image load
            // below.
            if (getItem(position) instanceof CommunityMember) {
                CommunityMember communityMember = (CommunityMember) getItem(position);

                // The photo URL gets size parameters built from one dimension resource used for
                // both width and height.
                profilePhoto = ImageLoadHelper.resolveImageUrl(communityMember) +
                        DisplayUtils.getSizeParamsFromResources(mContext, 2131165439, 2131165439);

                final SpannableStringBuilder accountName =
                        DisplayUtils.buildDisplayText(mContext, communityMember, DisplayUtils.NameFormat.SHORT_NAME, false,
                                2131231004);

                // With no name, the online id takes the account name slot in italics and the
                // separate online id view is hidden. The typeface is set in both branches because
                // a recycled view may still carry the other style.
                if (DisplayUtils.hasNoName(communityMember)) {
                    membershipRequestViewHolder.mAccountName.setText(" " + communityMember.getOnlineId() + " ");
                    membershipRequestViewHolder.mAccountName.setTypeface(null, Typeface.ITALIC);
                    membershipRequestViewHolder.mOnlineId.setVisibility(View.GONE);
                } else {
                    membershipRequestViewHolder.mAccountName.setText(accountName);
                    membershipRequestViewHolder.mAccountName.setTypeface(null, Typeface.NORMAL);
                    membershipRequestViewHolder.mOnlineId.setText(" " + communityMember.getOnlineId() + " ");
                }
                membershipRequestViewHolder.mVerifiedIndicator.setVisibility(
                        communityMember.isOfficiallyVerified()
                                ? View.VISIBLE : View.GONE);

                // The lambda captures this row's member, so a tap reports that member's online id
                // to the listener.
                membershipRequestViewHolder.mButtonAccept.setOnClickListener( view -> mListener.onAccept(communityMember.getOnlineId()));

                // Enabled only when the member's online id is not in requestedIds, so adding the
                // id and rebinding switches the button to its disabled look.
                setAcceptButtonState(!requestedIds.contains(communityMember.getOnlineId()), membershipRequestViewHolder.mButtonAccept);

                // The account name may take whatever width the icon, margins, button and badge leave free
                int maxWidthAccountName = mDisplayMetrics.widthPixels;

                // A MeasureSpec value of 0 means UNSPECIFIED, so the button reports its natural
                // width even before layout has run.
                membershipRequestViewHolder.mButtonAccept.measure(0, 0);
                int rightEndSide = membershipRequestViewHolder.mButtonAccept.getMeasuredWidth() +
                        DisplayUtils.getPixelSize(mContext, 2131165427);

                int restWidth = DisplayUtils.getPixelSize(mContext, 2131165427) +
                        (DisplayUtils.getPixelSize(mContext, 2131165431) * 2) +
                        DisplayUtils.getPixelSize(mContext, 2131165430) +
                        rightEndSide;
                int officiallyVerifiedAccount = communityMember.isOfficiallyVerified()
                        ? DisplayUtils.getPixelSize(mContext, 2131165477) +
                        DisplayUtils.getPixelSize(mContext, 2131165476)
                        : 0;
                // Example: width 1080, button 200 and dimensions 16, 8 (counted twice) and 48 give
                // rightEndSide 216 and restWidth 16 + 16 + 48 + 216 = 296, so the limit is 784. A
                // verified member with badge dimensions 24 and 4 lowers it to 756.
                maxWidthAccountName -= restWidth + officiallyVerifiedAccount;

                membershipRequestViewHolder.mAccountName.setMaxWidth(maxWidthAccountName);
                // A null or empty message hides the view. The message view is not part of
                // resetViewHolder, so both branches set its visibility here, and its height is
                // forced to WRAP_CONTENT when shown.
                if (communityMember.getMessage() != null && !communityMember.getMessage().isEmpty()) {
                    membershipRequestViewHolder.mRequestMessage.setText(communityMember.getMessage());
                    membershipRequestViewHolder.mRequestMessage.setVisibility(View.VISIBLE);
                    membershipRequestViewHolder.mRequestMessage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    membershipRequestViewHolder.mRequestMessage.setVisibility(View.GONE);
                }

                // The timestamp goes through a Joda DateTime and back to epoch milliseconds for
                // the relative-time formatter.
                DateTime date = new DateTime(communityMember.getLastUpdateTimestamp());
                membershipRequestViewHolder.mRequestDate.setText(RelativeTimeFormatter.formatRelative(mContext, date.getMillis()));
            }

            // Runs for every membership row, including non-member items, and passes the same
            // dimension resource used above for the URL size parameters.
            ImageLoadHelper.loadResourceOrUrl(mContext, membershipRequestViewHolder.mImageIcon,
                    2131165439, profilePhoto, null, null);
        }
    }

    /**
     * true gives an enabled button with one text and colour, false a disabled button with another.
     * It reads mContext, so it can only run after onCreateViewHolder has set it.
     */
    private void setAcceptButtonState(boolean accept, AppCompatButton acceptButton) {
        acceptButton.setEnabled(accept);
        if (accept) {
            acceptButton.setText(mContext.getText(2131689847));
            acceptButton.setTextColor(ContextCompat.getColor(mContext, 2131099651));
        } else {
            acceptButton.setText(mContext.getText(2131690307));
            acceptButton.setTextColor(ContextCompat.getColor(mContext, 2131099653));
        }
    }

    /**
     * Casts without checking, so callers must pass a MembershipRequestViewHolder, as
     * onBindViewHolder does after its instanceof test. The message, date and button are left alone
     * here; the bind code sets them for member items.
     */
    private void resetViewHolder(final RecyclerView.ViewHolder holder) {
        MembershipRequestViewHolder membershipRequestViewHolder = (MembershipRequestViewHolder) holder;
        membershipRequestViewHolder.mImageIcon.setImageResource(0);
        membershipRequestViewHolder.mAccountName.setText("");
        membershipRequestViewHolder.mOnlineId.setText("");
        membershipRequestViewHolder.mOnlineId.setVisibility(View.VISIBLE);
        membershipRequestViewHolder.mVerifiedIndicator.setVisibility(View.GONE);
    }

    /**
     * A non-static inner class, so each holder keeps a reference to the adapter that created it.
     */
    public class MembershipRequestViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.membership_icon)
        ImageView mImageIcon;
        @Bind(R.id.group_user_text_layout)
        RelativeLayout mUserNameLayout;
        @Bind(R.id.account_name)
        TextView mAccountName;
        @Bind(R.id.online_id)
        TextView mOnlineId;
        @Bind(R.id.verified_indicator)
        ImageView mVerifiedIndicator;
        @Bind(R.id.btn_accept)
        AppCompatButton mButtonAccept;
        @Bind(R.id.request_date)
        TextView mRequestDate;
        @Bind(R.id.request_message)
        TextView mRequestMessage;

        /**
         * ButterKnife.bind fills the annotated fields first. The margin code below reads
         * mButtonAccept, mImageIcon and the other fields, so it must follow that call.
         */
        public MembershipRequestViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // From API 17 on, clear the left and right margins of the row's views
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // Each setMargins call keeps the view's current top and bottom margins. The casts
                // require each view's layout params to be MarginLayoutParams.
                ViewGroup.MarginLayoutParams btnLayoutParams = (ViewGroup.MarginLayoutParams)
                        ButterKnife.findById(itemView, R.id.action_container).getLayoutParams();
                btnLayoutParams.setMargins(0, btnLayoutParams.topMargin,
                        0, btnLayoutParams.bottomMargin);

                ViewGroup.MarginLayoutParams accountNameLayoutParams = (ViewGroup.MarginLayoutParams)
                        ((LinearLayout) ButterKnife.findById(itemView, R.id.account_name_container)).getLayoutParams();
                accountNameLayoutParams.setMargins(0, accountNameLayoutParams.topMargin,
                        0, accountNameLayoutParams.bottomMargin);

                ViewGroup.MarginLayoutParams buttonAcceptLayoutParams = (ViewGroup.MarginLayoutParams)
                        mButtonAccept.getLayoutParams();
                buttonAcceptLayoutParams.setMargins(0, buttonAcceptLayoutParams.topMargin,
                        0, buttonAcceptLayoutParams.bottomMargin);

                ViewGroup.MarginLayoutParams membershipIconLayoutParams = (ViewGroup.MarginLayoutParams)
                        mImageIcon.getLayoutParams();
                membershipIconLayoutParams.setMargins(0, membershipIconLayoutParams.topMargin,
                        0, membershipIconLayoutParams.bottomMargin);

                ViewGroup.MarginLayoutParams accountNameLayoutParams2 = (ViewGroup.MarginLayoutParams)
                        mAccountName.getLayoutParams();
                accountNameLayoutParams2.setMargins(0, accountNameLayoutParams2.topMargin,
                        0, accountNameLayoutParams2.bottomMargin);

                ViewGroup.MarginLayoutParams onlineIdLayoutParams = (ViewGroup.MarginLayoutParams)
                        mOnlineId.getLayoutParams();
                onlineIdLayoutParams.setMargins(0, onlineIdLayoutParams.topMargin,
                        0, onlineIdLayoutParams.bottomMargin);

                ViewGroup.MarginLayoutParams verifiedIndicatorLayoutParams = (ViewGroup.MarginLayoutParams)
                        mVerifiedIndicator.getLayoutParams();
                verifiedIndicatorLayoutParams.setMargins(0, verifiedIndicatorLayoutParams.topMargin,
                        0, verifiedIndicatorLayoutParams.bottomMargin);
            }
        }
    }

    /**
     * Has a single abstract method, so a lambda or the hosting fragment can implement it. The
     * adapter calls it with the online id of the row whose accept button was tapped.
     */
    @FunctionalInterface
    public interface OnAcceptListener {
        void onAccept(String onlineId);
    }
}
