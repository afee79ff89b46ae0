/*
 * Fills the view fields of a community row holder from its layout and clears them again. bind
 * looks up each id in the source through the Finder and casts the result to the field's type.
 * findRequiredView fails rather than returning null when an id is absent, so every listed view
 * must exist in the row layout. unbind nulls the same fields, so the holder stops referring to
 * those views.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

public class DiscoverCommunityAdapter$DiscoverCommunityViewHolder$$ViewBinder<T extends DiscoverCommunityAdapter.DiscoverCommunityViewHolder> implements
        ButterKnife.ViewBinder<T> {
    /**
     * Runs once per holder, before the adapter reads any of these fields. The order of lookups
     * does not matter, because each field is set independently.
     */
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
         View view;
         // The text argument only names the field in the error raised when the view is missing.
         // castView converts the found view to the declared field type, here Space.
         view = finder.findRequiredView(source, R.id.top_space, "field 'mTopSpace'");
         target.mTopSpace = finder.castView(view, R.id.top_space, "field 'mTopSpace'");

            view = finder.findRequiredView(source, R.id.friend_info, "field 'mFriendInfo'");
            // The field is declared as a plain View, so the found view is stored without a cast.
            // The same holds for mPropertyArea and mListBoundary.
            target.mFriendInfo = view;

            view = finder.findRequiredView(source, R.id.friend_icon, "field 'mFriendIcon'");
            target.mFriendIcon = finder.castView(view, R.id.friend_icon, "field 'mFriendIcon'");

            view = finder.findRequiredView(source, R.id.friend_desc, "field 'mFriendDesc'");
            target.mFriendDesc = finder.castView(view, R.id.friend_desc, "field 'mFriendDesc'");

            view = finder.findRequiredView(source, R.id.community_icon, "field 'mCommunityIcon'");
            target.mCommunityIcon = finder.castView(view, R.id.community_icon, "field 'mCommunityIcon'");

            view = finder.findRequiredView(source, R.id.community_name, "field 'mCommunityName'");
            target.mCommunityName = finder.castView(view, R.id.community_name, "field 'mCommunityName'");

            view = finder.findRequiredView(source, R.id.community_type, "field 'mCommunityType'");
            target.mCommunityType = finder.castView(view, R.id.community_type, "field 'mCommunityType'");

            view = finder.findRequiredView(source, R.id.community_member_icon, "field 'mCommunityMemberIcon'");
            target.mCommunityMemberIcon = finder.castView(view, R.id.community_member_icon, "field 'mCommunityMemberIcon'");

            view = finder.findRequiredView(source, R.id.community_member_num, "field 'mCommunityMemberNum'");
            target.mCommunityMemberNum = finder.castView(view, R.id.community_member_num, "field 'mCommunityMemberNum'");

            view = finder.findRequiredView(source, R.id.community_desc, "field 'mCommunityDesc'");
            target.mCommunityDesc = finder.castView(view, R.id.community_desc, "field 'mCommunityDesc'");

            view = finder.findRequiredView(source, R.id.property_area, "field 'mPropertyArea'");
            target.mPropertyArea = view;

            view = finder.findRequiredView(source, R.id.community_language, "field 'mCommunityLanguage'");
            target.mCommunityLanguage = finder.castView(view, R.id.community_language, "field 'mCommunityLanguage'");

            view = finder.findRequiredView(source, R.id.community_time_zone, "field 'mCommunityTimeZone'");
            target.mCommunityTimeZone = finder.castView(view, R.id.community_time_zone, "field 'mCommunityTimeZone'");

            view = finder.findRequiredView(source, R.id.community_game_title, "field 'mCommunityGameTitle'");
            target.mCommunityGameTitle = finder.castView(view, R.id.community_game_title, "field 'mCommunityGameTitle'");

            view = finder.findRequiredView(source, R.id.list_boundary, "field 'mListBoundary'");
            target.mListBoundary = view;
        }

        /**
         * Sets every field that bind assigned back to null, in the same set of fields. Any later
         * bind call refills all of them.
         */
        @Override
        public void unbind(T target) {
            target.mTopSpace = null;
            target.mFriendInfo = null;
            target.mFriendIcon = null;
            target.mFriendDesc = null;
            target.mCommunityIcon = null;
            target.mCommunityName = null;
            target.mCommunityType = null;
            target.mCommunityMemberIcon = null;
            target.mCommunityMemberNum = null;
            target.mCommunityDesc = null;
            target.mPropertyArea = null;
            target.mCommunityLanguage = null;
            target.mCommunityTimeZone = null;
            target.mCommunityGameTitle = null;
            target.mListBoundary = null;
        }
}
