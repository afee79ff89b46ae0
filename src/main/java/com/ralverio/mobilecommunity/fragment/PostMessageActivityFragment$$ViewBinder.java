/*
 * Wires the fragment's layout to its fields and its click handler. bind looks up each required
 * view in the source by id, casts it to the field's type and stores it in the target. It also
 * attaches a debouncing click listener that forwards to target.onClick for the delete button, the
 * photo picker and the community selector. unbind sets the seven view fields back to null, so it
 * belongs after bind, and the fragment keeps no views past that point; the listeners on the views
 * are left in place.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralverio.mobilecommunity.R;

public class PostMessageActivityFragment$$ViewBinder<T extends PostMessageActivityFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder,
      final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.post_message_edit, "field 'mPostMessageEdit'");
    target.mPostMessageEdit = (EditText) finder.castView(view, R.id.post_message_edit, "field 'mPostMessageEdit'");
    view = (View) finder.findRequiredView(source, R.id.post_image_field, "field 'mPostImageField'");
    target.mPostImageField = (FrameLayout) finder.castView(view, R.id.post_image_field, "field 'mPostImageField'");
    view = (View) finder.findRequiredView(source, R.id.post_image, "field 'mPostImage'");
    target.mPostImage = (ImageView) finder.castView(view, R.id.post_image, "field 'mPostImage'");
    // The delete button is both a field and a click source, so one lookup serves both the cast and
    // the listener.
    view = (View) finder.findRequiredView(source, R.id.post_image_delete_button, "field 'mPostImageDeleteButton' and method 'onClick'");
    target.mPostImageDeleteButton = (ImageView) finder.castView(view, R.id.post_image_delete_button, "field 'mPostImageDeleteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.post_error_message, "field 'mErrorMessage'");
    target.mErrorMessage = (TextView) finder.castView(view, R.id.post_error_message, "field 'mErrorMessage'");
    view = (View) finder.findRequiredView(source, R.id.base, "field 'mBaseView'");
    target.mBaseView = (RelativeLayout) finder.castView(view, R.id.base, "field 'mBaseView'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'mWaitingView'");
    // The progress view is stored as a plain View, so no cast is needed.
    target.mWaitingView = view;
    // These two views are looked up only to attach listeners, and no field keeps them, so unbind
    // has nothing to clear for them.
    view = (View) finder.findRequiredView(source, R.id.select_photo, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.post_community_select_txt, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mPostMessageEdit = null;
    target.mPostImageField = null;
    target.mPostImage = null;
    target.mPostImageDeleteButton = null;
    target.mErrorMessage = null;
    target.mBaseView = null;
    target.mWaitingView = null;
  }
}
