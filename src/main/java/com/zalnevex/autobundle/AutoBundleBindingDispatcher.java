/*
 * Routes a screen object to a helper chosen by its type: each of the four public methods tests the
 * object against a fixed list of fragment and activity classes with instanceof and calls the
 * same-named static method on the class whose name adds the AutoBundle suffix. Checks run top to
 * bottom and the first match returns, so an object matching none of the listed types, or a null
 * object, passes through with no effect and no error. The Bundle and Intent arguments are handed
 * on untouched, and the dispatcher keeps no state, so one instance can serve every caller.
 */
package com.zalnevex.autobundle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Has no fields and no declared constructor, so every call depends only on its arguments.
 */
public final class AutoBundleBindingDispatcher {
  /**
   * Handles all fifteen listed types, the four fragments first and then the eleven activities; the
   * bundle is forwarded as given, including null, so any null handling lies with the matched
   * helper.
   */
  public void bind(final Object object, final Bundle bundle) {
    // If one of these types ever extends another listed one, the earlier check wins and the later
    // helper is never reached for that object, so subclass checks belong above their parents when
    // a type is added.
    if (object instanceof com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment) {
      com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.CropImageFragment) {
      com.ralverio.mobilecommunity.fragment.CropImageFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.CropImageFragment) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.SelectImageColorFragment) {
      com.ralverio.mobilecommunity.fragment.SelectImageColorFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.SelectImageColorFragment) object, bundle);
      return;
    }
    // FullScreenFragment and, further down, FullScreenActivity share a base name but sit in
    // different packages and each goes to its own helper; only the fully qualified names keep them
    // apart.
    if (object instanceof com.ralverio.mobilecommunity.fragment.FullScreenFragment) {
      com.ralverio.mobilecommunity.fragment.FullScreenFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.FullScreenFragment) object, bundle);
      return;
    }
    // From here the checks move to activity types; the same eleven activities, in the same order,
    // appear in the Intent overload and in pack.
    if (object instanceof com.ralverio.mobilecommunity.activity.CreateCommunityActivity) {
      com.ralverio.mobilecommunity.activity.CreateCommunityActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CreateCommunityActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.GameAssociationActivity) {
      com.ralverio.mobilecommunity.activity.GameAssociationActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.GameAssociationActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.WelcomeActivity) {
      com.ralverio.mobilecommunity.activity.WelcomeActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.WelcomeActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityProfileActivity) {
      com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CommunityProfileActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.MemberManagementActivity) {
      com.ralverio.mobilecommunity.activity.MemberManagementActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.MemberManagementActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.EditImageActivity) {
      com.ralverio.mobilecommunity.activity.EditImageActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.EditImageActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityManagementActivity) {
      com.ralverio.mobilecommunity.activity.CommunityManagementActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CommunityManagementActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.SessionDetailActivity) {
      com.ralverio.mobilecommunity.activity.SessionDetailActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.SessionDetailActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity) {
      com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.FullScreenActivity) {
      com.ralverio.mobilecommunity.activity.FullScreenActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.FullScreenActivity) object, bundle);
      return;
    }
    // Last check: an object of none of these types leaves the method without calling anything, so
    // a screen type left out of this list is silently skipped rather than reported.
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity) {
      com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity) object, bundle);
      return;
    }
  }

  /**
   * Covers only the eleven activity types; a fragment passed here matches nothing and the call
   * does nothing, even though the same fragment is handled by the Bundle overload. The intent is
   * forwarded unchanged, null included.
   */
  public void bind(final Object object, final Intent intent) {
    // Each cast follows its own instanceof test, so the casts cannot fail; the return stops a
    // later test that the object also passes from calling a second helper.
    if (object instanceof com.ralverio.mobilecommunity.activity.CreateCommunityActivity) {
      com.ralverio.mobilecommunity.activity.CreateCommunityActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CreateCommunityActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.GameAssociationActivity) {
      com.ralverio.mobilecommunity.activity.GameAssociationActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.GameAssociationActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.WelcomeActivity) {
      com.ralverio.mobilecommunity.activity.WelcomeActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.WelcomeActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityProfileActivity) {
      com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CommunityProfileActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.MemberManagementActivity) {
      com.ralverio.mobilecommunity.activity.MemberManagementActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.MemberManagementActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.EditImageActivity) {
      com.ralverio.mobilecommunity.activity.EditImageActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.EditImageActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityManagementActivity) {
      com.ralverio.mobilecommunity.activity.CommunityManagementActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CommunityManagementActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.SessionDetailActivity) {
      com.ralverio.mobilecommunity.activity.SessionDetailActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.SessionDetailActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity) {
      com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity) object, intent);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.FullScreenActivity) {
      com.ralverio.mobilecommunity.activity.FullScreenActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.FullScreenActivity) object, intent);
      return;
    }
    // Past this final activity check nothing is called, so a type missing from this list gets no
    // Intent handling at all.
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity) {
      com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle.bind((com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity) object, intent);
      return;
    }
  }

  /**
   * Takes no Bundle or Intent and handles only the four fragment types, each helper receiving just
   * the fragment; activities and unlisted objects are ignored.
   */
  public void bind(final Object object) {
    if (object instanceof com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment) {
      com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment) object);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.CropImageFragment) {
      com.ralverio.mobilecommunity.fragment.CropImageFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.CropImageFragment) object);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.SelectImageColorFragment) {
      com.ralverio.mobilecommunity.fragment.SelectImageColorFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.SelectImageColorFragment) object);
      return;
    }
    // Last fragment check; an activity passed to this overload falls through here with no effect.
    if (object instanceof com.ralverio.mobilecommunity.fragment.FullScreenFragment) {
      com.ralverio.mobilecommunity.fragment.FullScreenFragmentAutoBundle.bind((com.ralverio.mobilecommunity.fragment.FullScreenFragment) object);
      return;
    }
  }

  /**
   * Mirrors the Bundle overload of bind type for type, all fifteen types in the same order, but
   * calls each helper's pack method instead; the bundle is handed over unchanged and nothing is
   * returned to the caller.
   */
  public void pack(final Object object, final Bundle bundle) {
    if (object instanceof com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment) {
      com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragmentAutoBundle.pack((com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.CropImageFragment) {
      com.ralverio.mobilecommunity.fragment.CropImageFragmentAutoBundle.pack((com.ralverio.mobilecommunity.fragment.CropImageFragment) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.SelectImageColorFragment) {
      com.ralverio.mobilecommunity.fragment.SelectImageColorFragmentAutoBundle.pack((com.ralverio.mobilecommunity.fragment.SelectImageColorFragment) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.fragment.FullScreenFragment) {
      com.ralverio.mobilecommunity.fragment.FullScreenFragmentAutoBundle.pack((com.ralverio.mobilecommunity.fragment.FullScreenFragment) object, bundle);
      return;
    }
    // Activity checks start here, after the fragments, in the order used by the Bundle overload of
    // bind, which keeps the two methods easy to compare when types are added or removed.
    if (object instanceof com.ralverio.mobilecommunity.activity.CreateCommunityActivity) {
      com.ralverio.mobilecommunity.activity.CreateCommunityActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.CreateCommunityActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.GameAssociationActivity) {
      com.ralverio.mobilecommunity.activity.GameAssociationActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.GameAssociationActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.WelcomeActivity) {
      com.ralverio.mobilecommunity.activity.WelcomeActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.WelcomeActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityProfileActivity) {
      com.ralverio.mobilecommunity.activity.CommunityProfileActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.CommunityProfileActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.MemberManagementActivity) {
      com.ralverio.mobilecommunity.activity.MemberManagementActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.MemberManagementActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.EditImageActivity) {
      com.ralverio.mobilecommunity.activity.EditImageActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.EditImageActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityManagementActivity) {
      com.ralverio.mobilecommunity.activity.CommunityManagementActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.CommunityManagementActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.SessionDetailActivity) {
      com.ralverio.mobilecommunity.activity.SessionDetailActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.SessionDetailActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity) {
      com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.AppDataCollectionSettingActivity) object, bundle);
      return;
    }
    if (object instanceof com.ralverio.mobilecommunity.activity.FullScreenActivity) {
      com.ralverio.mobilecommunity.activity.FullScreenActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.FullScreenActivity) object, bundle);
      return;
    }
    // Past this last check nothing is called, so an unlisted type leaves the bundle exactly as the
    // caller passed it.
    if (object instanceof com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity) {
      com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivityAutoBundle.pack((com.ralverio.mobilecommunity.activity.CommunityRelatedGameActivity) object, bundle);
      return;
    }
  }
}
