/*
 * Attaches each of the notification row holder's ten view fields to the view with the matching id
 * inside the given source, and clears them again. bind must run before any field is read, and
 * unbind sets every field back to null so the holder no longer points at the row's views. All
 * fields but one go through castView to reach their declared widget type.
 */
package com.ralverio.mobilecommunity.adapter;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class NotificationAdapter$NotificationViewHolder$$ViewBinder<T extends NotificationAdapter.NotificationViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView expects the id to be present in the source; the quoted field
        // description only goes into the error it raises when the view is missing.
        target.mTopSpace = finder.castView(finder.findRequiredView(source, R.id.top_space, "field 'mTopSpace'"), R.id.top_space, "field 'mTopSpace'");
        target.mNotificationItem = finder.castView(finder.findRequiredView(source, R.id.notification_item, "field 'mNotificationItem'"), R.id.notification_item, "field 'mNotificationItem'");
        target.mNotificationIconImage = finder.castView(finder.findRequiredView(source, R.id.notification_icon_image, "field 'mNotificationIconImage'"), R.id.notification_icon_image, "field 'mNotificationIconImage'");
        target.mNotificationMessage = finder.castView(finder.findRequiredView(source, R.id.notification_message, "field 'mNotificationMessage'"), R.id.notification_message, "field 'mNotificationMessage'");
        // No cast is needed here because the field is declared as a plain View, so any view type
        // with this id fits.
        target.mNotificationAdditionalLine = finder.findRequiredView(source, R.id.notification_additional_line, "field 'mNotificationAdditionalLine'");
        target.mNotificationCommunityName = finder.castView(finder.findRequiredView(source, R.id.notification_community_name, "field 'mNotificationCommunityName'"), R.id.notification_community_name, "field 'mNotificationCommunityName'");
        target.mNotificationSeparator = finder.castView(finder.findRequiredView(source, R.id.notification_separator, "field 'mNotificationSeparator'"), R.id.notification_separator, "field 'mNotificationSeparator'");
        target.mNotificationUserName = finder.castView(finder.findRequiredView(source, R.id.notification_user_name, "field 'mNotificationUserName'"), R.id.notification_user_name, "field 'mNotificationUserName'");
        target.mTimestamp = finder.castView(finder.findRequiredView(source, R.id.notification_timestamp, "field 'mTimestamp'"), R.id.notification_timestamp, "field 'mTimestamp'");
        target.mNotificationTypeIconImage = finder.castView(finder.findRequiredView(source, R.id.notification_type_icon_image, "field 'mNotificationTypeIconImage'"), R.id.notification_type_icon_image, "field 'mNotificationTypeIconImage'");
    }

    @Override
    public void unbind(T target) {
        target.mTopSpace = null;
        target.mNotificationItem = null;
        target.mNotificationIconImage = null;
        target.mNotificationMessage = null;
        target.mNotificationAdditionalLine = null;
        target.mNotificationCommunityName = null;
        target.mNotificationSeparator = null;
        target.mNotificationUserName = null;
        target.mTimestamp = null;
        target.mNotificationTypeIconImage = null;
    }
}
