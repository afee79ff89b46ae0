/*
 * Connects each row view of an invite-list item to the matching field of a FriendsListHolder, and
 * releases those references again. bind looks up every view by its resource id in the source view
 * and stores it in the holder, casting it where the field has a narrower type than View. unbind
 * sets the same fields back to null. bind must run before any field is read, and
 * FriendsListHolder's constructor calls it through ButterKnife.bind.
 */
package com.ralverio.mobilecommunity.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

/**
 * The type bound on T lets the same binder serve FriendsListHolder or any subclass of it.
 */
public class InvitationActivityFragment$InviteMemberAdapter$FriendsListHolder$$ViewBinder<T extends InvitationActivityFragment.InviteMemberAdapter.FriendsListHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks any of these ids makes binding fail at once
   * instead of leaving a null field. The quoted field name is used only in that failure message.
   */
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fields declared as plain View are assigned directly, and only typed fields go through
    // castView.
    view = finder.findRequiredView(source, R.id.friend_list_sticky_section_header, "field 'mFriendListStickySectionHeader'");
    target.mFriendListStickySectionHeader = view;
    view = finder.findRequiredView(source, R.id.friend_list_sticky_section_title, "field 'mFriendListStickySectionTitle'");
    target.mFriendListStickySectionTitle = finder.castView(view, R.id.friend_list_sticky_section_title, "field 'mFriendListStickySectionTitle'");
    view = finder.findRequiredView(source, R.id.friend_list_sticky_section_number, "field 'mFriendListStickySectionNumber'");
    target.mFriendListStickySectionNumber = finder.castView(view, R.id.friend_list_sticky_section_number, "field 'mFriendListStickySectionNumber'");
    view = finder.findRequiredView(source, R.id.friend_list_filter, "field 'mSectionFilter'");
    target.mSectionFilter = finder.castView(view, R.id.friend_list_filter, "field 'mSectionFilter'");
    view = finder.findRequiredView(source, R.id.friend_select_checkbox, "field 'mFriendSelectCheckBox'");
    target.mFriendSelectCheckBox = finder.castView(view, R.id.friend_select_checkbox, "field 'mFriendSelectCheckBox'");
    view = finder.findRequiredView(source, R.id.friend_icon_field, "field 'mFriendIconField'");
    target.mFriendIconField = view;
    view = finder.findRequiredView(source, R.id.friend_icon, "field 'mFriendIcon'");
    target.mFriendIcon = finder.castView(view, R.id.friend_icon, "field 'mFriendIcon'");
    view = finder.findRequiredView(source, R.id.online_indicator, "field 'mOnlineIndicator'");
    target.mOnlineIndicator = finder.castView(view, R.id.online_indicator, "field 'mOnlineIndicator'");
    view = finder.findRequiredView(source, R.id.friend_name, "field 'mAccountName'");
    target.mAccountName = finder.castView(view, R.id.friend_name, "field 'mAccountName'");
    view = finder.findRequiredView(source, R.id.verified_indicator, "field 'mVerifiedIndicator'");
    target.mVerifiedIndicator = finder.castView(view, R.id.verified_indicator, "field 'mVerifiedIndicator'");
    view = finder.findRequiredView(source, R.id.online_id, "field 'mOnlineId'");
    target.mOnlineId = finder.castView(view, R.id.online_id, "field 'mOnlineId'");
    view = finder.findRequiredView(source, R.id.platform_icon, "field 'mPlatformIcon'");
    target.mPlatformIcon = finder.castView(view, R.id.platform_icon, "field 'mPlatformIcon'");
    view = finder.findRequiredView(source, R.id.platform_text, "field 'mPlatformText'");
    target.mPlatformText = finder.castView(view, R.id.platform_text, "field 'mPlatformText'");
    view = finder.findRequiredView(source, R.id.list_boundary_top, "field 'mListBoundaryTop'");
    target.mListBoundaryTop = view;
    view = finder.findRequiredView(source, R.id.list_boundary_bot, "field 'mListBoundaryBottom'");
    target.mListBoundaryBottom = view;
  }

  /**
   * Clears exactly the fields that bind set, so the holder keeps no views once it is released.
   */
  @Override
  public void unbind(T target) {
    target.mFriendListStickySectionHeader = null;
    target.mFriendListStickySectionTitle = null;
    target.mFriendListStickySectionNumber = null;
    target.mSectionFilter = null;
    target.mFriendSelectCheckBox = null;
    target.mFriendIconField = null;
    target.mFriendIcon = null;
    target.mOnlineIndicator = null;
    target.mAccountName = null;
    target.mVerifiedIndicator = null;
    target.mOnlineId = null;
    target.mPlatformIcon = null;
    target.mPlatformText = null;
    target.mListBoundaryTop = null;
    target.mListBoundaryBottom = null;
  }
}
