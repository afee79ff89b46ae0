/*
 * Lets the user pick the game title linked to a community from a paged list, with a "do not
 * specify" choice for none. In creation mode the pick goes back to the calling activity as a
 * result; otherwise it is sent as a community update, and the activity finishes once the update
 * succeeds. Each request goes through CommunityCoreManager with a request code, and the answers
 * arrive as EventBus events whose d values match those codes: 45 for the first page, 46 for the
 * next page, 41 for the community fetch and 40 for the update. The fragment registers in onCreate
 * and unregisters in onDestroy, so events reach it over that whole span.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.adapter.GameAssociationListAdapter;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.event.GetCommunity;
import com.ralverio.mobilecommunity.core.event.GetTitles;
import com.ralverio.mobilecommunity.core.event.UpdateCommunity;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GameAssociationListFragment extends ListViewFragment implements GameAssociationListAdapter.DoNotSpecifyListener,
        ListItemAdapter.OnItemClickListener, MessageDialog.ButtonListener {

    /**
     * True while a next-page request is outstanding. It is set in onLoadMore and cleared by a
     * next-page success or by a titles or community failure; while set, it blocks further page
     * loads and title selection in manage mode.
     */
    private boolean loading = false;

    /**
     * Key at which the next page of titles is stored, and the offset sent with the next-page
     * request; a first-page result resets it to 0 and each page advances it by that page's size.
     */
    private int offset = 0;

    private boolean creationMode;

    private GameAssociationListAdapter adapter2;

    private String communityId = "";

    /**
     * The community's current title, taken from the intent and replaced by the fetched community's
     * title; selection changes are compared against it and reverted to it.
     */
    private String titleId = "";

    /**
     * The title the user picked, which is what updates send; the empty string stands for "do not
     * specify".
     */
    private String selectedTitleId = "";

    @Bind(R.id.fixedCell)
    LinearLayout mFixedCell;

    @Bind(R.id.radioButtonEnd)
    AppCompatRadioButton mRadioButtonEnd;

    @Bind(R.id.text_do_not_specify)
    TextView mDoNotSpecifyLabel;

    @Bind(R.id.last_separator)
    View mLastSeparator;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_game_association_list, container, false);
        ButterKnife.bind(this, view);
        setupViews(view);

        // getStringExtra returns null for a missing extra, so communityId and titleId can be null
        // here; fetchCommunity treats a null id like an empty one.
        final Intent intent = getActivity().getIntent();
        if (intent != null) {
            communityId = intent.getStringExtra("communityId");
            titleId = intent.getStringExtra("titleId");
            creationMode = intent.getBooleanExtra("isCommunityCreationMode", false);
        }

        if (null != mFixedCell && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayUtils.clearHorizontalMargins(mFixedCell);
            DisplayUtils.clearHorizontalMargins(mDoNotSpecifyLabel);
            DisplayUtils.clearHorizontalMargins(mRadioButtonEnd);
            DisplayUtils.clearHorizontalMargins(mLastSeparator);
        }

        // The adapter starts with the intent's title marked as selected.
        adapter2 = new GameAssociationListAdapter(this);
        adapter2.setSelectedTitleId(titleId);
        setAdapter(adapter2);

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The base class clears autoLoad on the first onResume, so the first page is requested
        // only on the first start, not on a restart. Manage mode loads titles straight away and
        // fetches the community only on refresh.
        if (isAutoLoad()) {
            loadTitles(45, 100, 0);
        }

        if (creationMode) {
            AnalyticsTracker.trackCreateGameAssociation();
        } else {
            AnalyticsTracker.trackManageGameAssociation();
        }
    }

    /**
     * Clears the selection, then passes onItemClick a position one past the last stored key, where
     * getItem finds no item and yields null. Example: with titles at keys 0 to 2, getRowCount is 3
     * and getItem(3) is null, so creation mode returns no title and manage mode sends an empty
     * title id.
     */
    @Override
    public void onDoNotSpecify() {
        selectedTitleId = "";
        adapter2.setSelectedTitleId(selectedTitleId);
        notifyDataChanged();
        onItemClick(getRowCount());
    }

    @Override
    public void onItemClick(final int position) {
        // A tap that ClickGuard reports as rapid ends this method before anything else runs.
        if (ClickGuard.isRapidTap()) {
            return;
        }

        final Titles.Title title = (Titles.Title) getItem(position);
        if (creationMode) {
            returnSelectedTitle(title);
        } else if (!loading) {
            selectTitle(title);
        }
    }

    @Override
    public void onLoadMore(int fromIndex) {
        if (!loading) {
            showLoadMore();
            loadTitles(46, 100, offset);
            loading = true;
        }
    }

    @Override
    public void onReload() {

    }

    /**
     * Creation mode reloads the first page; manage mode fetches the community first, and its
     * success handler reloads the titles with the fetched title marked.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        if (creationMode) {
            loadTitles(45, 100, 0);
        } else {
            fetchCommunity(41, communityId);
        }
    }

    /**
     * Shows the fixed "do not specify" row, checked, when the server returns no titles. The null
     * check on mFixedCell covers all four bound views, which are bound and cleared together.
     */
    private void showEmptyState() {
        if (mFixedCell != null) {
            mFixedCell.setVisibility(View.VISIBLE);
            mLastSeparator.setVisibility(View.VISIBLE);
            mRadioButtonEnd.setChecked(true);
        }
    }

    /**
     * A null title, as from onDoNotSpecify, keeps the current selectedTitleId. An update is sent
     * only when the pick differs from titleId: with titleId "A", tapping "B" marks B and sends an
     * update with the last flag false, while tapping "A" does nothing.
     */
    private void selectTitle(final Titles.Title title) {
        if (title != null) {
            selectedTitleId = title.getTitleId();
        }

        if (!selectedTitleId.equals(titleId)) {
            adapter2.setSelectedTitleId(selectedTitleId);
            notifyDataChanged();
            final Community community = new Community();
            community.setTitleId(selectedTitleId);
            updateCommunity(40, communityId, community, false);
            AnalyticsTracker.trackCommunityManage("change-game-association");
        }
    }

    /**
     * Nothing happens if the activity is gone or finishing. The title extra is added only for a
     * real title, so "do not specify" returns RESULT_OK with no extra.
     */
    private void returnSelectedTitle(final Titles.Title title) {
        final Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            final Intent intent = new Intent();
            if (title != null) {
                intent.putExtra("extra_key_selected_game_title", title);
            }
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    @Override
    protected void showDialogWithOption(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object event,
            ErrorHandler.CommunityUpdateType updateType) {
        // For update failures this method shows the progress view and chooses the error dialog
        // itself; every other event goes to the base handling.
        if (event instanceof UpdateCommunity.Failure) {
            showProgress();
            createDialog(listener, errorCode, detailErrorCode, event, updateType);
        } else {
            super.showDialogWithOption(listener, errorCode, detailErrorCode, event, updateType);
        }
    }

    @Override
    public void createDialog(MessageDialog.ButtonListener listener, int errorCode, int detailErrorCode, Object event,
            ErrorHandler.CommunityUpdateType updateType) {
        // Zero means no dialog was chosen here, which hands the error on to the base createDialog.
        int errorDialogID = 0;
        switch (errorCode) {
        // Example: a 404 on a community fetch or update shows the not-found message, while a 404
        // on a titles failure falls through to the base. A 403 always goes to the base, and any
        // other code on an update failure shows the invalid-title message.
        case 404:
            if (event instanceof GetCommunity.Failure || event instanceof UpdateCommunity.Failure) {
                errorDialogID = R.string.dl_msg_community_communitynotfound;
            }
            break;
        case 403:
            break;
        default: {
            if (event instanceof UpdateCommunity.Failure) {
                errorDialogID = R.string.dl_msg_community_invalid_title_id;
            }
        }
        }

        if (errorDialogID != 0) {
            ErrorHandler.showErrorDialog(errorDialogID, listener, getFragmentManager());
        } else {
            super.createDialog(listener, errorCode, detailErrorCode, event, updateType);
        }
    }

    /**
     * The titleId parameter is the dialog's title resource and shadows the field, which is why the
     * field is read as this.titleId below.
     */
    @Override
    public void onButtonClicked(int button, int titleId) {
        // fetchCommunity also shows this not-found dialog for an empty id, passing this fragment
        // as the listener, so it ends here too.
        if (R.string.dl_msg_community_communitynotfound == titleId) {
            resetHelper();
        } else if (2131690003 == titleId) {
            openCommunity(communityId, true, false);
        } else if (R.string.dl_ttl_community_game_association_change == titleId) {
            // Positive resends the same update with the last flag true; any other button drops the
            // pick and marks the stored title again.
            if (DialogInterface.BUTTON_POSITIVE == button) {
                final Community community = new Community();
                community.setTitleId(selectedTitleId);
                updateCommunity(40, communityId, community, true);
            } else {
                adapter2.setSelectedTitleId(this.titleId);
                notifyDataChanged();
            }
        }
    }

    /**
     * Hides the fixed row while loading, so it reappears only through showEmptyState. The offset
     * parameter shadows the field. The description size is the rounded medium vertical padding
     * dimension, but never less than 50.
     */
    private void loadTitles(int requestCode, int limit, int offset) {
        if (mFixedCell != null) {
            mFixedCell.setVisibility(View.GONE);
            mLastSeparator.setVisibility(View.GONE);
        }

        final int descriptionSize = Math.max(50, DisplayUtils.getDimensionRounded(getContext(), R.dimen.activity_padding_vertical_medium));
        setLoading(true);
        CommunityCoreManager.INSTANCE.requestTitles(requestCode, limit, offset, descriptionSize);
    }

    private void fetchCommunity(int requestCode, String communityId) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(communityId)) {
            // Shows the not-found dialog and ends the refresh without sending a request.
            ErrorHandler.showErrorDialog(R.string.dl_msg_community_communitynotfound, this, getFragmentManager());
            hideRefresh();
        } else {
            setLoading(true);
            CommunityCoreManager.INSTANCE.requestCommunity(requestCode, communityId);
        }
    }

    private void updateCommunity(int requestCode, String communityId, Community community, boolean path) {
        setLoading(true);
        CommunityCoreManager.INSTANCE.updateCommunity(requestCode, communityId, community, path);
    }

    /**
     * A first page replaces the whole list: items are cleared and stored from key 0, the adapter's
     * total is set from totalResults, and offset moves past the page. Example: totalResults 250
     * with 100 titles gives offset 100, so the next page is requested from 100. If no titles come
     * back, the total is set to 0 and the "do not specify" row is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 45)
    public void onEvent(GetTitles.Success event) {
        clearItems();

        offset = 0;
        final Titles titles = event.getTitles();
        if (titles != null && titles.getTitles() != null && !titles.getTitles().isEmpty()) {
            setTotalCount(titles.getTotalResults());
            addItems(offset, titles.getTitles());
            offset += titles.getSize();
        } else {
            setTotalCount(0);
            showEmptyState();
        }
        showItems();
        hideRefresh();
    }

    /**
     * A next page is appended at offset; an empty page leaves offset unchanged. Clearing loading
     * lets onLoadMore run again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 46)
    public void onEventNext(GetTitles.Success event) {
        final Titles titles = event.getTitles();
        if (titles != null && titles.getTitles() != null && !titles.getTitles().isEmpty()) {
            addItems(offset, titles.getTitles());
            offset += titles.getSize();
        }
        showItems();
        hideRefresh();
        loading = false;
    }

    /**
     * Handles failures of both first-page and next-page requests, and clears loading so paging can
     * run again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {45, 46})
    public void onEvent(GetTitles.Failure event) {
        Logger.error(event);
        handleError(event.getErrorCode(), event.getDetailErrorCode());
        hideRefresh();
        hideLoadMore();
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 41)
    public void onEvent(GetCommunity.Success event) {
        // A null community leaves the list unchanged; otherwise the fetched title is marked and
        // the first page is requested.
        final Community community = event.getCommunity();
        if (community != null) {
            titleId = community.getTitleId();
            adapter2.setSelectedTitleId(titleId);
            loadTitles(45, 100, 0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 41)
    public void onEvent(GetCommunity.Failure event) {
        Logger.error(event);
        handleError(event.getErrorCode(), event.getDetailErrorCode(), event);
        hideRefresh();
        hideLoadMore();
        loading = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(UpdateCommunity.Success event) {
        // A successful update ends the screen with RESULT_OK.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 40)
    public void onEvent(UpdateCommunity.Failure event) {
        // This error code pair asks the user to confirm: a dialog with OK and cancel is shown, and
        // onButtonClicked then resends or reverts. Any other failure reverts the marked title to
        // titleId.
        if (400 == event.getErrorCode()
                && 3202998 == event.getDetailErrorCode()) {
            MessageDialog.newInstance(-1, R.string.dl_ttl_community_game_association_change, this,
                    R.string.dl_btn_community_ok, R.string.dl_btn_community_cancel).show(getFragmentManager(), "dialog");
        } else {
            Logger.error(event);
            handleError(event.getErrorCode(), event.getDetailErrorCode(), event);
            adapter2.setSelectedTitleId(titleId);
            notifyDataChanged();
        }
    }

}
