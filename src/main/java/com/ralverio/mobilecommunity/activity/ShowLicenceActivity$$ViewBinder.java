/*
 * Binds ShowLicenceActivity's text field to the licence_text view, failing with the field name if
 * that view is missing, and clears the field on unbind.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

/**
 * コミュニティアプリ ライセンス表記の自動バインド<br>
 * ButterKnifeプラグインによって自動生成されたクラスです。<br>
 */
public class ShowLicenceActivity$$ViewBinder<T extends ShowLicenceActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.licence_text, "field 'mTextView'");
		target.mTextView = finder.castView(view, R.id.licence_text, "field 'mTextView'");
	}

	@Override public void unbind(T target) {
		target.mTextView = null;
	}
}
