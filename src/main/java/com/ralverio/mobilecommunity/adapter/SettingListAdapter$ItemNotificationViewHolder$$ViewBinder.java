/*
 * Looks up the icon, notification text and community name views of ItemNotificationViewHolder by
 * id and stores them in its fields; unbind nulls those fields.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class SettingListAdapter$ItemNotificationViewHolder$$ViewBinder<T extends com.ralverio.mobilecommunity.adapter.SettingListAdapter.ItemNotificationViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Lookups run in the order written. The first missing id stops binding with an error naming that
   * field, and the fields after it stay unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296778, "field 'mCommunityIcon'");
    target.mCommunityIcon = finder.castView(view, 2131296778, "field 'mCommunityIcon'");
    view = finder.findRequiredView(source, 2131296780, "field 'mNotification'");
    target.mNotification = finder.castView(view, 2131296780, "field 'mNotification'");
    view = finder.findRequiredView(source, 2131296779, "field 'mCommunityName'");
    target.mCommunityName = finder.castView(view, 2131296779, "field 'mCommunityName'");
  }

  @Override public void unbind(T target) {
    target.mCommunityIcon = null;
    target.mNotification = null;
    target.mCommunityName = null;
  }
}
