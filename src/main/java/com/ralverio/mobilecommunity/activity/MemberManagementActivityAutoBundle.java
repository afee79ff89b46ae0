/*
 * Reads and writes MemberManagementActivity's launch arguments under the keys "mode",
 * "communityId" and "paintedColor", and builds intents carrying them. IntentBuilder always writes
 * the mode, and writes the two optional strings only when they are non-null. bind requires the
 * mode key and copies each optional field only when its key is present, so absent keys leave the
 * target's current values in place.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;

public final class MemberManagementActivityAutoBundle {

    public static IntentBuilder createIntentBuilder(CommunityManagementPreferenceFragment.MemberListType mode) {
        return new IntentBuilder(mode);
    }

    /**
     * An intent with no extras binds nothing and throws nothing, even though the mode is required.
     */
    public static void bind(MemberManagementActivity target, Intent intent) {
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    public static void bind(MemberManagementActivity target, Bundle bundle) {
        // A missing key throws; a key present but mapped to null binds mMode as null.
        if (!bundle.containsKey("mode")) {
            throw new IllegalStateException("mode is required, but not found in the bundle.");
        }
        target.mMode = (CommunityManagementPreferenceFragment.MemberListType) bundle.getSerializable("mode");
        if (bundle.containsKey("communityId")) {
            target.mCommunityId = bundle.getString("communityId");
        }
        if (bundle.containsKey("paintedColor")) {
            target.mPaintedColor = bundle.getString("paintedColor");
        }
    }

    /**
     * Mirrors bind: a bundle written here can be read back by bind, and a null mode is rejected
     * before anything is written.
     */
    public static void pack(MemberManagementActivity target, Bundle state) {
        if (target.mMode == null) {
            throw new IllegalStateException("mMode must not be null.");
        }
        state.putSerializable("mode", target.mMode);
        if (target.mCommunityId != null) {
            state.putString("communityId", target.mCommunityId);
        }
        if (target.mPaintedColor != null) {
            state.putString("paintedColor", target.mPaintedColor);
        }
    }

    public static final class IntentBuilder {
        final Bundle bundle;

        public IntentBuilder(CommunityManagementPreferenceFragment.MemberListType mode) {
            bundle = new Bundle();
            // The mode is stored even when null; bind then sets mMode to null instead of throwing.
            bundle.putSerializable("mode", mode);
        }

        public IntentBuilder withCommunityId(String communityId) {
            if (communityId != null) {
                bundle.putString("communityId", communityId);
            }
            return this;
        }

        public IntentBuilder withPaintedColor(String paintedColor) {
            if (paintedColor != null) {
                bundle.putString("paintedColor", paintedColor);
            }
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, MemberManagementActivity.class);
            intent.putExtras(bundle);
            return intent;
        }
    }
}
