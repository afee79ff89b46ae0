/*
 * Binds ShareActivity's app bar field to the view with id app_bar, failing with the field name in
 * the message if that view is missing, and clears the field again on unbind.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

/**
 * 共通アクティビティの自動バインド<br>
 * ButterKnifeプラグインによって自動生成されたクラスです。<br>
 */
public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * ButterKnifeプラグインによって自動生成されたメソッドです。<br>
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.app_bar, "field 'mAppbarLayout'");
        target.mAppbarLayout = finder.castView(view, R.id.app_bar, "field 'mAppbarLayout'");
    }

    /**
     * @param target 共通アクティビティクラス
     */
    @Override public void unbind(final T target) {
        target.mAppbarLayout = null;
    }
}
