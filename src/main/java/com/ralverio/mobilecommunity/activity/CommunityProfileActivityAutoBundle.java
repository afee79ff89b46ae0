/*
 * Moves CommunityProfileActivity's launch arguments between Intents, Bundles and the activity's
 * fields. A caller gets a builder from createIntentBuilder(communityId, caller), chains the
 * optional setters and calls build(context). On the receiving side, bind(target, intent) copies
 * the extras into the activity's fields, and pack writes the same fields back into a Bundle. All
 * three paths use the same string keys, so a key renamed in one place must be renamed in the
 * others. The community id and caller are required: bind throws when either key is absent, and
 * pack throws when either field is null.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;

public final class CommunityProfileActivityAutoBundle {
  /**
   * This method is activity injector.
   */
  public static void bind(
      final com.ralverio.mobilecommunity.activity.CommunityProfileActivity target,
      android.content.Intent intent) {
    // getExtras gives null when the Intent carries no extras; then nothing is bound, the
    // required-key checks are skipped and every field keeps its current value.
    android.os.Bundle extras = intent.getExtras();
    if (extras != null) {
      bind(target, extras);
    }
  }

  /**
   * This method is activity injector.
   */
  public static void bind(final com.ralverio.mobilecommunity.activity.CommunityProfileActivity target,
                          android.os.Bundle bundle) {
    // Presence is decided by containsKey, not by a null check, so a key mapped to null passes and
    // sets mCommunityId to null without an exception.
    if (bundle.containsKey("extra_key_community_id")) {
      target.mCommunityId = (java.lang.String) bundle.getString("extra_key_community_id");
    } else {
      throw new IllegalStateException("extra_key_community_id is required, but not found in the bundle.");
    }
    if (bundle.containsKey("extra_key_caller")) {
      target.mCaller = (java.lang.String) bundle.getString("extra_key_caller");
    } else {
      throw new IllegalStateException("extra_key_caller is required, but not found in the bundle.");
    }
    // Optional keys: when a key is absent its field is left untouched, so the field's initial
    // value acts as the default.
    if (bundle.containsKey("mCommunitiesCommunity")) {
      target.mCommunitiesCommunity = (com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity) bundle.getSerializable("mCommunitiesCommunity");
    }
    if (bundle.containsKey("createdCommunity")) {
      target.mCreatedCommunity = (com.ralverio.mobilecommunity.core.dao.Community) bundle.getSerializable("createdCommunity");
    }
    if (bundle.containsKey("updateFullData")) {
      target.mUpdateFullData = (boolean) bundle.getBoolean("updateFullData");
    }
    if (bundle.containsKey("updateWallData")) {
      target.mUpdateWallData = (boolean) bundle.getBoolean("updateWallData");
    }
    if (bundle.containsKey("fromRelatedGame")) {
      target.mFromRelatedGame = bundle.getBoolean("fromRelatedGame");
    }
    if (bundle.containsKey("isCategoryNoSelect")) {
      target.mIsCategoryNoSelect = bundle.getBoolean("isCategoryNoSelect");
    }
  }

  /**
   * This method packs the activity fields into the bundle.
   */
  public static void pack(final com.ralverio.mobilecommunity.activity.CommunityProfileActivity target,
                          android.os.Bundle bundle) {
    // Each required field is checked just before its own put, so if only mCaller is null the
    // community id is already in the bundle when the exception is thrown.
    if (target.mCommunityId == null) {
      throw new IllegalStateException("mCommunityId must not be null.");
    }
    bundle.putString("extra_key_community_id", target.mCommunityId);
    if (target.mCaller == null) {
      throw new IllegalStateException("mCaller must not be null.");
    }
    bundle.putString("extra_key_caller", target.mCaller);
    // The Serializable fields are written only when non-null, but the four flags below are always
    // written, so binding a packed bundle always overwrites all four booleans.
    if (target.mCommunitiesCommunity != null) {
      bundle.putSerializable("mCommunitiesCommunity", target.mCommunitiesCommunity);
    }
    if (target.mCreatedCommunity != null) {
      bundle.putSerializable("createdCommunity", target.mCreatedCommunity);
    }
    bundle.putBoolean("updateFullData", target.mUpdateFullData);
    bundle.putBoolean("updateWallData", target.mUpdateWallData);
    bundle.putBoolean("fromRelatedGame", target.mFromRelatedGame);
    bundle.putBoolean("isCategoryNoSelect", target.mIsCategoryNoSelect);
  }

  /**
   * This method creates builder class.
   */
  public static com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder createIntentBuilder(
      java.lang.String communityId,
      java.lang.String caller) {
    // Both required values go through the constructor, so every Intent built this way holds the
    // two keys bind demands; a null argument is still stored as a key mapped to null and passes
    // bind's check.
    return new com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder(
        communityId, caller);
  }

  /**
   * This class is builder class for CommunityProfileActivity.
   */
  public static final class CommunityProfileActivityBuilder {
    /**
     * Collects extras as the setters run; build hands it to Intent.putExtras on each call, so one
     * builder can produce several Intents.
     */
    final android.os.Bundle bundle;

    /**
     * This constructor is builder constructor.
     */
    public CommunityProfileActivityBuilder(java.lang.String communityId, java.lang.String caller) {
      bundle = new android.os.Bundle();
      bundle.putString("extra_key_community_id", communityId);
      bundle.putString("extra_key_caller", caller);
    }

    /**
     * This method is builder method for Serializable field.
     */
    public com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder withCommunitiesCommunity(
        com.ralverio.mobilecommunity.core.dao.CommunitiesCommunity communitiesCommunity) {
      // A null argument is skipped, so the key stays absent rather than mapped to null, and bind
      // leaves mCommunitiesCommunity unchanged.
      if (communitiesCommunity != null) {
        bundle.putSerializable("mCommunitiesCommunity", communitiesCommunity);
      }
      return this;
    }

    /**
     * This method is builder method for Serializable field.
     */
    public com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder withCreatedCommunity(
        com.ralverio.mobilecommunity.core.dao.Community createdCommunity) {
      if (createdCommunity != null) {
        bundle.putSerializable("createdCommunity", createdCommunity);
      }
      return this;
    }

    /**
     * The flag setters store false as well as true, so once called the key is present and bind
     * overwrites the activity's field with it.
     */
    public com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder withUpdateFullData(
        boolean updateFullData) {
      bundle.putBoolean("updateFullData", updateFullData);
      return this;
    }

    public com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder withUpdateWallData(
        boolean updateWallData) {
      bundle.putBoolean("updateWallData", updateWallData);
      return this;
    }

    public com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder fromRelatedGame(
        boolean fromRelatedGame) {
      bundle.putBoolean("fromRelatedGame", fromRelatedGame);
      return this;
    }

    public com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.CommunityProfileActivityBuilder isCategoryNoSelect(
        boolean isCategoryNoSelect) {
      bundle.putBoolean("isCategoryNoSelect", isCategoryNoSelect);
      return this;
    }

    /**
     * This method just creates activity Intent.
     */
    public android.content.Intent build(Context context) {
      // The Intent names CommunityProfileActivity by class, and only what was put into the
      // builder's bundle goes into its extras.
      android.content.Intent intent = new android.content.Intent(context, com.ralverio.mobilecommunity.activity.CommunityProfileActivity.class);
      intent.putExtras(bundle);
      return intent;
    }
  }
}
