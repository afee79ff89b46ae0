/*
 * Hosts either the membership-request list or the block list in one container, chosen by the mode
 * bound from the launching intent, and connects that fragment to the community core. The fragment
 * calls requestMembers, acceptRequests and onLoadStarted. The activity forwards requests to
 * CommunityCoreManager, whose results come back as EventBus events. Each event is filtered by
 * request id and routed to whichever fragment currently sits in the container. Successful accepts
 * or deletes, and onLoadStarted, set hasChanges, which decides whether the up button finishes with
 * RESULT_OK. EventBus registration happens in onCreate and is undone in onDestroy.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.R;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.GetCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.fragment.BlockListFragment;
import com.ralverio.mobilecommunity.fragment.CommunityManagementPreferenceFragment;
import com.ralverio.mobilecommunity.fragment.MembershipRequestFragment;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.net.HttpURLConnection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberManagementActivity extends BaseActivity
        implements BlockListFragment.BlockListCallbacks, MembershipRequestFragment.RequestActionListener {

    /**
     * Optional; when the key is absent the field stays null, and finishWithResult then puts a null
     * community id into the result intent.
     */
    @AutoBundleField(key = "communityId", required = false)
    String mCommunityId;
    /**
     * Color string for the action bar and status bar; coloring is skipped when it is null or
     * empty.
     */
    @AutoBundleField(required = false, key = "paintedColor")
    String mPaintedColor;
    /**
     * Required: the bind step throws IllegalStateException if "mode" is missing. It picks the
     * fragment, the action bar title and the role that requestMembers asks for.
     */
    @AutoBundleField(key = "mode")
    CommunityManagementPreferenceFragment.MemberListType mMode;

    // Set when members were changed in this screen; reported to the caller as the result on finish
    private boolean hasChanges = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any use of mMode below, since it fills all three bundle fields from the
        // intent extras.
        AutoBundle.bind(this);
        setContentView(2131492908);

        // Registered here and unregistered in onDestroy, so the result handlers below receive
        // events only while the activity exists.
        EventBus.getDefault().register(this);

        // Set fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Any mode other than REQUEST shows the block list.
        if (mMode == CommunityManagementPreferenceFragment.MemberListType.REQUEST) {
            transaction.replace(R.id.container, new MembershipRequestFragment());
        } else {
            transaction.replace(R.id.container, new BlockListFragment());
        }
        // The fragment is not held in a field; every event handler looks it up again by container
        // id, so results always reach the fragment actually shown.
        transaction.commit();

        Toolbar toolbar = (Toolbar) findViewById(2131296898);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);

            if (mMode == CommunityManagementPreferenceFragment.MemberListType.REQUEST) {
                supportActionBar.setTitle(getString(2131689945));
            } else {
                supportActionBar.setTitle(getString(2131689898));
            }

            // If parsing throws, the error is logged and onCreate returns without coloring either
            // bar. The toolbar, up button and title are already set by then.
            if (StringUtils.isNotEmpty(mPaintedColor)) {
                int color;
                try {
                    color = DisplayUtils.parseColorOrDefault(this, mPaintedColor);
                } catch (Exception e) {
                    Logger.error(e);
                    return;
                }
                supportActionBar.setBackgroundDrawable(new ColorDrawable(color));
                setStatusBarColor(color);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up reports RESULT_OK only if hasChanges was set during this screen's life,
                // otherwise RESULT_CANCELED. Both cases pass isBackKey false, so the caller can
                // tell up from the system back key.
                if (hasChanges) {
                    finishWithResult(RESULT_OK, false);
                } else {
                    finishWithResult(RESULT_CANCELED, false);
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The system back key always reports RESULT_CANCELED with isBackKey true, whatever
        // hasChanges holds.
        finishWithResult(RESULT_CANCELED, true);
    }

    /**
     * Every way of leaving this screen goes through here. The result intent tells the caller which
     * community it was about and whether the back key closed the screen.
     */
    public void finishWithResult(int result, boolean isBackKey) {
        Intent intent = new Intent();
        intent.putExtra("extra_key_back_key_pressed", isBackKey);
        intent.putExtra("extra_key_community_id", mCommunityId);
        setResult(result, intent);
        finish();
    }

    @Override
    protected void onStop() {
        // Cancels the running Analytics measurement when the screen stops; only a successful first
        // load of the request list marks its end instead.
        Analytics.INSTANCE.cancel();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void showErrorDialog(MessageDialog.ButtonListener buttonListener, int httpStatus, int errorCode, Object failureEvent, ErrorHandler.CommunityUpdateType updateType) {
        // Default error
        int errorTextResId = ErrorHandler.getErrorResId(httpStatus, errorCode);

        // 404 always gets its own text and 403 keeps the default. Any other status gets a text
        // specific to accept failures or delete failures, while load failures keep the default.
        // Example: a 500 carried by a DeleteCommunityMembers.Failure shows the delete message.
        if (HttpURLConnection.HTTP_NOT_FOUND == httpStatus) {
            errorTextResId = 2131689999;
        } else if (HttpURLConnection.HTTP_FORBIDDEN != httpStatus) {
            if (failureEvent instanceof UpdateCommunityMembers.Failure) {
                errorTextResId = 2131689986;
            } else if (failureEvent instanceof DeleteCommunityMembers.Failure) {
                errorTextResId = 2131690031;
            }
        }

        // A zero resource id means no dialog is shown at all.
        if (errorTextResId != 0) {
            ErrorHandler.showErrorDialog(errorTextResId, buttonListener, getSupportFragmentManager());
        }
    }

    @Override
    public void requestMembers(int requestId, String communityId, int offset, String cursor) {
        // The block list loads BANNED members; the request list loads PENDING ones.
        CommunityCoreDefs.Role role = CommunityCoreDefs.Role.BANNED;
        if (mMode == CommunityManagementPreferenceFragment.MemberListType.REQUEST) {
            role = CommunityCoreDefs.Role.PENDING;
        }

        CommunityCoreManager.INSTANCE.requestCommunityMembers(requestId, communityId, role, offset, cursor);
    }

    @Override
    public void acceptRequests(int requestId, String communityId, List<String> accountIds) {
        // Promotes every listed account to MEMBER in a single update; the outcome is delivered to
        // the UpdateCommunityMembers handlers below.
        CommunityCoreManager.INSTANCE.updateCommunityMembers(requestId, communityId, CommunityCoreDefs.Role.MEMBER, accountIds, "", CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_MEMBERSHIP_REQUEST);
    }

    @Override
    public void onLoadStarted() {
        // Once a load has started, hasChanges stays true, so the up button returns RESULT_OK from
        // then on.
        hasChanges = true;
    }

    /**
     * Called when the first page of pending or banned members has been loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {70, 72})
    public void onEvent(GetCommunityMembers.Success response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A result is applied only if its request id belongs to the fragment type currently shown;
        // otherwise it is dropped.
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        int requestId = response.getArgs().getRequestId();

        if (fragment instanceof MembershipRequestFragment) {
            // Request id 70 is a first page for the request list; 72 is the same for the block
            // list.
            if (70 == requestId) {
                ((MembershipRequestFragment) fragment).onMembersLoaded(response.getCommunityMembers());
                // Ends the Analytics measurement that onStop or a load failure would otherwise
                // cancel.
                Analytics.INSTANCE.mark(Analytics.AnalyticsEvent.OPERATIONAL_PUSH_NOTIFICATION_MEMBERSHIP_REQUEST_END);
            }
        } else if (fragment instanceof BlockListFragment) {
            if (72 == requestId) {
                ((BlockListFragment) fragment).showMembers(response.getCommunityMembers());
            }
        }
    }

    /**
     * Called when a further page of pending or banned members has been loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {71, 73})
    public void onEventNext(GetCommunityMembers.Success response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        int requestId = response.getArgs().getRequestId();

        // Only the fragment in the container is considered.
        if (fragment instanceof MembershipRequestFragment) {
            // Ids 71 and 73 are further pages; they are appended to what the fragment already
            // shows rather than replacing it.
            if (71 == requestId) {
                ((MembershipRequestFragment) fragment).onMoreMembersLoaded(response.getCommunityMembers());
            }
        } else if (fragment instanceof BlockListFragment) {
            if (73 == requestId) {
                ((BlockListFragment) fragment).appendMembers(response.getCommunityMembers());
            }
        }
    }

    /**
     * Called when loading members failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {70, 72, 71, 73})
    public void onEvent(GetCommunityMembers.Failure response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        int requestId = response.getArgs().getRequestId();

        if (fragment instanceof MembershipRequestFragment) {
            // First-page and next-page failures go to the same fragment callback. For the request
            // list, the Analytics measurement is cancelled as well.
            if (70 == requestId
                    || 71 == requestId) {
                ((MembershipRequestFragment) fragment).onMembersLoadFailed(response);
                Analytics.INSTANCE.cancel();
            }
        } else if (fragment instanceof BlockListFragment) {
            if (72 == requestId
                    || 73 == requestId) {
                ((BlockListFragment) fragment).onMembersLoadFailed(response);
            }
        }
    }

    /**
     * Called when accepting membership requests succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 74)
    public void onEvent(UpdateCommunityMembers.Success response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // Only the request list can accept, so the event is ignored while the block list is shown;
        // success makes up return RESULT_OK.
        if (fragment instanceof MembershipRequestFragment) {
            ((MembershipRequestFragment) fragment).onMemberAccepted(response.getCommunityMembers());
            hasChanges = true;
        }
    }

    /**
     * Called when accepting membership requests failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 74)
    public void onEvent(UpdateCommunityMembers.Failure response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // A failed accept leaves hasChanges untouched; the fragment handles showing the failure.
        if (fragment instanceof MembershipRequestFragment) {
            ((MembershipRequestFragment) fragment).onAcceptFailed(response);
        }
    }

    /**
     * Called when deleting members from the block list succeeded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 75)
    public void onEvent(DeleteCommunityMembers.Success response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // Removing members from the block list counts as a change for the up button's result.
        if (fragment instanceof BlockListFragment) {
            ((BlockListFragment) fragment).onDeleteSucceeded(response);
            hasChanges = true;
        }
    }

    /**
     * Called when deleting members from the block list failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 75)
    public void onEvent(DeleteCommunityMembers.Failure response) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.container);
        // A failed delete leaves hasChanges untouched.
        if (fragment instanceof BlockListFragment) {
            ((BlockListFragment) fragment).onDeleteFailed(response);
        }
    }
}
