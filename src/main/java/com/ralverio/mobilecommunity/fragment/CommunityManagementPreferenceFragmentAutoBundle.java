/*
 * Moves the two AutoBundle fields of CommunityManagementPreferenceFragment between the fragment
 * and Bundles. FragmentBuilder puts them into a new fragment's arguments, bind reads them from
 * arguments or saved state, and pack writes them on save. Null values are never written, and bind
 * sets a field only when its key is present.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;

public final class CommunityManagementPreferenceFragmentAutoBundle {
  public static FragmentBuilder createFragmentBuilder() {
    return new FragmentBuilder();
  }

  /**
   * Bind fields in {@link CommunityManagementPreferenceFragment} from arguments
   */
  public static void bind(final CommunityManagementPreferenceFragment target) {
    // Reads the fragment's arguments, so setArguments must have been called first, as
    // FragmentBuilder.build does.
    bind(target, target.getArguments());
  }

  /**
   * Bind fields in {@link CommunityManagementPreferenceFragment} from bundle
   */
  public static void bind(final CommunityManagementPreferenceFragment target, Bundle state) {
    // These keys match the @AutoBundleField keys declared on the fragment's fields.
    if (state.containsKey("community")) {
      target.mCommunity = (com.ralverio.mobilecommunity.core.dao.Community) state.getSerializable("community");
    }
    if (state.containsKey("paintedColor")) {
      target.mPaintedColor = state.getString("paintedColor");
    }
  }

  /**
   * Pack {@link CommunityManagementPreferenceFragment} fields to bundle
   */
  public static void pack(final CommunityManagementPreferenceFragment source, Bundle outState) {
    if (source.mCommunity != null) {
      outState.putSerializable("community", source.mCommunity);
    }
    if (source.mPaintedColor != null) {
      outState.putString("paintedColor", source.mPaintedColor);
    }
  }

  public static final class FragmentBuilder {
    final Bundle args = new Bundle();

    public CommunityManagementPreferenceFragmentAutoBundle.FragmentBuilder withCommunity(
        com.ralverio.mobilecommunity.core.dao.Community community) {
      // A null community is left out, so bind keeps the field's current value.
      if (community != null)
        args.putSerializable("community", community);
      return this;
    }

    public CommunityManagementPreferenceFragmentAutoBundle.FragmentBuilder withPaintedColor(
        String paintedColor) {
      if (paintedColor != null)
        args.putString("paintedColor", paintedColor);
      return this;
    }

    public CommunityManagementPreferenceFragment build() {
      CommunityManagementPreferenceFragment fragment = new CommunityManagementPreferenceFragment();
      fragment.setArguments(args);
      return fragment;
    }
  }
}
