package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralverio.mobilecommunity.R;

/**
 * Binds the action button of ConfirmationActivity to its onClick (ban or kick).
 */
public class ConfirmationActivity$$ViewBinder<T extends ConfirmationActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// Debounced, so a quick double tap sends one request only.
		view = finder.findRequiredView(source, R.id.action_button, "method 'onClick'");
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(
				View v) {
				target.onClick(v);
			}
		});
	}

	/**
	 * No fields are bound, so there is nothing to clear.
	 */
	@Override public void unbind(T target) {
	}
}
