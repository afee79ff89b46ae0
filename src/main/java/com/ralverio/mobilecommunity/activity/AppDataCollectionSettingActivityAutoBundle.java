package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Moves AppDataCollectionSettingActivity's launch arguments between intents, bundles and fields,
 * under the keys "fromSetting" and "inheritanceColor". Both are optional.
 */
public final class AppDataCollectionSettingActivityAutoBundle {

    public static IntentBuilder createIntentBuilder() {
        return new IntentBuilder();
    }

    /**
     * An intent without extras leaves every field unchanged.
     */
    public static void bind(AppDataCollectionSettingActivity target, Intent intent) {
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * An absent key leaves its field as it was.
     */
    public static void bind(AppDataCollectionSettingActivity target, Bundle bundle) {
        if (bundle.containsKey("fromSetting")) {
            target.fromSetting = bundle.getBoolean("fromSetting");
        }
        if (bundle.containsKey("inheritanceColor")) {
            target.inheritanceColor = bundle.getString("inheritanceColor");
        }
    }

    public static void pack(AppDataCollectionSettingActivity source, Bundle bundle) {
        bundle.putBoolean("fromSetting", source.fromSetting);
        if (source.inheritanceColor != null) {
            bundle.putString("inheritanceColor", source.inheritanceColor);
        }
    }

    public static final class IntentBuilder {
        final Bundle arguments = new Bundle();

        public IntentBuilder fromSetting(boolean value) {
            arguments.putBoolean("fromSetting", value);
            return this;
        }

        public IntentBuilder inheritanceColor(String value) {
            // argument is optional
            if (value != null) {
                arguments.putString("inheritanceColor", value);
            }
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, AppDataCollectionSettingActivity.class);
            intent.putExtras(arguments);
            return intent;
        }
    }
}
