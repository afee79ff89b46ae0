/*
 * Carries CommunityRelatedGameActivity's one argument, the game title, under the key mGameTitle.
 * createIntentBuilder(title).build(context) makes an explicit Intent with the title as a
 * Serializable extra. bind copies the title back into the activity's field, and pack writes the
 * field into a Bundle. The title is required: bind throws when the key is absent, and pack throws
 * when the field is null.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;

public final class CommunityRelatedGameActivityAutoBundle {
  /**
   * This method is activity injector.
   */
  public static void bind(
      final com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity target,
      android.content.Intent intent) {
    // With no extras at all, bind returns without any check and mGameTitle keeps its current
    // value.
    android.os.Bundle extras = intent.getExtras();
    if (extras != null) {
      bind(target, extras);
    }
  }

  /**
   * This method is activity injector.
   */
  public static void bind(final com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity target,
                          android.os.Bundle bundle) {
    // Presence is decided by containsKey, so a key mapped to null sets the field to null without
    // an exception.
    if (bundle.containsKey("mGameTitle")) {
      target.mGameTitle = (com.ralverio.mobilecommunity.core.dao.Titles.Title) bundle.getSerializable("mGameTitle");
    } else {
      throw new IllegalStateException("mGameTitle is required, but not found in the bundle.");
    }
  }

  /**
   * This method packs the activity fields into the bundle.
   */
  public static void pack(final com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity target,
                          android.os.Bundle bundle) {
    if (target.mGameTitle == null) {
      throw new IllegalStateException("mGameTitle must not be null.");
    }
    bundle.putSerializable("mGameTitle", target.mGameTitle);
  }

  /**
   * This method creates builder class.
   */
  public static com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle.CommunityRelatedGameActivityBuilder createIntentBuilder(
      com.ralverio.mobilecommunity.core.dao.Titles.Title gameTitle) {
    return new com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle.CommunityRelatedGameActivityBuilder(
        gameTitle);
  }

  /**
   * This class is builder class for CommunityRelatedGameActivity.
   */
  public static final class CommunityRelatedGameActivityBuilder {
    final android.os.Bundle bundle;

    /**
     * This constructor is builder constructor.
     */
    public CommunityRelatedGameActivityBuilder(
        com.ralverio.mobilecommunity.core.dao.Titles.Title gameTitle) {
      bundle = new android.os.Bundle();
      // The title is stored even when null, so such an Intent passes bind's key check but leaves
      // the field null.
      bundle.putSerializable("mGameTitle", gameTitle);
    }

    /**
     * This method just creates activity Intent.
     */
    public android.content.Intent build(Context context) {
      // The Intent names CommunityRelatedGameActivity by class and carries only the builder's
      // bundle as extras.
      android.content.Intent intent = new android.content.Intent(context, com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity.class);
      intent.putExtras(bundle);
      return intent;
    }
  }
}
