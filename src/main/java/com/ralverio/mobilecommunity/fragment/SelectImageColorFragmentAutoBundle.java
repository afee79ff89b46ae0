/*
 * Moves the required mCommunity value between a SelectImageColorFragment and its arguments Bundle,
 * stored as a Serializable under the key mCommunity. Builder creates the fragment with that bundle
 * already set, bind reads the value back into the field, and pack writes it out again.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;

import com.ralverio.mobilecommunity.core.dao.Community;

public final class SelectImageColorFragmentAutoBundle {
  public static Builder createFragmentBuilder(Community mCommunity) {
    return new Builder(mCommunity);
  }

  public static void bind(SelectImageColorFragment fragment) {
    bind(fragment, fragment.getArguments());
  }

  public static void bind(SelectImageColorFragment fragment, Bundle bundle) {
    // Only a missing key throws; a key present with a null value passes this check and leaves
    // mCommunity null.
    if (!bundle.containsKey("mCommunity")) {
      throw new IllegalStateException("mCommunity is required, but not found in the bundle.");
    }
    fragment.mCommunity = (com.ralverio.mobilecommunity.core.dao.Community) bundle.getSerializable("mCommunity");
  }

  public static void pack(SelectImageColorFragment fragment, Bundle bundle) {
    // pack refuses a null community, while the Builder constructor stores whatever it is given.
    if (fragment.mCommunity == null) {
      throw new IllegalStateException("mCommunity must not be null.");
    }
    bundle.putSerializable("mCommunity", fragment.mCommunity);
  }


  public static final class Builder {
    final Bundle mBundle = new Bundle();

    public Builder(Community mCommunity) {
      mBundle.putSerializable("mCommunity", mCommunity);
    }

    public SelectImageColorFragment build() {
      SelectImageColorFragment fragment = new SelectImageColorFragment();
      fragment.setArguments(mBundle);
      return fragment;
    }
  }
}
