/*
 * Generated ButterKnife binder that finds the preview ImageView by id, casts it into
 * SendPreviewActivity's field and nulls the field on unbind; binding fails if the layout lacks
 * that id.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.ralverio.mobilecommunity.R;

public class SendPreviewActivity$$ViewBinder<T extends SendPreviewActivity> implements ViewBinder<T> {
  @Override
  public void bind(final Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.preview_image, "field 'mPreviewImage'");
    target.mPreviewImage = finder.<ImageView>castView(view, R.id.preview_image, "field 'mPreviewImage'");
  }

  @Override
  public void unbind(T target) {
    target.mPreviewImage = null;
  }
}
