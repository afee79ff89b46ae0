/*
 * Connects CropImageFragment to its views by looking up two required views in the source. It
 * stores the crop view in mCropImageView and sends clicks on the other view to onClick through a
 * debouncing listener. unbind only clears mCropImageView.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CropImageFragment$$ViewBinder<T extends CropImageFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131296454, "field 'mCropImageView'");
    target.mCropImageView = finder.castView(view, 2131296454, "field 'mCropImageView'");
    view = finder.findRequiredView(source, 2131296544, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mCropImageView = null;
  }
}
