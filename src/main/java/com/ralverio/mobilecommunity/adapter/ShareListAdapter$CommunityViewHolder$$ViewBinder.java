package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds the spacer, icon, name and role views by id. findRequiredView throws when one is missing,
 * and castView fails when a view's type does not match its field.
 */
public class ShareListAdapter$CommunityViewHolder$$ViewBinder<T extends com.ralverio.mobilecommunity.adapter.ShareListAdapter.CommunityViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296807, "field 'mTopSpace'");
    target.mTopSpace = finder.castView(view, 2131296807, "field 'mTopSpace'");
    view = finder.findRequiredView(source, 2131296409, "field 'mCommunityIcon'");
    target.mCommunityIcon = finder.castView(view, 2131296409, "field 'mCommunityIcon'");
    view = finder.findRequiredView(source, 2131296422, "field 'mCommunityName'");
    target.mCommunityName = finder.castView(view, 2131296422, "field 'mCommunityName'");
    view = finder.findRequiredView(source, 2131296428, "field 'mRole'");
    target.mRole = finder.castView(view, 2131296428, "field 'mRole'");
  }

  /**
   * Drops every view reference the holder kept.
   */
  @Override public void unbind(T target) {
    target.mTopSpace = null;
    target.mCommunityIcon = null;
    target.mCommunityName = null;
    target.mRole = null;
  }
}
