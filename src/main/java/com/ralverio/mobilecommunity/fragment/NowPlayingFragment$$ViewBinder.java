/*
 * Binds NowPlayingFragment's private-community description view and nested scroll view from the
 * layout after the superclass binder's fields, and clears both references on unbind.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

// Generated code from Butter Knife. Do not modify!
public class NowPlayingFragment$$ViewBinder<T extends NowPlayingFragment> extends ListViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.private_community_desc, "field 'mPrivateCommunityDesc'");
    // Assigned without a cast because the target field is a plain View.
    target.mPrivateCommunityDesc = view;
    view = finder.findRequiredView(source, R.id.nested_scroll_view, "field 'mNestedScroll'");
    target.mNestedScroll = finder.castView(view, R.id.nested_scroll_view, "field 'mNestedScroll'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mPrivateCommunityDesc = null;
    target.mNestedScroll = null;
  }
}
