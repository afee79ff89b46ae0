/*
 * Assigns every view field of ThreadAdapter.EventViewHolder from the row inflated from
 * cmn_cmm_0330_events_auto_fit, and nulls them all in unbind. The holder's constructor calls
 * ButterKnife.bind(this, itemView), which finds this class by name and passes the row as source.
 * Straight after that, the constructor clears margins on several of these fields, so bind must
 * have assigned them first. Each id here has to match the @Bind annotation on the same field and
 * has to exist in the layout, because every lookup is required.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class ThreadAdapter$EventViewHolder$$ViewBinder<T extends ThreadAdapter.EventViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing, so a layout that lacks any one of these views
   * fails here rather than later in bindEvent. Because the lookups run in order, a failure leaves
   * the fields after it unassigned. Fields declared as View take the result with a plain cast.
   * Fields declared as TextView, ImageView or LinearLayout go through castView, which turns a type
   * mismatch into an error that names the field.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // post_field is the container that bindEvent collapses for a blocked author and that
    // resetEventViewHolder shows again.
    target.mPostField = (View) finder.findRequiredView(source, R.id.post_field, "field 'mPostField'");
    // The section header, its title and count, and the adjustment space use the same ids
    // ThreadViewHolder binds, so bindSectionHeader can fill either holder.
    target.mSectionHeader = (View) finder.findRequiredView(source, R.id.section_header, "field 'mSectionHeader'");
    // android.R.id.title is the platform id, not one from the app's R class, so the layout must
    // declare the title view with that id.
    target.mSectionTitle = finder.castView((View) finder.findRequiredView(source, android.R.id.title, "field 'mSectionTitle'"), android.R.id.title, "field 'mSectionTitle'");
    target.mSectionNumber = finder.castView((View) finder.findRequiredView(source, R.id.number_of_posts, "field 'mSectionNumber'"), R.id.number_of_posts, "field 'mSectionNumber'");
    target.mAdjustmentSpaceForSectionHeader = (View) finder.findRequiredView(source, R.id.adjustment_space_for_section_header, "field 'mAdjustmentSpaceForSectionHeader'");
    target.mThreadAuthorField = (View) finder.findRequiredView(source, R.id.thread_author_field, "field 'mThreadAuthorField'");
    // profile_area is cast to LinearLayout to match the field's type; bindAuthor sets its click
    // listener.
    target.mPostAuthor = finder.castView((View) finder.findRequiredView(source, R.id.profile_area, "field 'mPostAuthor'"), R.id.profile_area, "field 'mPostAuthor'");
    target.mPostAuthorIcon = finder.castView((View) finder.findRequiredView(source, R.id.profile_photo, "field 'mPostAuthorIcon'"), R.id.profile_photo, "field 'mPostAuthorIcon'");
    target.mPostAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.author, "field 'mPostAuthorName'"), R.id.author, "field 'mPostAuthorName'");
    target.mPostAuthorVerifiedIcon = finder.castView((View) finder.findRequiredView(source, R.id.verified_icon, "field 'mPostAuthorVerifiedIcon'"), R.id.verified_icon, "field 'mPostAuthorVerifiedIcon'");
    // The reply_to arrow and the parent_* views below are hidden again for every event row by
    // resetEventViewHolder.
    target.mReplyTo = finder.castView((View) finder.findRequiredView(source, R.id.reply_to, "field 'mReplyTo'"), R.id.reply_to, "field 'mReplyTo'");
    target.mParentAuthor = finder.castView((View) finder.findRequiredView(source, R.id.parent_profile_area, "field 'mParentAuthor'"), R.id.parent_profile_area, "field 'mParentAuthor'");
    target.mParentAuthorIcon = finder.castView((View) finder.findRequiredView(source, R.id.parent_profile_photo, "field 'mParentAuthorIcon'"), R.id.parent_profile_photo, "field 'mParentAuthorIcon'");
    target.mParentAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.parent_author, "field 'mParentAuthorName'"), R.id.parent_author, "field 'mParentAuthorName'");
    target.mParentAuthorVerifiedIcon = finder.castView((View) finder.findRequiredView(source, R.id.parent_verified_icon, "field 'mParentAuthorVerifiedIcon'"), R.id.parent_verified_icon, "field 'mParentAuthorVerifiedIcon'");
    target.mDate = finder.castView((View) finder.findRequiredView(source, R.id.date, "field 'mDate'"), R.id.date, "field 'mDate'");
    target.mMessage = finder.castView((View) finder.findRequiredView(source, R.id.message, "field 'mMessage'"), R.id.message, "field 'mMessage'");
    // The thread_event_* group is the event card. bindEventDetails shows at most one of the
    // publisher block and the user block, chosen by Event.Type.
    target.mThreadEventField = (View) finder.findRequiredView(source, R.id.thread_event_field, "field 'mThreadEventField'");
    target.mThreadPublisherEventField = (View) finder.findRequiredView(source, R.id.thread_publisher_event_field, "field 'mThreadPublisherEventField'");
    target.mThreadPublisherEventImage = finder.castView((View) finder.findRequiredView(source, R.id.thread_publisher_event_image, "field 'mThreadPublisherEventImage'"), R.id.thread_publisher_event_image, "field 'mThreadPublisherEventImage'");
    target.mThreadPublisherDefaultImage = finder.castView((View) finder.findRequiredView(source, R.id.thread_publisher_default_image, "field 'mThreadPublisherDefaultImage'"), R.id.thread_publisher_default_image, "field 'mThreadPublisherDefaultImage'");
    target.mThreadEventTitle = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_title, "field 'mThreadEventTitle'"), R.id.thread_event_title, "field 'mThreadEventTitle'");
    // The user block also carries the event owner's icon and name, which bindEventDetails fills
    // only for USER events.
    target.mThreadUserEventField = (View) finder.findRequiredView(source, R.id.thread_user_event_field, "field 'mThreadUserEventField'");
    target.mThreadUserEventImage = finder.castView((View) finder.findRequiredView(source, R.id.thread_user_event_image, "field 'mThreadUserEventImage'"), R.id.thread_user_event_image, "field 'mThreadUserEventImage'");
    target.mThreadUserEventAuthorIcon = finder.castView((View) finder.findRequiredView(source, R.id.thread_user_event_author_icon, "field 'mThreadUserEventAuthorIcon'"), R.id.thread_user_event_author_icon, "field 'mThreadUserEventAuthorIcon'");
    target.mThreadUserEventAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.thread_user_event_author_name, "field 'mThreadUserEventAuthorName'"), R.id.thread_user_event_author_name, "field 'mThreadUserEventAuthorName'");
    target.mThreadUserDefaultImage = finder.castView((View) finder.findRequiredView(source, R.id.thread_user_default_image, "field 'mThreadUserDefaultImage'"), R.id.thread_user_default_image, "field 'mThreadUserDefaultImage'");
    // The registered icon and the sub-type icon are ImageViews. The cancelled label is a TextView
    // that is shown only for removed events.
    target.mThreadEventRegistered = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_registered, "field 'mThreadEventRegistered'"), R.id.thread_event_registered, "field 'mThreadEventRegistered'");
    target.mThreadEventSubType = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_sub_type, "field 'mThreadEventSubType'"), R.id.thread_event_sub_type, "field 'mThreadEventSubType'");
    target.mThreadEventCancelled = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_cancelled, "field 'mThreadEventCancelled'"), R.id.thread_event_cancelled, "field 'mThreadEventCancelled'");
    // The month and day views are filled from the event's start time.
    target.mThreadEventCalendarMonth = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_calendar_month, "field 'mThreadEventCalendarMonth'"), R.id.thread_event_calendar_month, "field 'mThreadEventCalendarMonth'");
    target.mThreadEventCalendarDay = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_calendar_day, "field 'mThreadEventCalendarDay'"), R.id.thread_event_calendar_day, "field 'mThreadEventCalendarDay'");
    // The schedule field is a plain View because bindEventDetails only hides it, and it does so
    // only for removed events.
    target.mThreadEventScheduleField = (View) finder.findRequiredView(source, R.id.thread_event_schedule_field, "field 'mThreadEventScheduleField'");
    target.mEventSchedule = finder.castView((View) finder.findRequiredView(source, R.id.event_schedule, "field 'mEventSchedule'"), R.id.event_schedule, "field 'mEventSchedule'");
    target.mThreadEventTournamentType = finder.castView((View) finder.findRequiredView(source, R.id.thread_event_tournament_type, "field 'mThreadEventTournamentType'"), R.id.thread_event_tournament_type, "field 'mThreadEventTournamentType'");
    // member_num_icon is a TextView that holds a formatted count, shown next to the
    // tournament-type image.
    target.mThreadEventMemberNum = finder.castView((View) finder.findRequiredView(source, R.id.member_num_icon, "field 'mThreadEventMemberNum'"), R.id.member_num_icon, "field 'mThreadEventMemberNum'");
    // The end-status view is only toggled visible, so no cast to a narrower type is needed.
    target.mThreadEventEndStatus = (View) finder.findRequiredView(source, R.id.thread_event_end_status, "field 'mThreadEventEndStatus'");
    // option_field is cast to LinearLayout; bindMoreOption may remove it when no option applies
    // and the reply field is invisible.
    target.mOptionField = finder.castView((View) finder.findRequiredView(source, R.id.option_field, "field 'mOptionField'"), R.id.option_field, "field 'mOptionField'");
    target.mReplyField = (View) finder.findRequiredView(source, R.id.reply_field, "field 'mReplyField'");
    target.mReply = finder.castView((View) finder.findRequiredView(source, R.id.reply, "field 'mReply'"), R.id.reply, "field 'mReply'");
    target.mReplyNum = finder.castView((View) finder.findRequiredView(source, R.id.reply_num, "field 'mReplyNum'"), R.id.reply_num, "field 'mReplyNum'");
    // more is the last view looked up, so it is assigned only if every earlier id was found.
    target.mMore = (View) finder.findRequiredView(source, R.id.more, "field 'mMore'");
  }

  /**
   * Nulls exactly the fields assigned in bind, one for one; a field added to bind needs a matching
   * line here.
   */
  @Override
  public void unbind(T target) {
    target.mPostField = null;
    target.mSectionHeader = null;
    target.mSectionTitle = null;
    target.mSectionNumber = null;
    target.mAdjustmentSpaceForSectionHeader = null;
    target.mThreadAuthorField = null;
    target.mPostAuthor = null;
    target.mPostAuthorIcon = null;
    target.mPostAuthorName = null;
    target.mPostAuthorVerifiedIcon = null;
    target.mReplyTo = null;
    target.mParentAuthor = null;
    target.mParentAuthorIcon = null;
    target.mParentAuthorName = null;
    target.mParentAuthorVerifiedIcon = null;
    target.mDate = null;
    target.mMessage = null;
    target.mThreadEventField = null;
    target.mThreadPublisherEventField = null;
    target.mThreadPublisherEventImage = null;
    target.mThreadPublisherDefaultImage = null;
    target.mThreadEventTitle = null;
    target.mThreadUserEventField = null;
    target.mThreadUserEventImage = null;
    target.mThreadUserEventAuthorIcon = null;
    target.mThreadUserEventAuthorName = null;
    target.mThreadUserDefaultImage = null;
    target.mThreadEventRegistered = null;
    target.mThreadEventSubType = null;
    target.mThreadEventCancelled = null;
    target.mThreadEventCalendarMonth = null;
    target.mThreadEventCalendarDay = null;
    target.mThreadEventScheduleField = null;
    target.mEventSchedule = null;
    target.mThreadEventTournamentType = null;
    target.mThreadEventMemberNum = null;
    target.mThreadEventEndStatus = null;
    target.mOptionField = null;
    target.mReplyField = null;
    target.mReply = null;
    target.mReplyNum = null;
    target.mMore = null;
  }
}
