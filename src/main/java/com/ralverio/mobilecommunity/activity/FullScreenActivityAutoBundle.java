/*
 * Moves FullScreenActivity's arguments between an Intent or Bundle and its fields. Only the image
 * URL is required, stored under "mImageUrl"; the seven optional values use short keys such as
 * "author" and "date". The builder setters, bind and pack each skip null values or absent keys.
 * bind and pack use the same key for each field, so a bundle filled by pack can be bound again on
 * recreation.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.Community;

public final class FullScreenActivityAutoBundle {

    /**
     * The image URL is the only value the builder requires.
     */
    public static IntentBuilder createIntentBuilder(String imageUrl) {
        return new IntentBuilder(
                imageUrl);
    }

    /**
     * Binds values from the intent's extras to FullScreenActivity fields
     */
    public static void bind(FullScreenActivity target, Intent intent) {
        // Without extras nothing is bound, not even the required URL.
        if (intent.getExtras() != null) {
            bind(target, intent.getExtras());
        }
    }

    /**
     * Binds values from the {@code bundle} to FullScreenActivity fields
     */
    public static void bind(FullScreenActivity target, Bundle bundle) {
        String key;

        key = "mImageUrl";
        // Only the key's presence is checked; a null URL from the builder passes here, but pack
        // throws on it later.
        if (!bundle.containsKey(key)) {
            throw new IllegalStateException("mImageUrl is required, but not found in the bundle.");
        }
        target.mImageUrl = bundle.getString(key);

        key = "author";
        // An absent optional key leaves its field untouched, so binding over an activity that is
        // already filled keeps the older values.
        if (bundle.containsKey(key)) {
            target.mAuthor = (Author) bundle.getSerializable(key);
        }

        key = "date";
        if (bundle.containsKey(key)) {
            target.mDate = bundle.getString(key);
        }

        key = "message";
        if (bundle.containsKey(key)) {
            target.mMessage = bundle.getString(key);
        }

        key = "communityId";
        if (bundle.containsKey(key)) {
            target.mCommunityId = bundle.getString(key);
        }

        key = "myRole";
        if (bundle.containsKey(key)) {
            // Role, edit type and community travel as Serializable, hence the casts back to their
            // types.
            target.mMyRole = (CommunityCoreDefs.Role) bundle.getSerializable(key);
        }

        key = "editImageType";
        if (bundle.containsKey(key)) {
            target.mEditImageType = (EditImageActivity.EditImageType) bundle.getSerializable(key);
        }

        key = "community";
        if (bundle.containsKey(key)) {
            target.mCommunity = (Community) bundle.getSerializable(key);
        }

    }

    /**
     * Stores values from FullScreenActivity fields into the {@code bundle}
     * You should call at {@code Activity#onSaveInstanceState(Bundle)} if you want to save their
     * states.
     */
    public static void pack(FullScreenActivity source, Bundle bundle) {
        String key;

        key = "mImageUrl";
        // A missing URL fails here, during onSaveInstanceState, rather than at launch.
        if (source.mImageUrl == null) {
            throw new IllegalStateException("mImageUrl must not be null.");
        }
        bundle.putString(key, source.mImageUrl);

        key = "author";
        // Optional fields are written only when set, so the saved bundle holds only the keys that
        // carry values.
        if (source.mAuthor != null) {
            bundle.putSerializable(key, source.mAuthor);
        }

        key = "date";
        if (source.mDate != null) {
            bundle.putString(key, source.mDate);
        }

        key = "message";
        if (source.mMessage != null) {
            bundle.putString(key, source.mMessage);
        }

        key = "communityId";
        if (source.mCommunityId != null) {
            bundle.putString(key, source.mCommunityId);
        }

        key = "myRole";
        if (source.mMyRole != null) {
            bundle.putSerializable(key, source.mMyRole);
        }

        key = "editImageType";
        if (source.mEditImageType != null) {
            bundle.putSerializable(key, (source.mEditImageType));
        }

        key = "community";
        if (source.mCommunity != null) {
            bundle.putSerializable(key, source.mCommunity);
        }

    }

    public static final class IntentBuilder {
        /**
         * Collects keys as the setters are called; build copies them into the Intent.
         */
        final Bundle arguments = new Bundle();

        public IntentBuilder(String imageUrl) {
            arguments.putString("mImageUrl", imageUrl);
        }

        /**
         * Each optional setter returns the builder for chaining and ignores null, so passing null
         * has the same effect as not calling it.
         */
        public IntentBuilder author(Author value) {
            // argument is optional
            if (value != null) {
                arguments.putSerializable("author", value);
            }
            return this;
        }

        /**
         * The value is stored under "date", which bind copies into mDate.
         */
        public IntentBuilder creationTimestamp(String value) {
            // argument is optional
            if (value != null) {
                arguments.putString("date", value);
            }
            return this;
        }

        public IntentBuilder message(String value) {
            // argument is optional
            if (value != null) {
                arguments.putString("message", value);
            }
            return this;
        }

        public IntentBuilder communityId(String value) {
            // argument is optional
            if (value != null) {
                arguments.putString("communityId", value);
            }
            return this;
        }

        public IntentBuilder myRole(CommunityCoreDefs.Role value) {
            // argument is optional
            if (value != null) {
                arguments.putSerializable("myRole", value);
            }
            return this;
        }

        /**
         * Stored under "editImageType"; FullScreenActivity passes it on to FullScreenFragment.
         */
        public IntentBuilder withEditImageType(EditImageActivity.EditImageType value) {
            // argument is optional
            if (value != null) {
                arguments.putSerializable("editImageType", value);
            }
            return this;
        }

        public IntentBuilder withCommunity(Community value) {
            // argument is optional
            if (value != null) {
                arguments.putSerializable("community", value);
            }
            return this;
        }

        /**
         * The Intent targets FullScreenActivity and carries every collected argument as extras.
         */
        public Intent build(Context context) {
            Intent intent = new Intent(context, FullScreenActivity.class);
            intent.putExtras(arguments);
            return intent;
        }
    }

}
