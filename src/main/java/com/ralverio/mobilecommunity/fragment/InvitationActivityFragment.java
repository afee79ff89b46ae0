/*
 * Shows an invitation screen where the user picks up to 20 friends or searched users and invites
 * them to the community whose id arrives in the launching intent. With an empty search query the
 * list pages through friend profiles, sorted by online status or alphabetically. A non-empty
 * query, debounced by 700 ms, replaces it with search results grouped into friends, friends of
 * friends and others. Requests go out through CommunityCoreManager and answers come back as
 * EventBus events, which the fragment receives only between onStart and onStop. Picked members are
 * kept in selectedMembers, shown as chips in the recipient field, and counted in the action bar
 * title. The invite menu action sends their ids.
 */
package com.ralverio.mobilecommunity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.text.util.Rfc822Tokenizer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.ex.chips.CoverView;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.RecipientEditTextViewDelegate;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.BaseActivity;
import com.ralverio.mobilecommunity.adapter.ListItemAdapter;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.common.ImageRequests;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Relation;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.UserProfileSort;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.SearchContext;
import com.ralverio.mobilecommunity.core.dao.SearchResults;
import com.ralverio.mobilecommunity.core.dao.SearchResults.PersonalDetail;
import com.ralverio.mobilecommunity.core.dao.SearchResults.SearchResult;
import com.ralverio.mobilecommunity.core.dao.UserProfile;
import com.ralverio.mobilecommunity.core.dao.UserProfile.OnlineStatus;
import com.ralverio.mobilecommunity.core.dao.UserProfile.Presence;
import com.ralverio.mobilecommunity.core.dao.UserProfile.Profile;
import com.ralverio.mobilecommunity.core.dao.UserProfiles;
import com.ralverio.mobilecommunity.core.event.GetFriendProfiles;
import com.ralverio.mobilecommunity.core.event.InviteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.SearchUsers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.DisplayUtils;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TextFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InvitationActivityFragment extends ListViewFragment
        implements RecipientEditTextViewDelegate, ListItemAdapter.OnItemClickListener {

    /**
     * Shows the picked members as chips and also serves as the search box, since onQueryChanged
     * reports the text typed after the chips.
     */
    private RecipientEditTextView recipientEditText;
    /**
     * Takes its height from the recipient field via setCoverHeight and reports back to that field,
     * which is its delegate.
     */
    private CoverView coverView;

    /**
     * Set when a next page is requested and cleared by every success or failure handler, so
     * onLoadMore sends at most one paging request at a time.
     */
    private boolean isLoading = false;
    private String communityId;
    /**
     * Stays -1 until setupViews sets it to 0. After that, 0 sorts friends by online status and 1
     * sorts them by name, and this value picks the sort for every friend request.
     */
    private int sortOption = -1;
    /**
     * Starts empty and stays empty while the friend list is shown. searchMembers sets it as soon
     * as a new query is typed, before the delayed search runs.
     */
    private String searchQuery = "";
    /**
     * Created on the thread that builds the fragment, so searchRunnable runs on that thread's
     * looper.
     */
    private Handler handler = new Handler();
    private InviteMemberAdapter memberAdapter;
    /**
     * Keys are the online ids of picked members. Each value is a detached ImageView used only as
     * the avatar load target, so the load can be cleared when the member is removed.
     */
    private HashMap<String, View> selectedMembers = new HashMap<>();
    /**
     * Number of leading online friends in the first page, shown in the ONLINE header.
     */
    private int onlineCount = 0;
    /**
     * Mirrors the spinner position so that reselecting the current option does not reload the
     * list.
     */
    private int filterPosition = 0;
    /**
     * Null until the options menu is created, so updateActionBarTitle checks it before changing
     * the invite item.
     */
    private Menu optionsMenu;
    /**
     * Runs 700 ms after the last query change (see searchMembers). A query that StringUtils.isNotEmpty rejects
     * sends the list back to friends instead of searching.
     */
    Runnable searchRunnable = () -> {
        if (StringUtils.isNotEmpty(searchQuery)) {
            requestSearch(133, searchQuery,
                    300, 0, null);
            AnalyticsTracker.trackInviteSearch();
        } else {
            clearSearch();
        }
    };

    /**
     * If the activity was not started with a community id, it is finished at once, because the
     * invite request needs that id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getActivity().getIntent();
        if (null != intent) {
            communityId = intent.getStringExtra("extra_key_community_id");
        }
        if (StringUtils.isEmpty(communityId)) {
            Logger.error("Community id is empty.");
            getActivity().finish();
        }
    }

    /**
     * ButterKnife.bind and setupViews must run before the adapter is set. setupViews sets
     * sortOption to 0, and the first load in onStart depends on that value.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View view = inflater.inflate(
                R.layout.fragment_communityflow_team_info,
                container,
                false);

        ButterKnife.bind(this, view);
        setupViews(view);
        setPlaceholderText();

        /* Setup ActionBar */
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setTitle(getString(R.string.communityflow_invite_friends));
        }

        memberAdapter = new InviteMemberAdapter(this);
        setAdapter(memberAdapter);
        return view;
    }

    /**
     * Registers for events before sending any request, so no reply can arrive unheard. It then
     * reloads whatever was shown: the search results if a query is active, otherwise the first
     * friend page in the current sort. While sortOption is still -1 nothing is requested.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        if (StringUtils.isNotEmpty(searchQuery)) {
            requestSearch(
                    133,
                    searchQuery,
                    300,
                    0,
                    null);
        } else if (sortOption == 0) {
            requestProfiles(
                    131,
                    2000,
                    0,
                    UserProfileSort.ONLINE_STATUS);
        } else if (sortOption == 1) {
            requestProfiles(
                    131,
                    2000,
                    0,
                    UserProfileSort.NAME_ONLINEID);
        }

        AnalyticsTracker.trackInviteFriends();
    }

    /**
     * Cancels any pending debounced search, so no search request runs after unregistering, when
     * its reply could not be received.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(searchRunnable);
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.invite_menu, menu);
        optionsMenu = menu;
    }

    /**
     * Home closes the activity unless it is already finishing. The invite action sends the current
     * selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }
                break;
            case R.id.action_invite:
                inviteSelectedMembers();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Resetting sortOption here means each new view starts in online order. It also keeps the
     * spinner position and the request sort in agreement, since filterPosition also starts at 0.
     */
    @Override
    protected void setupViews(View view) {
        super.setupViews(view);

        sortOption = 0;
        recyclerView.requestFocus();

        // setups recipient edit view.
        recipientEditText = (RecipientEditTextView) view.findViewById(R.id.team_info_recipient_edit);
        recipientEditText.setTokenizer(new Rfc822Tokenizer());
        recipientEditText.setDelegate(this);
        recipientEditText.setPopupShowAnimDuration(150);
        recipientEditText.setPopupHideAnimDuration(150);
        recipientEditText.setPopupDeleteAnimDuration(200);
        // The recipient field starts with room for 50 typed characters. Each chip append later
        // raises the limit by the chip text.
        setMaxLength(50);

        // setup cover view
        coverView = (CoverView) view.findViewById(R.id.team_info_cover_view);
        coverView.setDelegate(recipientEditText);
    }

    /**
     * The reload button offered by the error handling reopens the community. The button on the 404
     * invite dialog chosen in createDialog calls resetHelper instead.
     */
    @Override
    public void onButtonClicked(int requestCode, int buttonId) {
        if (buttonId == R.string.community_error_reload) {
            openCommunity(communityId, true, false);
        } else if (buttonId == R.string.no_accounts_found_instructions_no_communityid) {
            resetHelper();
        }
    }

    @Override
    public void onItemClick(int position) {
        // nothing.
    }

    /**
     * Chooses what to page by the type of the last row. Search rows request the next 300 results
     * and friend rows request the next 2000 profiles, both starting at itemCount. Once exactly 300
     * search rows are loaded, no further page is requested. The footer spinner is shown only when
     * a request actually went out.
     */
    @Override
    public void onLoadMore(int itemCount) {
        if (isLoading) {
            return;
        }

        // An empty list gives index -1 here.
        int last = (getRowCount() - 1);
        if ((getItem(last)) instanceof SearchResults.SearchResult) {
            if (itemCount == 300) {
                return;
            }

            requestSearch(
                    134,
                    searchQuery,
                    300,
                    itemCount,
                    null);
            isLoading = true;
        } else if ((getItem(last)) instanceof UserProfile.Profile) {
            if (sortOption == 0) {
                requestProfiles(
                        132,
                        2000,
                        itemCount,
                        UserProfileSort.ONLINE_STATUS);
            } else {
                requestProfiles(
                        132,
                        2000,
                        itemCount,
                        UserProfileSort.NAME_ONLINEID);
            }
            isLoading = true;
        }

        if (isLoading) {
            showLoadMore();
        }
    }

    /**
     * searchMembers trims again with its own whitespace rule, so only a change in the trimmed text
     * restarts the debounce.
     */
    @Override
    public void onQueryChanged(String query) {
        String searchInput = query.trim();
        searchMembers(searchInput);
    }

    /**
     * Called when a chip is deleted from the recipient field. The chip text has left the field, so
     * the limit becomes 50 plus the length of the remaining chips: the field length minus the
     * typed query.
     */
    @Override
    public void onMemberRemoved(String onLineId) {
        if (StringUtils.isEmpty(onLineId)) {
            Logger.warn("Cannot handle this notification because id is empty!");
            return;
        }

        // Example: a field of 40 characters that holds 35 characters of chips plus a 5-character
        // query gives 50 + 40 - 5 = 85.
        setMaxLength(50
                + recipientEditText.length() - searchQuery.length());

        boolean isNotify = false;
        Set<String> keys = selectedMembers.keySet();
        // The loop breaks right after removing the key, because going on to iterate the key set
        // after changing the map would throw ConcurrentModificationException.
        for (String key : keys) {
            if (onLineId.equals(key)) {
                selectedMembers.remove(key);
                isNotify = true;
                break;
            }
        }

        // The title and the rows only refresh when the id was actually selected, so unknown ids
        // are ignored.
        if (isNotify) {
            updateActionBarTitle();
            notifyDataChanged();
        }
    }

    /**
     * Only the y value is used, as the cover's height.
     */
    @Override
    public void setCoverHeight(int x, int y) {
        coverView.setHeight(y);
    }

    @Override
    public void onCoverClosed() {
        // nothing.
    }

    /**
     * Builds the spinner shown on the first friend row. setSelection passes false so that setting
     * the starting position does not animate. A listener callback for the starting position is
     * ignored anyway, because it equals filterPosition.
     */
    private void setupSortSpinner(Spinner spinner) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                getContext(),
                R.array.friend_list_filter_option,
                R.layout.actionbar_list_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(sortOption, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 reloads the first page by online status and position 1 reloads it by
                // name. Each change replaces the list instead of appending to it.
                if (position != filterPosition) {
                    filterPosition = position;
                    if (position == 0) {
                        sortOption = 0;
                        //Online
                        requestProfiles(
                                131,
                                2000,
                                0,
                                UserProfileSort.ONLINE_STATUS);
                    } else if (position == 1) {
                        sortOption = 1;
                        //A-Z
                        requestProfiles(
                                131,
                                2000,
                                0,
                                UserProfileSort.NAME_ONLINEID);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // nothing.
            }
        });
    }

    /**
     * Uses the same choice as onStart, so a reload repeats the first page of whatever is on
     * screen.
     */
    @Override
    public void onReload() {
        if (StringUtils.isNotEmpty(searchQuery)) {
            requestSearch(
                    133,
                    searchQuery,
                    300,
                    0,
                    null);
        } else if (sortOption == 0) {
            requestProfiles(
                    131,
                    2000,
                    0,
                    UserProfileSort.ONLINE_STATUS);
        } else if (sortOption == 1) {
            requestProfiles(
                    131,
                    2000,
                    0,
                    UserProfileSort.NAME_ONLINEID);
        }
    }

    /**
     * Adds a chip for a picked member. Without an avatar URL the default icon is used at once.
     * Otherwise the chip is added only when the image load finishes or fails, so chips can appear
     * in a different order than they were picked. Each path raises the length limit to 50 plus the
     * field's new length, which keeps room for typing after the chip.
     */
    protected void addSelectedMember(
            final String onLineId,
            final String displayName,
            final String avatarUrl) {
        final int defaultIcon = CommunityDisplayUtil.getAvatarResource(getContext(), R.dimen.recipient_chip_icon_size);
        if (StringUtils.isEmpty(avatarUrl)) {
            recipientEditText.appendRecipient(
                    onLineId,
                    displayName,
                    BitmapFactory.decodeResource(getResources(), defaultIcon));
            setMaxLength(50 + recipientEditText.length());
        } else {
            // Both callbacks return true, which tells Glide the result is handled, so the detached
            // ImageView target is not updated with it.
            final RequestListener<BitmapDrawable> listener = new RequestListener<BitmapDrawable>() {
                @Override
                public boolean onResourceReady(
                        BitmapDrawable resource,
                        Object model,
                        Target<BitmapDrawable> target,
                        com.bumptech.glide.load.DataSource dataSource,
                        boolean isFirstResource) {
                    recipientEditText.appendRecipient(
                            onLineId,
                            displayName,
                            resource.getBitmap());
                    setMaxLength(50 + recipientEditText.length());
                    return true;
                }

                @Override
                public boolean onLoadFailed(@Nullable com.bumptech.glide.load.engine.GlideException e, Object model, Target<BitmapDrawable> target,
                        boolean isFirstResource) {
                    recipientEditText.appendRecipient(
                            onLineId,
                            displayName,
                            BitmapFactory.decodeResource(getResources(), defaultIcon));
                    setMaxLength(50 + recipientEditText.length());
                    return true;
                }
            };
            // The target is the ImageView stored for this id in selectedMembers, so
            // toggleSelection can clear this request if the member is removed before the load
            // ends.
            ImageLoadHelper.loadUrlSized(
                    getContext(),
                    (ImageView) selectedMembers.get(onLineId),
                    avatarUrl,
                    defaultIcon,
                    R.color.default_icon_background,
                    null,
                    listener);
        }
    }

    /**
     * With HIDE_NOT_ALWAYS the keyboard is hidden only if the user did not open it explicitly. The
     * null check covers calls made before setupViews has found the field.
     */
    protected void hideKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != recipientEditText) {
            inputMethodManager.hideSoftInputFromWindow(recipientEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Replaces every input filter on the recipient field with a single length filter. Any other
     * filter set on the field earlier is dropped.
     */
    private void setMaxLength(int maxLength) {

        InputFilter filter = new InputFilter.LengthFilter(
                maxLength);

        InputFilter[] filters = {filter};

        recipientEditText.setFilters(filters);
    }

    private void setPlaceholderText() {
        TextView placeholdText = (TextView) getEmptyView();
        placeholdText.setText(getString(R.string.communityflow_invite_info_search));
    }

    /**
     * Each change in the trimmed query cancels the pending search and schedules a new one 700 ms
     * later. Only the last query typed within that window is sent. Example: typing "a", "ab",
     * "abc" 200 ms apart sends one search for "abc".
     */
    public void searchMembers(String query) {
        query = TextFormatUtil.trimWhitespace(query);
        if (!searchQuery.equals(query)) {
            searchQuery = query;

            /**
             * adds delay in order to prevent sending request on each key stroke. If
             * user pressed key again within safe timeframe - then last request is
             * cancelled and new one is sent instead
             */
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 700);
        }
    }

    /**
     * Returns from search to the friend list. isShowFooter zeroes the relation counts used by the
     * search headers, the query is emptied, the rows are cleared, and the first friend page is
     * requested in the current sort.
     */
    public void clearSearch() {
        hideLoadMore();
        memberAdapter.isShowFooter();
        notifyDataChanged();
        searchQuery = "";
        clearItems();
        if (sortOption == 0) {
            requestProfiles(
                    131,
                    2000,
                    0,
                    UserProfileSort.ONLINE_STATUS);
        } else if (sortOption == 1) {
            requestProfiles(
                    131,
                    2000,
                    0,
                    UserProfileSort.NAME_ONLINEID);
        }
    }

    /**
     * Example: with 3 members picked the title reads "3" and the invite action is visible. With
     * none, the default title returns and the action is hidden, so an empty invite cannot be sent
     * from the menu.
     */
    private void updateActionBarTitle() {
        String title = String.valueOf(selectedMembers.size());
        boolean enabled = true; // if selected members exist, means need to visible menu item.
        if (selectedMembers.isEmpty()) {
            title = getString(R.string.communityflow_invite_friends);
            enabled = false;
        }
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle(title);
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.action_invite).setVisible(enabled);
        }
    }

    /**
     * Counts only the unbroken run of online profiles at the start of the list, judged by each
     * profile's first presence. The count stops at the first profile that is not online, which
     * gives the size of the ONLINE group when profiles are sorted online first. Example: online,
     * online, offline, online gives 2.
     */
    private int countOnlineProfiles(UserProfiles profiles) {
        if (null == profiles || profiles.getSize() <= 0) {
            return 0;
        }

        int count = 0;
        for (Profile profile : profiles.getProfiles()) {
            if (null != profile.getPresences() && !profile.getPresences().isEmpty()
                    && OnlineStatus.ONLINE == ((Presence) profile.getPresences().get(0)).getOnlineStatus()) {
                count++;
            } else {
                return count;
            }
        }
        return count;
    }

    /**
     * A 404 reply to the invite gets its own message, whose button is handled in onButtonClicked.
     * Every other error falls back to the base dialog.
     */
    @Override
    protected void createDialog(
            MessageDialog.ButtonListener listener,
            int argv1,
            int argv2,
            Object data,
            ErrorHandler.CommunityUpdateType argv4) {
        int result = 0;
        if ((data instanceof InviteCommunityMembers.Failure)
                && (404 == argv1)) {
            result = R.string.no_accounts_found_instructions_no_communityid;
        }

        if (result != 0) {
            ErrorHandler.showErrorDialog(result, listener, getFragmentManager());
        } else {
            super.createDialog(listener, argv1, argv2, data, argv4);
        }
    }

    /**
     * Sends the keys of selectedMembers, which are the picked online ids, as a new list. Success
     * finishes the activity and failure shows a dialog.
     */
    public void inviteSelectedMembers() {
        CommunityCoreManager.INSTANCE.inviteCommunityMembers(
                130,
                communityId,
                new ArrayList(selectedMembers.keySet()));
        AnalyticsTracker.trackCommunityAction("invite");
    }

    /**
     * An offset of 0 marks a first page, whose answer comes back with the caller's request id and
     * replaces the list in the success handler.
     */
    public void requestProfiles(
            int request,
            int limit,
            int offset,
            UserProfileSort sort) {
        if (0 == offset) {
            setLoading(false);
        }
        CommunityCoreManager.INSTANCE.requestFriendProfiles(request, limit, offset, sort);
    }

    /**
     * For a first page the rows are cleared here at once, so old friend rows are not shown while
     * the search runs.
     */
    public void requestSearch(
            int request,
            String keywords,
            int limit,
            int offset,
            SearchContext context) {
        if (0 == offset) {
            clearItems();
            setLoading(false);
        }
        CommunityCoreManager.INSTANCE.searchUsers(request, keywords, limit, offset, context);
        AnalyticsTracker.trackCommunityAction("search-player");
    }

    /**
     * A successful invite closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 130)
    public void onEvent(InviteCommunityMembers.Success argv) {
        dismissProgress();
        getActivity().finish();
    }

    /**
     * Passing the failure event as data lets createDialog recognise an invite failure and choose
     * its 404 message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 130)
    public void onEvent(InviteCommunityMembers.Failure argv) {
        showDialogFragmentWithData(
                this,
                argv.getErrorCode(),
                argv.getDetailErrorCode(),
                argv);
        Logger.error(argv);
    }

    /**
     * Request 131 replaces the list, its total count and the online count. Request 132 appends a
     * page, but only while the last row is still a friend profile, so a page that arrives after
     * switching to search results is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {131, 132})
    public void onEvent(GetFriendProfiles.Success argv) {
        int request = argv.getArgs().getRequestId();
        dismissProgress();
        if (131 == request) {
            clearItems();
            int counts = 0;
            UserProfiles profiles = argv.getUserProfiles();
            if (null != profiles && profiles.getSize() > 0) {
                addItems(
                        profiles.getStart(),
                        profiles.getProfiles());
                counts = profiles.getTotalResults();
            }
            onlineCount = countOnlineProfiles(profiles);
            setTotalCount(counts);
        } else if (132 == request) {
            if (getItem(getRowCount() - 1) instanceof UserProfile.Profile) {
                UserProfiles profiles = argv.getUserProfiles();
                hideLoadMore();
                if (null != profiles && profiles.getSize() > 0) {
                    addItems(
                            argv.getUserProfiles().getStart(),
                            profiles.getProfiles());
                }
            }
        }
        isLoading = false;
        showItems();
    }

    /**
     * A failed first page clears the list and shows the error state. A failed next page only
     * removes the footer and keeps the loaded rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {131, 132})
    public void onEvent(GetFriendProfiles.Failure argv) {
        Logger.error(argv);
        showDialogFragment(
                this,
                argv.getErrorCode(),
                argv.getDetailErrorCode());
        isLoading = false;
        if (131 ==
                argv.getArgs().getRequestId()) {
            clearItems();
            handleError(
                    argv.getErrorCode(),
                    argv.getDetailErrorCode());
        } else {
            hideLoadMore();
        }
    }

    /**
     * If the query was cleared while the search ran, the result is discarded and the friend list
     * is loaded instead. A first page (133) is regrouped by relation and stores the group totals
     * used by the section headers. A next page (134) is appended in server order without
     * regrouping.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {133, 134})
    public void onEvent(SearchUsers.Success argv) {
        final int request = argv.getArgs().getRequestId();
        if (StringUtils.isEmpty(searchQuery)) {
            clearSearch();
            return;
        }
        dismissProgress();
        if (133 == request) {
            clearItems();
            int counts = 0;
            int friendCount = 0;
            int friendOfFriendCount = 0;
            int otherCount = 0;

            if (null != argv.getSearchResults() && (
                    (null != argv.getSearchResults().getSearchResults())
                            && (!argv.getSearchResults().getSearchResults().isEmpty()))) {

                ArrayList<SearchResults.SearchResult> items = sortByRelation(
                        argv.getSearchResults().getSearchResults());
                counts = argv.getSearchResults().getTotalResults();
                friendCount = argv.getSearchResults().getFriendTotalCount();
                friendOfFriendCount = argv.getSearchResults().getFriendOfFriendTotalCount();
                otherCount = argv.getSearchResults().getOtherTotalCount();

                addItems(
                        argv.getSearchResults().getStart(),
                        items);
            }
            setTotalCount(counts);
            memberAdapter.setCounts(friendCount, friendOfFriendCount, otherCount);
        } else if (134 == request) {
            hideLoadMore();
            if (null != argv.getSearchResults() && (
                    (null != argv.getSearchResults().getSearchResults())
                            && (!argv.getSearchResults().getSearchResults().isEmpty()))) {
                ArrayList<SearchResults.SearchResult> items =
                        argv.getSearchResults().getSearchResults();
                addItems(
                        argv.getSearchResults().getStart(),
                        items);
            }
        }
        isLoading = false;
        showItems();
    }

    /**
     * Code 500 is logged without a dialog. A failed first search still clears the rows and shows
     * the error state, while a failed next page only removes the footer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = {133, 134})
    public void onEvent(SearchUsers.Failure argv) {
        Logger.error(argv);
        if (500 != argv.getErrorCode()) {
            showDialogFragment(
                    this,
                    argv.getErrorCode(),
                    argv.getDetailErrorCode());
        }

        isLoading = false;
        if (133 ==
                argv.getArgs().getRequestId()) {
            clearItems();
            handleError(
                    argv.getErrorCode(),
                    argv.getDetailErrorCode());
            AnalyticsTracker.trackError("CantLoad");
        } else {
            hideLoadMore();
        }
    }

    /**
     * Puts friends first, then friends of friends, then others, keeping the server order inside
     * each group. Rows whose relation is none of these three, such as ME, are left out. Example:
     * [other A, friend B, friend-of-friend C, friend D] gives [B, D, C, A].
     */
    private ArrayList<SearchResults.SearchResult> sortByRelation(
            ArrayList<SearchResults.SearchResult> items) {
        ArrayList<SearchResults.SearchResult> friendList = new ArrayList<>();
        ArrayList<SearchResults.SearchResult> friendOfFriendList = new ArrayList<>();
        ArrayList<SearchResults.SearchResult> otherList = new ArrayList<>();
        ArrayList<SearchResults.SearchResult> ret = new ArrayList<>();

        for (int index = 0; index < items.size(); index++) {
            Relation relation = items.get(index).getRelation();
            SearchResults.SearchResult item = items.get(index);
            boolean isFriend = (Relation.FRIEND == relation);
            boolean isFriendOfFriend = (Relation.FRIEND_OF_FRIEND == relation);
            boolean isOther = (Relation.OTHER == relation);

            if (isFriend) {
                friendList.add(item);
                continue;
            } else if (isFriendOfFriend) {
                friendOfFriendList.add(item);
                continue;
            } else if (isOther) {
                otherList.add(item);
                continue;
            }
        }

        ret.addAll(friendList);
        ret.addAll(friendOfFriendList);
        ret.addAll(otherList);

        return ret;
    }

    /**
     * Adds the invite row to the shared list adapter. It tracks the three search group totals for
     * the section headers and reads the fragment's selection, sort option and search state when
     * binding rows.
     */
    public class InviteMemberAdapter extends ListItemAdapter {
        private int friendCount = 0;
        private int friendOfFriendCount = 0;
        private int otherCount = 0;
        private Context context;
        private DisplayMetrics displayMetrics;

        /**
         * Keeps the screen metrics from the application context, used later to limit the width of
         * names.
         */
        public InviteMemberAdapter(ListViewFragment fragment) {
            super(fragment);
            context = fragment.getContext();
            displayMetrics = fragment.getContext().getApplicationContext().
                    getResources().getDisplayMetrics();
        }

        /**
         * View type 0 is left to the base adapter, and every other type gets an invite row holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 0) {
                viewHolder = super.onCreateViewHolder(parent, viewType);
            } else {
                View v = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.inflate_item_for_inviting, parent, false);
                viewHolder = new FriendsListHolder(v);
            }
            return viewHolder;
        }

        /**
         * Every reused holder is first reset, then bound from a search result or a friend profile.
         * The row's online id, short display name and avatar URL are stored as view tags for
         * toggleSelection. The checkbox reflects whether the id is in selectedMembers, so the
         * check follows the data and not the reused view.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            if (holder instanceof FriendsListHolder) {
                final FriendsListHolder holder1 = (FriendsListHolder) holder;
                String onLineId = "";
                String displayName = "";
                String avatarUrl = "";
                resetHolder(holder1);
                bindStickyHeader(holder1, position);

                // A matched name gets the match styling from applyMatchSpan. Rows without a name
                // show only the styled online id and hide the separate id line.
                if (getItem(position) instanceof SearchResults.SearchResult) {
                    SearchResults.SearchResult searchResult =
                            ((SearchResults.SearchResult) getItem(position));
                    if (null == searchResult) {
                        Logger.error("SearchResult is null.");
                        return;
                    }
                    avatarUrl = ImageLoadHelper.resolveImageUrl(searchResult);
                    if (DisplayUtils.hasNoName(searchResult)) {
                        SpannableStringBuilder displayNameBuilder = buildDisplayName(
                                searchResult, false, true);
                        holder1.mAccountName.setText(displayNameBuilder);
                        holder1.mOnlineId.setVisibility(View.GONE);
                    } else {
                        SpannableStringBuilder displayNameBuilder = buildDisplayName(
                                searchResult, false, false);
                        holder1.mAccountName.setText(displayNameBuilder);
                        SpannableStringBuilder builder = applyMatchSpan(
                                searchResult.getOnlineId(), searchResult.getOnlineIdMatch(),
                                getNameStyle(true, true), getIdStyle(true, true));
                        holder1.mOnlineId.setText(builder);
                    }

                    if (searchResult.isOfficiallyVerified()) {
                        holder1.mVerifiedIndicator.setVisibility(View.VISIBLE);
                    }
                    onLineId = searchResult.getOnlineId();
                    displayName = DisplayUtils.buildDisplayText(
                            context, searchResult,
                            DisplayUtils.NameFormat.SHORT_NAME, false, 0).toString();
                } else if (getItem(position) instanceof UserProfile.Profile) {
                    UserProfile.Profile friendProfile =
                            ((UserProfile.Profile) getItem(position));
                    if (null == friendProfile) {
                        Logger.error("FriendProfile is null.");
                        return;
                    }

                    avatarUrl = ImageLoadHelper.resolveImageUrl(friendProfile);
                    // set up indication flags.
                    if (OnlineStatus.ONLINE == friendProfile.getPrimaryOnlineStatus()) {
                        holder1.mOnlineIndicator.setVisibility(View.VISIBLE);
                    }
                    if (null != friendProfile.getPresences() &&
                            !friendProfile.getPresences().isEmpty()) {
                        bindPlatform(holder1, (Presence) friendProfile.getPresences().get(0));
                    }

                    if (DisplayUtils.hasNoName(friendProfile)) {
                        holder1.mAccountName.setTypeface(null, Typeface.ITALIC);
                        holder1.mAccountName.setText(" " + friendProfile.getOnlineId() + " ");
                        holder1.mOnlineId.setVisibility(View.GONE);
                    } else {
                        SpannableStringBuilder sb = DisplayUtils.buildDisplayText(context, friendProfile,
                                DisplayUtils.NameFormat.FULL_NAME, false, 0);
                        holder1.mAccountName.setTypeface(null, Typeface.NORMAL);
                        holder1.mAccountName.setText(sb);
                        holder1.mOnlineId.setText(" " + friendProfile.getOnlineId() + " ");
                    }

                    if (friendProfile.isOfficiallyVerified()) {
                        holder1.mVerifiedIndicator.setVisibility(View.VISIBLE);
                    }
                    onLineId = friendProfile.getOnlineId();
                    displayName = DisplayUtils.buildDisplayText(context, friendProfile,
                            DisplayUtils.NameFormat.SHORT_NAME, false, 0).toString();
                }
                // Called again here because the verified indicator may have become visible after
                // bindStickyHeader measured.
                setNameMaxWidth(holder1);
                ImageLoadHelper.loadResourceOrUrl(
                        context,
                        holder1.mFriendIcon,
                        R.dimen.friend_list_icon_size,
                        avatarUrl,
                        null,
                        null);

                // set up select status
                if (selectedMembers.containsKey(onLineId)) {
                    holder1.mFriendSelectCheckBox.setChecked(true);
                } else {
                    holder1.mFriendSelectCheckBox.setChecked(false);
                }

                // set up listener
                holder1.mFriendSelectCheckBox.setOnClickListener((View view) -> {
                    if (ClickGuard.isRapidTap()) {
                        ((AppCompatCheckBox) view).toggle();
                    } else {
                        toggleSelection(holder1);
                    }
                });

                // Consumes clicks on the section header.
                holder1.mFriendListStickySectionHeader.setOnClickListener(view -> {
                });

                holder1.itemView.setTag(R.id.invite_selected_item_tag_key_online_id, onLineId);
                holder1.itemView.setTag(R.id.invite_selected_item_tag_key_display_name, displayName);
                holder1.itemView.setTag(R.id.invite_selected_item_tag_key_avatar_url, avatarUrl);
            }
        }

        /**
         * A tap on the row closes the chip popup and removes focus from the recipient field, then
         * toggles the row like the checkbox does. Rapid repeat taps are ignored.
         */
        @Override
        public void onClick(View view) {
            if (ClickGuard.isRapidTap()) {
                return;
            }
            if (!(view instanceof ViewGroup)) {
                throw new AssertionError("Unexpected type: " + view);
            }

            recipientEditText.clearFocus();
            recipientEditText.dismissPopup();
            ViewGroup vg = (ViewGroup) view;
            toggleSelection((FriendsListHolder) recyclerView.getChildViewHolder(vg));
        }

        /**
         * Binds the section header for a search result or a friend profile row,
         * then limits the width of the name.
         */
        private void bindStickyHeader(FriendsListHolder holder, int position) {
            if ((getItem(position)) instanceof SearchResults.SearchResult) {
                bindRelationHeader(holder, position);
            } else if ((getItem(position)) instanceof UserProfile.Profile) {
                bindAlphabeticalHeader(holder, position);
            }
            // At this point resetHolder has just hidden the verified indicator, so this width
            // leaves it out. onBindViewHolder recomputes it after binding the indicator.
            setNameMaxWidth(holder);
        }

        /**
         * Filled from the first search page. bindRelationHeader shows these totals, not the number
         * of rows loaded.
         */
        private void setCounts(int friendCount, int friendOfFriendCount, int otherCount) {
            this.friendCount = friendCount;
            this.friendOfFriendCount = friendOfFriendCount;
            this.otherCount = otherCount;
        }

        /**
         * Zeroes the three relation totals, so headers drawn after a new search show no count
         * until the totals arrive.
         */
        private void isShowFooter() {
            friendCount = 0;
            friendOfFriendCount = 0;
            otherCount = 0;
        }

        /**
         * The first row carries the sort spinner, whose adapter is set only once per holder. In
         * online order only the first row gets the ONLINE header with onlineCount. In name order
         * each row compares the uppercased first letter of its name with that of the row above and
         * shows a letter header when they differ, otherwise a thin top boundary. Example: "Ben"
         * below "Anna" gets header "B", and "Aaron" below "Anna" gets none.
         */
        private void bindAlphabeticalHeader(FriendsListHolder holder, int position) {
            String prev = null;

            // display filter
            if (0 == position) {
                holder.mSectionFilter.setVisibility(View.VISIBLE);
                if (null == holder.mSectionFilter.getAdapter()) {
                    setupSortSpinner(holder.mSectionFilter);
                }
            }

            // Show "ONLINE" header on at first item.
            if (sortOption == 0 && 0 == position) {
                holder.mFriendListStickySectionHeader.setVisibility(View.VISIBLE);
                holder.mFriendListStickySectionTitle.setText(getString(R.string.friend_list_header_online));
                holder.mFriendListStickySectionNumber.setText(
                        TextFormatUtil.formatNumber(onlineCount));
                holder.mFriendListStickySectionTitle.setContentDescription(
                        getString(R.string.test_header_online));
                holder.mFriendListStickySectionNumber.setContentDescription(
                        getString(R.string.test_header_online_num));
            } else if (sortOption == 1
                    && getItem(position) != null) {
                Profile current = ((Profile) getItem(position));
                // Despite the name, this holds the row above the current one, and it stays null
                // for the first row.
                Profile next = null;
                if (position != 0) {
                    next = ((Profile) getItem(position - 1));
                }

                // Show Alphabet header on changing Alphabet.
                String text = DisplayUtils.buildDisplayName(getContext(), current, true).toString();
                String c = null;
                if (StringUtils.isNotEmpty(text) || text.length() > 0) {
                    c = text.substring(0, 1).toUpperCase();
                }
                text = DisplayUtils.buildDisplayName(getContext(), next, true).toString();
                String n = null;
                if (StringUtils.isNotEmpty(text) || text.length() > 0) {
                    n = text.substring(0, 1).toUpperCase();
                }
                if (0 == position) {
                    if (StringUtils.isNotEmpty(c)) {
                        holder.mFriendListStickySectionHeader.setVisibility(View.VISIBLE);
                        holder.mFriendListStickySectionTitle.setText(c);
                    }
                } else {
                    if (StringUtils.isNotEmpty(c) && StringUtils.isNotEmpty(n) && !c.equals(n)) {
                        holder.mFriendListStickySectionHeader.setVisibility(View.VISIBLE);
                        holder.mFriendListStickySectionTitle.setText(c);
                        DisplayUtils.setTopMargin(holder.mFriendListStickySectionHeader,
                                DisplayUtils.getPixelSize(getContext(),
                                        R.dimen.profile_about_profile_me_margin_medium));
                    } else {
                        holder.mListBoundaryTop.setVisibility(View.VISIBLE);
                    }
                }
                // Every row except the last hides its bottom boundary, so only the end of the list
                // shows one.
                if (position != (getDataCount() - 1)) {
                    holder.mListBoundaryBottom.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Rows with relation ME get no header and keep their reset boundaries. Any other row gets
         * a section header when it is the first row or its relation differs from the row above.
         * Rows that are neither friends nor friends of friends fall into the "other" header. A
         * count is printed only when the stored total is at least 1, and every header except the
         * first gets a top margin.
         */
        private void bindRelationHeader(FriendsListHolder holder, int position) {
            Relation currentRelation = ((SearchResult) getItem(position)).getRelation();
            boolean isCurMe = (Relation.ME == currentRelation);
            if (isCurMe) {
                return;
            }
            Relation prevRelation = null;
            if (position != 0) {
                prevRelation = ((SearchResult) getItem(position - 1)).getRelation();
            }

            if (position == 0 || currentRelation != prevRelation) {
                holder.mFriendListStickySectionHeader.setVisibility(View.VISIBLE);

                int stringRes = 0;
                int countNum = 0;
                if (currentRelation == Relation.FRIEND) {
                    stringRes = R.string.member_relation_friend;
                    countNum = friendCount;
                } else if (currentRelation == Relation.FRIEND_OF_FRIEND) {
                    countNum = friendOfFriendCount;
                    stringRes = R.string.member_relation_friends_of_friend;
                } else {
                    countNum = otherCount;
                    stringRes = R.string.member_relation_other;
                }
                holder.mFriendListStickySectionTitle.setText(getString(stringRes));
                if (countNum >= 1) {
                    holder.mFriendListStickySectionNumber.setText(TextFormatUtil.formatNumber(countNum));
                }
                if (position > 0) {
                    DisplayUtils.setTopMargin(holder.mFriendListStickySectionHeader,
                            DisplayUtils.getPixelSize(getContext(),
                                    R.dimen.profile_about_profile_me_margin_medium));
                } else {
                    DisplayUtils.setTopMargin(holder.mFriendListStickySectionHeader, 0);
                }
                holder.mFriendListStickySectionTitle.setContentDescription(
                        getString(R.string.test_header_sort));
                holder.mFriendListStickySectionNumber.setContentDescription(
                        getString(R.string.test_header_sort_num));
            } else {
                holder.mListBoundaryTop.setVisibility(View.VISIBLE);
            }

            if (position != (getDataCount() - 1)) {
                holder.mListBoundaryBottom.setVisibility(View.GONE);
            }
        }

        /**
         * Name width is the screen width minus the space reserved for checkbox and icons, computed
         * as three online-indicator sizes plus margin and offset, and minus the verified badge
         * with its margin when that badge is visible. Example with screen 1080, indicator 48,
         * margin 16, offset 40: 1080 - 200 = 880, or 880 minus badge width and margin when
         * verified.
         */
        private void setNameMaxWidth(final FriendsListHolder holder) {
            int indicatorWidth = 0;
            int screenWidth = displayMetrics.widthPixels;
            if (holder.mVerifiedIndicator.getVisibility() == View.VISIBLE) {
                indicatorWidth += DisplayUtils.getPixelSize(context, R.dimen.indicator_size) +
                        DisplayUtils.getPixelSize(context, R.dimen.friend_list_verified_margin_left);
            }

            int checkBoxWidth =
                    (3 * DisplayUtils.getPixelSize(context,
                            R.dimen.friend_list_online_indicator_size))
                            + DisplayUtils.getPixelSize(context,
                            R.dimen.friend_list_online_indicator_margin_vertical)
                            + DisplayUtils.getPixelSize(context,
                            R.dimen.friend_list_layout_offset);
            int maxLength = screenWidth - checkBoxWidth - indicatorWidth;
            holder.mAccountName.setMaxWidth(maxLength);
        }

        /**
         * Uses the online id tag stored during binding. Removing a member clears its pending
         * avatar load, removes it from the map and deletes its chip. Adding one is allowed only
         * while fewer than 20 are picked. It creates a fresh ImageView target, adds the chip and
         * leaves any active search so the friend list returns. Beyond the limit a warning is
         * logged and the checkbox is forced back to unchecked.
         */
        private void toggleSelection(FriendsListHolder holder) {
            String onLineId =
                    (String) holder.itemView.getTag(R.id.invite_selected_item_tag_key_online_id);
            boolean isSelected = false;
            if (selectedMembers.containsKey(onLineId)) {
                ImageRequests.with(getContext()).clear(selectedMembers.get(onLineId));
                selectedMembers.remove(onLineId);
                recipientEditText.removeRecipient(onLineId);
            } else {
                if (selectedMembers.size() < 20) {
                    selectedMembers.put(onLineId, new ImageView(getContext()));
                    String displayName =
                            (String) holder.itemView.getTag(R.id.invite_selected_item_tag_key_display_name);
                    String avatarUrl =
                            (String) holder.itemView.getTag(R.id.invite_selected_item_tag_key_avatar_url);
                    addSelectedMember(onLineId, displayName, avatarUrl);
                    if (StringUtils.isNotEmpty(searchQuery)) {
                        clearSearch();
                    }
                    isSelected = true;
                } else {
                    Logger.warn("The number of people which can be invited together was exceeded. " +
                            "mSelected.Size = " + selectedMembers.size());
                }
            }

            // The box is corrected only when its state differs from the result, covering both the
            // checkbox path, where the box already toggled itself, and the row path, where it did
            // not.
            if (holder.mFriendSelectCheckBox.isChecked() != isSelected) {
                holder.mFriendSelectCheckBox.setChecked(isSelected);
            }

            updateActionBarTitle();
            hideKeyboard();
        }

        /**
         * Puts every view that binding sets only in some cases back to its default, so a recycled
         * holder shows nothing left over from its previous row.
         */
        private void resetHolder(FriendsListHolder holder) {
            holder.mFriendIcon.setImageResource(0);

            // Clear content views
            holder.mAccountName.setText("");
            holder.mOnlineId.setText("");
            holder.mOnlineId.setVisibility(View.VISIBLE);
            holder.mVerifiedIndicator.setVisibility(View.GONE);

            // Hide header views
            holder.mFriendListStickySectionHeader.setVisibility(View.GONE);
            DisplayUtils.setTopMargin(holder.mFriendListStickySectionHeader, 0);
            holder.mFriendListStickySectionTitle.setText("");
            holder.mFriendListStickySectionNumber.setText("");
            holder.mSectionFilter.setVisibility(View.GONE);

            // indications
            holder.mOnlineIndicator.setVisibility(View.INVISIBLE);
            holder.mPlatformIcon.setVisibility(View.INVISIBLE);
            holder.mPlatformText.setText("");
            holder.mPlatformText.setVisibility(View.INVISIBLE);

            // Reset icon field and boundary views
            holder.mFriendIconField.setVisibility(View.VISIBLE);
            holder.mListBoundaryTop.setVisibility(View.GONE);
            holder.mListBoundaryBottom.setVisibility(View.VISIBLE);
        }

        /**
         * PS3, PS4 and PS Vita each get their icon. Any other platform hides both icon and title
         * text, though the title is still set.
         */
        private void bindPlatform(FriendsListHolder holder, Presence presence) {
            int visibility = View.VISIBLE;
            Presence.Platform platform = presence.getPlatform();
            if (Presence.Platform.PS3 == platform) {
                holder.mPlatformIcon.setImageResource(R.drawable.zzz_platform_ps3);
            } else if (Presence.Platform.PS4 == platform) {
                holder.mPlatformIcon.setImageResource(R.drawable.zzz_platform_ps4);
            } else if (Presence.Platform.PSVITA == platform) {
                holder.mPlatformIcon.setImageResource(R.drawable.zzz_platform_psvita);
            } else {
                visibility = View.GONE;
            }

            holder.mPlatformIcon.setVisibility(visibility);
            holder.mPlatformText.setVisibility(visibility);
            holder.mPlatformText.setText(presence.getTitleName());
        }

        /**
         * Picks one of four name styles: medium or small, then blocked or normal.
         */
        private int getNameStyle(boolean isGeneralEntry, boolean isBlocked) {
            if (isGeneralEntry) {
                if (isBlocked) {
                    return R.style.TextAppearance_UserName_Blocked_Medium;
                } else {
                    return R.style.TextAppearance_UserName_Normal_Medium;
                }
            } else {
                if (isBlocked) {
                    return R.style.TextAppearance_UserName_Blocked_Small;
                } else {
                    return R.style.TextAppearance_UserName_Normal_Small;
                }
            }
        }

        /**
         * Same choice as getNameStyle, but for online id styles.
         */
        private int getIdStyle(boolean isGeneralEntry, boolean isBlocked) {
            if (isGeneralEntry) {
                if (isBlocked) {
                    return R.style.TextAppearance_UserId_Blocked_Medium;
                } else {
                    return R.style.TextAppearance_UserId_Normal_Medium;
                }
            } else {
                if (isBlocked) {
                    return R.style.TextAppearance_UserId_Blocked_Small;
                } else {
                    return R.style.TextAppearance_UserId_Normal_Small;
                }
            }
        }

        /**
         * Uses the first of these that is non-empty: the matched display name, the real name
         * joined from its parts, then the styled online id. An item that is not a SearchResult
         * gives an empty builder.
         */
        private SpannableStringBuilder buildDisplayName(
                Object item,
                boolean isGeneralEntry,
                boolean isBlocked) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableStringBuilder matchBuilder = new SpannableStringBuilder();

            SpannableStringBuilder realNameBuilder = new SpannableStringBuilder();
            SpannableStringBuilder realNameMatchBuilder = new SpannableStringBuilder();

            SpannableStringBuilder idBuilder = new SpannableStringBuilder();
            SpannableStringBuilder idMatchBuilder = new SpannableStringBuilder();

            final int nameStyle = getNameStyle(isGeneralEntry, isBlocked);
            final int idStyle = getIdStyle(isGeneralEntry, isBlocked);

            if (item instanceof SearchResult) {
                SearchResult searchResult = ((SearchResult) item);

                PersonalDetail pd = searchResult.getPersonalDetail();
                if (null != pd) {
                    if (StringUtils.isNotEmpty(pd.getDisplayName())) {
                        matchBuilder = applyMatchSpan(
                                pd.getDisplayName(), pd.getDisplayNameMatch(),
                                nameStyle, idStyle);
                        realNameMatchBuilder.append(matchBuilder);
                    }

                    realNameBuilder = buildNameSpan(pd, nameStyle, idStyle);
                }

                idMatchBuilder = applyMatchSpan(
                        searchResult.getOnlineId(), searchResult.getOnlineIdMatch(),
                        nameStyle, idStyle);
                idBuilder.append(idMatchBuilder);
            }

            if (StringUtils.isNotEmpty(realNameMatchBuilder.toString())) {
                builder.append(realNameMatchBuilder);
            } else if (StringUtils.isNotEmpty(realNameBuilder.toString())) {
                builder.append(realNameBuilder);
            } else {
                builder.append(idBuilder);
            }

            return builder;
        }

        /**
         * Joins the non-empty first, middle and last names with single spaces, each styled around
         * its own match. Example: first "Ann", no middle name, last "Lee" gives "Ann Lee".
         * Anything other than a PersonalDetail gives an empty result.
         */
        private SpannableStringBuilder buildNameSpan(Object item, int normalStyle, int matchStyle) {
            SpannableStringBuilder realNameBuilder = new SpannableStringBuilder();
            SpannableStringBuilder matchBuilder = new SpannableStringBuilder();

            if (item instanceof SearchResults.PersonalDetail) {
                SearchResults.PersonalDetail descriptor =
                        (SearchResults.PersonalDetail) item;
                if (StringUtils.isNotEmpty(descriptor.getFirstName())) {
                    matchBuilder = applyMatchSpan(
                            descriptor.getFirstName(), descriptor.getFirstNameMatch(),
                            normalStyle, matchStyle);
                    realNameBuilder.append(matchBuilder);
                }
                if (StringUtils.isNotEmpty(descriptor.getMiddleName())) {
                    if (StringUtils.isNotEmpty(realNameBuilder.toString())) {
                        realNameBuilder.append(" ");
                    }
                    matchBuilder = applyMatchSpan(
                            descriptor.getMiddleName(), descriptor.getMiddleNameMatch(),
                            normalStyle, matchStyle);
                    realNameBuilder.append(matchBuilder);
                }
                if (StringUtils.isNotEmpty(descriptor.getLastName())) {
                    if (StringUtils.isNotEmpty(realNameBuilder.toString())) {
                        realNameBuilder.append(" ");
                    }
                    matchBuilder = applyMatchSpan(
                            descriptor.getLastName(), descriptor.getLastNameMatch(),
                            normalStyle, matchStyle);
                    realNameBuilder.append(matchBuilder);
                }
            }

            return realNameBuilder;
        }

        /**
         * Reads the from and to indexes of any of the five match types. The whole text gets the
         * normal style, and the range from start up to, but not including, end gets the match
         * style on top. Example: "player123" with from 0 and to 6 styles "player" as matched. A
         * null or unknown match object styles the whole text as normal.
         */
        private SpannableStringBuilder applyMatchSpan(
                String text, Object matchObject, int normalStyle, int matchStyle) {
            SpannableStringBuilder matchBuilder = new SpannableStringBuilder(text);
            int start = 0;
            int end = 0;

            if (matchObject instanceof SearchResults.FirstNameMatch) {
                SearchResults.FirstNameMatch match = (SearchResults.FirstNameMatch) matchObject;
                start = match.getFromIndex();
                end = match.getToIndex();
            } else if (matchObject instanceof SearchResults.MiddleNameMatch) {
                SearchResults.MiddleNameMatch match = (SearchResults.MiddleNameMatch) matchObject;
                start = match.getFromIndex();
                end = match.getToIndex();
            } else if (matchObject instanceof SearchResults.LastNameMatch) {
                SearchResults.LastNameMatch match = (SearchResults.LastNameMatch) matchObject;
                start = match.getFromIndex();
                end = match.getToIndex();
            } else if (matchObject instanceof SearchResults.DisplayNameMatch) {
                SearchResults.DisplayNameMatch match = (SearchResults.DisplayNameMatch) matchObject;
                start = match.getFromIndex();
                end = match.getToIndex();
            } else if (matchObject instanceof SearchResults.OnlineIdMatch) {
                SearchResults.OnlineIdMatch match = (SearchResults.OnlineIdMatch) matchObject;
                start = match.getFromIndex();
                end = match.getToIndex();
            } else {
                matchBuilder.setSpan(new TextAppearanceSpan(
                        context, normalStyle), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                return matchBuilder;
            }

            // An out-of-range match leaves the text without styling.
            if (start > text.length() || end > text.length() || start > end) {
                return matchBuilder;
            }

            matchBuilder.setSpan(new TextAppearanceSpan(
                            context, normalStyle),
                    0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            matchBuilder.setSpan(new TextAppearanceSpan(
                            context, matchStyle),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return matchBuilder;
        }

        /**
         * Row holder for the invite list. Its fields are filled by ButterKnife from the row
         * layout, and the fragment binds them in onBindViewHolder.
         */
        public class FriendsListHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.friend_list_sticky_section_header) public View mFriendListStickySectionHeader;
            @Bind(R.id.friend_list_sticky_section_title) public TextView mFriendListStickySectionTitle;
            @Bind(R.id.friend_list_sticky_section_number) public TextView mFriendListStickySectionNumber;
            @Bind(R.id.friend_list_filter) public Spinner mSectionFilter;
            @Bind(R.id.friend_select_checkbox) public AppCompatCheckBox mFriendSelectCheckBox;
            @Bind(R.id.friend_icon_field) public View mFriendIconField;
            @Bind(R.id.friend_icon) public ImageView mFriendIcon;
            @Bind(R.id.online_indicator) ImageView mOnlineIndicator;
            @Bind(R.id.friend_name) public TextView mAccountName;
            @Bind(R.id.verified_indicator) public ImageView mVerifiedIndicator;
            @Bind(R.id.online_id) public TextView mOnlineId;
            @Bind(R.id.platform_icon) ImageView mPlatformIcon;
            @Bind(R.id.platform_text) TextView mPlatformText;
            @Bind(R.id.list_boundary_top) public View mListBoundaryTop;
            @Bind(R.id.list_boundary_bot) public View mListBoundaryBottom;

            public FriendsListHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);

                // From Android N on, the sort spinner gets a different end margin, read from its
                // own dimension.
                int dropDownPaddingEnd = (int)
                        context.getResources().getDimension(R.dimen.spinner_dropdown_padding);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    dropDownPaddingEnd = (int) context.getResources()
                            .getDimension(R.dimen.spinner_dropdown_padding_end);
                }
                DisplayUtils.setMargins(mSectionFilter, 0, 0, dropDownPaddingEnd, 0);
            }
        }
    }
}
