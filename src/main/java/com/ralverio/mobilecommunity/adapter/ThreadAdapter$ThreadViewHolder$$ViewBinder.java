/*
 * Assigns the view fields of ThreadAdapter.ThreadViewHolder from the row inflated from
 * cmn_cmm_0310_thread_parts_auto_fit, and nulls them in unbind. The holder's constructor runs this
 * through ButterKnife.bind(this, itemView) and then clears margins on some of these fields, so
 * assignment must come first. Every id also appears in the event binder except
 * thread_attachment_image, so the post part of both rows is filled by the same bindAuthor,
 * bindSectionHeader, bindReplyCount and bindMoreOption code.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class ThreadAdapter$ThreadViewHolder$$ViewBinder<T extends ThreadAdapter.ThreadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is required, so a missing id throws at that line and the fields after it stay
    // unassigned. TextView, ImageView and LinearLayout fields go through castView, which reports a
    // type mismatch by field name.
    target.mPostField = (View) finder.findRequiredView(source, R.id.post_field, "field 'mPostField'");
    target.mSectionHeader = (View) finder.findRequiredView(source, R.id.section_header, "field 'mSectionHeader'");
    target.mSectionTitle = finder.castView((View) finder.findRequiredView(source, android.R.id.title, "field 'mSectionTitle'"), android.R.id.title, "field 'mSectionTitle'");
    target.mSectionNumber = finder.castView((View) finder.findRequiredView(source, R.id.number_of_posts, "field 'mSectionNumber'"), R.id.number_of_posts, "field 'mSectionNumber'");
    target.mAdjustmentSpaceForSectionHeader = (View) finder.findRequiredView(source, R.id.adjustment_space_for_section_header, "field 'mAdjustmentSpaceForSectionHeader'");
    target.mThreadAuthorField = (View) finder.findRequiredView(source, R.id.thread_author_field, "field 'mThreadAuthorField'");
    target.mPostAuthor = finder.castView((View) finder.findRequiredView(source, R.id.profile_area, "field 'mPostAuthor'"), R.id.profile_area, "field 'mPostAuthor'");
    target.mPostAuthorIcon = finder.castView((View) finder.findRequiredView(source, R.id.profile_photo, "field 'mPostAuthorIcon'"), R.id.profile_photo, "field 'mPostAuthorIcon'");
    target.mPostAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.author, "field 'mPostAuthorName'"), R.id.author, "field 'mPostAuthorName'");
    target.mPostAuthorVerifiedIcon = finder.castView((View) finder.findRequiredView(source, R.id.verified_icon, "field 'mPostAuthorVerifiedIcon'"), R.id.verified_icon, "field 'mPostAuthorVerifiedIcon'");
    target.mReplyTo = finder.castView((View) finder.findRequiredView(source, R.id.reply_to, "field 'mReplyTo'"), R.id.reply_to, "field 'mReplyTo'");
    // The parent_* views form the second author cell that bindThread fills only for replies on the
    // wall.
    target.mParentAuthor = finder.castView((View) finder.findRequiredView(source, R.id.parent_profile_area, "field 'mParentAuthor'"), R.id.parent_profile_area, "field 'mParentAuthor'");
    target.mParentAuthorIcon = finder.castView((View) finder.findRequiredView(source, R.id.parent_profile_photo, "field 'mParentAuthorIcon'"), R.id.parent_profile_photo, "field 'mParentAuthorIcon'");
    target.mParentAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.parent_author, "field 'mParentAuthorName'"), R.id.parent_author, "field 'mParentAuthorName'");
    target.mParentAuthorVerifiedIcon = finder.castView((View) finder.findRequiredView(source, R.id.parent_verified_icon, "field 'mParentAuthorVerifiedIcon'"), R.id.parent_verified_icon, "field 'mParentAuthorVerifiedIcon'");
    target.mDate = finder.castView((View) finder.findRequiredView(source, R.id.date, "field 'mDate'"), R.id.date, "field 'mDate'");
    target.mMessage = finder.castView((View) finder.findRequiredView(source, R.id.message, "field 'mMessage'"), R.id.message, "field 'mMessage'");
    // The attachment ImageView is the view that getAttachmentImage returns, that startAnimation
    // and stopAnimation act on, and that loadAttachmentImage sizes and loads.
    target.mAttachmentImage = finder.castView((View) finder.findRequiredView(source, R.id.thread_attachment_image, "field 'mAttachmentImage'"), R.id.thread_attachment_image, "field 'mAttachmentImage'");
    target.mOptionField = finder.castView((View) finder.findRequiredView(source, R.id.option_field, "field 'mOptionField'"), R.id.option_field, "field 'mOptionField'");
    target.mReplyField = (View) finder.findRequiredView(source, R.id.reply_field, "field 'mReplyField'");
    target.mReply = finder.castView((View) finder.findRequiredView(source, R.id.reply, "field 'mReply'"), R.id.reply, "field 'mReply'");
    target.mReplyNum = finder.castView((View) finder.findRequiredView(source, R.id.reply_num, "field 'mReplyNum'"), R.id.reply_num, "field 'mReplyNum'");
    // more is a plain View; bindMoreOption only sets its visibility and click listener.
    target.mMore = (View) finder.findRequiredView(source, R.id.more, "field 'mMore'");
  }

  /**
   * Nulls exactly the fields assigned in bind; any field added there needs a matching line here.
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
    target.mAttachmentImage = null;
    target.mOptionField = null;
    target.mReplyField = null;
    target.mReply = null;
    target.mReplyNum = null;
    target.mMore = null;
  }
}
