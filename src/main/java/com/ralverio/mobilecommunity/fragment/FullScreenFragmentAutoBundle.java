/*
 * Moves FullScreenFragment fields to and from a Bundle under fixed string keys. The builder
 * collects arguments, and build attaches them to a new fragment. bind reads them back into the
 * fragment's fields, and pack writes the fields out again using the same keys. mImageUrl is the
 * only required entry, and optional values that are null are never written, so absent keys leave
 * the matching field unchanged on bind.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;

import com.ralverio.mobilecommunity.activity.EditImageActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.dao.Author;
import com.ralverio.mobilecommunity.core.dao.Community;

public final class FullScreenFragmentAutoBundle {
  public static FullScreenFragmentBuilder createFragmentBuilder(String imageUrl) {
    return new FullScreenFragmentBuilder(imageUrl);
  }

  /**
   * Needs the fragment to have been given arguments, for example through
   * FullScreenFragmentBuilder.build; otherwise args is null when the checks run.
   */
  public static void bind(FullScreenFragment target) {
    Bundle args = target.getArguments();
    bind(target, args);
  }

  public static void bind(FullScreenFragment target, Bundle args) {
    // A bundle without mImageUrl fails fast here, before any optional field is touched.
    if (!args.containsKey("mImageUrl")) {
      throw new IllegalStateException("mImageUrl is required, but not found in the bundle.");
    }
    target.mImageUrl = args.getString("mImageUrl");
    // Each optional key is read only when present, so missing entries keep whatever value the
    // field already holds.
    if (args.containsKey("author")) {
      target.mAuthor = (Author) args.getSerializable("author");
    }
    if (args.containsKey("date")) {
      target.mDate = args.getString("date");
    }
    if (args.containsKey("message")) {
      target.mMessage = args.getString("message");
    }
    if (args.containsKey("communityId")) {
      target.mCommunityId = args.getString("communityId");
    }
    if (args.containsKey("myRole")) {
      target.mMyRole = (CommunityCoreDefs.Role) args.getSerializable("myRole");
    }
    if (args.containsKey("editImageType")) {
      target.mEditImageType = (EditImageActivity.EditImageType) args.getSerializable("editImageType");
    }
    if (args.containsKey("community")) {
      target.mCommunity = (Community) args.getSerializable("community");
    }
  }

  /**
   * Does the inverse of bind, and the keys must match bind's keys exactly or packed values will
   * not be restored.
   */
  public static void pack(FullScreenFragment fragment, Bundle args) {
    // Null is rejected so that a packed bundle always satisfies the required-key check in bind.
    if (fragment.mImageUrl == null) {
      throw new IllegalStateException("mImageUrl must not be null.");
    }
    args.putString("mImageUrl", fragment.mImageUrl);
    if (fragment.mAuthor != null) {
      args.putSerializable("author", fragment.mAuthor);
    }
    if (fragment.mDate != null) {
      args.putString("date", fragment.mDate);
    }
    if (fragment.mMessage != null) {
      args.putString("message", fragment.mMessage);
    }
    if (fragment.mCommunityId != null) {
      args.putString("communityId", fragment.mCommunityId);
    }
    if (fragment.mMyRole != null) {
      args.putSerializable("myRole", fragment.mMyRole);
    }
    if (fragment.mEditImageType != null) {
      args.putSerializable("editImageType", fragment.mEditImageType);
    }
    if (fragment.mCommunity != null) {
      args.putSerializable("community", fragment.mCommunity);
    }
  }

  public static final class FullScreenFragmentBuilder {
    /**
     * The builder puts every argument into this one bundle, and build attaches it to the fragment
     * it creates.
     */
    final Bundle args = new Bundle();

    public FullScreenFragmentBuilder(String imageUrl) {
      // The URL is stored even when null; bind's containsKey check then passes and assigns null to
      // mImageUrl.
      args.putString("mImageUrl", imageUrl);
    }

    public FullScreenFragmentBuilder setAuthor(Author value) {
      // Null values leave the key out entirely, which bind reads as absent, not as null.
      if (value == null) {
        return this;
      }
      args.putSerializable("author", value);
      return this;
    }

    public FullScreenFragmentBuilder setDate(String value) {
      if (value == null) {
        return this;
      }
      args.putString("date", value);
      return this;
    }

    public FullScreenFragmentBuilder setMessage(String value) {
      if (value == null) {
        return this;
      }
      args.putString("message", value);
      return this;
    }

    public FullScreenFragmentBuilder setCommunityId(String value) {
      if (value == null) {
        return this;
      }
      args.putString("communityId", value);
      return this;
    }

    public FullScreenFragmentBuilder setMyRole(CommunityCoreDefs.Role value) {
      if (value == null) {
        return this;
      }
      args.putSerializable("myRole", value);
      return this;
    }

    public FullScreenFragmentBuilder setEditImageType(EditImageActivity.EditImageType value) {
      if (value == null) {
        return this;
      }
      args.putSerializable("editImageType", value);
      return this;
    }

    public FullScreenFragmentBuilder setCommunity(Community value) {
      if (value == null) {
        return this;
      }
      args.putSerializable("community", value);
      return this;
    }

    /**
     * Each call creates a new fragment and gives it the builder's current bundle.
     */
    public FullScreenFragment build() {
      FullScreenFragment fragment = new FullScreenFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
