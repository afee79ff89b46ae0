/*
 * Binds the reply list fragment's views after its superclass binding has run. Each required view
 * is looked up in the source, cast and stored in a field of the target. Four clickable views send
 * their clicks to the target's single onClick method through debouncing listeners. unbind nulls
 * the same fields after the superclass unbinds.
 */
package com.ralverio.mobilecommunity.fragment;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.ralverio.mobilecommunity.R;

public class ReplyListActivityFragment$$ViewBinder<T extends ReplyListActivityFragment> extends ListViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binding runs first, so the fields handled by ListViewFragment's binder are
    // set before these.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.coord_base_layout, "field 'mBaseView'");
    target.mBaseView = finder.castView(view, R.id.coord_base_layout, "field 'mBaseView'");
    view = finder.findRequiredView(source, R.id.post_message_edit, "field 'mPostMessageEdit'");
    target.mPostMessageEdit = finder.castView(view, R.id.post_message_edit, "field 'mPostMessageEdit'");
    view = finder.findRequiredView(source, R.id.post_image_field, "field 'mPostImageField'");
    target.mPostImageField = finder.castView(view, R.id.post_image_field, "field 'mPostImageField'");
    view = finder.findRequiredView(source, R.id.post_image, "field 'mPostImage'");
    target.mPostImage = finder.castView(view, R.id.post_image, "field 'mPostImage'");
    // post_send is stored in a field and also wired to onClick, so the description names both; it
    // is the text used if the view is missing.
    view = finder.findRequiredView(source, R.id.post_send, "field 'mSendButton' and method 'onClick'");
    target.mSendButton = finder.castView(view, R.id.post_send, "field 'mSendButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.notification, "field 'mNotification' and method 'onClick'");
    // The field is a plain View, so the found view is assigned with no cast.
    target.mNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.message, "field 'mNotificationMessage'");
    target.mNotificationMessage = finder.castView(view, R.id.message, "field 'mNotificationMessage'");
    view = finder.findRequiredView(source, R.id.bottomsheet, "field 'mBottomSheetLayout'");
    target.mBottomSheetLayout = finder.castView(view, R.id.bottomsheet, "field 'mBottomSheetLayout'");
    // The photo select and delete-thumb buttons only get click listeners; the fragment keeps no
    // field for them.
    view = finder.findRequiredView(source, R.id.post_image_select, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.button_delete_photo_thumb, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Only the stored fields are cleared; the click listeners stay on the views themselves.
    target.mBaseView = null;
    target.mPostMessageEdit = null;
    target.mPostImageField = null;
    target.mPostImage = null;
    target.mSendButton = null;
    target.mNotification = null;
    target.mNotificationMessage = null;
    target.mBottomSheetLayout = null;
  }
}
