/*
 * Copies three required views from the layout into a DiscoverFragment's mTabField, mSearchField
 * and mViewPager fields after the parent binder has bound its own fields, and unbind sets them
 * back to null after the parent unbinds.
 */
package com.ralverio.mobilecommunity.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class DiscoverFragment$$ViewBinder<T extends DiscoverFragment> extends ListViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tab_field, "field 'mTabField'");
    target.mTabField = view;
    view = finder.findRequiredView(source, R.id.search_field, "field 'mSearchField'");
    target.mSearchField = view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'");
    // castView converts the found View to the ViewPager type of the target field, under the same
    // id and description used for the lookup.
    target.mViewPager = finder.castView(view, R.id.view_pager, "field 'mViewPager'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.mTabField = null;
    target.mSearchField = null;
    target.mViewPager = null;
  }
}
