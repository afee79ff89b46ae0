/*
 * Feeds a RecyclerView of community posts in one of two modes, a wall or a reply conversation,
 * chosen in the constructor from the fragment's type. getItemViewType picks a row kind for each
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the holder
 * to a bind method. That bind method resets the recycled holder and then fills it from a
 * CommunityThreadMessagesMessage or an EmptyMessageType item. The bind methods read their item
 * through getAdjustedPosition, which in conversation mode reverses every row after the first.
 * Clicks go back to the fragment through OnThreadActionListener. The preload methods let Glide
 * fetch attachment images with the same URL the binding later requests.
 */
package com.ralverio.mobilecommunity.adapter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.TextAppearanceSpan;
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

import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.common.RelativeTimeFormatter;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.CommunityThreadMessagesMessage;
import com.ralverio.mobilecommunity.core.dao.Event;
import com.ralverio.mobilecommunity.core.dao.Image;
import com.ralverio.mobilecommunity.fragment.ReplyListActivityFragment;
import com.ralverio.mobilecommunity.fragment.ThreadListFragment;
import com.ralverio.mobilecommunity.fragment.WallFragment;
import com.ralverio.mobilecommunity.util.BitmapUtil;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MediaUtil;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Serves as both the model provider and the size provider for Glide's ListPreloader.
 * getPreloadItems names what to fetch for a position, getPreloadRequestBuilder builds the request,
 * and getPreloadSize gives the target size.
 */
public class ThreadAdapter
    extends ListItemAdapter
    implements ListPreloader.PreloadModelProvider<CommunityThreadMessagesMessage>, ListPreloader.PreloadSizeProvider<CommunityThreadMessagesMessage>
{
    /**
     * Marker values stored among the adapter's items. getItemViewType gives such an item view type
     * 4 unless an earlier rule matches, and bindEmptyMessage picks the visible view and text from
     * the value.
     */
    public enum EmptyMessageType
    {
        MEMBER_ONLY, NO_POST, NO_REPLY, NO_REPLY_AND_NO_JOIN
    }

    /**
     * Row for an EmptyMessageType. It holds the member-only view and the empty-text view, of which
     * bindEmptyMessage shows at most one, plus the section header views that bindSectionHeader
     * fills.
     */
    public class EmptyMessageViewHolder
        extends RecyclerView.ViewHolder
    {
        @Bind(R.id.empty_msg)
        TextView mEmptyMessage;
        @Bind(R.id.center_empty_msg)
        View mMemberOnlyMessage;
        @Bind(R.id.section_header)
        View mSectionHeader;
        @Bind(android.R.id.title)
        TextView mSectionTitle;
        @Bind(R.id.number_of_posts)
        TextView mSectionNumber;
        @Bind(R.id.adjustment_space_for_section_header)
        View mAdjustmentSpaceForSectionHeader;

        public EmptyMessageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row for a message that carries an Event. It has the ordinary post parts plus the event card:
     * bindEvent fills the post parts and bindEventDetails fills the card.
     */
    public class EventViewHolder
        extends RecyclerView.ViewHolder
    {
        @Bind(R.id.post_field)
        View mPostField;
        @Bind(R.id.section_header)
        View mSectionHeader;
        @Bind(android.R.id.title)
        TextView mSectionTitle;
        @Bind(R.id.number_of_posts)
        TextView mSectionNumber;
        @Bind(R.id.adjustment_space_for_section_header)
        View mAdjustmentSpaceForSectionHeader;
        @Bind(R.id.thread_author_field)
        View mThreadAuthorField;
        @Bind(R.id.profile_area)
        LinearLayout mPostAuthor;
        @Bind(R.id.profile_photo)
        ImageView mPostAuthorIcon;
        @Bind(R.id.author )
        TextView mPostAuthorName;
        @Bind(R.id.verified_icon)
        ImageView mPostAuthorVerifiedIcon;
        @Bind(R.id.reply_to)
        ImageView mReplyTo;
        @Bind(R.id.parent_profile_area)
        LinearLayout mParentAuthor;
        @Bind(R.id.parent_profile_photo)
        ImageView mParentAuthorIcon;
        @Bind(R.id.parent_author)
        TextView mParentAuthorName;
        @Bind(R.id.parent_verified_icon)
        ImageView mParentAuthorVerifiedIcon;
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.message)
        TextView mMessage;

        @Bind(R.id.thread_event_field)
        View mThreadEventField;
        @Bind(R.id.thread_publisher_event_field)
        View mThreadPublisherEventField;
        @Bind(R.id.thread_publisher_event_image)
        ImageView mThreadPublisherEventImage;
        @Bind(R.id.thread_publisher_default_image)
        ImageView mThreadPublisherDefaultImage;
        @Bind(R.id.thread_event_title)
        TextView mThreadEventTitle;

        @Bind(R.id.thread_user_event_field)
        View mThreadUserEventField;
        @Bind(R.id.thread_user_event_image)
        ImageView mThreadUserEventImage;
        @Bind(R.id.thread_user_event_author_icon)
        ImageView mThreadUserEventAuthorIcon;
        @Bind(R.id.thread_user_event_author_name)
        TextView mThreadUserEventAuthorName;
        @Bind(R.id.thread_user_default_image)
        ImageView mThreadUserDefaultImage;

        @Bind(R.id.thread_event_registered)
        ImageView mThreadEventRegistered;
        @Bind(R.id.thread_event_sub_type)
        ImageView mThreadEventSubType;
        @Bind(R.id.thread_event_cancelled)
        TextView mThreadEventCancelled;

        @Bind(R.id.thread_event_calendar_month)
        TextView mThreadEventCalendarMonth;
        @Bind(R.id.thread_event_calendar_day)
        TextView mThreadEventCalendarDay;
        @Bind(R.id.thread_event_schedule_field)
        View mThreadEventScheduleField;
        @Bind(R.id.event_schedule)
        TextView mEventSchedule;
        @Bind(R.id.thread_event_tournament_type)
        ImageView mThreadEventTournamentType;
        @Bind(R.id.member_num_icon)
        TextView mThreadEventMemberNum;
        @Bind(R.id.thread_event_end_status)
        View mThreadEventEndStatus;

        @Bind(R.id.option_field)
        LinearLayout mOptionField;
        @Bind(R.id.reply_field)
        View mReplyField;
        @Bind(R.id.reply)
        ImageView mReply;
        @Bind(R.id.reply_num)
        TextView mReplyNum;
        @Bind(R.id.more)
        View mMore;

        public EventViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // thread_event_image is looked up directly rather than through a bound field, and
            // WRAP_CONTENT is passed as its height.
            DisplayUtils.setHeight(itemView.findViewById(R.id.thread_event_image), ViewGroup.LayoutParams.WRAP_CONTENT);

            // Margins are cleared only from API 17 (JELLY_BEAN_MR1) upward, the level that added
            // start and end layout support. Older devices keep the layout's own margins.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mPostAuthorIcon);
                DisplayUtils.clearHorizontalMargins(mParentAuthorIcon);
                DisplayUtils.clearHorizontalMargins(mPostAuthorVerifiedIcon);
                DisplayUtils.clearHorizontalMargins(mParentAuthorVerifiedIcon);
                DisplayUtils.clearHorizontalMargins(mDate);
                DisplayUtils.clearHorizontalMargins(mThreadUserEventAuthorIcon);
                DisplayUtils.clearHorizontalMargins(mThreadEventSubType);
                DisplayUtils.clearHorizontalMargins(mOptionField);
                DisplayUtils.clearHorizontalMargins((RelativeLayout) ButterKnife.findById(itemView, R.id.relative_layout));
                DisplayUtils.clearHorizontalMargins(ButterKnife.findById(itemView, R.id.main_layout));
            }
        }
    }

    /**
     * Row that getItemViewType assigns to position 0 of the wall, showing the message of the day.
     * Its edit and setting controls stay hidden unless bindMotd reveals them.
     */
    public class MotdViewHolder
        extends RecyclerView.ViewHolder
    {
        @Bind(android.R.id.title)
        TextView mSectionTitle;
        @Bind(R.id.motd_message)
        TextView mMessage;
        @Bind(R.id.edit)
        View mEdit;
        @Bind(R.id.setting)
        View mSetting;
        @Bind(R.id.thread_author_field)
        View mThreadAuthorField;
        @Bind(R.id.profile_area)
        LinearLayout mPostAuthor;
        @Bind(R.id.profile_photo)
        ImageView mPostAuthorIcon;
        @Bind(R.id.author )
        TextView mPostAuthorName;
        @Bind(R.id.verified_icon)
        ImageView mPostAuthorVerifiedIcon;
        @Bind(R.id.date)
        TextView mDate;

        public MotdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // message of the day section header
            mSectionTitle.setText(context.getString(R.string.f010_001_sdk_content_title_20));
            // Like the title text above, these strings come from the adapter's context field,
            // which onCreateViewHolder assigns before it constructs this holder. They are set once
            // per holder, not on each bind.
            mSectionTitle.setContentDescription(context.getString(R.string.b101_a001_social_title_20));
            mPostAuthorIcon.setContentDescription(context.getString(R.string.b100_n001_social_profile_5));
            mPostAuthorName.setContentDescription(context.getString(R.string.b100_n002_social_profile_6));
            mDate.setContentDescription(context.getString(R.string.b101_a005_social_title_25));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mDate);
                DisplayUtils.clearHorizontalMargins(ButterKnife.findById(itemView, R.id.id_area));
                DisplayUtils.clearHorizontalMargins(ButterKnife.findById(itemView, R.id.main_layout));
            }
        }
    }

    /**
     * Row for a plain message in either mode. It has an optional attachment image whose size comes
     * from getImageSize and whose animation can be started and stopped through this holder.
     */
    public class ThreadViewHolder
        extends RecyclerView.ViewHolder
    {
        @Bind(R.id.post_field)
        View mPostField;
        @Bind(R.id.section_header)
        View mSectionHeader;
        @Bind(android.R.id.title)
        TextView mSectionTitle;
        @Bind(R.id.number_of_posts)
        TextView mSectionNumber;
        @Bind(R.id.adjustment_space_for_section_header)
        View mAdjustmentSpaceForSectionHeader;
        @Bind(R.id.thread_author_field)
        View mThreadAuthorField;
        @Bind(R.id.profile_area)
        LinearLayout mPostAuthor;
        @Bind(R.id.profile_photo)
        ImageView mPostAuthorIcon;
        @Bind(R.id.author )
        TextView mPostAuthorName;
        @Bind(R.id.verified_icon)
        ImageView mPostAuthorVerifiedIcon;
        @Bind(R.id.reply_to)
        ImageView mReplyTo;
        @Bind(R.id.parent_profile_area)
        LinearLayout mParentAuthor;
        @Bind(R.id.parent_profile_photo)
        ImageView mParentAuthorIcon;
        @Bind(R.id.parent_author)
        TextView mParentAuthorName;
        @Bind(R.id.parent_verified_icon)
        ImageView mParentAuthorVerifiedIcon;
        @Bind(R.id.date)
        TextView mDate;
        @Bind(R.id.message)
        TextView mMessage;
        @Bind(R.id.thread_attachment_image)
        ImageView mAttachmentImage;

        @Bind(R.id.option_field)
        LinearLayout mOptionField;
        @Bind(R.id.reply_field)
        View mReplyField;
        @Bind(R.id.reply)
        ImageView mReply;
        @Bind(R.id.reply_num)
        TextView mReplyNum;
        @Bind(R.id.more)
        View mMore;

        /**
         * Set in the image-load callback when the drawable reports more than one frame in getFrameCount(). It
         * is cleared at every reset.
         */
        boolean animated;

        /**
         * True only from the time an animated GIF has loaded into this row until the row's next
         * reset.
         */
        public boolean isAnimated() {
            return animated;
        }

        public ImageView getAttachmentImage() {
            return mAttachmentImage;
        }

        public ThreadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                DisplayUtils.clearHorizontalMargins(mPostAuthorIcon);
                DisplayUtils.clearHorizontalMargins(mParentAuthorIcon);
                DisplayUtils.clearHorizontalMargins(mPostAuthorVerifiedIcon);
                DisplayUtils.clearHorizontalMargins(mParentAuthorVerifiedIcon);
                DisplayUtils.clearHorizontalMargins(mDate);
                DisplayUtils.clearHorizontalMargins(mOptionField);
                DisplayUtils.clearHorizontalMargins(ButterKnife.findById(itemView, R.id.main_layout));
            }
        }

        /**
         * Computes the attachment view size once and stores it in the adapter-wide
         * cachedImageSize, so every ThreadViewHolder shares it until attachActivity clears it. The
         * width is the display width minus the large padding on both sides, and the height is 9/16
         * of that width. With widthPixels 1080 and a padding of 48, the width is 984 and the
         * height is 984*9/16 = 553 after integer division.
         */
        private Point getImageSize() {
            if (cachedImageSize == null) {
                int horizontalMargin = DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_padding_large);
                int width = displayMetrics.widthPixels - horizontalMargin * 2;
                int height = width * 9 / 16;
                cachedImageSize = new Point(width, height);
            }

            return cachedImageSize;
        }

        /**
         * Does nothing unless the current drawable implements Animatable, as Glide's GifDrawable
         * does. A static bitmap or an empty view, whose drawable is null, is left alone.
         */
        public void startAnimation()
        {
            if(mAttachmentImage.getDrawable() instanceof Animatable) {
                ((Animatable) mAttachmentImage.getDrawable()).start();
            }
        }

        /**
         * Uses the same guard as startAnimation, so calling it on a row without an animated
         * drawable has no effect.
         */
        public void stopAnimation()
        {
            if (mAttachmentImage.getDrawable() instanceof Animatable) {
                ((Animatable) mAttachmentImage.getDrawable()).stop();
            }
        }
    }

    /**
     * Implemented by the fragment passed to the constructor, which casts the fragment to this
     * type. Every index this adapter passes is a data index taken from getAdjustedPosition, not a
     * raw row position. onOptionsClick also receives the edit and report flags from
     * bindMoreOption, and the parent message id or an empty string.
     */
    public interface OnThreadActionListener
    {
        void onItemClick(View view, int index);
        void onOptionsClick(int index, boolean canEdit, boolean report, String refThreadId);
    }

    /**
     * Kind of a row, decided in bindThread and bindEvent. It chooses the moderated text, whether a
     * reply count appears, and how setAuthorNameWidth splits the name space.
     */
    private enum ThreadPostType
    {
        POST_ON_WALL,
        POST_ON_CONVERSATION,
        REPLY_ON_WALL,
        REPLY_ON_CONVERSATION
    }

    /**
     * Taken from the RecyclerView in onCreateViewHolder, and null until the first holder is
     * created. Holder constructors, bind methods and preload code all read it.
     */
    private Context context;
    /**
     * True for the wall, false for a reply conversation. It is fixed in the constructor and read
     * by the view-type, item-count, position-mapping and header logic.
     */
    private boolean wallMode = true;
    /**
     * Written by bindThread and bindEvent just before use. bindEventDetails reads the value that
     * bindEvent set for the same row to decide which side the verified icon goes on.
     */
    private boolean isRtl = false;
    /**
     * Formatted into the placeholder text that bindMotd shows when there is no usable message of
     * the day.
     */
    private String communityName;
    /**
     * Role of the viewing user, NONE until setRole is called. It controls the motd edit control
     * and the moderator rule in bindMoreOption.
     */
    private CommunityCoreDefs.Role role = CommunityCoreDefs.Role.NONE;
    /**
     * Shared by every ThreadViewHolder through getImageSize; null means the next call recomputes
     * it.
     */
    private Point cachedImageSize = null;

    private ThreadListFragment fragment;
    private OnThreadActionListener listener;
    /**
     * Captured once in the constructor. attachActivity does not refresh it.
     */
    private DisplayMetrics displayMetrics;

    /**
     * The fragment must implement OnThreadActionListener, or the cast throws ClassCastException. A
     * ReplyListActivityFragment selects conversation mode. A WallFragment, or any other fragment
     * type, leaves wallMode true.
     */
    public ThreadAdapter(ThreadListFragment fragment)
    {
        super(fragment);

        this.fragment = fragment;
        this.listener = (OnThreadActionListener)fragment;
        if (fragment instanceof ReplyListActivityFragment) {
            wallMode = false;
        } else if (fragment instanceof WallFragment) {
            wallMode = true;
        }

        displayMetrics = DisplayUtils.getApplicationDisplayMetrics(fragment.getContext());
    }

    public void setCommunityName(String communityName)
    {
        this.communityName = communityName;
    }

    /**
     * Only stored here; rows already bound pick up the new role on their next bind.
     */
    public void setRole(CommunityCoreDefs.Role role)
    {
        this.role = role;
    }

    /**
     * Clearing cachedImageSize makes the next getImageSize call recompute the size.
     * notifyDataSetChanged then rebinds every row so each one uses it.
     */
    @Override
    public void attachActivity(BaseActivity activity) {
        super.attachActivity(activity);

        // invalidate cached view size
        cachedImageSize = null;
        notifyDataSetChanged();
    }

    /**
     * Starts from the base adapter's type and keeps type 0 unchanged for the base
     * onCreateViewHolder. Otherwise the first matching rule wins: row 0 of the wall is the motd
     * (2), an event message is 3, and an EmptyMessageType item is 4. Anything else keeps the base
     * type, and onCreateViewHolder builds a thread row when that type is 1.
     */
    @Override
    public int getItemViewType(int position)
    {
        int viewType = super.getItemViewType(position);

        if (viewType != 0) {
            if (wallMode && position == 0) {
                // Message of the day
                viewType = 2;
            } else if (isEventMessage(getAdjustedPosition(position))) {
                // Event
                viewType = 3;
            } else if (getItem(position) instanceof EmptyMessageType) {
                // Empty message
                viewType = 4;
            }
        }

        return viewType;
    }

    /**
     * On the wall, with exactly one data item, the count is that single row instead of the base
     * adapter's count.
     */
    @Override
    public int getItemCount()
    {
        if (wallMode && getDataCount() == 1) {
            return getDataCount();
        } else {
            return super.getItemCount();
        }
    }

    /**
     * Stores the parent's context in the shared field before building any holder, because
     * MotdViewHolder's constructor and every bind method read it. Type 2, and any type not listed
     * here, falls to the final branch and produces a motd row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        context = parent.getContext();
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            holder = super.onCreateViewHolder(parent, viewType);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmn_cmm_0310_thread_parts_auto_fit, parent, false);
            holder = new ThreadViewHolder(v);
        } else if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmn_cmm_0330_events_auto_fit, parent, false);
            holder = new EventViewHolder(v);
        } else if (viewType == 4) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmn_cmm_0305_comment_auto_fit, parent, false);
            holder = new EmptyMessageViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cmn_cmm_0320_message_of_the_day_auto_fit, parent, false);
            holder = new MotdViewHolder(v);
        }



        return holder;
    }

    /**
     * The base class binds first. The holder's class then picks the bind method, and a holder of
     * none of these four classes gets only the base binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        if (holder instanceof MotdViewHolder) {
            bindMotd((MotdViewHolder) holder, position);
        } else if (holder instanceof ThreadViewHolder) {
            bindThread((ThreadViewHolder) holder, position);
        } else if (holder instanceof EventViewHolder) {
            bindEvent((EventViewHolder) holder, position);
        } else if (holder instanceof  EmptyMessageViewHolder) {
            bindEmptyMessage((EmptyMessageViewHolder)holder, position);
        }
    }

    /**
     * Returns the item at the adjusted position as the only preload entry. This happens only if it
     * is a message whose first image passes StringUtils.isNotEmpty for both source URL and resize template;
     * otherwise the list is empty.
     */
    @Override
    public List<CommunityThreadMessagesMessage> getPreloadItems(int position) {

        List<CommunityThreadMessagesMessage> result;

        // The item is read at the adjusted position, the same index the bind methods use. In a
        // conversation with 5 data items, row 3 therefore preloads data index 5 - 3 = 2.
        if (!(getItem(getAdjustedPosition(position)) instanceof CommunityThreadMessagesMessage)) {
            // No need to preload.
            result = Collections.emptyList();
        } else {
            CommunityThreadMessagesMessage threadMessage = (CommunityThreadMessagesMessage)getItem(getAdjustedPosition(position));

            // These conditions must match the ones in getPreloadRequestBuilder(CommunityThreadMessagesMessage). Otherwise
            // an item would be queued that then gets an empty URL.
            if (threadMessage == null || threadMessage.getImages() == null||
                    threadMessage.getImages().isEmpty() || !org.apache.commons.lang3.StringUtils.isNotEmpty(threadMessage.getImages().get(0).getSourceUrl()) ||
                    !org.apache.commons.lang3.StringUtils.isNotEmpty(threadMessage.getImages().get(0).getResizeTemplate())) {

                // No need to preload.
                result = Collections.emptyList();
            } else {
                Logger.debug("Glide preloading message position: " + position);
                result = Collections.singletonList(threadMessage);
            }
        }

        return result;
    }

    /**
     * Builds the same URL as loadAttachmentImage for the row. A GIF is requested by its unchanged
     * source URL. Any other image uses its resize template followed by the size parameters from
     * getAttachmentSize.
     */
    @Override
    public RequestBuilder getPreloadRequestBuilder(CommunityThreadMessagesMessage threadMessage) {

        String preloadUrl;

        if (threadMessage == null || threadMessage.getImages() == null ||
            threadMessage.getImages().isEmpty() || !org.apache.commons.lang3.StringUtils.isNotEmpty(threadMessage.getImages().get(0).getSourceUrl()) ||
            !org.apache.commons.lang3.StringUtils.isNotEmpty(threadMessage.getImages().get(0).getResizeTemplate())) {

            // Use empty url if the threadMessage is invalid for preloading
            preloadUrl = "";
        } else {
            Image image = threadMessage.getImages().get(0);

            if (MediaUtil.isGif(image.getSourceUrl())) {
                preloadUrl = image.getSourceUrl();
            } else {
                BitmapUtil.Size size = getAttachmentSize();
                preloadUrl = image.getResizeTemplate() + DisplayUtils.getSizeParams(size.getWidth(), size.getHeight());
            }
        }

        return  ImageLoadHelper.buildSizedUrlRequest(context, preloadUrl, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    /**
     * The message and position arguments are not read. For a 1080-pixel-wide display this returns
     * {1080, 607}, because 1080*9/16 = 607.5 is truncated.
     */
    @Nullable
    @Override
    public int[] getPreloadSize(CommunityThreadMessagesMessage threadMessage, int position, int i1) {
        // Preload at the full screen width with a 16:9 ratio.
        return new int[] { displayMetrics.widthPixels, displayMetrics.widthPixels * 9 / 16 };
    }

    // Private methods

    private void bindMotd(MotdViewHolder holder, int position) {
        // Resetting first means a recycled motd row drops the previous author, texts and controls
        // before any branch below fills only what applies.
        resetMotdViewHolder(holder);

        // On the wall, getAdjustedPosition returns the raw position unchanged, so the motd row
        // reads data index 0.
        int adjustedPosition = getAdjustedPosition(position);

        boolean isMessage = getItem(adjustedPosition) instanceof CommunityThreadMessagesMessage;
        CommunityThreadMessagesMessage threadMessage = isMessage ? (CommunityThreadMessagesMessage)getItem(adjustedPosition) : null;
        // Both flags are false whenever the item is not a message, and && stops before the null
        // threadMessage is dereferenced.
        boolean isEmpty = isMessage && org.apache.commons.lang3.StringUtils.isEmpty(threadMessage.getMessage());
        boolean isAuthorBlocked = isMessage && threadMessage.getAuthor() != null && threadMessage.getAuthor().isBlocked();

        // The text is shown only for a message whose isEmpty check is false and whose author is
        // not blocked. Everything else falls into the final else branch, which shows the text
        // formatted with the community name and hides the author row.
        if(isMessage && !isEmpty && !isAuthorBlocked) {

            // A moderated motd shows the fixed moderated text instead of the message and hides the
            // author row.
            if("moderated".equals(threadMessage.getStatus())) {
                // Moderated
                holder.mMessage.setText(context.getResources().getString(R.string.b452_a017_social_cmessage_1));
                holder.mThreadAuthorField.setVisibility(View.GONE);
            } else {
                Author author = threadMessage.getAuthor();

                if (author != null) {
                    // Did not set onClick setting for own motd message.
                    if (!org.apache.commons.lang3.StringUtils.equals(CommunityCoreManager.INSTANCE.getOnlineId(), author.getOnlineId())) {
                        holder.mSetting.setVisibility(View.VISIBLE);
                        holder.mSetting.setOnClickListener(v -> listener.onItemClick(v, adjustedPosition));
                    }
                    bindAuthor(author,
                            holder.mPostAuthorIcon,
                            holder.mPostAuthorName,
                            holder.mPostAuthorVerifiedIcon,
                            holder.mPostAuthor,
                            adjustedPosition);
                }

                // Only this path fills the message and the relative date. The other paths keep the
                // date empty, as resetMotdViewHolder left it.
                holder.mMessage.setText(threadMessage.getMessage());
                DateTime creationTimestamp = new DateTime(threadMessage.getCreationTimestamp());
                holder.mDate.setText(RelativeTimeFormatter.formatRelative(context, creationTimestamp.getMillis()));
            }
        } else {
            // Empty
            holder.mMessage.setText(context.getResources().getString(R.string.b450_p003_social_settings_body_forchecking_1, communityName));
            // With the author row gone, only the placeholder text naming communityName is visible.
            holder.mThreadAuthorField.setVisibility(View.GONE);
        }

        // This check runs after the content branches, so an owner or moderator gets the edit
        // control for every motd state, the placeholder included. For other roles it stays GONE
        // from the reset.
        if (CommunityCoreDefs.Role.isOwnerOrModerator(role)) {
            // edit
            holder.mEdit.setVisibility(View.VISIBLE);
            holder.mEdit.setOnClickListener(v -> listener.onItemClick(v, adjustedPosition));
        }

        // An accent colour of 0 leaves the title in its layout colour.
        if (getFragmentAccentColor() != 0) {
            holder.mSectionTitle.setTextColor(getFragmentAccentColor());
        }
    }

    /**
     * Fills a plain message row: it works out the post type, binds the section header, and then
     * takes the moderated, blocked or normal path, where only the normal path binds author, date,
     * text, image, replies and options.
     */
    private void bindThread(ThreadViewHolder holder, int position) {
        int adjustedPosition = getAdjustedPosition(position);

        // The type check comes before the reset, so a non-message item returns with the recycled
        // views untouched.
        if (!(getItem(adjustedPosition) instanceof CommunityThreadMessagesMessage)) {
            return;
        }

        resetThreadViewHolder(holder);

        CommunityThreadMessagesMessage threadMessage = (CommunityThreadMessagesMessage) getItem(adjustedPosition);
        // parent is null when the message has no parent message; on the wall that is what
        // separates a post from a reply.
        Author author = threadMessage.getAuthor();
        Author parent = threadMessage.getParentMessage() != null ? threadMessage.getParentMessage().getAuthor() : null;
        List<Image> images = threadMessage.getImages();

        // On the wall, a message with a parent author is a reply and any other message is a post.
        // In a conversation, row 0 is the post and every other row is a reply, whatever its
        // parent: conversation row 2 is REPLY_ON_CONVERSATION even when getParentMessage() is
        // null.
        ThreadPostType type = ThreadPostType.POST_ON_WALL;
        if (this.wallMode) {
            if (parent != null) {
                type = ThreadPostType.REPLY_ON_WALL;
            }
        } else {
            type = ThreadPostType.POST_ON_CONVERSATION;
            if (position != 0) {
                type = ThreadPostType.REPLY_ON_CONVERSATION;
            }
        }

        // Section header
        bindSectionHeader(holder.mSectionHeader, holder.mSectionTitle, holder.mSectionNumber, holder.mAdjustmentSpaceForSectionHeader, position);

        // Moderated rows hide the options and the author row with INVISIBLE, so the row keeps
        // their space. The message shows the post or reply variant of the moderated text,
        // depending on the type.
        if("moderated".equals(threadMessage.getStatus())) {
            holder.mOptionField.setVisibility(View.INVISIBLE);
            holder.mThreadAuthorField.setVisibility(View.INVISIBLE);
            holder.mMessage.setVisibility(View.VISIBLE);
            int momdirateStatusText = (type == ThreadPostType.POST_ON_WALL || type == ThreadPostType.POST_ON_CONVERSATION)
                    ? R.string.b452_a017_social_cmessage_1
                    : R.string.b452_a018_social_cmessage_2;

            holder.mMessage.setText(context.getResources().getString(momdirateStatusText));
        } else if (author.isBlocked()) {
            // A blocked author's row collapses completely, and nothing else is bound.
            holder.mPostField.setVisibility(View.GONE);
        } else {
            // isRtl is refreshed on every bind. This method reads it from the context, while
            // bindEvent reads it from the row's layout.
            isRtl = DisplayUtils.isRtl(context);
            if (isRtl) {
                DisplayUtils.flipImageHorizontally(holder.mReply);
                DisplayUtils.flipImageHorizontally(holder.mReplyTo);
            }

            // Author
            bindAuthor(
                    author,
                    holder.mPostAuthorIcon,
                    holder.mPostAuthorName,
                    holder.mPostAuthorVerifiedIcon,
                    holder.mPostAuthor,
                    adjustedPosition);

            // Only wall replies show the parent author beside the replied arrow; conversation
            // replies keep both hidden from the reset. REPLY_ON_WALL is chosen only when parent is
            // non-null, so bindAuthor always receives an author here.
            if (type == ThreadPostType.REPLY_ON_WALL) {
                // Parent
                holder.mParentAuthor.setVisibility(View.VISIBLE);
                holder.mReplyTo.setVisibility(View.VISIBLE);

                bindAuthor(
                        parent,
                        holder.mParentAuthorIcon,
                        holder.mParentAuthorName,
                        holder.mParentAuthorVerifiedIcon,
                        holder.mParentAuthor,
                        adjustedPosition);
            }

            // Date
            DateTime creationTimestamp = new DateTime(threadMessage.getCreationTimestamp());
            String dateText = RelativeTimeFormatter.formatRelative(context, creationTimestamp.getMillis());
            holder.mDate.setText(dateText);

            // This call must come after the date text and the author bindings, because it measures
            // mDate's text and reads whether the verified icons are visible.
            setAuthorNameWidth(holder, type);

            // Message
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(threadMessage.getMessage())) {
                // An empty message leaves mMessage GONE from the reset, so an image-only post has
                // no blank text line.
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setText(threadMessage.getMessage());
            }

            // Attachment
            if (images != null && !images.isEmpty() && org.apache.commons.lang3.StringUtils.isNotEmpty(images.get(0).getSourceUrl())) {
                // Attachment
                holder.mAttachmentImage.setVisibility(View.VISIBLE);
                // Only the first image in the list is shown, with the view sized before the load
                // starts.
                loadAttachmentImage(holder, images.get(0), adjustedPosition);

            }

            // Only wall posts show a reply count. For every other type mReplyField stays INVISIBLE
            // from the reset, and bindMoreOption receives that as isReplyInvisible = true.
            if (type == ThreadPostType.POST_ON_WALL) {
                // Reply
                bindReplyCount(holder.mReplyField, holder.mReplyNum, threadMessage.getReplyCount(), adjustedPosition);
            }

            // refThreadId is the parent message id, or an empty string for a top-level message,
            // and it reaches onOptionsClick unchanged.
            String refThreadId = threadMessage.getParentMessage() != null ? threadMessage.getParentMessage().getId() : "";
            // More option
            bindMoreOption(holder.mMore, holder.mOptionField, holder.mReplyField.getVisibility() == View.INVISIBLE, author, null, refThreadId, adjustedPosition);

            // A tap on the row reports the adjusted index; the author, image, reply and more views
            // set listeners of their own.
            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, adjustedPosition));
        }
    }

    /**
     * Mirrors bindThread for event messages, with three differences. The type is only POST_ON_WALL
     * or POST_ON_CONVERSATION, so the moderated text is always the post variant and no parent
     * author is bound. isRtl comes from the row's layout rather than the context. The event card
     * is filled by bindEventDetails.
     */
    private void bindEvent(EventViewHolder holder, int position)
    {
        int adjustedPosition = getAdjustedPosition(position);

        if (!(getItem(adjustedPosition) instanceof CommunityThreadMessagesMessage)) {
            return;
        }

        resetEventViewHolder(holder);

        CommunityThreadMessagesMessage threadMessage = (CommunityThreadMessagesMessage) getItem(adjustedPosition);
        Author author = threadMessage.getAuthor();
        Event event = threadMessage.getEvent();
        ThreadPostType type = ThreadPostType.POST_ON_WALL;
        if (!this.wallMode) {
            type = ThreadPostType.POST_ON_CONVERSATION;
        }

        // Section header
        bindSectionHeader(holder.mSectionHeader, holder.mSectionTitle, holder.mSectionNumber, holder.mAdjustmentSpaceForSectionHeader, position);

        if("moderated".equals(threadMessage.getStatus())) {
            holder.mOptionField.setVisibility(View.INVISIBLE);
            holder.mThreadAuthorField.setVisibility(View.INVISIBLE);
            holder.mMessage.setVisibility(View.VISIBLE);
            holder.mMessage.setText(context.getResources().getString(R.string.b452_a017_social_cmessage_1));
        } else if (author.isBlocked()) {
            holder.mPostField.setVisibility(View.GONE);
        } else {
            // Author
            isRtl = DisplayUtils.isRtlLayout(holder.itemView);
            if (isRtl) {
                DisplayUtils.flipImageHorizontally(holder.mReply);
                DisplayUtils.flipImageHorizontally(holder.mReplyTo);
            }

            bindAuthor(
                    author,
                    holder.mPostAuthorIcon,
                    holder.mPostAuthorName,
                    holder.mPostAuthorVerifiedIcon,
                    holder.mPostAuthor,
                    adjustedPosition);

            // Date
            DateTime creationTimestamp = new DateTime(threadMessage.getCreationTimestamp());
            String dateText = RelativeTimeFormatter.formatRelative(context, creationTimestamp.getMillis());
            holder.mDate.setText(dateText);

            // Message
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(threadMessage.getMessage())) {
                holder.mMessage.setVisibility(View.VISIBLE);
                holder.mMessage.setText(threadMessage.getMessage());
            }

            // A message whose event is null still gets the post parts, but the event card stays
            // GONE from the reset.
            if (event != null) {
                // Event
                bindEventDetails(holder, event, author, adjustedPosition);
            }

            // On the wall every event row shows its reply count; in a conversation no event row
            // does.
            if (type == ThreadPostType.POST_ON_WALL) {
                // Reply
                bindReplyCount(holder.mReplyField, holder.mReplyNum, threadMessage.getReplyCount(), adjustedPosition);
            }

            // Passing the event lets bindMoreOption withhold the report action for publisher
            // events and for removed events.
            String refThreadId = threadMessage.getParentMessage() != null ? threadMessage.getParentMessage().getId() : "";
            // More option
            bindMoreOption(holder.mMore, holder.mOptionField, holder.mReplyField.getVisibility() == View.INVISIBLE, author, event, refThreadId, adjustedPosition);

            holder.itemView.setOnClickListener(v -> listener.onItemClick(v, adjustedPosition));
        }
    }

    /**
     * Shows the member-only view or an empty text chosen by the marker value, after the section
     * header has been bound for the row.
     */
    private void bindEmptyMessage(EmptyMessageViewHolder holder, int position) {

        // target stays 0 only for a value that has no case in the switch, and then the text view
        // is shown with the empty text set by the reset.
        int target = 0;
        int adjustedPosition = getAdjustedPosition(position);

        resetEmptyMessageViewHolder(holder);

        EmptyMessageType emptyMessageType = (EmptyMessageType) getItem(adjustedPosition);

        // Section header
        bindSectionHeader(holder.mSectionHeader, holder.mSectionTitle, holder.mSectionNumber, holder.mAdjustmentSpaceForSectionHeader, adjustedPosition);

        // MEMBER_ONLY shows only the centred view. Every other value shows the text view with the
        // string chosen below.
        if (emptyMessageType == EmptyMessageType.MEMBER_ONLY) {
            holder.mMemberOnlyMessage.setVisibility(View.VISIBLE);
        } else {
            holder.mEmptyMessage.setVisibility(View.VISIBLE);

            switch(emptyMessageType) {
                case NO_POST:
                    target = R.string.b450_p003_social_settings_body_forchecking_3;
                    break;
                case NO_REPLY:
                    target = R.string.b402_n002_social_nonavail_2;
                    break;
                case NO_REPLY_AND_NO_JOIN:
                    target = R.string.b402_n003_social_nonavail_3;
                    break;
                default:
                    break;
            }
            if (target != 0) {
                holder.mEmptyMessage.setText(target);
            }
        }
    }

    /**
     * In a conversation, row 0 stays the root message and rows from 1 onward count back from
     * getDataCount(). With 5 data items, row 1 maps to index 4 and row 4 maps to index 1. On the
     * wall, positions pass through unchanged.
     */
    private int getAdjustedPosition(int position)
    {
        return !wallMode && position != 0 ? getDataCount() - position : position;
    }

    /**
     * Expects an index that is already adjusted. Returns false for non-message items and for
     * messages whose getEvent() is null.
     */
    private boolean isEventMessage(int position) {
        return getItem(position) instanceof CommunityThreadMessagesMessage
                && ((CommunityThreadMessagesMessage) getItem(position)).getEvent() != null;
    }

    /**
     * On the wall, row 1 gets the header with its title. In a conversation, row 1 gets the header
     * with a reply count when at least two items are loaded, and row 0 gets only the adjustment
     * space. Other rows are left as the caller's reset set them.
     */
    private void bindSectionHeader(View header, TextView title, TextView number, View emptySectionHeader, int position) {

        // When getFragmentAccentColor() is 0, the layout's text colours are kept.
        if (getFragmentAccentColor() != 0) {
            title.setTextColor(getFragmentAccentColor());
            number.setTextColor(getFragmentAccentColor());
        }

        if (wallMode) {
            if (position == 1) {
                header.setVisibility(View.VISIBLE);
                title.setText(context.getString(R.string.b305_a010_social_cm_title_1));
                title.setContentDescription(context.getString(R.string.b203_a005_social_profile_15));
            }
        } else {
            // One item is subtracted for the root message, so 4 loaded items show 3. When row 1
            // holds an EmptyMessageType marker, the count shown is 0, and with fewer than 2 loaded
            // items row 1 gets no header.
            int dataCount = getLoadedCount();
            if (position == 1 && dataCount >= 2) {
                dataCount--;
                dataCount = getItem(position) instanceof EmptyMessageType ? 0 : dataCount;
                header.setVisibility(View.VISIBLE);
                title.setText(R.string.b450_d005_social_dialog_body_4);
                number.setText(TextFormatUtil.formatNumber(dataCount));
                title.setContentDescription(context.getString(R.string.b250_p009_social_layout_title_17));
                number.setContentDescription(context.getString(R.string.b250_p008_social_layout_17));
            } else if (position == 0) {
                emptySectionHeader.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Caps the author name width by subtracting everything else on the author line from the screen
     * width. Take a 1080-pixel screen, a 120-pixel date, no verified icons, padding 2*48, icon 96,
     * margin 2*16 and trailing 24. A post then gets 1080 - (224 + 24 + 120) = 712. A wall reply
     * with a 32-pixel arrow also subtracts a second icon: 1080 - (352 + 24 + 120) = 584, or 292
     * for each of the two names.
     */
    private void setAuthorNameWidth(ThreadViewHolder holder, ThreadPostType type) {
        int screenWidth = displayMetrics.widthPixels;

        int dateWidth = DisplayUtils.measureTextWidth(holder.mDate);

        int movalWidth = DisplayUtils.getPixelSize(context, R.dimen.comm_mdl_main_margin);
        int verifiedIconWidth = movalWidth + DisplayUtils.getDimensionRounded(context, R.dimen.comm_mdl_icon_v);

        int postAuthorVerifiedIconWidth = holder.mPostAuthorVerifiedIcon.getVisibility() == View.VISIBLE ? verifiedIconWidth : 0;
        int parentAuthorVerifiedIconWidth = holder.mParentAuthorVerifiedIcon.getVisibility() == View.VISIBLE ? verifiedIconWidth : 0;
        int verifiedWidth = postAuthorVerifiedIconWidth + parentAuthorVerifiedIconWidth;

        int paddingWidth = DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_padding_large) * 2;
        int iconWidth = DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_profile_photo_size_large);
        int marginWidth = DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_margin) * 2;
        int trailingWidth = DisplayUtils.getPixelSize(context, R.dimen.comm_mdl_icon_org_small);

        // Without a parent in the row, only the post author name is capped.
        if (type != ThreadPostType.REPLY_ON_WALL) {
            int replyWidth = paddingWidth + iconWidth + marginWidth;
            int postNameMaxWidth =
                    screenWidth - (verifiedWidth + replyWidth + trailingWidth + dateWidth);
            holder.mPostAuthorName.setMaxWidth(postNameMaxWidth);
        } else {
            // Two author icons plus the replied arrow share the row.
            int replyWidth = paddingWidth + iconWidth * 2 + marginWidth
                    + DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_replied_arrow_size);
            int postNameMaxWidth =
                    screenWidth - (verifiedWidth + replyWidth + trailingWidth + dateWidth);
            holder.mPostAuthorName.setMaxWidth(postNameMaxWidth / 2);
            holder.mParentAuthorName.setMaxWidth(postNameMaxWidth / 2);
        }
    }

    /**
     * Fills one author cell. A name-less author shows the online id in italics, padded with
     * spaces; any other author shows the short display name. The verified icon follows
     * isOfficiallyVerified, the icon loads from the resolved avatar URL plus alternate size
     * parameters, and a tap on the cell reports the given index.
     */
    private void bindAuthor(Author author,
                            ImageView iconView,
                            TextView nameView,
                            ImageView verifiedIcon,
                            View authorView,
                            int position) {
        // The typeface is set on both paths because a recycled name view may still be italic from
        // the previous author.
        if (DisplayUtils.hasNoName(author)) {
            nameView.setTypeface(null, Typeface.ITALIC);
            // Surround the online ID with spaces.
            nameView.setText(" " + author.getOnlineId() + " ");
        } else {
            nameView.setTypeface(null, Typeface.NORMAL);
            nameView.setText(DisplayUtils.buildDisplayText(context, author, DisplayUtils.NameFormat.SHORT_NAME, false, 0));
        }

        verifiedIcon.setVisibility(author.isOfficiallyVerified() ? View.VISIBLE : View.GONE);

        String avatorUrl = ImageLoadHelper.resolveImageUrl(author) + DisplayUtils.getAltSizeParams(context);
        ImageLoadHelper.loadResourceOrUrl(context, iconView, R.dimen.comm_cmn_profile_photo_size_large, avatorUrl, null, null);

        authorView.setOnClickListener(v -> listener.onItemClick(v, position));
    }

    /**
     * Sizes the attachment view from the shared cached size, loads the image through
     * ImageLoadHelper with a listener that chooses the scale type and flags animated GIFs, and
     * makes the image clickable.
     */
    private void loadAttachmentImage(final ThreadViewHolder holder, Image image, final int position) {
        // Use a full width.
        Point size = holder.getImageSize();
        final int width = size.x;
        final int height = size.y;

        // Use a fixed width and a fixed height.
        DisplayUtils.setWidth(holder.mAttachmentImage, width);
        // The view gets its final size before the load starts, so the row height does not depend
        // on when or whether the image arrives.
        DisplayUtils.setHeight(holder.mAttachmentImage, height);

        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            // The failure is tracked and logged, and returning false leaves Glide to apply its
            // normal failure handling to the view.
            @Override
            public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Analytics.INSTANCE.trackImageLoadFailure();
                Logger.error("The download of attachment image was failed.");

                return false;
            }

            // Returning false lets Glide set the drawable on the view itself. This callback only
            // records animation and picks the scale type.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                int resourceWidth = 0;
                int resourceHeight = 0;
                boolean finalImage = true;

                // Only a BitmapDrawable or a GifDrawable with getFrameCount() of 1 or less supplies
                // dimensions. Any other drawable leaves both sizes at 0, so it gets FIT_CENTER.
                if (resource instanceof BitmapDrawable) {
                    // Since we're showing a static image, we know its dimensions now.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    resourceWidth = bitmapDrawable.getIntrinsicWidth();
                    resourceHeight = bitmapDrawable.getIntrinsicHeight();
                } else if (resource instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable = (com.bumptech.glide.load.resource.gif.GifDrawable)resource;
                    // Drawables with getFrameCount() greater than 1 mark the holder animated and ask the
                    // fragment to autoplay visible rows. They always use FIT_CENTER.
                    if (gifDrawable.getFrameCount() > 1) {
                        // Animated GIF: let the fragment start playing the visible items.
                        holder.animated = true;

                        // Posting defers autoPlayVisible to a later turn of the handler's queue
                        // instead of running it inside this load callback.
                        handler.post(() -> fragment.autoPlayVisible());

                        finalImage = false;
                    } else {
                        // GIF with a single frame - just show the static image.
                        resourceWidth = gifDrawable.getIntrinsicWidth();
                        resourceHeight = gifDrawable.getIntrinsicHeight();
                    }
                }

                // Crop a static image only if both of its sides reach the view height; otherwise fit it.
                if (finalImage && resourceWidth >= height && resourceHeight >= height) {
                    // With a view height of 553, an 800x600 bitmap is cropped, while an 800x400
                    // bitmap or any animated GIF is fitted.
                    holder.mAttachmentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    holder.mAttachmentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }

                return false;
            }
        };

        String url;

        // The URL must match the one built in getPreloadRequestBuilder(CommunityThreadMessagesMessage) so the preloaded
        // image is reused.
        BitmapUtil.Size size2 = getAttachmentSize();

        // The request size comes from getAttachmentSize, which uses the shorter display side, not
        // from the view size set above.
        if (MediaUtil.isGif(image.getSourceUrl())) {
            url = image.getSourceUrl();
        } else {
            // base url
            url = image.getResizeTemplate();

            // parameters
            url += DisplayUtils.getSizeParams(size2.getWidth(), size2.getHeight());
        }

        // The followings display attached images.
        ImageLoadHelper.loadObject(context, holder.mAttachmentImage, url, requestListener);
        // A tap on the image reports the adjusted index, the same as a tap on the row.
        holder.mAttachmentImage.setOnClickListener(v -> listener.onItemClick(v, position));
    }

    /**
     * A null, zero or negative count shows an empty label rather than 0, but the reply field is
     * made visible and clickable in every case.
     */
    private void bindReplyCount(View replyField, TextView replyNum, Integer num, int position)
    {
        String replyCountText = "";
        if (num != null && num > 0) {
            replyCountText = TextFormatUtil.formatNumber(num);
        }
        replyField.setVisibility(View.VISIBLE);
        replyNum.setText(replyCountText);
        replyField.setOnClickListener(v -> listener.onItemClick(v, position));
    }

    /**
     * Decides whether the current user may edit or report this message and shows the more control
     * only if at least one of the two applies. If the user is a MODERATOR and the author is
     * another MODERATOR, neither editing nor moderating applies. When that row is also a publisher
     * event, reporting is withheld too, so more is hidden.
     */
    private void bindMoreOption(View more, View option, boolean isReplyInvisible, Author author, Event event, String refText, int position)
    {
        String watchedUserOnlineId = CommunityCoreManager.INSTANCE.getOnlineId();
        String authorOnlineId = "";
        CommunityCoreDefs.Role authorRole = CommunityCoreDefs.Role.NONE;

        if (author != null) {
            authorOnlineId = author.getOnlineId();
            authorRole = author.getRoleEnum();
        }

        boolean isSelf = org.apache.commons.lang3.StringUtils.equals(watchedUserOnlineId, authorOnlineId);//Self
        // An OWNER viewer always counts as a moderator here. A MODERATOR viewer counts only for
        // authors who are neither OWNER nor MODERATOR, so moderators cannot edit each other's or
        // the owner's posts unless the post is their own.
        boolean isModerator = CommunityCoreDefs.Role.OWNER == role ||
                (role == CommunityCoreDefs.Role.MODERATOR &&
                        authorRole != CommunityCoreDefs.Role.OWNER &&
                        authorRole != CommunityCoreDefs.Role.MODERATOR); // Mod
        boolean canEdit = false;
        boolean canReport = false;
        boolean isPubEvent = event != null && event.getType() == Event.Type.PUBLISHER; // Event
        boolean isRevomedEvent = event != null && event.getStatus() == Event.Status.removed;

        if (isSelf || isModerator) {
            canEdit = true;
        }

        // The user's own messages, publisher events and removed events are never reportable. Any
        // other message is.
        if (!isSelf && !isPubEvent && !isRevomedEvent) {
            canReport = true;
        }

        if (canEdit || canReport) {
            more.setVisibility(View.VISIBLE);
            // canEdit and canReport are reassigned above, so they are not effectively final; these
            // copies let the lambda capture them.
            boolean finalCanEdit = canEdit;
            boolean finalCanReport = canReport;
            more.setOnClickListener(v ->
                    listener.onOptionsClick(position, finalCanEdit, finalCanReport, refText));
        } else {
            more.setVisibility(View.GONE);
            // When no option applies and the reply field is INVISIBLE, the whole option strip is
            // removed; a visible reply field keeps the strip in place.
            if (isReplyInvisible) option.setVisibility(View.GONE);
        }
    }

    /**
     * Restores the defaults that bindMotd builds on: author row shown, icon cleared, name, date
     * and message empty, and the verified icon, setting and edit controls hidden.
     */
    private void resetMotdViewHolder(MotdViewHolder holder) {

        holder.mThreadAuthorField.setVisibility(View.VISIBLE);

        holder.mPostAuthorIcon.setImageResource(0);

        holder.mPostAuthorName.setText("");
        holder.mPostAuthorVerifiedIcon.setVisibility(View.GONE);
        holder.mPostAuthorName.setSingleLine(true);

        holder.mDate.setText("");

        holder.mMessage.setText("");
        holder.mSetting.setVisibility(View.GONE);
        holder.mEdit.setVisibility(View.GONE);
    }

    /**
     * Puts a recycled thread row back into a neutral state before bindThread shows only what the
     * new item needs. Everything optional starts hidden, and the post field, author row and option
     * strip start visible.
     */
    private void resetThreadViewHolder(ThreadViewHolder holder) {
        holder.mPostField.setVisibility(View.VISIBLE);

        holder.mSectionHeader.setVisibility(View.GONE);
        holder.mAdjustmentSpaceForSectionHeader.setVisibility(View.GONE);

        holder.mPostAuthorIcon.setImageResource(0);

        holder.mPostAuthorName.setText("");
        holder.mPostAuthorVerifiedIcon.setVisibility(View.GONE);
        holder.mPostAuthorName.setSingleLine(true);

        holder.mParentAuthor.setVisibility(View.GONE);
        holder.mParentAuthorIcon.setImageResource(0);
        holder.mParentAuthorName.setText("");
        holder.mReplyTo.setVisibility(View.GONE);
        // Both the arrow and the reply drawables are reassigned on every reset, before bindThread
        // may flip them for right-to-left layouts.
        holder.mReplyTo.setImageResource(R.drawable.cmn_cmm_replied_arrow);

        holder.mDate.setText("");

        holder.mMessage.setText("");
        holder.mMessage.setVisibility(View.GONE);
        holder.mThreadAuthorField.setVisibility(View.VISIBLE);

        holder.mAttachmentImage.setImageResource(0);
        holder.mAttachmentImage.setVisibility(View.GONE);

        holder.mOptionField.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the reply area's space. bindMoreOption reads this state
        // to decide whether to drop the option strip.
        holder.mReplyField.setVisibility(View.INVISIBLE);
        holder.mReply.setImageResource(R.drawable.cmn_cmm_reply);
        holder.mReplyNum.setText("");

        // Cleared so that only a GIF loaded for the new item can mark the row animated.
        holder.animated = false;
    }

    /**
     * Does the same job as resetThreadViewHolder for event rows, and also returns the event card
     * to its hidden default.
     */
    private void resetEventViewHolder(EventViewHolder holder) {
        holder.mPostField.setVisibility(View.VISIBLE);

        holder.mSectionHeader.setVisibility(View.GONE);
        holder.mAdjustmentSpaceForSectionHeader.setVisibility(View.GONE);

        holder.mPostAuthorIcon.setImageResource(0);

        holder.mPostAuthorName.setText("");
        holder.mPostAuthorVerifiedIcon.setVisibility(View.GONE);
        // bindEventDetails switches the name view to two lines; this line returns a recycled row
        // to a single line.
        holder.mPostAuthorName.setSingleLine(true);

        holder.mParentAuthor.setVisibility(View.GONE);
        holder.mParentAuthorIcon.setImageResource(0);
        holder.mParentAuthorName.setText("");
        holder.mReplyTo.setVisibility(View.GONE);
        holder.mReplyTo.setImageResource(R.drawable.cmn_cmm_replied_arrow);

        holder.mDate.setText("");

        holder.mMessage.setText("");
        holder.mMessage.setVisibility(View.GONE);

        holder.mThreadAuthorField.setVisibility(View.VISIBLE);

        // The event card and both of its blocks start hidden, with their default images INVISIBLE,
        // so bindEventDetails only has to reveal the parts it fills.
        holder.mThreadEventField.setVisibility(View.GONE);
        holder.mThreadPublisherEventField.setVisibility(View.GONE);
        holder.mThreadPublisherEventImage.setImageResource(0);
        holder.mThreadPublisherDefaultImage.setVisibility(View.INVISIBLE);
        holder.mThreadEventTitle.setText("");
        holder.mThreadEventTitle.setVisibility(View.INVISIBLE);

        holder.mThreadUserEventField.setVisibility(View.GONE);
        holder.mThreadUserEventImage.setImageResource(0);
        holder.mThreadUserEventAuthorIcon.setImageResource(0);
        holder.mThreadUserEventAuthorName.setText("");
        // Removes any verified icon that bindEventDetails attached beside the user-event owner's
        // name.
        holder.mThreadUserEventAuthorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.mThreadEventRegistered.setVisibility(View.INVISIBLE);

        holder.mThreadEventSubType.setImageResource(0);
        holder.mThreadEventCancelled.setVisibility(View.GONE);
        // The schedule field and member count start VISIBLE because bindEventDetails only ever
        // hides them, for removed events and for some tournaments.
        holder.mThreadEventScheduleField.setVisibility(View.VISIBLE);
        holder.mEventSchedule.setText("");
        holder.mThreadEventMemberNum.setText("");
        holder.mThreadEventMemberNum.setVisibility(View.VISIBLE);
        holder.mThreadEventTournamentType.setImageResource(0);
        holder.mThreadEventEndStatus.setVisibility(View.GONE);

        holder.mOptionField.setVisibility(View.VISIBLE);
        holder.mReplyField.setVisibility(View.INVISIBLE);
        holder.mReply.setImageResource(R.drawable.cmn_cmm_reply);
        holder.mReplyNum.setText("");

        holder.mThreadEventCalendarMonth.setText("");
        holder.mThreadEventCalendarDay.setText("");
    }

    /**
     * Hides both empty views and clears the text. Section header views are not touched here.
     */
    private void resetEmptyMessageViewHolder(ThreadAdapter.EmptyMessageViewHolder holder) {
        holder.mEmptyMessage.setVisibility(View.GONE);
        holder.mEmptyMessage.setText("");
        holder.mMemberOnlyMessage.setVisibility(View.GONE);
    }

    /**
     * Fills the event card of an event row. It first rewrites the author line as a system message
     * that names the owner. A removed event gets only the cancelled label. Any other event gets
     * its image, owner, title, icons, schedule, counts, calendar date and end status.
     */
    private void bindEventDetails(ThreadAdapter.EventViewHolder holder, Event event, Author owner, int position) {
        holder.mThreadEventField.setVisibility(View.VISIBLE);
        holder.mPostAuthorVerifiedIcon.setVisibility(View.GONE);
        holder.mPostAuthorName.setTypeface(null, Typeface.NORMAL);

        // Create full message text
        SpannableStringBuilder authorDisplayName;
        // A name-less owner becomes the online id with a leading space, styled over its whole
        // length. Any other owner gets the short display name built with the small verified icon.
        if (DisplayUtils.hasNoName(owner)) {
            TextAppearanceSpan authorNameStyle =
                    new TextAppearanceSpan(context, R.style.comm_cmm_support_pt_c1);
            authorDisplayName = new SpannableStringBuilder(" " + owner.getOnlineId());
            authorDisplayName.setSpan(
                    authorNameStyle, 0, authorDisplayName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            authorDisplayName = DisplayUtils.buildDisplayText(context, owner, DisplayUtils.NameFormat.SHORT_NAME, true, R.drawable.cmn_cmm_icon_v_small);
        }
        // getString with a format argument turns the styled name into plain text. The next two
        // lines find that text in the result and put the styled builder back in its place: if the
        // name starts at index 5, characters 5 to 5 + length are replaced.
        final SpannableStringBuilder message = new SpannableStringBuilder(context.getString(R.string.b450_a035_social_system_1, authorDisplayName));
        int firstStart = message.toString().indexOf(authorDisplayName.toString());
        message.replace(firstStart, firstStart + authorDisplayName.length(), authorDisplayName);

        // Keep the styled author name inside the message
        Spannable styledMessage = SpannableString.valueOf(message);

        // Compound drawables are cleared and the name may wrap onto two lines;
        // resetEventViewHolder restores single-line mode.
        holder.mPostAuthorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.mPostAuthorName.setText(styledMessage);
        holder.mPostAuthorName.setSingleLine(false);
        holder.mPostAuthorName.setMaxLines(2);

        // A removed event shows only the cancelled label. Everything in the else block, including
        // the card click, images, schedule and counts, is skipped.
        if (event.getStatus() == Event.Status.removed) {
            holder.mThreadEventCancelled.setVisibility(View.VISIBLE);
            holder.mThreadEventScheduleField.setVisibility(View.GONE);
            holder.mMessage.setVisibility(View.GONE);
        } else {

        // A tap on the event card reports the same adjusted index as a tap on the row.
        holder.mThreadEventField.setOnClickListener(v -> listener.onItemClick(v, position));

        // An empty base keeps the default image in place of a loaded one.
        String imageUrlBase = "";

        if (event.getImage() != null && org.apache.commons.lang3.StringUtils.isNotEmpty(event.getImage().getResizeTemplate())) {
            imageUrlBase = event.getImage().getResizeTemplate();
        }

        // Uses the longer display side so portrait and landscape request the same image size. On a
        // 1080x1920 display, screenWidth is 1920 and the item height is 1920*99/312 = 609 after
        // truncation.
        int screenWidth = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        int userEventItemHeight = screenWidth * 99 / 312;

        if (event.getType() == Event.Type.PUBLISHER) {
            // Publisher
            holder.mThreadPublisherEventField.setVisibility(View.VISIBLE);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(imageUrlBase)) {
                holder.mThreadPublisherEventImage.setVisibility(View.VISIBLE);
                // A publisher image is requested at the longer side by that height, for example
                // 1920x609.
                String finalUrl = imageUrlBase + DisplayUtils.getSizeParams(screenWidth, userEventItemHeight);
                ImageLoadHelper.loadUrlWithoutFallback(context, holder.mThreadPublisherEventImage, finalUrl, null, null);
            } else {
                holder.mThreadPublisherEventImage.setVisibility(View.INVISIBLE);
                holder.mThreadPublisherDefaultImage.setVisibility(View.VISIBLE);
            }
        } else if (event.getType() == Event.Type.USER) {
            // User
            holder.mThreadUserEventField.setVisibility(View.VISIBLE);
            if (org.apache.commons.lang3.StringUtils.isNotEmpty(imageUrlBase)) {
                holder.mThreadUserEventImage.setVisibility(View.VISIBLE);
                // A user event image is requested as a square of the item height, for example
                // 609x609.
                String finalUrl = imageUrlBase + DisplayUtils.getSizeParams(userEventItemHeight, userEventItemHeight);
                ImageLoadHelper.loadUrlWithoutFallback(context, holder.mThreadUserEventImage, finalUrl, null, null);
            } else {
                holder.mThreadUserEventImage.setVisibility(View.INVISIBLE);
                holder.mThreadUserDefaultImage.setVisibility(View.VISIBLE);
            }

            // The owner's icon URL gets the event profile size parameters, and the icon view is
            // loaded at the event profile photo size.
            String url2 = ImageLoadHelper.resolveImageUrl(event.getOwner());
            url2 += DisplayUtils.getSizeParamsFromResources(context, R.dimen.comm_cmn_event_thread_profile_size, R.dimen.comm_cmn_event_thread_profile_size);
            ImageLoadHelper.loadResourceOrUrl(context, holder.mThreadUserEventAuthorIcon, R.dimen.comm_cmn_event_profile_photo_size, url2, null, null);
            if (DisplayUtils.hasNoName(event.getOwner())) {
                holder.mThreadUserEventAuthorName.setTypeface(null, Typeface.ITALIC);
                holder.mThreadUserEventAuthorName.setText(" " + event.getOwner().getOnlineId());
            } else {
                holder.mThreadUserEventAuthorName.setTypeface(null, Typeface.NORMAL);
                SpannableStringBuilder displayText = DisplayUtils.buildDisplayText(context, event.getOwner(), DisplayUtils.NameFormat.SHORT_NAME, false, R.drawable.cmn_cmm_icon_v_small);
                holder.mThreadUserEventAuthorName.setText(displayText);

                if (event.getOwner().isOfficiallyVerified()) {
                    // The verified icon goes on the left when isRtl was set by bindEvent for this
                    // row, and on the right otherwise, so it sits after the name in reading order.
                    if (isRtl) {
                        holder.mThreadUserEventAuthorName.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.cmn_cmm_icon_v_small, 0, 0, 0);
                    } else {
                        holder.mThreadUserEventAuthorName.setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.drawable.cmn_cmm_icon_v_small, 0);
                    }
                }
            }
        }

        // The registered icon stays INVISIBLE from the reset unless the user is registered.
        if (event.isRegistered()) {
            holder.mThreadEventRegistered.setVisibility(View.VISIBLE);
        }
        holder.mThreadEventTitle.setVisibility(View.VISIBLE);
        holder.mThreadEventTitle.setText(event.getName());

        holder.mThreadEventSubType.setImageResource(getEventIcon(event.getSubtype()));

        DateTime eventStartDateTime = new DateTime(event.getStart());
        DateTime eventEndDateTime = new DateTime(event.getEnd());

        // Date and time, without the year and with the month abbreviated, formatted in the
        // device's locale by DateUtils.
        int dateFlags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH;
        String startDate = DateUtils.formatDateTime(context, eventStartDateTime.getMillis(), dateFlags);
        String endDate = DateUtils.formatDateTime(context, eventEndDateTime.getMillis(), dateFlags);

        // A user event shows the start, a comma and the duration from formatTimeRange. Any other
        // type shows the start and end joined by a dash.
        if(event.getType() == Event.Type.USER) {
            holder.mEventSchedule.setText(startDate + ", " + formatTimeRange(eventStartDateTime, eventEndDateTime));
        } else {
            holder.mEventSchedule.setText(startDate + " - " + endDate);
        }

        // By default the row shows the member icon with the registered user count.
        holder.mThreadEventMemberNum.setText(TextFormatUtil.formatNumber(event.getRegisteredUserCount()));
        holder.mThreadEventTournamentType.setImageResource(R.drawable.cmn_cmm_member_icon);

        // A team tournament switches to the team icon and the registered team count. A one-on-one
        // tournament keeps the member default. Any other tournament type hides the icon and makes
        // the count INVISIBLE, which keeps its space.
        if (Event.SubType.TOURNAMENT == event.getSubtype()) {
            if (Event.TournamentType.TEAM_ON_TEAM == event.getTournamentType()) {
                holder.mThreadEventTournamentType.setImageResource(R.drawable.cmn_cmm_team);
                holder.mThreadEventMemberNum.setText(TextFormatUtil.formatNumber(event.getRegisteredTeamCount()));
            } else if (Event.TournamentType.ONE_ON_ONE != event.getTournamentType()) {
                holder.mThreadEventTournamentType.setImageResource(0);
                holder.mThreadEventMemberNum.setVisibility(View.INVISIBLE);
            }
        }

        // The day is the start's day of the month, and the month label comes from
        // CommunityDisplayUtil for Joda's month number, 1 to 12.
        holder.mThreadEventCalendarDay.setText(String.valueOf(eventStartDateTime.getDayOfMonth()));
        holder.mThreadEventCalendarMonth.setText(CommunityDisplayUtil.getLabelId(eventStartDateTime.getMonthOfYear()));

        // The end-status view appears only when RelativeTimeFormatter ranks the event end as OLDER
        // than the current time.
        if (RelativeTimeFormatter.compareDateTimes(eventEndDateTime, new DateTime()) == RelativeTimeFormatter.TimeOrder.OLDER) {
            holder.mThreadEventEndStatus.setVisibility(View.VISIBLE);
        }

        }
    }

    /**
     * On a 1080x1920 display with a padding of 48, the width is min(1080, 1920) - 96 = 984, and
     * landscape gives the same result. The height is the thread image dimension or 1080, whichever
     * is smaller.
     */
    private BitmapUtil.Size getAttachmentSize() {
        // Cap the size at 1920x1080.
        // Subtract the padding from the picture width.
        int screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) - DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_padding_large) * 2;
        int maxWidth = Math.min(screenWidth, 1920);
        int maxHeight = Math.min( DisplayUtils.getPixelSize(context, R.dimen.comm_cmn_thread_portrait_image_max_size), 1080);

        return new BitmapUtil.Size(maxWidth, maxHeight);
    }

    /**
     * Broadcast and tournament subtypes get their own icons. Any other subtype, null included,
     * gets the default icon.
     */
    private int getEventIcon(Event.SubType type) {

        int iconResId = R.drawable.cmn_cmm_dmm_default_icon;

        if (Event.SubType.OFFICIAL_BROAD_CAST == type) {
            iconResId = R.drawable.cmn_cmm_broadcast_icon;
        } else if (Event.SubType.TOURNAMENT == type) {
            iconResId = R.drawable.cmn_cmm_trophy_icon;
        }

        return iconResId;
    }

    /**
     * The duration is counted in whole minutes between the two instants, so events that cross
     * midnight or last a day or more are counted in full.
     */
    private String formatTimeRange(DateTime start, DateTime end) {
        // For 10:00 to 11:30, the value is 90 minutes.
        int timePeriod = org.joda.time.Minutes.minutesBetween(start, end).getMinutes();
        // Under 60 minutes the minute count is shown, so 45 minutes gives "45" in the minutes
        // format, and a negative span also stays in that format. From 60 minutes the value becomes
        // whole hours, with any remainder dropped: 90 minutes gives 1 hour in the single-hour
        // format, and 150 minutes gives 2 hours in the multi-hour format.
        int format = R.string.b450_a021_social_system_8;
        String value = TextFormatUtil.formatNumber(timePeriod);

        if(MINUTES_OF_ONE_HOUR <= timePeriod) {
            timePeriod /= MINUTES_OF_ONE_HOUR;
            format = (1 < timePeriod) ? R.string.b450_a032_social_system_11:
                    R.string.b450_a023_social_system_10;
            value = TextFormatUtil.formatNumber(timePeriod);
        }

        return String.format(context.getString(format), value);
    }

    /**
     * Divisor that turns formatTimeRange's minute count into whole hours.
     */
    private static final int MINUTES_OF_ONE_HOUR = 60;
}
