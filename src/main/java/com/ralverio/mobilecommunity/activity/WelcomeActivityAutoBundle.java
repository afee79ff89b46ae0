/*
 * Moves the four WelcomeActivity launch fields between bundles and the activity. Builder collects
 * them into an intent's extras, bind copies them back into the activity, and pack writes them into
 * a bundle. The keys are the same strings as in the fields' AutoBundleField annotations, so a key
 * change must be made in both places.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class WelcomeActivityAutoBundle {

    public static Builder createIntentBuilder() {
        return new Builder();
    }

    /**
     * An intent without extras leaves every field unchanged.
     */
    public static void bind(WelcomeActivity target, Intent intent) {
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Only keys present are copied. Absent keys keep the field's current value, which matters when
     * an activity is rebound for a new intent.
     */
    public static void bind(WelcomeActivity target, Bundle state) {
        if (!state.containsKey("argIntent")) {
            // do nothing
        }
        else {
            target.mArgIntent = (Intent) state.getParcelable("argIntent");
        }
        if (!state.containsKey("pushNotificationId")) {
            // do nothing
        }
        else {
            target.mPushNotificationId = state.getString("pushNotificationId");
        }
        if (!state.containsKey("rnId")) {
            // do nothing
        }
        else {
            target.mRnId = state.getString("rnId");
        }
        if (!state.containsKey("launchFromParentalLockDialog")) {
            // do nothing
        }
        else {
            target.mLaunchFromParentalLockDialog = state.getBoolean("launchFromParentalLockDialog");
        }
    }

    /**
     * A null intent or string is left out, while the boolean is always written, so a later bind
     * restores it even when false.
     */
    public static void pack(WelcomeActivity target, Bundle state) {
        if (target.mArgIntent != null) {
            state.putParcelable("argIntent", target.mArgIntent);
        }
        if (target.mPushNotificationId != null) {
            state.putString("pushNotificationId", target.mPushNotificationId);
        }
        if (target.mRnId != null) {
            state.putString("rnId", target.mRnId);
        }
        state.putBoolean("launchFromParentalLockDialog", target.mLaunchFromParentalLockDialog);
    }

    public static final class Builder {
        final Bundle mBundle = new Bundle();

        /**
         * A null value is skipped, leaving the key absent so bind keeps the field as it was.
         */
        public Builder nextIntent(Intent value) {
            if (value == null) {
                // do nothing
            }
            else {
                mBundle.putParcelable("argIntent", value);
            }
            return this;
        }

        /**
         * Writes the value under the pushNotificationId key.
         */
        public Builder nId(String value) {
            if (value == null) {
                // do nothing
            }
            else {
                mBundle.putString("pushNotificationId", value);
            }
            return this;
        }

        public Builder rnId(String value) {
            if (value == null) {
                // do nothing
            }
            else {
                mBundle.putString("rnId", value);
            }
            return this;
        }

        public Builder setLaunchFromParentalLockDialog(boolean value) {
            mBundle.putBoolean("launchFromParentalLockDialog", value);
            return this;
        }

        /**
         * Creates an explicit intent for WelcomeActivity carrying the collected extras.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, WelcomeActivity.class);
            intent.putExtras(mBundle);
            return intent;
        }
    }
}
