/*
 * Connects CropImageActivity's three view fields to their layout views and clears them again. bind
 * looks up each id in the given source and casts it to the field's type, and unbind sets each
 * field back to null.
 */
package com.ralverio.mobilecommunity.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class CropImageActivity$$ViewBinder<T extends CropImageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an error naming the field when the id is absent, instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.crop_image, "field 'mCropImageView'");
    target.mCropImageView = finder.castView(view, R.id.crop_image, "field 'mCropImageView'");
    view = finder.findRequiredView(source, R.id.capture_frame, "field 'mCaptureLayout'");
    target.mCaptureLayout = finder.castView(view, R.id.capture_frame, "field 'mCaptureLayout'");
    view = finder.findRequiredView(source, R.id.save, "field 'mCropButton'");
    target.mCropButton = finder.castView(view, R.id.save, "field 'mCropButton'");
  }

  @Override public void unbind(final T target) {
    target.mCropImageView = null;
    target.mCaptureLayout = null;
    target.mCropButton = null;
  }
}
