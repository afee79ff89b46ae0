/*
 * Moves the fields of CommunityManagementActivity to and from bundles under fixed keys:
 * mCommunityId under "mCommunityId", and the optional community and color under "community" and
 * "paintedColor". IntentBuilder fills a bundle for launching the activity, bind reads the fields
 * back from an intent or saved state, and pack writes the current fields when state is saved.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralverio.mobilecommunity.core.dao.Community;

public final class CommunityManagementActivityAutoBundle {

  public static IntentBuilder createIntentBuilder(String communityId) {
    return new IntentBuilder(communityId);
  }

  /**
   * An intent without extras is skipped instead of failing, which leaves all fields unset.
   */
  public static void bind(CommunityManagementActivity activity, Intent intent) {
    if (intent.getExtras() != null) {
      bind(activity, intent.getExtras());
    }
  }

  /**
   * Throws when the id key is missing; an absent optional key leaves that field's current value
   * unchanged.
   */
  public static void bind(CommunityManagementActivity activity, Bundle savedInstanceState) {
    if (!savedInstanceState.containsKey("mCommunityId")) {
      throw new IllegalStateException("mCommunityId is required, but not found in the bundle.");
    }
    activity.mCommunityId = savedInstanceState.getString("mCommunityId");
    if (savedInstanceState.containsKey("community")) {
      activity.mCommunity = (Community) savedInstanceState.getSerializable("community");
    }
    if (savedInstanceState.containsKey("paintedColor")) {
      activity.mPaintedColor = savedInstanceState.getString("paintedColor");
    }
  }

  /**
   * Throws when the id is null; null optional fields are simply not written, so a later bind
   * leaves them as they were.
   */
  public static void pack(CommunityManagementActivity activity, Bundle state) {
    if (activity.mCommunityId == null) {
      throw new IllegalStateException("mCommunityId must not be null.");
    }
    state.putString("mCommunityId", activity.mCommunityId);
    if (activity.mCommunity != null) {
      state.putSerializable("community", activity.mCommunity);
    }
    if (activity.mPaintedColor != null) {
      state.putString("paintedColor", activity.mPaintedColor);
    }
  }

  public static final class IntentBuilder {
    final Bundle mBundle = new Bundle();

    public IntentBuilder(String communityId) {
      mBundle.putString("mCommunityId", communityId);
    }

    /**
     * Null arguments are ignored, so the key stays absent instead of holding null.
     */
    public IntentBuilder withCommunity(Community community) {
      if (community != null) {
        mBundle.putSerializable("community", community);
      }
      return this;
    }

    public IntentBuilder withPaintedColor(String paintedColor) {
      if (paintedColor != null) {
        mBundle.putString("paintedColor", paintedColor);
      }
      return this;
    }

    public Intent build(Context ctx) {
      Intent intent = new Intent(ctx, CommunityManagementActivity.class);
      intent.putExtras(mBundle);
      return intent;
    }
  }
}
