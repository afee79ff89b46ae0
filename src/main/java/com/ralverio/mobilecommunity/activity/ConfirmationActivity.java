/*
 * Shows a confirmation screen for banning or kicking one member of a community, sends the chosen
 * request and closes with a result. Intent extras choose the action and supply the community id,
 * the member's online id, image path and name, which onCreate puts into the views. The action
 * button sends an update request with role BANNED (ban) or a delete request with role KICKED
 * (kick) through CommunityCoreManager, tagged with request id 160. EventBus handlers, registered
 * only between onStart and onStop, act only on replies carrying that id. Success finishes with
 * RESULT_OK; failures go to the base class's error handling, and the showErrorDialog override
 * picks the message.
 */
package com.ralverio.mobilecommunity.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.CommunityMember;
import com.ralverio.mobilecommunity.core.event.DeleteCommunityMembers;
import com.ralverio.mobilecommunity.core.event.UpdateCommunityMembers;
import com.ralverio.mobilecommunity.dialog.MessageDialog;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.ImageLoadHelper;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * type, communityId and onlineId are read once in onCreate and reused later by onClick and the
 * dialog callback.
 */
public class ConfirmationActivity extends BaseActivity {
    // 0: ban, 1: kick
    private int type = -1;
    private String communityId;
    private String onlineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492901);

        String accountImage = null;
        String accountName = null;

        Intent intent = getIntent();
        if(intent != null) {
            // A missing type extra yields -1, which the guard below rejects.
            type = intent.getIntExtra("extra_key_type",-1);
            communityId = intent.getStringExtra("extra_key_community_id");
            onlineId = intent.getStringExtra("extra_key_online_id");
            accountImage = intent.getStringExtra("extra_key_account_image_path");
            accountName = intent.getStringExtra("extra_key_account_name");
        }

        // Without an action type, community id and member id there is nothing to confirm, so
        // onCreate stops here before filling views, setting up the toolbar or binding.
        if(type<0||StringUtils.isEmpty(communityId)||StringUtils.isEmpty(onlineId)){
            return ;
        }

        int titleResId = 0;
        int headerResId = 0;
        int descriptionResId = 0;
        int buttonResId = 0;

        // Ban sets all four texts; kick sets no description, so descriptionResId stays 0 and the
        // check below leaves that view as the layout defines it. Title and button share one text
        // in each case.
        if(type == 0){
            titleResId = 2131690308;
            headerResId = 2131689934;
            descriptionResId = 2131689935;
            buttonResId = 2131690308;
        } else if(type == 1){
            titleResId = 2131690317;
            headerResId = 2131690309;
            buttonResId = 2131690317;
        }

        TextView header = (TextView) findViewById(R.id.header);
        TextView description = (TextView) findViewById(R.id.description);
        ImageView profile = (ImageView) findViewById(R.id.image);
        TextView name = (TextView) findViewById(R.id.name);
        Button actionButton = (Button) findViewById(R.id.action_button);
        // The five views are filled only when every one of them was found.
        if(header != null && description != null && profile != null && name != null && actionButton != null){
            header.setText(headerResId);
            if(descriptionResId != 0) {
                description.setText(descriptionResId);
            }
            actionButton.setText(buttonResId);
            // Hands the profile view, the account image path and a fixed resource to
            // ImageLoadHelper.
            ImageLoadHelper.loadResourceOrUrl(this, profile, 2131165700, accountImage, null, null);
            name.setText(accountName);
        }

        // ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(getString(titleResId));
        }

        // Binding comes last and attaches onClick to the action button.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because registration spans only onStart to onStop, replies posted while the screen is
        // stopped reach no handler here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes with RESULT_CANCELED but still passes the item on to the base class.
        if(item.getItemId() == android.R.id.home){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back does not call the base implementation; it sets RESULT_CANCELED and finishes
        // directly.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.action_button)
    public void onClick(View v){
        // Both requests use request id 160, and every reply handler drops events with any other
        // id, so replies to other requests are ignored here.
        if(type == 0){
            banMember(160,communityId,CommunityCoreDefs.Role.BANNED,onlineId);
        } else if(type == 1){
            kickMember(160,communityId,CommunityCoreDefs.Role.KICKED,onlineId);
        }
    }

    @Override
    public void onButtonClicked(int requestId, int which) {
        super.onButtonClicked(requestId, which);
        // After the base class handles the click, this one pair of request id and button id calls
        // showDialog with the community id.
        if (requestId == Activity.RESULT_OK && which == 2131690003) {
            showDialog(communityId, true, false);
        }
    }

    private void banMember(int requestId, String communityId, CommunityCoreDefs.Role role, String onlineId){
        // The manager takes a list of ids, so the single member is wrapped in one.
        List<String> onlineIds = new ArrayList<>();
        onlineIds.add(onlineId);
        CommunityCoreManager.INSTANCE.updateCommunityMembers(requestId,communityId, role, onlineIds,null, CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS);
    }

    private void kickMember(int requestId, String communityId, CommunityCoreDefs.Role role, String onlineId){
        List<String> onlineIds = new ArrayList<>();
        onlineIds.add(onlineId);
        CommunityCoreManager.INSTANCE.deleteCommunityMembers(requestId, communityId, role, onlineIds);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCommunityMembers.Success event) {
        int requestId = event.getArgs().getRequestId();
        if(requestId != 160){
            return ;
        }

        // Only the first member of the reply is read, matching the single id that was sent.
        CommunityMember communityMember = (CommunityMember) event.getCommunityMembers().getMembers().get(0);
        CommunityCoreDefs.Role role = communityMember.getRoleEnum();

        // BANNED confirms the ban and closes with RESULT_OK; NONE shows an error and keeps the
        // screen open; any other role does nothing.
        if (CommunityCoreDefs.Role.BANNED == role) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (CommunityCoreDefs.Role.NONE == role) {
            ErrorHandler.showErrorDialog(2131690018,
                    this, getSupportFragmentManager());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateCommunityMembers.Failure event) {
        int requestId = event.getArgs().getRequestId();
        if(requestId != 160){
            return ;
        }
        Logger.error(event);

        int errorCode = event.getErrorCode();
        int detailErrorCode = event.getDetailErrorCode();
        // The event itself is passed along with both codes, so the message choice below can tell
        // an update failure from a delete failure.
        super.handleError(this, errorCode, detailErrorCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteCommunityMembers.Success event) {
        int requestId = event.getArgs().getRequestId();
        if(requestId != 160){
            return ;
        }

        // A successful kick needs no role check; the reply's request id is enough.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DeleteCommunityMembers.Failure event) {
        int reqeustId = event.getArgs().getRequestId();
        if(reqeustId != 160){
            return ;
        }
        Logger.error(event);
        int errorCode = event.getErrorCode();
        int detailErrorCode = event.getDetailErrorCode();
        super.handleError(this, errorCode, detailErrorCode, event);
    }

    @Override
    protected void showErrorDialog(MessageDialog.ButtonListener listener, int statusCode, int errorCode,
            Object orgEvent, ErrorHandler.CommunityUpdateType type) {
        // Picks a message by status code: 404 gives one message whatever the request; 403 gives
        // another, replaced for an update failure whose errorCode is 2108160; any other status
        // gives a third message for an update failure only. A delete failure with, say, status 500
        // leaves messageId at 0.
        int messageId = 0;

        if (statusCode == 404) {
            messageId = 2131690018;
        } else if (statusCode == 403) {
            messageId = 2131690003;

            if (orgEvent instanceof UpdateCommunityMembers.Failure) {
                if (errorCode == 2108160) {
                    messageId = 2131689991;
                }
            }

        } else if (orgEvent instanceof UpdateCommunityMembers.Failure) {
            messageId = 2131689990;
        }

        // A chosen message is shown here and the base class is skipped; only when messageId is
        // still 0 does the base showErrorDialog run.
        if (messageId != 0) {
            ErrorHandler.showErrorDialog(messageId, listener,
                    this.getSupportFragmentManager());
            return;
        }

        super.showErrorDialog(listener, statusCode, errorCode, orgEvent, type);
    }
}
