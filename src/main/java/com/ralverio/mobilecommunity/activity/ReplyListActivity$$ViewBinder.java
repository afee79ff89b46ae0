/*
 * Binds ReplyListActivity's header title view by resource id and clears it on unbind;
 * findRequiredView fails with the field name in its message when the view is missing.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;

public class ReplyListActivity$$ViewBinder<T extends ReplyListActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131296531, "field 'mHeaderTitle'");
        target.mHeaderTitle = finder.castView(view, 2131296531, "field 'mHeaderTitle'");
    }

    @Override
    public void unbind(T target) {
        // Drops the view reference so the target no longer points at the old layout.
        target.mHeaderTitle = null;
    }
}
