/*
 * Moves the community id and session between an intent and SessionDetailActivity's fields under
 * the keys communityId and session. IntentBuilder stores both and builds an intent aimed at that
 * activity. bind reads them back into the fields, and pack writes the fields into a bundle.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralverio.mobilecommunity.core.dao.Sessions;

/**
 * 自動生成
 */
public final class SessionDetailActivityAutoBundle {
  public static IntentBuilder createIntentBuilder(java.lang.String communityId, Sessions.Session session) {
    return new IntentBuilder(communityId, session);
  }

  /**
   * Each key must be present or IllegalStateException is thrown, with communityId checked first.
   * Only presence is checked, so a key stored with a null value binds null.
   */
  public static void bind(SessionDetailActivity target, Bundle bundle) {
    if (!bundle.containsKey("communityId")) {
      throw new IllegalStateException("communityId is required, but not found in the bundle.");
    }
    target.mCommunityId = (java.lang.String) bundle.getString("communityId");
    if (!bundle.containsKey("session")) {
      throw new IllegalStateException("session is required, but not found in the bundle.");
    }
    target.mSession = (Sessions.Session) bundle.getSerializable("session");

  }

  /**
   * An intent with no extras binds nothing, which is how SessionDetailActivity can end up with a
   * null session.
   */
  public static void bind(SessionDetailActivity target, Intent intent) {
    if(intent.getExtras() != null) {
      bind(target, intent.getExtras());
    }
  }

  /**
   * Unlike bind, this checks values: either field being null throws.
   */
  public static void pack(SessionDetailActivity source, Bundle bundle) {
    if (source.mCommunityId == null) {
      throw new IllegalStateException("mCommunityId must not be null.");
    }
    bundle.putString("communityId", (java.lang.String) source.mCommunityId);
    if (source.mSession == null) {
      throw new IllegalStateException("mSession must not be null.");
    }
    bundle.putSerializable("session", source.mSession);

  }
  public static final class IntentBuilder {
    final Bundle args;

    public IntentBuilder(java.lang.String communityId, Sessions.Session session) {
      args = new Bundle();
      args.putString("communityId", (java.lang.String) communityId);
      args.putSerializable("session", session);

    }

    public Intent build(Context context) {
      Intent intent = new Intent(context, SessionDetailActivity.class);
      intent.putExtras(args);
      return intent;
    }
  }

}
