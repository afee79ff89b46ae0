/*
 * Turns Notification records into RecyclerView rows that show an icon, a message, the community
 * name, the sender and a relative time. onCreateViewHolder inflates a notification row for any
 * view type other than 0, which goes to the superclass. onBindViewHolder resets the recycled
 * holder, builds a NotificationInfo from the type found in the notification group, loads the icon,
 * styles unseen items and then fits the community and user name columns into a cached content
 * width. The context is captured in onCreateViewHolder and the RecyclerView while attached, so
 * binding, text building, clicks and clearHighlight all rely on those calls having happened first.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.common.UserProfileCache;
import com.ralverio.mobilecommunity.core.dao.Notification;
import com.ralverio.mobilecommunity.fragment.ListViewFragment;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import org.joda.time.DateTime;

public class NotificationAdapter extends ListItemAdapter {

    /**
     * Holds a value only between onAttachedToRecyclerView and onDetachedFromRecyclerView; onClick
     * and clearHighlight dereference it.
     */
    private RecyclerView recyclerView;
    /**
     * Refreshed on every onCreateViewHolder call and read by binding, column layout and user-text
     * building.
     */
    Context context;
    /**
     * Size parameters added to the end of every fixed icon URL; computed once in the constructor.
     */
    private String imageSuffix;
    private OnItemClickListener listener;
    /**
     * Zero means not yet computed; it is shared by all holders, so the first getContentWidth call
     * fixes it for every row.
     */
    int contentWidth = 0;
    /**
     * Display width in pixels, taken only once in the constructor.
     */
    int screenWidth;

    /**
     * notificationId records which notification the holder currently shows, so late avatar
     * callbacks can tell whether the holder has since been rebound.
     */
    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.top_space) Space mTopSpace;
        @Bind(R.id.notification_item) LinearLayout mNotificationItem;
        @Bind(R.id.notification_icon_image) ImageView mNotificationIconImage;
        @Bind(R.id.notification_message) TextView mNotificationMessage;
        @Bind(R.id.notification_additional_line) View mNotificationAdditionalLine;
        @Bind(R.id.notification_community_name) TextView mNotificationCommunityName;
        @Bind(R.id.notification_separator) TextView mNotificationSeparator;
        @Bind(R.id.notification_user_name) TextView mNotificationUserName;
        @Bind(R.id.notification_timestamp) TextView mTimestamp;
        @Bind(R.id.notification_type_icon_image) ImageView mNotificationTypeIconImage;
        long notificationId;

        public NotificationViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Widths are only changed when the measured names plus separator overflow the column;
         * otherwise each keeps its measured width.
         */
        public void layoutColumns(int contentWidth, int communityNameWidth, int userNameWidth, int separatorWidth) {

            int minWidth = DisplayUtils.getPixelSize(context, R.dimen.two_row_layout_min_width);

            int microBlogColumnWidth = contentWidth - separatorWidth;  //subtract separator width
            if (microBlogColumnWidth <= communityNameWidth + userNameWidth) { //if space is tight
                if (userNameWidth < minWidth) {
                    //the user name is narrow, so the community name takes what is left
                    communityNameWidth = microBlogColumnWidth - userNameWidth;
                } else if (communityNameWidth > microBlogColumnWidth - minWidth) {
                    // Example with minWidth 100 and a column of 480: community 420 and user 250
                    // overflow, 420 > 380, so community becomes 380 and user 100; with community
                    // 300 instead, the else branch gives user 480 - 300 = 180; with user 80,
                    // community gets 400.
                    communityNameWidth = microBlogColumnWidth - minWidth;
                    //make sure the user name column is not below minimum width
                    userNameWidth = minWidth;
                } else {
                    userNameWidth = microBlogColumnWidth - communityNameWidth;
                    //the two columns added together take up all the available text width
                }
            }
            // Applying the widths here replaces the WRAP_CONTENT widths that resetViewHolder
            // restored.
            DisplayUtils.setWidth(mNotificationCommunityName, communityNameWidth);
            DisplayUtils.setWidth(mNotificationUserName, userNameWidth);

        }

        private int getContentWidth() {
            //computed once from the screen width and then reused

            if (contentWidth == 0) {
                // Screen width minus both horizontal margins, the avatar width, the item spacing,
                // and the type icon with its left margin leaves the width of the text column.
                contentWidth = screenWidth
                        - context.getResources().getDimensionPixelSize(R.dimen.notification_horizontal_margin) * 2
                        - context.getResources().getDimensionPixelSize(R.dimen.notification_icon_image_width)
                        - context.getResources().getDimensionPixelSize(R.dimen.space_between_items)
                        - context.getResources().getDimensionPixelSize(R.dimen.type_icon_image_width)
                        - context.getResources().getDimensionPixelSize(R.dimen.type_icon_left_margin);
            }
            return contentWidth;
        }

    }

    public NotificationAdapter(ListViewFragment listViewFragment) {
        super(listViewFragment);
        // The fragment must implement OnItemClickListener, or this cast throws a
        // ClassCastException.
        listener = (OnItemClickListener) listViewFragment;
        imageSuffix = DisplayUtils.getDefaultSizeParams(listViewFragment.getContext());
        screenWidth = DisplayUtils.getDisplaySize(listViewFragment.getActivity()).x;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        context = parent.getContext();
        RecyclerView.ViewHolder vh;
        // View type 0 belongs to the superclass row; every other type gets a notification row.
        if(viewType == 0) {
            vh = super.onCreateViewHolder(parent, viewType);
        } else {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_notification, parent, false);

            vh = new NotificationViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if(holder instanceof NotificationViewHolder) {
            // The adapter itself handles clicks and maps the clicked view back to a position in
            // onClick.
            holder.itemView.setOnClickListener(this);
            final Notification notification = (Notification) getItem(position);

            // While scrolling down, each bind asks for more items, up to the smallest multiple of
            // 100 above the position: 0 and 99 give 100, 100 gives 200.
            if (listener != null && isScrollingDown()) {
                //round up to the next multiple of 100
                int itemCount = (position + 100) / 100 * 100;
                listener.onLoadMore(itemCount);
            }

            final NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
            // Holders are recycled and the code below sets the top space, the unseen style and the
            // user column only in some cases, so this reset must come first.
            resetViewHolder(notificationViewHolder);

            if(position == 0) {
                notificationViewHolder.mTopSpace.setVisibility(View.VISIBLE);
            }

            notificationViewHolder.notificationId = notification.getNotificationId();
            // The group is split on colons and its fourth field selects the type; a group with
            // fewer than four fields throws ArrayIndexOutOfBoundsException.
            String type = notification.getNotificationGroup().split(":")[3];
            NotificationInfo info = createItemInfo(type, notification);
            // Icon precedence: a fixed URL plus the size suffix, then the sender's avatar looked
            // up by online id, then the default avatar; isNotEmpty also treats unset null fields
            // as absent.
            if(org.apache.commons.lang3.StringUtils.isNotEmpty(info.iconUrl)) {
                String iconUrl = info.iconUrl + imageSuffix;
                ImageLoadHelper.loadUrlWithDefault(context, notificationViewHolder.mNotificationIconImage, iconUrl, null, null);
            }else if(org.apache.commons.lang3.StringUtils.isNotEmpty(info.iconId)) {
                // The profile lookup calls back later, possibly after the holder has been rebound.
                UserProfileCache.loadUserProfile(info.iconId, (onlineId, profileUrl) -> {
                    if (notificationViewHolder.notificationId == notification.getNotificationId()) { //ViewHolder has not been reused for another row
                        ImageLoadHelper.loadResourceOrUrl(context,
                                notificationViewHolder.mNotificationIconImage, R.dimen.notification_icon_image_width, profileUrl,
                                null, null);
                    }
                });
            }else {
                notificationViewHolder.mNotificationIconImage.setImageResource(CommunityDisplayUtil.getDefaultAvatarResource());
            }

            notificationViewHolder.mNotificationMessage.setText(notification.getMessage());

            // Unseen rows get a medium typeface and a highlight background; clearHighlight undoes
            // both.
            if(!notification.getSeenFlag()) {
                //apply medium weight style to unseen notifications
                notificationViewHolder.mNotificationMessage.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                notificationViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.context_menu_highlight_color));
            }

            // The received date is wrapped only to get epoch milliseconds for the relative
            // formatter.
            DateTime date = new DateTime(notification.getReceivedDate());
            notificationViewHolder.mTimestamp.setText(RelativeTimeFormatter.formatRelative(context, date.getMillis()));
            // Unknown types still get the ic_community default from NotificationInfo.
            notificationViewHolder.mNotificationTypeIconImage.setImageResource(info.typeIconRes);
            notificationViewHolder.mNotificationCommunityName.setText(info.communityName);

            //This is set to hidden in the reset view holder method above, then only shown here when actually needed
            if(info.userText != null && org.apache.commons.lang3.StringUtils.isNotEmpty(info.userText.toString())) {
                notificationViewHolder.mNotificationSeparator.setVisibility(View.VISIBLE);
                notificationViewHolder.mNotificationUserName.setVisibility(View.VISIBLE);
                notificationViewHolder.mNotificationUserName.setText(info.userText);

                // The community name is measured by its actual text, while the user name and
                // separator use their desired widths, which is why resetViewHolder restores the
                // separator text.
                notificationViewHolder.layoutColumns(notificationViewHolder.getContentWidth(), DisplayUtils.measureTextWidth(notificationViewHolder.mNotificationCommunityName),
                        DisplayUtils.getDesiredTextWidth(notificationViewHolder.mNotificationUserName),
                        DisplayUtils.getDesiredTextWidth(notificationViewHolder.mNotificationSeparator)); //default sep text is used in measurement calc
            }
        }
    }

    /**
     * Does nothing when no holder is laid out at that position; otherwise it assumes the row there
     * is a notification row.
     */
    public void clearHighlight(int previousHighlightPosition) {
        NotificationViewHolder vh = (NotificationViewHolder) recyclerView.findViewHolderForLayoutPosition(previousHighlightPosition);
        if(vh != null) {
            vh.mNotificationMessage.setTypeface(Typeface.DEFAULT);
            vh.itemView.setBackgroundColor(0);
        }
    }

    /**
     * Builds the icon, community name, user text and type icon shown for a notification of the given type.
     */
    private NotificationInfo createItemInfo(String notificationGroupPart, Notification notification) {

        // Only joinRequest and joinInvitation use the sender's avatar, and only joinRequest and
        // replyPost show a message count. takenDown has neither a community name nor user text.
        Notification.FromUser fromUser = notification.getFromUser();
        Notification.MetaData metaData = notification.getMetaData();

        NotificationInfo info = new NotificationInfo();

        if("joinRequest".equals(notificationGroupPart)) {
            // A missing sender gives an empty id, so binding falls back to the default avatar.
            info.iconId = fromUser == null ? "" : fromUser.getOnlineId();
            info.communityName = getCommunityName(metaData);
            info.userText = buildUserTextWithCount(fromUser, notification.getUnseenNotificationDetail());
            info.typeIconRes = R.drawable.ic_community;

        }else if("joinRequestApproved".equals(notificationGroupPart)) {
            info.iconUrl = getFixedIconUrl(metaData);
            info.communityName = getCommunityName(metaData);
            info.typeIconRes = R.drawable.ic_community;

        }else if("joinInvitation".equals(notificationGroupPart)) {
            info.iconId = fromUser == null ? "" : fromUser.getOnlineId();
            info.communityName = getCommunityName(metaData);
            info.userText = buildUserText(fromUser);
            info.typeIconRes = R.drawable.ic_community;

        }else if("newMessage".equals(notificationGroupPart)) {
            info.iconUrl = getFixedIconUrl(metaData);
            info.communityName = getCommunityName(metaData);
            info.typeIconRes = R.drawable.ic_message;

        }else if("takenDown".equals(notificationGroupPart)) {
            info.iconUrl = getFixedIconUrl(metaData);
            info.typeIconRes = R.drawable.ic_shield;

        }else if("replyPost".equals(notificationGroupPart)) {
            info.iconUrl = getFixedIconUrl(metaData);
            info.communityName = getCommunityName(metaData);
            info.userText = buildUserTextWithCount(fromUser, notification.getUnseenNotificationDetail());
            info.typeIconRes = R.drawable.ic_chat;

        }else if("replyRepliedPost".equals(notificationGroupPart)) {
            info.iconUrl = getFixedIconUrl(metaData);
            info.communityName = getCommunityName(metaData);
            info.userText = buildUserText(fromUser);
            info.typeIconRes = R.drawable.ic_chat;
        }else {
            // Unknown types are only logged; every field but typeIconRes stays null, so the row
            // shows the default avatar and no user column.
            Logger.simpleClassName("unexpected type " + notificationGroupPart);
        }

        return info;
    }

    /**
     * Returns the icon id only when its id type is FIXED_URL; the empty result makes binding skip
     * URL loading.
     */
    private String getFixedIconUrl(Notification.MetaData metaData) {
        if(metaData != null && metaData.getIcon()!= null && metaData.getIcon().getIdType() != null &&
                "FIXED_URL".equals(metaData.getIcon().getIdType())) {
            return metaData.getIcon().getId();
        }
        return "";
    }

    /**
     * Returns the text of the first additional line whose id type is COMMUNITY_ID, or an empty
     * string when none matches or the metadata is null.
     */
    private String getCommunityName(Notification.MetaData metaData) {
        if(metaData != null) {
            for (Notification.AdditionalLines line : metaData.getAdditionalLines()) {
                if (line != null && line.getText() != null && line.getIdType() != null && "COMMUNITY_ID".equals(line.getIdType())) {
                    return line.getText();
                }
            }
        }
        return "";
    }

    private SpannableStringBuilder buildUserText(Notification.FromUser fromUser) {
        Notification.UnseenNotificationDetail unseen = null;
        // Passing a null detail means a count of 1, so only the name is shown.
        return buildUserTextWithCount(fromUser, unseen);
    }

    private SpannableStringBuilder buildUserTextWithCount(Notification.FromUser fromUser, Notification.UnseenNotificationDetail unseenNotificationDetail) {

        int numberOfMessages = unseenNotificationDetail == null ? 1 : unseenNotificationDetail.getTotalPosts();

        String userText = DisplayUtils.buildDisplayText(context, fromUser, DisplayUtils.NameFormat.SHORT_NAME, false, 0).toString();
        String finalUserText = userText;
        // Example counts: 1 shows the bare name, 2 uses the two-messages string, 5 uses the
        // messages string with 4 (the posts besides the named sender's), and 100 or more uses the
        // many-messages string.
        if(numberOfMessages > 1) {
            if(numberOfMessages == 2) {
                finalUserText = context.getString(R.string.notification_column_two_messages, userText);
            }else if(numberOfMessages < 100){
                finalUserText = context.getString(R.string.notification_column_messages, userText, TextFormatUtil.formatNumber(numberOfMessages-1));
            }else {
                finalUserText = context.getString(R.string.notification_column_many_messages, userText);
            }
        }

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder()
                .append(finalUserText);


        // For users without a name, only the name part found inside the formatted string is set in
        // italics.
        if (DisplayUtils.hasNoName(fromUser)) {
            int start = finalUserText.indexOf(userText);
            int end = start + userText.length();
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return spannableStringBuilder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        this.recyclerView = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // The position can be RecyclerView.NO_POSITION (-1) if the view is no longer bound, and it
        // is passed on unchanged.
        int position = recyclerView.getChildAdapterPosition(v);

        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    private void resetViewHolder(NotificationViewHolder notificationViewHolder) {
        // Restores every state that binding may set, including the WRAP_CONTENT widths that
        // layoutColumns overrides.
        notificationViewHolder.itemView.setBackgroundColor(0);

        notificationViewHolder.mTopSpace.setVisibility(View.GONE);

        notificationViewHolder.mNotificationIconImage.setImageResource(0);

        notificationViewHolder.mNotificationMessage.setText("");
        notificationViewHolder.mNotificationMessage.setTypeface(Typeface.DEFAULT);

        notificationViewHolder.mNotificationCommunityName.setText("");
        DisplayUtils.setWidth(notificationViewHolder.mNotificationCommunityName, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The default separator text is restored because its measured width feeds the column
        // layout.
        notificationViewHolder.mNotificationSeparator.setText(" | ");
        notificationViewHolder.mNotificationSeparator.setVisibility(View.GONE);
        notificationViewHolder.mNotificationUserName.setText("");
        notificationViewHolder.mNotificationUserName.setVisibility(View.GONE);
        DisplayUtils.setWidth(notificationViewHolder.mNotificationUserName, ViewGroup.LayoutParams.WRAP_CONTENT);

        notificationViewHolder.mTimestamp.setText("");
        notificationViewHolder.mNotificationTypeIconImage.setImageResource(0);
    }

    /**
     * Per-row display values built by createItemInfo; null strings mean the value is absent, and
     * the type icon defaults to ic_community.
     */
    private static class NotificationInfo {
        String iconUrl;
        String iconId;
        SpannableStringBuilder userText;
        int typeIconRes = R.drawable.ic_community;
        String communityName;
    }
}
