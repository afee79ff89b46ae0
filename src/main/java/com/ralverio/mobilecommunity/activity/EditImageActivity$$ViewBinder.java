/*
 * Attaches the view with id waiting_screen to EditImageActivity.mWaitingView on bind, and clears
 * the field on unbind.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

/**
 * <p/>
 * ViewBinder Class for {@link EditImageActivity}
 */
public class EditImageActivity$$ViewBinder<T extends EditImageActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the layout lacks waiting_screen;
        // the string names the field in that failure.
        view = finder.findRequiredView(source, R.id.waiting_screen, "field 'mWaitingView'");
        target.mWaitingView = view;
    }

    @Override
    public void unbind(T target) {
        target.mWaitingView = null;
    }
}
