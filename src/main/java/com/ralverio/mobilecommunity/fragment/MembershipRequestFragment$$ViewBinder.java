/*
 * Binds MembershipRequestFragment's empty-state label as a TextView after the superclass binder's
 * fields, and clears it again on unbind.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

// Generated code from Butter Knife. Do not modify!
public class MembershipRequestFragment$$ViewBinder<T extends MembershipRequestFragment> extends ListViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // As a required view, the label must be present in the layout being bound.
    view = finder.findRequiredView(source, R.id.request_empty_label, "field 'mEmptyLabel'");
    target.mEmptyLabel = finder.castView(view, R.id.request_empty_label, "field 'mEmptyLabel'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEmptyLabel = null;
  }
}
