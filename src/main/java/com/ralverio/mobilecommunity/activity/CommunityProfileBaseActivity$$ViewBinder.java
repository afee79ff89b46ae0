/*
 * Binds the seven header and refresh views of CommunityProfileBaseActivity by id, and clears them
 * again. bind looks up each view in source through the Finder and casts it to the field's type.
 * unbind sets the same seven fields back to null. The ids here must match the @Bind ids in the
 * activity, and a field added there needs both a lookup here and a null-out in unbind.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;

@SuppressWarnings("ALL")
public class CommunityProfileBaseActivity$$ViewBinder<T extends com.ralverio.mobilecommunity.activity.CommunityProfileBaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, using the quoted field name in its
    // description, so the layout must contain all seven views before bind runs.
    view = finder.findRequiredView(source, 2131296829, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, 2131296829, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, 2131296396, "field 'mCollapsingToolbarLayout'");
    target.mCollapsingToolbarLayout = finder.castView(view, 2131296396, "field 'mCollapsingToolbarLayout'");
    view = finder.findRequiredView(source, 2131296327, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.castView(view, 2131296327, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, 2131296404, "field 'mCommunityBackground'");
    target.mCommunityBackground = finder.castView(view, 2131296404, "field 'mCommunityBackground'");
    view = finder.findRequiredView(source, 2131296409, "field 'mCommunityIcon'");
    target.mCommunityIcon = finder.castView(view, 2131296409, "field 'mCommunityIcon'");
    view = finder.findRequiredView(source, 2131296435, "field 'mCommunityTitle'");
    target.mCommunityTitle = finder.castView(view, 2131296435, "field 'mCommunityTitle'");
    view = finder.findRequiredView(source, 2131296408, "field 'mGameTitle'");
    target.mGameTitle = finder.castView(view, 2131296408, "field 'mGameTitle'");
  }

  @Override public void unbind(T target) {
    // After unbind, all seven view fields are null, so code in the activity that still touches
    // them would fail.
    target.mRefreshLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.mAppBarLayout = null;
    target.mCommunityBackground = null;
    target.mCommunityIcon = null;
    target.mCommunityTitle = null;
    target.mGameTitle = null;
  }
}
