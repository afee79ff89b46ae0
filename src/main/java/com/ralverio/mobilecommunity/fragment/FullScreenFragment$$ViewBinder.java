/*
 * Binds the views of the full-screen image layout into a FullScreenFragment's fields and routes
 * taps on six views to its onClick. bind looks up each view as required, so a missing id, or a
 * view whose class does not match the field type, fails at once with the quoted field description.
 * Clickable views get debouncing listeners that pass the tapped view on, so onClick can switch on
 * its id. unbind clears the fields again.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralverio.mobilecommunity.R;

/**
 * Generic in T so the same binder serves any FullScreenFragment subclass; fields are assigned
 * directly, so they cannot be private.
 */
public class FullScreenFragment$$ViewBinder<T extends FullScreenFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.mAppBarLayout = finder.castView((View) finder.findRequiredView(source, R.id.appbar, "field 'mAppBarLayout'"), R.id.appbar, "field 'mAppBarLayout'");
        target.mContainer = (View) finder.findRequiredView(source, R.id.container, "field 'mContainer'");
        // One lookup serves both the field and its click listener, and the description names both
        // uses so a failed lookup reports each of them.
        View view = (View) finder.findRequiredView(source, R.id.account_icon, "field 'mAccountIcon' and method 'onClick'");
        target.mAccountIcon = finder.castView(view, R.id.account_icon, "field 'mAccountIcon'");
        // The debouncing listener drops rapid repeated taps before forwarding a tap to
        // target.onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.account_name, "field 'mAccountName' and method 'onClick'");
        target.mAccountName = finder.castView(view, R.id.account_name, "field 'mAccountName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVerifiedIndicator = finder.castView((View) finder.findRequiredView(source, R.id.verified, "field 'mVerifiedIndicator'"), R.id.verified, "field 'mVerifiedIndicator'");
        target.mImageView = finder.castView((View) finder.findRequiredView(source, R.id.imageView, "field 'mImageView'"), R.id.imageView, "field 'mImageView'");
        view = (View) finder.findRequiredView(source, R.id.full_screen_btn, "field 'mFullScreenBtn' and method 'onClick'");
        target.mFullScreenBtn = finder.castView(view, R.id.full_screen_btn, "field 'mFullScreenBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.full_screen_exit_btn, "field 'mFullScreenExitBtn' and method 'onClick'");
        target.mFullScreenExitBtn = finder.castView(view, R.id.full_screen_exit_btn, "field 'mFullScreenExitBtn'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mWaitingView = (View) finder.findRequiredView(source, R.id.waiting_view, "field 'mWaitingView'");
        // After this field, the delete and save views are looked up only to attach listeners; the
        // fragment has no field for either of them.
        target.mBottomSheetLayout = finder.castView((View) finder.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheetLayout'"), R.id.bottom_sheet, "field 'mBottomSheetLayout'");
        ((View) finder.findRequiredView(source, R.id.fullscreen_delete, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        ((View) finder.findRequiredView(source, R.id.save_btn, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Only the ten fields are nulled; the click listeners stay on the views and keep a reference
     * to the target until the views themselves are released.
     */
    @Override
    public void unbind(T target) {
        target.mAppBarLayout = null;
        target.mContainer = null;
        target.mAccountIcon = null;
        target.mAccountName = null;
        target.mVerifiedIndicator = null;
        target.mImageView = null;
        target.mFullScreenBtn = null;
        target.mFullScreenExitBtn = null;
        target.mWaitingView = null;
        target.mBottomSheetLayout = null;
    }
}
