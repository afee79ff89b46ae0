/*
 * Assigns the ten view fields of ThreadAdapter.MotdViewHolder from the row inflated from
 * cmn_cmm_0320_message_of_the_day_auto_fit, and nulls them in unbind. Its text view comes from
 * motd_message, not from the message id that the thread and event rows use. Right after
 * ButterKnife.bind, MotdViewHolder's constructor sets text and content descriptions on the title,
 * author icon, author name and date, so those fields must already be assigned here.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class ThreadAdapter$MotdViewHolder$$ViewBinder<T extends ThreadAdapter.MotdViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mSectionTitle = finder.castView((View) finder.findRequiredView(source, android.R.id.title, "field 'mSectionTitle'"), android.R.id.title, "field 'mSectionTitle'");
    target.mMessage = finder.castView((View) finder.findRequiredView(source, R.id.motd_message, "field 'mMessage'"), R.id.motd_message, "field 'mMessage'");
    // edit and setting stay plain Views because bindMotd only toggles their visibility and click
    // listeners.
    target.mEdit = (View) finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
    target.mSetting = (View) finder.findRequiredView(source, R.id.setting, "field 'mSetting'");
    target.mThreadAuthorField = (View) finder.findRequiredView(source, R.id.thread_author_field, "field 'mThreadAuthorField'");
    target.mPostAuthor = finder.castView((View) finder.findRequiredView(source, R.id.profile_area, "field 'mPostAuthor'"), R.id.profile_area, "field 'mPostAuthor'");
    target.mPostAuthorIcon = finder.castView((View) finder.findRequiredView(source, R.id.profile_photo, "field 'mPostAuthorIcon'"), R.id.profile_photo, "field 'mPostAuthorIcon'");
    target.mPostAuthorName = finder.castView((View) finder.findRequiredView(source, R.id.author, "field 'mPostAuthorName'"), R.id.author, "field 'mPostAuthorName'");
    target.mPostAuthorVerifiedIcon = finder.castView((View) finder.findRequiredView(source, R.id.verified_icon, "field 'mPostAuthorVerifiedIcon'"), R.id.verified_icon, "field 'mPostAuthorVerifiedIcon'");
    target.mDate = finder.castView((View) finder.findRequiredView(source, R.id.date, "field 'mDate'"), R.id.date, "field 'mDate'");
  }

  /**
   * Clears the same ten fields that bind assigned.
   */
  @Override
  public void unbind(T target) {
    target.mSectionTitle = null;
    target.mMessage = null;
    target.mEdit = null;
    target.mSetting = null;
    target.mThreadAuthorField = null;
    target.mPostAuthor = null;
    target.mPostAuthorIcon = null;
    target.mPostAuthorName = null;
    target.mPostAuthorVerifiedIcon = null;
    target.mDate = null;
  }
}
