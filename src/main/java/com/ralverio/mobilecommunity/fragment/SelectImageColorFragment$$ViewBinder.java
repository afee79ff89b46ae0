/*
 * Binds the ivCommunityBackground view of a SelectImageColorFragment into its mCommunityBackground
 * field, and sets that field back to null on unbind. findRequiredView fails when the id is absent
 * from the layout, and castView checks that the view is an ImageView.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class SelectImageColorFragment$$ViewBinder<T extends com.ralverio.mobilecommunity.fragment.SelectImageColorFragment> implements butterknife.ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.ivCommunityBackground, "field 'mCommunityBackground'");
		target.mCommunityBackground = (ImageView) finder.castView(view, R.id.ivCommunityBackground, "field 'mCommunityBackground'");
	}

	@Override
	public void unbind(T target) {
		target.mCommunityBackground = null;
	}
}
