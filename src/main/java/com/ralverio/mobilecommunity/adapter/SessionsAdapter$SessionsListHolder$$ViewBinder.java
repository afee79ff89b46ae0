/*
 * Fills and clears the view fields of a session list row holder. bind looks up each required child
 * view in source by its numeric id and stores it in the matching field of target. When the field's
 * declared type is narrower than View, it casts the view first. unbind sets each of those same
 * fourteen fields back to null, so the holder's fields are only usable between a bind call and its
 * matching unbind.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class SessionsAdapter$SessionsListHolder$$ViewBinder<T extends com.ralverio.mobilecommunity.adapter.SessionsAdapter.SessionsListHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning nothing when the id is absent from source, and
    // the quoted text names the field in that failure.
    view = finder.findRequiredView(source, 2131296819, "field 'mSectionHeader'");
    // The header field is typed View, so the lookup result is stored without a cast.
    target.mSectionHeader = view;
    view = finder.findRequiredView(source, 2131296822, "field 'mSectionTitle'");
    // castView converts the found view to the TextView type the field declares, reusing the same
    // id and description for any error.
    target.mSectionTitle = finder.castView(view, 2131296822, "field 'mSectionTitle'");
    view = finder.findRequiredView(source, 2131296821, "field 'mSectionNumber'");
    target.mSectionNumber = finder.castView(view, 2131296821, "field 'mSectionNumber'");
    view = finder.findRequiredView(source, 2131296545, "field 'mAuthorBigIcon'");
    target.mAuthorBigIcon = finder.castView(view, 2131296545, "field 'mAuthorBigIcon'");
    view = finder.findRequiredView(source, 2131296555, "field 'mAuthorVerticalLeft'");
    target.mAuthorVerticalLeft = finder.castView(view, 2131296555, "field 'mAuthorVerticalLeft'");
    view = finder.findRequiredView(source, 2131296556, "field 'mAuthorVerticalRight'");
    target.mAuthorVerticalRight = finder.castView(view, 2131296556, "field 'mAuthorVerticalRight'");
    view = finder.findRequiredView(source, 2131296552, "field 'mAuthorLeftTop'");
    target.mAuthorLeftTop = finder.castView(view, 2131296552, "field 'mAuthorLeftTop'");
    view = finder.findRequiredView(source, 2131296554, "field 'mAuthorRightTop'");
    target.mAuthorRightTop = finder.castView(view, 2131296554, "field 'mAuthorRightTop'");
    view = finder.findRequiredView(source, 2131296551, "field 'mAuthorLeftBottom'");
    target.mAuthorLeftBottom = finder.castView(view, 2131296551, "field 'mAuthorLeftBottom'");
    view = finder.findRequiredView(source, 2131296553, "field 'mAuthorRightBottom'");
    target.mAuthorRightBottom = finder.castView(view, 2131296553, "field 'mAuthorRightBottom'");
    view = finder.findRequiredView(source, 2131296772, "field 'mSessionName'");
    target.mSessionName = finder.castView(view, 2131296772, "field 'mSessionName'");
    view = finder.findRequiredView(source, 2131296770, "field 'mSessionJoinNum'");
    target.mSessionJoinNum = finder.castView(view, 2131296770, "field 'mSessionJoinNum'");
    view = finder.findRequiredView(source, 2131296774, "field 'mSessionTime'");
    target.mSessionTime = finder.castView(view, 2131296774, "field 'mSessionTime'");
    view = finder.findRequiredView(source, 2131296356, "field 'mBoundaryLine'");
    // Like the header, the boundary line is a plain View and needs no cast.
    target.mBoundaryLine = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing each reference lets the holder drop its views once the binding is released.
    target.mSectionHeader = null;
    target.mSectionTitle = null;
    target.mSectionNumber = null;
    target.mAuthorBigIcon = null;
    target.mAuthorVerticalLeft = null;
    target.mAuthorVerticalRight = null;
    target.mAuthorLeftTop = null;
    target.mAuthorRightTop = null;
    target.mAuthorLeftBottom = null;
    target.mAuthorRightBottom = null;
    target.mSessionName = null;
    target.mSessionJoinNum = null;
    target.mSessionTime = null;
    target.mBoundaryLine = null;
  }
}
