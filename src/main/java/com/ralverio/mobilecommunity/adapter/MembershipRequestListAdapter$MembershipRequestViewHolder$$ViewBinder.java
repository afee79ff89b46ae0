/*
 * Copies views out of a row's view tree into the eight view fields of a membership request row
 * holder, and empties those fields again. bind looks up each view with findRequiredView and casts
 * it with castView to the field's type. unbind sets the same eight fields back to null, so the two
 * methods must cover the same fields.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class MembershipRequestListAdapter$MembershipRequestViewHolder$$ViewBinder<T extends MembershipRequestListAdapter.MembershipRequestViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused as scratch space for each lookup before the result is cast and stored in its field.
    View view;
    view = finder.findRequiredView(source, 2131296549, "field 'mImageIcon'");
    target.mImageIcon = finder.castView(view, 2131296549, "field 'mImageIcon'");
    view = finder.findRequiredView(source, 2131296915, "field 'mUserNameLayout'");
    target.mUserNameLayout = finder.castView(view, 2131296915, "field 'mUserNameLayout'");
    view = finder.findRequiredView(source, 2131296271, "field 'mAccountName'");
    target.mAccountName = finder.castView(view, 2131296271, "field 'mAccountName'");
    view = finder.findRequiredView(source, 2131296662, "field 'mOnlineId'");
    target.mOnlineId = finder.castView(view, 2131296662, "field 'mOnlineId'");
    view = finder.findRequiredView(source, 2131296916, "field 'mVerifiedIndicator'");
    target.mVerifiedIndicator = finder.castView(view, 2131296916, "field 'mVerifiedIndicator'");
    view = finder.findRequiredView(source, 2131296267, "field 'mButtonAccept'");
    target.mButtonAccept = finder.castView(view, 2131296267, "field 'mButtonAccept'");
    view = finder.findRequiredView(source, 2131296572, "field 'mRequestDate'");
    target.mRequestDate = finder.castView(view, 2131296572, "field 'mRequestDate'");
    view = finder.findRequiredView(source, 2131296718, "field 'mRequestMessage'");
    target.mRequestMessage = finder.castView(view, 2131296718, "field 'mRequestMessage'");
  }

  @Override
  public void unbind(T target) {
    target.mImageIcon = null;
    target.mUserNameLayout = null;
    target.mAccountName = null;
    target.mOnlineId = null;
    target.mVerifiedIndicator = null;
    target.mButtonAccept = null;
    target.mRequestDate = null;
    target.mRequestMessage = null;
  }
}
