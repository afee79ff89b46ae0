/*
 * Entry screen that decides, on each start or new intent, where the user goes next. The choices
 * are the tab screen, a screen carried in by a push notification, the share composer, an account
 * upgrade page, or a welcome layout with one action button. onCreate and onNewIntent bind the
 * intent extras and run a permission check. onStart registers for sign-in and sign-out events and
 * runs onLoadStarted while screenState is UNINITIALIZED. Signed-in users with a consent level go
 * through routeAfterSignIn; otherwise the button leads to consent or sign in, whose result arrives
 * as sticky events. screenState survives recreation and picks the layout to redraw.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.NetworkStateManager;
import com.ralverio.mobilecommunity.core.event.SignIn;
import com.ralverio.mobilecommunity.core.event.SignOut;
import com.ralverio.mobilecommunity.dialog.AppStoreDialog;
import com.ralverio.mobilecommunity.dialog.ItemPickerDialog;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.MessengerLauncher;
import com.ralverio.mobilecommunity.util.PermissionUtil;
import com.ralverio.mobilecommunity.util.PreferenceUtil;
import com.ralverio.mobilecommunity.util.PsAppHelper;
import com.draratro.snei.np.android.sso.client.SsoComponent;
import com.draratro.snei.np.android.sso.client.SsoEvents;
import com.draratro.snei.np.android.sso.client.SsoRequirement;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ItemPickerDialog.ItemListener so the permission error dialog can report the picked
 * choice or a cancel back to this activity.
 */
public class WelcomeActivity extends BaseActivity implements ItemPickerDialog.ItemListener {

    /**
     * Which layout is on screen or being prepared. It is saved in onSaveInstanceState so
     * showParentalLockDialog can redraw the same layout after recreation. UNINITIALIZED also tells
     * onStart that onLoadStarted has not run yet.
     */
    public enum ScreenState {
        UNINITIALIZED,
        IDLE,
        SPLASH,
        LOADING_WELCOME,
        LOADING_PLATFORM_PRIVACY
    }

    /**
     * Intent to forward after sign in, filled from the argIntent extra. routeAfterSignIn starts it
     * only when its component is one of four activities of this app.
     */
    @AutoBundleField(key = "argIntent", required = false)
    Intent mArgIntent;

    /**
     * A non-empty value marks a launch from a push notification. It is tracked, and it prevents
     * the early finish on brought-to-front intents.
     */
    @AutoBundleField(key = "pushNotificationId", required = false)
    String mPushNotificationId;

    /**
     * Handed to CommunityCoreManager just before the forwarded intent starts, and only when
     * non-empty.
     */
    @AutoBundleField(key = "rnId", required = false)
    String mRnId;

    /**
     * Set when the launch came from the parental lock dialog. routeAfterSignIn then shows the
     * welcome layout once instead of the dialog, and clears the flag.
     */
    @AutoBundleField(key = "launchFromParentalLockDialog", required = false)
    boolean mLaunchFromParentalLockDialog;

    /**
     * Starts UNINITIALIZED so the first onStart runs the routing. onNewIntent resets it to the
     * same value.
     */
    ScreenState screenState = ScreenState.UNINITIALIZED;

    private static final String KEY_STATUS = "key_status";

    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, and any code
     * not listed there finishes this activity.
     */
    private static final int REQUEST_TAB_BACK = 100;
    private static final int REQUEST_COMMUNITY_PROFILE_BACK = 101;
    private static final int REQUEST_REPLY_BACK = 102;
    private static final int REQUEST_MEMBER_MANAGEMENT_BACK = 103;
    private static final int REQUEST_COMMUNITY_MANAGEMENT_BACK = 104;
    private static final int REQUEST_ACCOUNT_UPGRADE_BACK = 105;
    private static final int REQUEST_SHARE_BACK = 106;
    private static final int REQUEST_APP_DATA_COLLECTION_BACK = 107;

    /**
     * Extras read back from the result intents of the launched screens. EXTRA_KEY_IS_SHARE is read
     * from this activity's own intent instead.
     */
    private static final String EXTRA_KEY_COMMUNITY_ID = "extra_key_community_id";
    private static final String EXTRA_KEY_ERROR_ACTION = "extra_key_error_action";
    private static final String EXTRA_KEY_BACK_KEY_PRESSED = "extra_key_back_key_pressed";
    private static final String EXTRA_KEY_IS_SHARE = "extra_key_is_share";
    /**
     * Put on the forwarded push notification intent so the target screen can tell how it was
     * opened.
     */
    public static final String EXTRA_KEY_FROM_PUSH_NOTIFICATION = "extra_key_from_push_notification";


    // whether the activity is started; only tracked above Android P
    private boolean mStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Restoring before the layout call lets a recreated activity redraw the layout it had. On
        // a fresh start the state stays UNINITIALIZED, which gives the splash layout.
        restoreScreenState(savedInstanceState);
        showParentalLockDialog();

        Analytics.INSTANCE.start();
        Analytics.INSTANCE.mark("enter");

        int color = ContextCompat.getColor(getApplicationContext(), R.color.primary_color);
        setStatusBarColor(color);

        Logger.simpleClassName("flag = " + Integer.toHexString(getIntent().getFlags()));
        // Copies the extras into the annotated fields. The checks below depend on
        // mPushNotificationId being set first.
        AutoBundle.bind(this);

        // A launch that only brings an existing task to the front, with no push notification id,
        // finishes this activity instead of routing again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 &&
                StringUtils.isEmpty(mPushNotificationId)) {
            finish();
            return;
        }

        if(StringUtils.isNotEmpty(mPushNotificationId)) {
            AnalyticsTracker.trackPushLaunch(mPushNotificationId);
        }

        // Despite its name, this checks the runtime permissions needed for SSO and the in-app web
        // view and asks for any that are missing. Routing itself waits for onStart.
        showOsNotSupportedDialog();
    }


    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // setIntent comes first so every later getIntent call, including the share and flag
        // checks, reads the new intent rather than the first one.
        setIntent(intent);

        // Fields are overwritten only for keys present in the new extras, so values from an
        // earlier intent remain when a key is absent.
        AutoBundle.bind(this);

        Logger.simpleClassName("flag = " + Integer.toHexString(getIntent().getFlags()));
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 &&
                StringUtils.isEmpty(mPushNotificationId)) {
            finish();
            return;
        }

        // Resetting the state lets the routing decision run again for the new intent.
        screenState = ScreenState.UNINITIALIZED;

        showOsNotSupportedDialog();

        // mStarted is tracked only above P. If the activity is already started there, routing runs
        // at once; otherwise it waits for onStart, which runs it because the state is
        // UNINITIALIZED.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (mStarted) {
                onLoadStarted();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sets the layout matching the current screenState again after the configuration change.
        showParentalLockDialog();
    }

    /**
     * A signed-in user with a consent choice goes on to routing, or to sign in again if no account
     * id is stored; everyone else gets the welcome layout. Example: signed in but consent
     * UNDEFINED takes the else branch, so the button asks for data collection consent first.
     */
    private void onLoadStarted() {

        Analytics.INSTANCE.mark("enter");

        final DataCollectionManager.DataConsentLevel DataConsentLevel = DataCollectionManager.INSTANCE.getConsentLevel();

        final boolean isSignedIn = CommunityCoreManager.INSTANCE.isSignedIn();

        Logger.simpleClassName("isSignedIn = " + isSignedIn + ", DataCollectionStatus = " + DataConsentLevel);

        if( isSignedIn && ( DataConsentLevel != DataCollectionManager.DataConsentLevel.UNDEFINED ) ) {

            screenState = ScreenState.SPLASH;

            final String personId = CommunityCoreManager.INSTANCE.getAccountId();
            if (StringUtils.isNotEmpty(personId)) {
                // Start activity with PersonId
                Analytics.INSTANCE.stop();
                routeAfterSignIn();
            }
            else {
                startSignIn();
            }
        }
        else {
            Analytics.INSTANCE.stop();

            // A share launch without sign in shows a message once. The extra is then cleared on
            // the current intent, so the message does not repeat and routeAfterSignIn will not
            // open the composer for this intent.
            if( getIntent().getBooleanExtra( EXTRA_KEY_IS_SHARE , false ) ) {

                MessageDialog.newInstance(-1, R.string.MSGNCC0011, WelcomeActivity.this, R.string.MSGNCC9010 , -1)
                .show(getSupportFragmentManager(),"dialog");
                getIntent().putExtra(EXTRA_KEY_IS_SHARE , false);
            }

            showIdleLayout();

        }
    }


    /**
     * Despite its name, this only sets the layout matching screenState. SPLASH and UNINITIALIZED
     * both get the splash layout through showSunsetDialog.
     */
    private void showParentalLockDialog() {

        Logger.simpleClassName("mStatus = " + screenState);

        switch (screenState) {
            case LOADING_PLATFORM_PRIVACY:
                showPrivacyLayout();
                break;
            case LOADING_WELCOME:
                showLoadingLayout();
                break;
            case IDLE:
                showIdleLayout();
                break;
            case SPLASH:
                showSunsetDialog();
                break;
            case UNINITIALIZED:
                showSunsetDialog();
                break;
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mStarted = true;
        }
        Analytics.INSTANCE.mark("enter");

        // Registering here means sticky sign-in and sign-out events posted while stopped are
        // delivered on the next start. Each handler removes its own event.
        EventBus.getDefault().register(this);

        // Only the first start after creation or a new intent routes. A restored state other than
        // UNINITIALIZED skips this.
        if (screenState == ScreenState.UNINITIALIZED) {
            onLoadStarted();
        }
    }

    @Override
    protected void onStop() {
        // Unregistering on stop keeps events from reaching a stopped activity. Sticky ones wait
        // for the next onStart.
        EventBus.getDefault().unregister(this);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mStarted = false;
        }
        super.onStop();
    }

    private void restoreScreenState(Bundle savedInstanceState) {
        // Only a recreated activity has a saved bundle; otherwise the field keeps UNINITIALIZED.
        if (savedInstanceState != null) {
            screenState = (ScreenState) savedInstanceState.getSerializable(KEY_STATUS);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_STATUS, screenState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.empty, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.simpleClassName("in");
        // Each returning screen is mapped to the next step. Codes not listed finish this activity.
        switch (requestCode) {
            case REQUEST_TAB_BACK:
                // From the tab screen, result 101 finishes this activity and result 100 starts
                // sign out, whose outcome comes back as a SignOut event. Other results change
                // nothing.
                if (resultCode == 101) {
                    finish();
                }
                else if (resultCode == 100) {
                    signOut();
                }
                break;
            case REQUEST_COMMUNITY_PROFILE_BACK:
                // Only RESULT_FIRST_USER is handled. With the back key flag set this activity
                // finishes; otherwise the tab screen opens.
                if (resultCode == RESULT_FIRST_USER) {
                    Logger.simpleClassName("CommunityProfile -> Welcome -> Tabbar");
                    final boolean isBackKeyPressed =
                            data.getBooleanExtra(EXTRA_KEY_BACK_KEY_PRESSED, false);
                    if (isBackKeyPressed) {
                        finish();
                        break;
                    }
                    showUpdateRequiredDialog();
                }
                break;
            case REQUEST_REPLY_BACK:
            // Reply list and community management share this handling. An error action in the
            // result wins over the back key flag, and with neither, the community profile for the
            // returned id opens. Example: BACK_TO_TABBAR with the back key flag true still opens
            // the tab screen.
            case REQUEST_COMMUNITY_MANAGEMENT_BACK:
                if (data != null) {
                    final boolean isBackKeyPressed =
                            data.getBooleanExtra(EXTRA_KEY_BACK_KEY_PRESSED, false);
                    ErrorHandler.PostErrorAction postErrorAction =
                            ErrorHandler.PostErrorAction.NONE;
                    // A missing error action extra keeps NONE, so only the back key flag and the
                    // fallback apply.
                    if (data.getSerializableExtra(EXTRA_KEY_ERROR_ACTION) != null) {
                        postErrorAction =
                                (ErrorHandler.PostErrorAction) data.getSerializableExtra(EXTRA_KEY_ERROR_ACTION);
                    }
                    if (postErrorAction == ErrorHandler.PostErrorAction.BACK_TO_COMMUNITY_PROFILE) {
                        openCommunityProfile(data.getStringExtra(EXTRA_KEY_COMMUNITY_ID));
                    }
                    else if (postErrorAction == ErrorHandler.PostErrorAction.BACK_TO_TABBAR) {
                        showUpdateRequiredDialog();
                    }
                    else if (isBackKeyPressed) {
                        finish();
                    }
                    else {
                        Logger.simpleClassName("Redirecting to CommunityProfile");
                        openCommunityProfile(data.getStringExtra(EXTRA_KEY_COMMUNITY_ID));
                    }
                }
                break;
            // Same priority as above, except that the fallback reopens community management for
            // the returned id instead of the profile.
            case REQUEST_MEMBER_MANAGEMENT_BACK:
                Logger.simpleClassName("MemberManagement -> CommunityManagement");
                if (data != null) {
                    final boolean isBackKeyPressed =
                            data.getBooleanExtra(EXTRA_KEY_BACK_KEY_PRESSED, false);
                    ErrorHandler.PostErrorAction postErrorAction =
                            ErrorHandler.PostErrorAction.NONE;
                    if (data.getSerializableExtra(EXTRA_KEY_ERROR_ACTION) != null) {
                        postErrorAction =
                                (ErrorHandler.PostErrorAction) data.getSerializableExtra(EXTRA_KEY_ERROR_ACTION);
                    }
                    if (postErrorAction == ErrorHandler.PostErrorAction.BACK_TO_COMMUNITY_PROFILE) {
                        openCommunityProfile(data.getStringExtra(EXTRA_KEY_COMMUNITY_ID));
                    }
                    else if (postErrorAction == ErrorHandler.PostErrorAction.BACK_TO_TABBAR) {
                        showUpdateRequiredDialog();
                    }
                    else if (isBackKeyPressed) {
                        finish();
                    }
                    else {
                        openCommunityManagement(data.getStringExtra(EXTRA_KEY_COMMUNITY_ID));
                    }
                }
                break;
            case REQUEST_ACCOUNT_UPGRADE_BACK:
                // RESULT_OK records the version and goes to the tabs. Any other result signs out
                // only when neither helper finds an installed app; otherwise it shows the welcome
                // layout.
                if (RESULT_OK == resultCode) {
                    // Do not show the message -- redirect to Tabbar directly
                    saveAccountUpgradeVersion();
                    showUpdateRequiredDialog();
                }
                else {
                    // if Messenger app and other PlayStation apps are not installed, sign out
                    if (PsAppHelper.findPsAppInfo(this) == null && MessengerLauncher.findMessengerApp(this) == null) {
                        signOut();
                    }
                    else {
                        showIdleLayout();
                    }
                }
                break;
            case REQUEST_SHARE_BACK:
                // On KITKAT and lower the share flow continues to the tab screen. On later levels
                // this activity finishes once the composer returns.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    Logger.simpleClassName("PostMessage -> Welcome -> Tabbar");
                    Analytics.INSTANCE.stop();
                    showUpdateRequiredDialog();
                }
                else {
                    finish();
                }
                break;
            case REQUEST_APP_DATA_COLLECTION_BACK:
                // If no consent level was chosen on the consent screen, nothing changes and the
                // welcome layout stays.
                if (DataCollectionManager.DataConsentLevel.UNDEFINED != DataCollectionManager.INSTANCE.getConsentLevel()) {
                    screenState = ScreenState.LOADING_PLATFORM_PRIVACY;
                    showPrivacyLayout();
                    if (!CommunityCoreManager.INSTANCE.isSignedIn()) {
                        final Context context = getApplicationContext();
                        // A browser reported as unsupported stops here with a store dialog and the
                        // welcome layout, before sign in starts.
                        if (!isBrowserSupported(context)) {
                            showUnsupportedBrowserDialog();
                            showIdleLayout();
                            break;
                        }

                        AnalyticsTracker.trackNeedSignin();
                    }

                    // Also reached when already signed in, skipping the browser check.
                    startSignIn();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Despite its name, this opens the tab screen for a result under REQUEST_TAB_BACK, with no
     * transition animation.
     */
    private void showUpdateRequiredDialog() {
        Intent intent = new Intent(getApplicationContext(), TabbarActivity.class);
        startActivityForResult(intent, REQUEST_TAB_BACK);
        overridePendingTransition(0,0);
    }

    private void openCommunityProfile(String communityId) {
        // Passes this class's simple name along with the community id. The result returns under
        // REQUEST_COMMUNITY_PROFILE_BACK.
        Intent intent = CommunityProfileActivityAutoBundle.createIntentBuilder(communityId,
                this.getClass().getSimpleName()).build(this);
        startActivityForResult(intent, REQUEST_COMMUNITY_PROFILE_BACK);
        overridePendingTransition(0,0);
    }

    private void openCommunityManagement(String communityId) {
        Intent intent = CommunityManagementActivityAutoBundle.createIntentBuilder(communityId)
                .build(this);
        // The result returns under REQUEST_COMMUNITY_MANAGEMENT_BACK, so a later return can reopen
        // the profile.
        startActivityForResult(intent, REQUEST_COMMUNITY_MANAGEMENT_BACK);
        overridePendingTransition(0,0);
    }

    /**
     * Builds the upgrade page address by appending query parameters to the configured base string,
     * so that string must have no query part of its own. Example: missing elements a and b give
     * ?missing_elements=a,b, then the fixed parameters and the PlatformPrivacyWs1 value.
     */
    private void openAccountUpgradeWebView(List<String> missingElements) {

        String url = getResources().getString(R.string.DATA_CC_AU_SCE_URL);

        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("?missing_elements=").append(StringUtils.join(missingElements, ","));
        sb.append("&support_scheme=").append("scepsappint");
        sb.append("&app_context=").append("inapp_aos");
        sb.append("&device_profile=").append("mobile");
        sb.append("&elements_visibility_upgrade=no_cancel");

        sb.append("&PlatformPrivacyWs1=").append(DataCollectionManager.INSTANCE.getPlatformPrivacyWs1());

        final Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
        intent.putExtra("url", sb.toString());
        // The isAccountUpgrade flag is passed to WebViewActivity, and the result returns under
        // REQUEST_ACCOUNT_UPGRADE_BACK.
        intent.putExtra("isAccountUpgrade", true);
        startActivityForResult(intent, REQUEST_ACCOUNT_UPGRADE_BACK);
        overridePendingTransition(0, 0);
    }

    private void showOsNotSupportedDialog() {

        Analytics.INSTANCE.mark("enter");

        final List<SsoRequirement> args = new ArrayList<SsoRequirement>();
        // CHECK SSO Permissions...
        args.add(new SsoRequirement(SsoComponent.SSO_SERVICE, 0));

        // CHECK Browser Permissions...
        args.add(new SsoRequirement(SsoComponent.INAPP_WEBVIEW, 0));

        // Asks the SSO library which permissions its service and in-app web view need. The false
        // argument is passed as given.
        Set<String> missingPermissions = SsoEvents.getRequiredPermissions(
                getApplication().getApplicationContext(),
                args, false);

        // Acts only when some required permission is not held. If a rationale should be shown for
        // at least one, the explanation dialog opens; otherwise the permissions are requested
        // directly with request code 0.
        if (!missingPermissions.isEmpty() && !PermissionUtil.hasPermissions(this, missingPermissions)) {

            boolean acceptable = false;
            for (String missing : missingPermissions) {
                if (PermissionUtil.shouldShowRationale(this, missing)) {
                    acceptable = true;
                    break;
                }
            }

            // The array is sized to the set so toArray fills it in place.
            final String[] permissions = missingPermissions.toArray(new String[missingPermissions.size()]);
            if (acceptable) {
                showPermissionError(permissions);
            }
            else {
                // NOTE ... Directly open permission dialog.
                ActivityCompat.requestPermissions(this, permissions, 0);
            }

            Analytics.INSTANCE.stop();

            AnalyticsTracker.trackError("PermissionRequired");
        }
        else {
            // No permission work was needed, so only the exit mark is recorded.
            Analytics.INSTANCE.mark("exit");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // An empty grantResults array, as on an interrupted request, changes nothing. Otherwise
        // one denial is enough to show the error dialog.
        boolean success = false;
        if (grantResults.length != 0) {
            success = true;
            // Indexes grantResults by the permissions position, relying on the two arrays having
            // matching entries.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    success = false;
                    break;
                }
            }

            if (! success) {
                showPermissionError(permissions);
                AnalyticsTracker.trackError("PermissionRequired");
            }
        }
    }

    /**
     * The message is the intro string followed by one line per permission still not held. Each
     * line uses the permission group's label when it loads, else the permission's label, else its
     * raw name.
     */
    private void showPermissionError(String[] permissions) {

        final PackageManager pm = getPackageManager();
        final StringBuilder sb = new StringBuilder(getString(R.string.MSGCJ0011) + "\n\n");

        for (int j = 0; j < permissions.length; j++) {
            String groupName = null;
            String name = permissions[j];
            try {
                // Any exception other than the logged name lookup failure falls back to the raw
                // permission string. Example: if the permission label loads but the group lookup
                // fails by name, the label is used.
                if (!PermissionUtil.hasPermission(this, permissions[j])) {

                    try {
                        final PermissionInfo permInfo = pm.getPermissionInfo(permissions[j],
                                PackageManager.GET_META_DATA);
                        name = permInfo.loadLabel(pm).toString();
                        final PermissionGroupInfo permGroupInfo = pm.getPermissionGroupInfo(permInfo.group,
                                PackageManager.GET_META_DATA);
                        groupName = permGroupInfo.loadLabel(pm).toString();
                    }
                    catch (PackageManager.NameNotFoundException e) {
                        Logger.error(e.getClass() + ":" + e.getMessage());
                    }
                    sb.append(groupName != null ? groupName : name).append("\n");
                }
            }
            catch (Exception e) {
                sb.append(permissions[j]).append("\n");
            }
        }
        sb.append("\n");

        // Choices come from R.array.APP_PERMISSION_ERROR and are reported to onItemClick with
        // their index.
        ItemPickerDialog dialog = ItemPickerDialog.newInstance(
                sb.toString(),
                R.array.APP_PERMISSION_ERROR,
                null,
                this);
        dialog.show(getSupportFragmentManager(), "permission_error");
    }

    @Override
    public void onItemClick(int id, ItemPickerDialog dialog) {
        // Choice 0 calls retry and then finishes; choice 1 just finishes. Any other id is ignored.
        switch (id) {
            case 0:
                retry();
                finish();
                break;

            case 1:
                finish();
                break;
        }
    }

    @Override
    public void onCancelled() {
        // Cancelling the permission dialog closes this activity, unless it is already finishing.
        if (! isFinishing()) {
            finish();
        }
    }

    /**
     * Despite its name, this sets the splash layout and rebinds views. It leaves screenState
     * unchanged.
     */
    private void showSunsetDialog() {
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
    }

    /**
     * Sets the loading layout without changing screenState. The caller in onActivityResult sets
     * LOADING_PLATFORM_PRIVACY first.
     */
    private void showPrivacyLayout() {
        setContentView(R.layout.activity_loading);
        ButterKnife.bind(this);
    }

    private void showIdleLayout() {
        showWelcomeLayout(true);
    }

    /**
     * Sets the welcome layout and marks the state IDLE. Passing false, as after sign out, keeps
     * the display name off the button.
     */
    private void showWelcomeLayout(boolean showPsnId) {
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        screenState = ScreenState.IDLE;

        // no data collection decision yet: ask for it first, else offer sign in
        if (DataCollectionManager.DataConsentLevel.UNDEFINED == DataCollectionManager.INSTANCE.getConsentLevel()) {
            setupDataCollectionButton();
        }
        else {
            setupSignInButton(showPsnId);
        }
    }

    private void setupDataCollectionButton() {
        Logger.simpleClassName(" called");

        // The sign-in button is reused as the entry to the consent summary, whose result returns
        // under REQUEST_APP_DATA_COLLECTION_BACK. Taps that ClickGuard reports as rapid are
        // ignored.
        Button actionButton = ButterKnife.findById(this, R.id.button_sign_in);
        if (actionButton != null) {
            actionButton.setText(R.string.COMC0252);
            actionButton.setContentDescription(getString(R.string.accessibility_app_data_collection));
            actionButton.setOnClickListener(v -> {
                if (!ClickGuard.isRapidTap()) {
                    startActivityForResult(new Intent(getApplicationContext(),
                                    AppDataCollectionSummaryActivity.class),
                            REQUEST_APP_DATA_COLLECTION_BACK);
                }
            });
        }
    }

    private void setupSignInButton(boolean showPsnId) {
        Logger.simpleClassName(" called");

        // signedIn here only means a display name is available and wanted. It picks the button
        // label, not what a tap does.
        boolean signedIn = false;

        final String str = PsAppHelper.getDisplayName(this);

        Logger.simpleClassName("PSAppUtil.getDisplayNameForLogIn() str = "+ str);

        if (showPsnId && StringUtils.isNotEmpty(str)) {
            signedIn = true;
        }

        Button actionButton = ButterKnife.findById(this, R.id.button_sign_in);
        if (actionButton != null) {
            actionButton.setOnClickListener(v -> {
                if (!ClickGuard.isRapidTap()) {

                    final Context context = getApplicationContext();
                    // The browser check runs at tap time, before the loading layout replaces the
                    // button.
                    if (!isBrowserSupported(context)) {
                        showUnsupportedBrowserDialog();
                        return;
                    }

                    AnalyticsTracker.trackNeedSignin();

                    // The loading layout hides the button, so no second sign in starts from it
                    // until a result event redraws the welcome layout.
                    showLoadingLayout();
                    startSignIn();
                }
            });

            if (signedIn) {

                String signupButtonLabel = str;
                // If formatting the label with the name fails, the raw display name is kept as the
                // label.
                try {
                    signupButtonLabel = getString(R.string.BTN00012, str);
                }
                catch (Exception e) {
                    Logger.debug(e);
                }
                actionButton.setText(signupButtonLabel);
            }
            else {
                actionButton.setText(R.string.COMC0037);
            }

            actionButton.setContentDescription(getString(R.string.accessibility_sign_in_button));
        }
    }

    /**
     * Uses the same welcome layout with the button hidden and the progress bar shown.
     * LOADING_WELCOME lets a recreated activity show this state again.
     */
    private void showLoadingLayout() {
        setContentView(R.layout.activity_welcome);
        ButterKnife.bind(this);
        screenState = ScreenState.LOADING_WELCOME;

        Button actionButton = (Button) findViewById(R.id.button_sign_in);
        actionButton.setVisibility(View.INVISIBLE);

        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void startSignIn() {

        Analytics.INSTANCE.mark("enter");

        // The outcome is handled by the SignIn event subscribers below.
        CommunityCoreManager.INSTANCE.signIn(this);
    }

    /**
     * Sticky delivery means a result posted while this activity was stopped is still handled at
     * the next registration. Removing the event stops it being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SignIn.Success event) {

        Logger.debug(event);

        Analytics.INSTANCE.mark("SignIn.Success");

        EventBus.getDefault().removeStickyEvent(event);

        routeAfterSignIn();
    }


    /**
     * Picks the next screen from the network state, checked in this order: sunset, OS not
     * supported, parental lock, update required, account upgrade. Only any other state forwards a
     * push intent, opens the share composer or opens the tab screen.
     */
    private void routeAfterSignIn() {

        Analytics.INSTANCE.mark("enter");

        final CommunityCoreDefs.NetworkState networkState = CommunityCoreManager.INSTANCE.getNetworkState();

        if (CommunityCoreDefs.NetworkState.SUNSET == networkState) {
            ErrorHandler.showSunsetDialog(this, getSupportFragmentManager());
        }
        else if (CommunityCoreDefs.NetworkState.OS_NOT_SUPPORTED == networkState) {
            ErrorHandler.showOsNotSupportedDialog(this, getSupportFragmentManager());
        }
        else if(CommunityCoreDefs.NetworkState.PARENTAL_LOCKED == networkState){
            // Example: launched with the flag true, the first PARENTAL_LOCKED pass shows the
            // welcome layout and clears the flag. A later pass then shows the dialog.
            if( mLaunchFromParentalLockDialog ){
                //dont show parental lock dialog again because user already clicked ok
                mLaunchFromParentalLockDialog = false;
                showIdleLayout();
            }
            else {
                ErrorHandler.showParentalLockDialog(this, getSupportFragmentManager());
            }
        }
        else if (CommunityCoreDefs.NetworkState.UPDATE_REQUIRED == networkState) {
            Logger.simpleClassName("force update required on application launch.");

            ErrorHandler.showAppUpdateDialog(this);
            showIdleLayout();
        }
        else if (CommunityCoreDefs.NetworkState.ACCOUNT_UPGRADE_REQUIRED == networkState) {
            Logger.simpleClassName("account upgrade required on application launch.");
            // The returned list is used as the missing elements for the upgrade page. An empty
            // list goes straight to the tab screen.
            List<String> missingElements = CommunityCoreManager.INSTANCE.getFriendIds();
            if (!missingElements.isEmpty()) {
                openAccountUpgradeWebView(missingElements);
            }
            else {
                showUpdateRequiredDialog();
            }
        }
        else {

            // A forwarded intent takes priority over a share launch and over the default tab
            // screen.
            if (mArgIntent != null) {
                if (StringUtils.isNotEmpty(mRnId)) {
                    CommunityCoreManager.INSTANCE.setRnId(mRnId);
                }

                mArgIntent.putExtra(EXTRA_KEY_FROM_PUSH_NOTIFICATION, true);
                // Clears every URI grant flag so the forwarded intent passes no URI read, write,
                // persistable or prefix grants to the screen it starts.
                mArgIntent.setFlags(mArgIntent.getFlags()
                        & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));

                // The Activity launched by push notification
                if (isOwnActivity(mArgIntent, CommunityProfileActivity.class)) {

                    Logger.simpleClassName("launch CommunityProfileActivity");
                    startActivityForResult(mArgIntent, REQUEST_COMMUNITY_PROFILE_BACK);
                }
                else if (isOwnActivity(mArgIntent, ReplyListActivity.class)) {
                    Logger.simpleClassName("launch ReplyListActivity");
                    startActivityForResult(mArgIntent, REQUEST_REPLY_BACK);
                }
                else if (isOwnActivity(mArgIntent, TabbarActivity.class)) {
                    Logger.simpleClassName("launch TabbarActivity");
                    startActivityForResult(mArgIntent, REQUEST_TAB_BACK);
                }
                else if (isOwnActivity(mArgIntent, MemberManagementActivity.class)) {
                    Logger.simpleClassName("launch MemberManagementActivity");
                    startActivityForResult(mArgIntent, REQUEST_MEMBER_MANAGEMENT_BACK);
                }
                else {
                    // Intents for any other component are not started. Only an error is logged,
                    // and the current layout stays.
                    Logger.error("launch failed. " + mArgIntent.getComponent());
                }
            }
            else if (getIntent().getBooleanExtra(EXTRA_KEY_IS_SHARE , false )) {
                Logger.simpleClassName("launch PostMessageActivity");
                // Start PostMessageActivity
                Intent intent = new Intent(getApplicationContext(), PostMessageActivity.class);
                // Copies the share intent's extras, action and type so the composer receives the
                // same shared content.
                intent.putExtras(getIntent().getExtras());
                intent.setAction(getIntent().getAction());
                intent.setType(getIntent().getType());
                startActivityForResult(intent, REQUEST_SHARE_BACK);
            }
            else {
                // Records the current app version the first time the tab screen is reached this
                // way.
                saveAccountUpgradeVersion();

                Analytics.INSTANCE.mark("launch-Tabbar");

                // Start TabbarActivity
                Intent intent = new Intent(getApplicationContext(), TabbarActivity.class);
                startActivityForResult(intent, REQUEST_TAB_BACK);
            }
        }
    }

    /**
     * Returns true only for an explicit component in this app's package whose class name matches
     * exactly. An intent with no component gives false.
     */
    private boolean isOwnActivity(Intent intent, Class<?> activityClass) {
        final ComponentName component = intent.getComponent();
        return component != null
                && getPackageName().equals(component.getPackageName())
                && activityClass.getName().equals(component.getClassName());
    }

    @Override
    public void onDismissed() {

        // When a dialog is dismissed while a fragment tagged parentalLockDialog is still found,
        // the welcome layout is shown before the base handling runs.
        if (getSupportFragmentManager() != null
                && getSupportFragmentManager().findFragmentByTag("parentalLockDialog") != null )
        {
            showIdleLayout();
        }
        super.onDismissed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SignIn.Failure event) {

        Logger.debug(event);

        EventBus.getDefault().removeStickyEvent(event);

        // The welcome layout is drawn first so the error dialog from handleSignInError appears
        // over it.
        showIdleLayout();

        handleSignInError(event.getErrorCode());
    }

    private void signOut() {
        CommunityCoreManager.INSTANCE.signOut();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SignOut.Success event) {
        Logger.debug(event);

        EventBus.getDefault().removeStickyEvent(event);

        // Redraws the welcome layout without the display name on the button.
        showWelcomeLayout(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(SignOut.Failure event) {
        Logger.debug(event);

        EventBus.getDefault().removeStickyEvent(event);

        // A failed sign out leaves the user on the welcome layout with the display name label if
        // one is found.
        showIdleLayout();
    }


    private void showUnsupportedBrowserDialog() {

        String packageName = "";
        String appName = "";

        // With no browser package info, the dialog gets empty package and app names.
        PackageInfo pkgInfo = getBrowserPackageInfo(getApplicationContext());
        if (pkgInfo != null) {
            packageName = pkgInfo.packageName;
            appName = pkgInfo.applicationInfo.loadLabel(getApplicationContext().getPackageManager()).toString();
        }
        AppStoreDialog.newInstance(packageName, appName).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * A missing package counts as supported; only version names starting with 53. or 54. are
     * rejected. Example: 54.0.1 gives false and 60.0 gives true.
     */
    private boolean isBrowserSupported( Context context ) {

        final PackageInfo pkgInfo = getBrowserPackageInfo(context);
        return ((pkgInfo == null)
                || (!pkgInfo.versionName.startsWith("53.")
                && !pkgInfo.versionName.startsWith("54.")));
    }

    /**
     * Chooses the package by API level: N and later look up com.android.chrome, LOLLIPOP up to N
     * the system WebView package, and older levels none. A package that is not installed also
     * gives null.
     */
    private PackageInfo getBrowserPackageInfo(Context context) {

        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Use Google Chrome
                info = pm.getPackageInfo("com.android.chrome", 0);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Use Android WebView
                info = pm.getPackageInfo("com.google.android.webview", 0);
            }
        }
        catch (PackageManager.NameNotFoundException e) {
            // do nothing... default info = null
        }

        return info;
    }

    /**
     * Writes the app version only while the stored value is empty, so the first version to reach
     * this point is kept.
     */
    private void saveAccountUpgradeVersion() {

        if (StringUtils.isEmpty(PreferenceUtil.getString("accountUpgradeVersion"))) {
            PreferenceUtil.putString("accountUpgradeVersion",
                    AppVersions.getAppVersion(ClientApplication.getInstance().getApplicationContext()));
        }
    }


    /**
     * Error code 0 shows one of two messages depending on network availability, and 503 shows
     * another. Any other code leaves messageId at 0, so no dialog appears.
     */
    protected void handleSignInError(int errorCode) {

        int messageId = 0;

        switch (errorCode) {
            case 0:
                if (NetworkStateManager.isNetworkAvailable()) {
                    messageId = 2131690014;
                }
                else {
                    messageId = 2131690004;
                }
                break;
            case 503:
                messageId = 2131690026;
                break;
            default:
                break;
        }

        if(messageId != 0) {
            ErrorHandler.showErrorDialog(messageId, this, getSupportFragmentManager());
        }
    }
}
