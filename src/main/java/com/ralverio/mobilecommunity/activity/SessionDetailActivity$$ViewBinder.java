/*
 * Wires the session detail screen's views into the activity's fields and its invite button into
 * the activity's click handler. bind looks up each view by id in source, failing with the quoted
 * field name in the message if it is missing, then casts it to the field's type. unbind clears the
 * same five fields so the activity no longer holds the views.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralverio.mobilecommunity.R;

/**
 * 自動生成
 */
public class SessionDetailActivity$$ViewBinder<T extends SessionDetailActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'");
		target.mAppBarLayout = finder.castView(view, R.id.appbar, "field 'mAppBarLayout'");
		view = finder.findRequiredView(source, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
		target.mCollapsingToolbarLayout = finder.castView(view, R.id.collapsing_toolbar, "field 'mCollapsingToolbarLayout'");
		view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
		target.mSwipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'");
		view = finder.findRequiredView(source, R.id.session_title_image, "field 'mSessionTitleImage'");
		target.mSessionTitleImage = finder.castView(view, R.id.session_title_image, "field 'mSessionTitleImage'");
		view = finder.findRequiredView(source, R.id.session_time, "field 'mSessionTime'");
		target.mSessionTime = finder.castView(view, R.id.session_time, "field 'mSessionTime'");
		// The invite button is looked up but not stored in a field. Its clicks go through
		// ButterKnife's debouncing listener, which drops a tap that follows another too closely,
		// before reaching target.onClick.
		view = finder.findRequiredView(source, R.id.session_invite, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * The click listener set in bind stays on the view; only the field references are reset here.
	 */
	@Override public void unbind(T target) {
		target.mAppBarLayout = null;
		target.mCollapsingToolbarLayout = null;
		target.mSwipeRefreshLayout = null;
		target.mSessionTitleImage = null;
		target.mSessionTime = null;
	}
}
