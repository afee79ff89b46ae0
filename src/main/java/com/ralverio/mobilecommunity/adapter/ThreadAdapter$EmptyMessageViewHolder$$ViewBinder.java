/*
 * Connects the views of one empty-message row to the fields of
 * ThreadAdapter.EmptyMessageViewHolder, and clears them again. ButterKnife.bind(this, itemView) in
 * that holder's constructor finds this class by its name and calls bind with the inflated row as
 * source. unbind nulls each field so the holder no longer references the row's views.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class ThreadAdapter$EmptyMessageViewHolder$$ViewBinder<T extends ThreadAdapter.EmptyMessageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The TextView fields pass through castView, so a view of the wrong type fails with the field
    // name in the message. The plain View fields need only findRequiredView, which fails when the
    // id is missing from the row.
    target.mEmptyMessage = finder.castView((View) finder.findRequiredView(source, R.id.empty_msg, "field 'mEmptyMessage'"), R.id.empty_msg, "field 'mEmptyMessage'");
    target.mMemberOnlyMessage = (View) finder.findRequiredView(source, R.id.center_empty_msg, "field 'mMemberOnlyMessage'");
    target.mSectionHeader = (View) finder.findRequiredView(source, R.id.section_header, "field 'mSectionHeader'");
    target.mSectionTitle = finder.castView((View) finder.findRequiredView(source, android.R.id.title, "field 'mSectionTitle'"), android.R.id.title, "field 'mSectionTitle'");
    target.mSectionNumber = finder.castView((View) finder.findRequiredView(source, R.id.number_of_posts, "field 'mSectionNumber'"), R.id.number_of_posts, "field 'mSectionNumber'");
    target.mAdjustmentSpaceForSectionHeader = (View) finder.findRequiredView(source, R.id.adjustment_space_for_section_header, "field 'mAdjustmentSpaceForSectionHeader'");
  }

  @Override
  public void unbind(T target) {
    target.mEmptyMessage = null;
    target.mMemberOnlyMessage = null;
    target.mSectionHeader = null;
    target.mSectionTitle = null;
    target.mSectionNumber = null;
    target.mAdjustmentSpaceForSectionHeader = null;
  }
}
