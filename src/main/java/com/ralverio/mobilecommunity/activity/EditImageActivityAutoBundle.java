/*
 * Moves EditImageActivity's launch arguments between an Intent or Bundle and its fields.
 * IntentBuilder takes the community id, edit type and original image path as required values, each
 * stored under its field name, plus an optional Community under "community". bind checks the three
 * required keys in order and throws on the first missing one. pack rejects null required fields
 * and skips a null community.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralverio.mobilecommunity.core.dao.Community;

public final class EditImageActivityAutoBundle {

    /**
     * All three required values are taken up front, so an Intent built this way always carries
     * their keys.
     */
    public static IntentBuilder createIntentBuilder(String communityId, EditImageActivity.EditImageType editImageType, String originalImagePath) {
        return new IntentBuilder(
                communityId, editImageType, originalImagePath);
    }

    /**
     * Binds values from the intent's extras to EditImageActivity fields
     */
    public static void bind(EditImageActivity target, Intent intent) {
        // An Intent without extras binds nothing and raises no missing-key error.
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Binds values from the {@code bundle} to EditImageActivity fields
     */
    public static void bind(EditImageActivity target, Bundle bundle) {
        String key;

        key = "mCommunityId";
        // Only the key's presence is checked; a null stored by the builder passes and leaves the
        // field null, which pack later rejects.
        if (!bundle.containsKey(key)) {
            throw new IllegalStateException("mCommunityId is required, but not found in the bundle.");
        }
        target.mCommunityId = bundle.getString(key);

        key = "mEditImageType";
        if (!bundle.containsKey(key)) {
            throw new IllegalStateException("mEditImageType is required, but not found in the bundle.");
        }
        // The edit type travels as a Serializable enum, so the cast restores EditImageType.
        target.mEditImageType = (EditImageActivity.EditImageType) bundle.getSerializable(key);

        key = "mOriginalImagePath";
        if (!bundle.containsKey(key)) {
            throw new IllegalStateException("mOriginalImagePath is required, but not found in the bundle.");
        }
        target.mOriginalImagePath = bundle.getString(key);

        key = "community";
        // An absent community leaves mCommunity as it was; EditImageActivity hands that value to
        // the color-select fragment.
        if (bundle.containsKey(key)) {
            target.mCommunity = (Community) bundle.getSerializable(key);
        }

    }

    /**
     * Stores values from EditImageActivity fields into the {@code bundle}
     * You should call at {@code Activity#onSaveInstanceState(Bundle)} if you want to save their
     * states.
     */
    public static void pack(EditImageActivity source, Bundle bundle) {
        String key;

        key = "mCommunityId";
        if (source.mCommunityId == null) {
            throw new IllegalStateException("mCommunityId must not be null.");
        }
        bundle.putString(key, source.mCommunityId);

        key = "mEditImageType";
        if (source.mEditImageType == null) {
            throw new IllegalStateException("mEditImageType must not be null.");
        }
        // pack writes the same keys bind reads, so a bundle it fills can be bound again.
        bundle.putSerializable(key, (source.mEditImageType));

        key = "mOriginalImagePath";
        if (source.mOriginalImagePath == null) {
            throw new IllegalStateException("mOriginalImagePath must not be null.");
        }
        bundle.putString(key, source.mOriginalImagePath);

        key = "community";
        if (source.mCommunity != null) {
            bundle.putSerializable(key, source.mCommunity);
        }

    }

    public static final class IntentBuilder {
        final Bundle arguments = new Bundle();

        public IntentBuilder(String communityId, EditImageActivity.EditImageType editImageType, String originalImagePath) {
            arguments.putString("mCommunityId", communityId);
            arguments.putSerializable("mEditImageType", editImageType);
            arguments.putString("mOriginalImagePath", originalImagePath);
        }

        /**
         * A null community adds nothing, so bind later leaves the field unchanged; the builder is
         * returned for chaining.
         */
        public IntentBuilder withCommunity(Community value) {
            // argument is optional
            if (value != null) {
                arguments.putSerializable("community", value);
            }
            return this;
        }

        /**
         * The Intent targets EditImageActivity and carries every collected argument as extras.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, EditImageActivity.class);
            intent.putExtras(arguments);
            return intent;
        }
    }

}
