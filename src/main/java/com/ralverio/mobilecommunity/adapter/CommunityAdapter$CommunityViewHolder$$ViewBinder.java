/*
 * Connects each view field of a community row holder to the view found under its resource id, and
 * releases those references again. `bind` fills the holder's fields from a source. `unbind` sets
 * the same fields back to null. Call `bind` before the holder's fields are read. After `unbind`,
 * every field it clears holds null until the next `bind`.
 */
package com.ralverio.mobilecommunity.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;

/**
 * The type parameter lets the same binder serve `CommunityViewHolder` or any subclass of it,
 * because the fields are reached through `T`.
 */
public class CommunityAdapter$CommunityViewHolder$$ViewBinder<T extends CommunityAdapter.CommunityViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * For each id, it looks up the view in `source` through `findRequiredView`. In ButterKnife
     * that call throws when the id has no view, and the quoted string names the field in the
     * error. Lookups run one after another, so a missing view stops `bind` partway, with the
     * earlier fields already set. Each found view is stored in the matching target field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // A single local is reused for every lookup. It only carries the found view from the
        // lookup to the assignment that follows.
        View view;
        view = finder.findRequiredView(source, R.id.community_background, "field 'mCommunityBackground'");
        target.mCommunityBackground = finder.castView(view, R.id.community_background, "field 'mCommunityBackground'");
        view = finder.findRequiredView(source, R.id.community_info_field, "field 'mCommunityInfoField'");
        // `mCommunityInfoField` is declared as a plain `View`, so the found view is assigned
        // directly without `castView`. `mNotificationBadge` is handled the same way.
        target.mCommunityInfoField = view;
        view = finder.findRequiredView(source, R.id.community_pic, "field 'mCommunityIcon'");
        // `castView` converts the found view to the field's declared type, here `ImageView`. The
        // id and description are passed so that a failed conversion can report which field it was
        // meant for.
        target.mCommunityIcon = finder.castView(view, R.id.community_pic, "field 'mCommunityIcon'");
        view = finder.findRequiredView(source, R.id.community_notification_badge, "field 'mNotificationBadge'");
        target.mNotificationBadge = view;
        view = finder.findRequiredView(source, R.id.community_icon_notification_count, "field 'mNotificationCount'");
        target.mNotificationCount = finder.castView(view, R.id.community_icon_notification_count, "field 'mNotificationCount'");
        view = finder.findRequiredView(source, R.id.community_notification_count_bg, "field 'mNotificationCountBg'");
        target.mNotificationCountBg = finder.castView(view, R.id.community_notification_count_bg, "field 'mNotificationCountBg'");
        view = finder.findRequiredView(source, R.id.community_name, "field 'mCommunityName'");
        target.mCommunityName = finder.castView(view, R.id.community_name, "field 'mCommunityName'");
        view = finder.findRequiredView(source, R.id.community_type, "field 'mCommunityType'");
        target.mCommunityType = finder.castView(view, R.id.community_type, "field 'mCommunityType'");
        view = finder.findRequiredView(source, R.id.community_icon_sessions, "field 'mCommunitySessionIcon'");
        target.mCommunitySessionIcon = finder.castView(view, R.id.community_icon_sessions, "field 'mCommunitySessionIcon'");
        view = finder.findRequiredView(source, R.id.community_sessions_num, "field 'mCommunitySessionsNum'");
        target.mCommunitySessionsNum = finder.castView(view, R.id.community_sessions_num, "field 'mCommunitySessionsNum'");
        view = finder.findRequiredView(source, R.id.community_member_num, "field 'mCommunityMemberNum'");
        target.mCommunityMemberNum = finder.castView(view, R.id.community_member_num, "field 'mCommunityMemberNum'");
        view = finder.findRequiredView(source, R.id.community_role, "field 'mRole'");
        target.mRole = finder.castView(view, R.id.community_role, "field 'mRole'");
        view = finder.findRequiredView(source, R.id.community_debug_id, "field 'mDebugId'");
        target.mDebugId = finder.castView(view, R.id.community_debug_id, "field 'mDebugId'");
        view = finder.findRequiredView(source, R.id.community_members_icon_field, "field 'mMemberIconField'");
        target.mMemberIconField = finder.castView(view, R.id.community_members_icon_field, "field 'mMemberIconField'");
        view = finder.findRequiredView(source, R.id.community_member3_pic, "field 'mMember3'");
        target.mMember3 = finder.castView(view, R.id.community_member3_pic, "field 'mMember3'");
        view = finder.findRequiredView(source, R.id.community_online_id_member3, "field 'mMember3OnlineId'");
        target.mMember3OnlineId = finder.castView(view, R.id.community_online_id_member3, "field 'mMember3OnlineId'");
        view = finder.findRequiredView(source, R.id.community_member2_pic, "field 'mMember2'");
        target.mMember2 = finder.castView(view, R.id.community_member2_pic, "field 'mMember2'");
        view = finder.findRequiredView(source, R.id.community_online_id_member2, "field 'mMember2OnlineId'");
        target.mMember2OnlineId = finder.castView(view, R.id.community_online_id_member2, "field 'mMember2OnlineId'");
        view = finder.findRequiredView(source, R.id.community_member1_pic, "field 'mMember1'");
        target.mMember1 = finder.castView(view, R.id.community_member1_pic, "field 'mMember1'");
        view = finder.findRequiredView(source, R.id.community_online_id_member1, "field 'mMember1OnlineId'");
        target.mMember1OnlineId = finder.castView(view, R.id.community_online_id_member1, "field 'mMember1OnlineId'");
        view = finder.findRequiredView(source, R.id.community_member_more, "field 'mMemberMore'");
        target.mMemberMore = finder.castView(view, R.id.community_member_more, "field 'mMemberMore'");
    }

    /**
     * Clears all 21 fields that `bind` sets, so the holder no longer keeps references to the row's
     * views. Calling `bind` again with a new source fills them anew.
     */
    @Override public void unbind(T target) {
        target.mCommunityBackground = null;
        target.mCommunityInfoField = null;
        target.mCommunityIcon = null;
        target.mNotificationBadge = null;
        target.mNotificationCount = null;
        target.mNotificationCountBg = null;
        target.mCommunityName = null;
        target.mCommunityType = null;
        target.mCommunitySessionIcon = null;
        target.mCommunitySessionsNum = null;
        target.mCommunityMemberNum = null;
        target.mRole = null;
        target.mDebugId = null;
        target.mMemberIconField = null;
        target.mMember3 = null;
        target.mMember3OnlineId = null;
        target.mMember2 = null;
        target.mMember2OnlineId = null;
        target.mMember1 = null;
        target.mMember1OnlineId = null;
        target.mMemberMore = null;
    }
}
