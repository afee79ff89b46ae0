/*
 * Builds the settings screen for one community from an XML preference resource, and shows
 * owner-only entries only to the community's owner. The Community and accent color come from
 * fragment arguments or saved state, and the screen is set up once, either in onStart or in the
 * first setCommunity call, guarded by preferencesInitialized. Requests go through
 * CommunityCoreManager with event id 40. The EventBus handlers, registered between onStart and
 * onStop, fill summaries from the results or pass errors to the host activity's callbacks.
 * Choosing a timezone, language or permission sends a one-field update, and the shown value
 * changes only when the updated community comes back.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.CommunityManagementActivity;
import com.ralverio.mobilecommunity.activity.GameAssociationActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.MemberManagementActivityAutoBundle;
import com.ralverio.mobilecommunity.activity.PostMessageActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.LanguageResources;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;
import com.ralverio.mobilecommunity.util.TimezoneFormatter;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CommunityManagementPreferenceFragment
        extends PreferenceFragmentCompat {

    public interface CommunityManagementCallbacks {

        /**
         * When community has changed
         *
         * @param community may be null
         */
        void onCommunityChanged(Community community);

        /**
         * When error has occured.
         *
         * @param errorCode       the error code
         * @param detailErrorCode the detail error code
         * @param result          the failed event
         */
        void onError(final int errorCode, final int detailErrorCode, Object result);
    }

    /**
     * Passed when opening member management: REQUEST from the membership-request entry, BLOCK from
     * the block-list entry.
     */
    public enum MemberListType {
        REQUEST, BLOCK
    }

    /**
     * Filled by AutoBundle from arguments or saved state under the key shown; it stays null until
     * supplied, e.g. by setCommunity.
     */
    @AutoBundleField(key = "community", required = false) Community mCommunity;
    /**
     * Accent color string passed on to launched screens; when it is null, startPostMessage uses
     * the default accent color.
     */
    @AutoBundleField(key = "paintedColor", required = false) String mPaintedColor;

    private Preference membershipRequestPreference;
    private Preference blockListPreference;
    private Preference communityNamePreference;
    private Preference gameAssociationPreference;
    private ListPreference permissionPreference;
    private ListPreference timezonePreference;
    private ListPreference languagePreference;
    private Preference descriptionPreference;
    private Preference deleteCommunityPreference;

    private CommunityManagementCallbacks callback;

    // Flag marked whether the preferences have updated or not.
    private boolean preferencesInitialized = false;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        addPreferencesFromResource(R.xml.community_management);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate runs onCreatePreferences, so the preference tree exists before the
        // findPreference lookups below.
        super.onCreate(bundle);

        // Saved state is used instead of arguments when the fragment is recreated; a field whose
        // key is absent keeps its current value.
        if (bundle != null) {
            AutoBundle.bind(this, bundle);
        } else {
            AutoBundle.bind(this);
        }

        membershipRequestPreference = findPreference("membership_request");
        blockListPreference = findPreference("block_list");
        communityNamePreference = findPreference("community_name");
        gameAssociationPreference = findPreference("game_association");
        // These three keys must be ListPreference entries in the XML, or the casts throw
        // ClassCastException.
        permissionPreference = (ListPreference) findPreference("permission");
        timezonePreference = (ListPreference) findPreference("timezone");
        languagePreference = (ListPreference) findPreference("language");
        descriptionPreference = findPreference("community_description");
        deleteCommunityPreference = findPreference("delete_community");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement CommunityManagementCallbacks, or this cast throws
        // ClassCastException.
        callback = (CommunityManagementCallbacks) context;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so the handlers below only receive results while
        // the fragment is started.
        EventBus.getDefault().register(this);

        // Setup runs only once per instance; when no community was supplied, setCommunity does it
        // instead. Both member counts are requested so their summaries can be filled in.
        if (mCommunity != null && !preferencesInitialized) {
            updatePreferenceVisibility();
            bindCommunity(mCommunity);
            requestJoin(40, mCommunity.getId());
            setBanned(40, mCommunity.getId());
            preferencesInitialized = true;
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only non-null fields are written, so a recreated fragment gets back the community and
        // color it had.
        AutoBundle.pack(this, outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code matches the screen opened with it, and only RESULT_OK triggers a
        // refresh. Here the host is told of a change with null instead of a community.
        if (100 == requestCode && Activity.RESULT_OK == resultCode) {
            // Refresh the pending membership requests.
            requestJoin(40, mCommunity.getId());
            callback.onCommunityChanged(null);
        } else if (101 == requestCode && Activity.RESULT_OK == resultCode) {
            // Refresh the blocked members.
            setBanned(40, mCommunity.getId());
            callback.onCommunityChanged(null);
        } else if (102 == requestCode && Activity.RESULT_OK == resultCode) {
            // After game association (102) or a post-message screen (103) returns OK, the
            // community is fetched again, and GetCommunity.Success rebinds it through
            // onCommunityUpdated.
            removeRole(40, mCommunity.getId());
        } else if (103 == requestCode && Activity.RESULT_OK == resultCode) {
            removeRole(40, mCommunity.getId());
        }
    }

    /**
     * isOwner is also false while mCommunity is null. The five shared entries always get
     * listeners, and the four owner-only entries get them only for owners.
     */
    private void updatePreferenceVisibility() {
        // Check if the role is owner
        boolean isOwner = mCommunity != null && mCommunity.getRoleEnum() == CommunityCoreDefs.Role.OWNER;

        // Community name
        communityNamePreference.setVisible(isOwner);

        // Game
        gameAssociationPreference.setVisible(isOwner);

        // Permission
        permissionPreference.setVisible(isOwner);

        // Delete
        deleteCommunityPreference.setVisible(isOwner);

        setupMembershipRequest();
        setupBlockList();
        setupTimezone();
        setupLanguage();
        setupDescription();

        if (isOwner) {
            setupCommunityName();
            setupGameAssociation();
            setupPermission();
            setupDeleteCommunity();
        }
    }

    private void setupMembershipRequest() {
        // The summary stays empty until the pending-request count arrives in the
        // GetCommunityMembers.Success handler.
        membershipRequestPreference.setSummary("");
        membershipRequestPreference.setOnPreferenceClickListener(preference -> {

            // Request code 100 makes onActivityResult refresh the pending count on return.
            startActivityForResult(MemberManagementActivityAutoBundle.createIntentBuilder(MemberListType.REQUEST)
                                                                     .withCommunityId(mCommunity.getId())
                                                                     .withPaintedColor(mPaintedColor)
                                                                     .build(getActivity()),
                    100);

            return true;
        });
    }

    private void setupBlockList() {
        blockListPreference.setSummary("");
        blockListPreference.setOnPreferenceClickListener(preference -> {
            // Request code 101 makes onActivityResult refresh the blocked count on return.
            startActivityForResult(MemberManagementActivityAutoBundle.createIntentBuilder(MemberListType.BLOCK)
                                                                     .withCommunityId(mCommunity.getId())
                                                                     .withPaintedColor(mPaintedColor)
                                                                     .build(getActivity()),
                    101);
            return true;
        });
    }

    private void setupCommunityName() {
        communityNamePreference.setSummary("");
        communityNamePreference.setOnPreferenceClickListener(preference -> {

            startPostMessage(PostMessageActivityFragment.PostType.COMMUNITY_NAME);

            return true;
        });
    }

    private void setupGameAssociation() {
        gameAssociationPreference.setSummary("");
        gameAssociationPreference.setOnPreferenceClickListener(preference -> {

            // Request code 102 makes a successful return fetch the community again.
            startActivityForResult(GameAssociationActivityAutoBundle.createIntentBuilder().withCommunityId(mCommunity
                    .getId()).withTitleId(
                    mCommunity.getTitleId())
                                                                    .withPaintedColor(mPaintedColor)
                                                                    .build(getActivity()), 102);


            return true;
        });
    }

    private void setupPermission() {
        // Labels and values pair up by position, so getCommunityTypeLabels must list types in the
        // same order as getCommunityTypes. The values are enum names, which onPreferenceChanged
        // reads back with CommunityType.valueOf.
        final String[] communityTypeLabels = CommunityDisplayUtil.getCommunityTypeLabels(getContext());
        // Create the type array
        final List<String> typeList = new ArrayList<>();
        for (final CommunityCoreDefs.CommunityType type : CommunityDisplayUtil.getCommunityTypes()) {
            typeList.add(String.valueOf(type.toString()));
        }
        final CharSequence[] typeValues = typeList.toArray(new String[typeList.size()]);

        permissionPreference.setEntries(communityTypeLabels);
        permissionPreference.setEntryValues(typeValues);
        permissionPreference.setSummary("");
        // Returning false keeps ListPreference from storing the choice; the shown value changes
        // only when bindCommunity runs with the community sent back after the update.
        permissionPreference.setOnPreferenceChangeListener((preference, newValue) -> {
            CommunityManagementPreferenceFragment.this.onPreferenceChanged(preference, newValue);

            return false;
        });
        permissionPreference.setOnPreferenceClickListener(preference -> {
            AnalyticsTracker.trackManagePermission();
            return true;
        });

    }

    private void setupLanguage() {
        final String[] languageLabels = LanguageResources.getLanguageNames(getActivity().getApplicationContext());
        // The first entry's label is replaced with the unspecified text, and bindCommunity selects
        // index 0 when a language is not found.
        languageLabels[0] = getString(R.string.text_unspecified);

        // Create the language array
        final List<String> languageList = new ArrayList<>();
        for (final CommunityCoreDefs.Language language : LanguageResources.getLanguages()) {
            // Values are numeric language codes as strings, e.g. a language whose toInt is 5 gets
            // the value 5; onPreferenceChanged parses them back with Integer.valueOf.
            languageList.add(String.valueOf(language.toInt()));
        }
        final CharSequence[] languageValues = languageList.toArray(new String[languageList.size()]);

        languagePreference.setEntries(languageLabels);
        languagePreference.setEntryValues(languageValues);
        languagePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            CommunityManagementPreferenceFragment.this.onPreferenceChanged(preference, newValue);

            return false;
        });

        languagePreference.setSummary("");
        languagePreference.setOnPreferenceClickListener(preference -> {
            AnalyticsTracker.trackManageLanguage();
            return true;
        });
    }

    private void setupDescription() {
        descriptionPreference.setSummary("");
        descriptionPreference.setOnPreferenceClickListener(preference -> {

            startPostMessage(PostMessageActivityFragment.PostType.COMMUNITY_DESCRIPTION);

            return true;
        });
    }

    private void setupTimezone() {
        // Labels pair by position with getSortedTimezones, so both must use the same order; the
        // first label becomes the unspecified text.
        String[] timezoneLabels = TimezoneFormatter.getTimezoneLabels(getActivity().getApplicationContext());
        // Set the first no timezone name
        timezoneLabels[0] = getString(R.string.text_unspecified);

        // Create the timezone array
        final List<String> timezoneList = new ArrayList<>();
        for (final CommunityCoreDefs.Timezone timezone : TimezoneFormatter.getSortedTimezones(getActivity().getApplicationContext
                ())) {
            // Values are the timezone string forms that Timezone.valueFromString parses back in
            // onPreferenceChanged.
            timezoneList.add(timezone.toStringValue());
        }
        CharSequence[] timezoneValues = timezoneList.toArray(new String[timezoneList.size()]);

        timezonePreference.setEntries(timezoneLabels);
        timezonePreference.setEntryValues(timezoneValues);
        timezonePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            CommunityManagementPreferenceFragment.this.onPreferenceChanged(preference, newValue);

            return false;
        });
        timezonePreference.setSummary("");
        timezonePreference.setOnPreferenceClickListener(preference -> {
            AnalyticsTracker.trackManageTimezone();
            return true;
        });
    }

    private void setupDeleteCommunity() {
        deleteCommunityPreference.setSummary("");
        deleteCommunityPreference.setOnPreferenceClickListener(preference -> {

            // The hosting CommunityManagementActivity receives the dialog's button presses, so
            // this cast requires that activity as host.
            MessageDialog.newInstanceWithTitleArgument(
                    -1,
                    R.string.delete_community_confirmation,
                    mCommunity.getName(),
                    (CommunityManagementActivity) getActivity(),
                    R.string.button_delete,
                    R.string.button_cancel,
                    -1).show(getFragmentManager(), "dialog");

            return true;
        });
    }

    private void bindCommunity(Community community) {
        CommunityCoreDefs.Timezone timezoneEnum = community.getTimezoneEnum();
        // UNKNOWN and NONE both show the unspecified text; any other timezone shows its formatted
        // label.
        final String timezoneSummary = timezoneEnum != CommunityCoreDefs.Timezone.UNKNOWN && timezoneEnum !=
                CommunityCoreDefs.Timezone.NONE ?
                TimezoneFormatter.getTimezoneLabel(getContext(), timezoneEnum) :
                getString(R.string.text_unspecified);

        timezonePreference.setValue(timezoneEnum.toStringValue());
        timezonePreference.setSummary(timezoneSummary);

        CommunityCoreDefs.Language language = community.getLanguageEnum();
        // findIndexOfValue returns -1 when the language code is not among the entry values. In
        // that case the summary reads unspecified and index 0, the unspecified entry, is selected.
        int languageIndex = languagePreference.findIndexOfValue(String.valueOf(language.toInt()));
        CharSequence languageSummary = language != CommunityCoreDefs.Language.UNKNOWN && language !=
                CommunityCoreDefs.Language.NONE && languageIndex >= 0 ?
                languagePreference.getEntries()[languageIndex] :
                getString(R.string.text_unspecified);
        languagePreference.setValueIndex(languageIndex < 0 ? 0 : languageIndex);
        languagePreference.setSummary(languageSummary);

        descriptionPreference.setSummary(community.getDescription());

        // Owner-only summaries are bound only for owners, matching the entries
        // updatePreferenceVisibility shows. The role is read from mCommunity, which every caller
        // sets before calling this.
        if (mCommunity.getRoleEnum() == CommunityCoreDefs.Role.OWNER) {
            communityNamePreference.setSummary(community.getName());

            // A null or empty title name shows as unspecified.
            String gameName = org.apache.commons.lang3.StringUtils.isNotEmpty(community.getTitleName()) ?
                    community.getTitleName() :
                    getString(R.string.text_unspecified);
            gameAssociationPreference.setSummary(gameName);

            final CommunityCoreDefs.CommunityType type = community.getType();
            int typeIndex = permissionPreference.findIndexOfValue(type.toString());
            // An UNKNOWN type gets an empty summary, and a type not among the entry values selects
            // index 0.
            String permissionSummary = type != CommunityCoreDefs.CommunityType.UNKNOWN ?
                    getString(CommunityDisplayUtil.communityTypeLabels.get(type)) :
                    "";
            permissionPreference.setValueIndex(typeIndex >= 0 ? typeIndex : 0);
            permissionPreference.setSummary(permissionSummary);
        }
    }

    /**
     * The first call does the full setup, and later calls only rebuild the timezone entries before
     * rebinding. Both member counts are requested again every time.
     */
    public void setCommunity(Community community) {
        mCommunity = community;

        // Update others preferences
        if (!preferencesInitialized) {
            updatePreferenceVisibility();
            preferencesInitialized = true;
        } else {
            setupTimezone();
        }

        bindCommunity(community);

        // Update membership requests and block list counts
        requestJoin(40, mCommunity.getId());
        setBanned(40, mCommunity.getId());
    }

    /**
     * Runs for both GetCommunity and UpdateCommunity successes, and hands the new community to the
     * host.
     */
    public void onCommunityUpdated(Community community) {
        mCommunity = community;
        bindCommunity(community);

        // Send the update back
        callback.onCommunityChanged(community);

    }

    public void setPaintedColor(String paintedColor) {
        mPaintedColor = paintedColor;
    }


    /**
     * Finds the preference by comparing its title with string resources, so the XML titles must
     * equal those strings. The request carries a new Community with only the changed field set,
     * e.g. picking a timezone sets just the timezone. Nothing is sent when either argument is null
     * or the title matches none of the three.
     */
    private boolean onPreferenceChanged(Preference preference, Object newValue) {
        if (preference != null && newValue != null) {
            Community updateCommunity = new Community();

            if (preference.getTitle().equals(getString(R.string.text_timezone))) {
                CommunityCoreDefs.Timezone timezone = CommunityCoreDefs.Timezone.valueFromString(newValue.toString());
                updateCommunity.setTimezone(timezone.toStringValue());

                AnalyticsTracker.trackCommunityManage("change-timezone:" +
                        timezone.toInt());
            } else if (preference.getTitle().equals(getString(R.string.label_community_list_language))) {
                CommunityCoreDefs.Language language = CommunityCoreDefs.Language.valueFromInt(Integer.valueOf(newValue.toString()));
                updateCommunity.setLanguage(language.toStringValue());
                AnalyticsTracker.trackCommunityManage("change-language:" +
                        language.toStringValue());
            } else if (preference.getTitle().equals(getString(R.string.text_permission))) {
                CommunityCoreDefs.CommunityType type = CommunityCoreDefs.CommunityType.valueOf(newValue.toString());
                updateCommunity.setType(type);
                AnalyticsTracker.trackCommunityManage("change-permission:" +
                        type.toStringValue());
            } else {
                // Don't support the case
                return false;
            }

            Logger.debug("Update community info: " + updateCommunity);
            // The outcome comes back as an UpdateCommunity.Success or Failure event.
            updateCommunity(40, mCommunity.getId(), updateCommunity);
        }

        // Don't persist the value
        return false;
    }

    private void startPostMessage(PostMessageActivityFragment.PostType postType) {
        final Intent intent = new Intent(getActivity(), PostMessageActivity.class);

        // The post type decides whether the current description or the current name goes to the
        // editor.
        intent.putExtra("extra_key_post_type", postType);

        intent.putExtra("extra_key_community_id", mCommunity.getId());
        if (postType == PostMessageActivityFragment.PostType.COMMUNITY_DESCRIPTION) {
            intent.putExtra("extra_key_description", mCommunity.getDescription());
        } else {
            intent.putExtra("extra_key_community_name", mCommunity.getName());
        }

        // Without a painted color, the default accent color resource is used.
        intent.putExtra("extra_key_picked_color",
                mPaintedColor != null ? DisplayUtils.parseColorOrDefault(getContext(), mPaintedColor) : ContextCompat
                        .getColor(getContext(), R.color
                                .default_accent));
        // Request code 103 makes a successful return fetch the community again.
        startActivityForResult(intent, 103);
    }

    /**
     * Fetches the community again; the answer arrives as a GetCommunity event.
     */
    private void removeRole(final int eventId, final String communityId) {
        CommunityCoreManager.INSTANCE.requestCommunity(eventId, communityId);
    }

    /**
     * Asks for one member with role PENDING and an empty cursor; only the total in the result is
     * used, as the membership-request summary.
     */
    private void requestJoin(final int eventId, final String communityId) {
        CommunityCoreManager.INSTANCE.requestCommunityMembers(eventId, communityId, CommunityCoreDefs.Role.PENDING,
                1, "");
    }

    /**
     * Asks for one member with role BANNED and an empty cursor; only the total is used, as the
     * block-list summary.
     */
    private void setBanned(final int eventId, final String communityId) {
        CommunityCoreManager.INSTANCE.requestCommunityMembers(eventId, communityId, CommunityCoreDefs.Role.BANNED,
                1, "");
    }

    private void updateCommunity(final int eventId, final String communityId, final Community community) {
        CommunityCoreManager.INSTANCE.updateCommunity(eventId, communityId, community);
    }

    /**
     * The handlers run on the main thread because they update preferences and call the host
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(GetCommunity.Success result) {
        onCommunityUpdated(result.getCommunity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(GetCommunity.Failure result) {
        // Errors are not shown here; the host gets the codes and the failed event.
        callback.onError(result.getErrorCode(), result.getDetailErrorCode(), result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(GetCommunityMembers.Success result) {
        // Pending and banned counts arrive as the same event type, so the role in the request
        // arguments decides which summary to update. A total of 0 clears the summary, and a total
        // such as 12 is shown formatted.
        final CommunityCoreDefs.Role role = result.getArgs().getRole();
        if (role == CommunityCoreDefs.Role.PENDING) {
            // Requested membership request users
            int requestNum = result.getCommunityMembers().getTotal();
            membershipRequestPreference.setSummary(requestNum > 0 ? TextFormatUtil.formatNumber(requestNum) : "");
        } else if (role == CommunityCoreDefs.Role.BANNED) {
            // Requested block users
            int numOfBlockUsers = result.getCommunityMembers().getTotal();
            blockListPreference.setSummary(numOfBlockUsers > 0 ? TextFormatUtil.formatNumber(numOfBlockUsers) : "");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(GetCommunityMembers.Failure result) {
        callback.onError(result.getErrorCode(), result.getDetailErrorCode(), result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(UpdateCommunity.Success result) {
        onCommunityUpdated(result.getCommunity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(UpdateCommunity.Failure result) {
        callback.onError(result.getErrorCode(), result.getDetailErrorCode(), result);
    }
}
