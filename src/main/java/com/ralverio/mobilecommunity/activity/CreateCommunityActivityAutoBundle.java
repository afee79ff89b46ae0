/*
 * Moves the launch arguments of CreateCommunityActivity between an Intent or Bundle and the
 * activity's fields. IntentBuilder writes the caller under "mCaller" and an optional title under
 * "defaultGameTitle". bind reads the same keys back into mCaller and mDefaultGameTitle, and pack
 * writes the fields out again for saved state. The caller is required on every path and the title
 * is optional on every path.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralverio.mobilecommunity.core.dao.Titles;

public final class CreateCommunityActivityAutoBundle {

    /**
     * Entry point for callers; the caller string is the only required argument and goes straight
     * into the builder's bundle.
     */
    public static IntentBuilder createIntentBuilder(String caller) {
        return new IntentBuilder(
                caller);
    }

    /**
     * Binds values from the intent's extras to CreateCommunityActivity fields
     */
    public static void bind(CreateCommunityActivity target, Intent intent) {
        // With no extras at all, nothing is bound and the required-key check below is never
        // reached, so mCaller keeps whatever value it had.
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Binds values from the {@code bundle} to CreateCommunityActivity fields
     */
    public static void bind(CreateCommunityActivity target, Bundle bundle) {
        String key;

        key = "mCaller";
        // containsKey is true even for a stored null, so a builder given a null caller passes this
        // check and leaves mCaller null; pack then rejects that null.
        if (!bundle.containsKey(key)) {
            throw new IllegalStateException("mCaller is required, but not found in the bundle.");
        }
        target.mCaller = bundle.getString(key);

        key = "defaultGameTitle";
        if (bundle.containsKey(key)) {
            // An absent title leaves mDefaultGameTitle untouched rather than clearing it.
            target.mDefaultGameTitle = (Titles.Title) bundle.getSerializable(key);
        }

    }

    /**
     * Stores values from CreateCommunityActivity fields into the {@code bundle}
     * You should call at {@code Activity#onSaveInstanceState(Bundle)} if you want to save their
     * states.
     */
    public static void pack(CreateCommunityActivity source, Bundle bundle) {
        String key;

        key = "mCaller";
        if (source.mCaller == null) {
            throw new IllegalStateException("mCaller must not be null.");
        }
        bundle.putString(key, source.mCaller);

        // The field is mDefaultGameTitle but its key is "defaultGameTitle", matching bind and the
        // builder's title setter.
        key = "defaultGameTitle";
        if (source.mDefaultGameTitle != null) {
            bundle.putSerializable(key, source.mDefaultGameTitle);
        }

    }

    public static final class IntentBuilder {
        final Bundle arguments = new Bundle();

        public IntentBuilder(String caller) {
            arguments.putString("mCaller", caller);
        }

        public IntentBuilder title(Titles.Title value) {
            // argument is optional
            if (value != null) {
                arguments.putSerializable("defaultGameTitle", value);
            }
            return this;
        }

        public Intent build(Context context) {
            Intent intent = new Intent(context, CreateCommunityActivity.class);
            intent.putExtras(arguments);
            return intent;
        }
    }

}
