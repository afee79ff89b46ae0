/*
 * Carries the game association screen's four optional arguments. IntentBuilder puts them into an
 * Intent's extras, bind copies them from an Intent or Bundle into the activity's fields, and pack
 * writes the fields back to a Bundle. Every path uses the same four string keys, so a key renamed
 * in one method must be renamed in all of them.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class GameAssociationActivityAutoBundle {
  public static GameAssociationActivityAutoBundle.IntentBuilder createIntentBuilder() {
    return new GameAssociationActivityAutoBundle.IntentBuilder();
  }

  /**
   * An Intent without extras leaves every field unchanged.
   */
  public static void bind(GameAssociationActivity target, Intent intent) {
    if (intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * Only keys present in state are copied, so a missing key keeps the field's current value. For
   * example, a bundle holding only titleId changes mTitleId alone.
   */
  public static void bind(GameAssociationActivity target, Bundle state) {
    if (state.containsKey("communityId")) {
      target.mCommunityId = state.getString("communityId");
    }
    if (state.containsKey("titleId")) {
      target.mTitleId = state.getString("titleId");
    }
    if (state.containsKey("paintedColor")) {
      target.mPaintedColor = state.getString("paintedColor");
    }
    if (state.containsKey("isCommunityCreationMode")) {
      target.mIsCommunityCreationMode = state.getBoolean("isCommunityCreationMode");
    }
  }

  /**
   * Null strings are skipped, so a later bind leaves those fields null. The boolean is always
   * written because it has no absent value.
   */
  public static void pack(GameAssociationActivity source, Bundle state) {
    if (source.mCommunityId != null) {
      state.putString("communityId", source.mCommunityId);
    }
    if (source.mTitleId != null) {
      state.putString("titleId", source.mTitleId);
    }
    if (source.mPaintedColor != null) {
      state.putString("paintedColor", source.mPaintedColor);
    }
    state.putBoolean("isCommunityCreationMode", source.mIsCommunityCreationMode);
  }

  /**
   * Gathers arguments in one Bundle that build attaches to an Intent aimed at
   * GameAssociationActivity.
   */
  public static final class IntentBuilder  {
    final Bundle bundle = new Bundle();

    /**
     * Each with-method ignores a null argument and returns the same builder, so calls chain in any
     * order. A later call for the same key overwrites the earlier value.
     */
    public GameAssociationActivityAutoBundle.IntentBuilder withCommunityId(String communityId) {
      if (communityId != null) {
        bundle.putString("communityId", communityId);
      }
      return this;
    }

    public GameAssociationActivityAutoBundle.IntentBuilder withTitleId(String titleId) {
      if (titleId != null) {
        bundle.putString("titleId", titleId);
      }
      return this;
    }

    public GameAssociationActivityAutoBundle.IntentBuilder withPaintedColor(String paintedColor) {
      if (paintedColor != null) {
        bundle.putString("paintedColor", paintedColor);
      }
      return this;
    }

    /**
     * Unlike the string setters, this always writes its key, so an Intent built after calling it
     * carries an explicit false as well as true.
     */
    public GameAssociationActivityAutoBundle.IntentBuilder setCommunityCreationMode(boolean communityCreationMode) {
      bundle.putBoolean("isCommunityCreationMode", communityCreationMode);
      return this;
    }

    /**
     * The activity class is fixed here; the caller supplies only the context used to address it.
     */
    public Intent build(Context context) {
      Intent intent = new Intent(context, GameAssociationActivity.class);
      intent.putExtras(bundle);
      return intent;
    }
  }
}
