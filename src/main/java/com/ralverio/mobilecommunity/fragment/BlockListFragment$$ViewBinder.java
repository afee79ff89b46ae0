/*
 * Binds BlockListFragment's empty-state label with ButterKnife on top of the parent binder's own
 * bindings, and clears it again on unbind.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

public class BlockListFragment$$ViewBinder<T extends BlockListFragment> extends ListViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the view is absent, so the inflated layout must contain this
    // view.
    view = finder.findRequiredView(source, 2131296600, "field 'mEmptyLabel'");
    target.mEmptyLabel = finder.castView(view, 2131296600, "field 'mEmptyLabel'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mEmptyLabel = null;
  }
}
