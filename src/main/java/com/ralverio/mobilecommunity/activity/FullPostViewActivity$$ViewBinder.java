/*
 * Generated ButterKnife binder that looks up each view FullPostViewActivity needs by resource id,
 * casts it and stores it in the activity's fields. It also routes clicks from four views to the
 * activity's single onClick(View). bind() runs after the layout is inflated, and unbind() releases
 * the field references.
 */
package com.ralverio.mobilecommunity.activity;

import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

import com.goka.flickableview.FlickableImageView;
import com.ralverio.mobilecommunity.R;

/**
 * The type bound T lets the same binder serve FullPostViewActivity subclasses, whose inherited
 * fields it fills the same way.
 */
public class FullPostViewActivity$$ViewBinder<T extends FullPostViewActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent from the
    // layout, so a renamed or removed view breaks binding immediately rather than leaving a null
    // field.
    view = finder.findRequiredView(source, R.id.appBarLayout, "field 'mAppBarLayout'");
    target.mAppBarLayout = finder.<AppBarLayout>castView(view, R.id.appBarLayout, "field 'mAppBarLayout'");
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.image_view, "field 'mImageView'");
    target.mImageView = finder.<FlickableImageView>castView(view, R.id.image_view, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.image_fullscreen, "field 'mFullScreenBtn' and method 'onClick'");
    target.mFullScreenBtn = finder.<ImageView>castView(view, R.id.image_fullscreen, "field 'mFullScreenBtn'");
    // The debouncing wrapper filters rapid repeated clicks before forwarding them to onClick,
    // which then tells the buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.image_fullscreen_exit, "field 'mFullScreenExitBtn' and method 'onClick'");
    target.mFullScreenExitBtn = finder.<ImageView>castView(view, R.id.image_fullscreen_exit, "field 'mFullScreenExitBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'mProgressBar'");
    target.mProgressBar = finder.<ProgressBar>castView(view, R.id.progress_bar, "field 'mProgressBar'");
    // The download and account icon views get a click listener but no field, so the activity
    // cannot reach them through a bound reference.
    view = finder.findRequiredView(source, R.id.image_download, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.account_icon, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Clears the six bound fields so the target no longer holds view references after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mAppBarLayout = null;
    target.mContainer = null;
    target.mImageView = null;
    target.mFullScreenBtn = null;
    target.mFullScreenExitBtn = null;
    target.mProgressBar = null;
  }
}
