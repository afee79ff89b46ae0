/*
 * Binds the waiting view of a CommunityManagementActivity after the parent binder has bound the
 * shared profile views, and clears it on unbind after the parent has cleared its own.
 */
package com.ralverio.mobilecommunity.activity;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class CommunityManagementActivity$$ViewBinder<T extends CommunityManagementActivity> extends CommunityProfileBaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    target.mWaitingView = finder.findRequiredView(source, R.id.vWaitingView, "field 'mWaitingView'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);
    target.mWaitingView = null;
  }
}
