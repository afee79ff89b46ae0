/*
 * Binds WallFragment's notification view, its message text and the private-community description
 * after the parent binder has bound its own views. A tap on the notification is forwarded to
 * target.onClick through a debouncing listener. unbind clears the same three fields.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class WallFragment$$ViewBinder<T extends WallFragment> extends ListViewFragment$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binds its inherited views first, and these fields are set only after that.
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, 2131296646, "field 'mNotification' and method 'onClick'");
    target.mNotification = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, 2131296654, "field 'mNotificationMessage'");
    target.mNotificationMessage = finder.castView(view, 2131296654, "field 'mNotificationMessage'");
    view = finder.findRequiredView(source, 2131296700, "field 'mPrivateCommunityDesc'");
    target.mPrivateCommunityDesc = view;
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // These fields are cleared after super.unbind, so the fragment keeps no reference to the
    // released views.
    target.mNotification = null;
    target.mNotificationMessage = null;
    target.mPrivateCommunityDesc = null;
  }
}
