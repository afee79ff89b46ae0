package com.ralverio.mobilecommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.dao.Community;
import com.ralverio.mobilecommunity.core.dao.Titles;
import com.ralverio.mobilecommunity.core.event.CreateCommunity;
import com.ralverio.mobilecommunity.core.event.ValidateCommunityName;
import com.ralverio.mobilecommunity.dialog.CommunityTypeDialog;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Creates a community from a name, a type (CommunityTypeDialog) and a game (GameAssociationActivity
 * in creation mode; mDefaultGameTitle is the preset). The name is checked by the server first.
 * The created community opens in CommunityProfileActivity, and this screen returns
 * RESULT_FIRST_USER with the community id.
 */
public class CreateCommunityActivity extends BaseActivity {

    private static final int REQUEST_VALIDATE_NAME = 180;
    private static final int REQUEST_CREATE_COMMUNITY = 181;
    private static final int REQUEST_SELECT_GAME = 10;

    private static final int MAX_NAME_LENGTH = 64;

    private static final String KEY_TYPE = "key_community_type";

    @AutoBundleField(key = "mCaller")
    String mCaller;

    @AutoBundleField(key = "defaultGameTitle", required = false)
    Titles.Title mDefaultGameTitle;

    private CommunityCoreDefs.CommunityType communityType = CommunityCoreDefs.CommunityType.OPEN;

    private EditText nameField;
    private TextView nameError;
    private TextView typeText;
    private TextView gameText;
    private Button createButton;
    private View waitingView;

    /** The name sent for validation, created once the server accepts it. */
    private String pendingName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_community);

        if (savedInstanceState != null) {
            AutoBundle.bind(this, savedInstanceState);
            CommunityCoreDefs.CommunityType saved =
                    (CommunityCoreDefs.CommunityType) savedInstanceState.getSerializable(KEY_TYPE);
            if (saved != null) {
                communityType = saved;
            }
        } else {
            AutoBundle.bind(this);
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.create_community_title);
        }

        nameField = (EditText) findViewById(R.id.edit_community_name);
        nameError = (TextView) findViewById(R.id.text_community_name_error);
        typeText = (TextView) findViewById(R.id.text_community_type);
        gameText = (TextView) findViewById(R.id.text_community_game);
        createButton = (Button) findViewById(R.id.button_create_community);
        waitingView = findViewById(R.id.waiting_view);
        // Swallows touches while a request is running.
        waitingView.setOnTouchListener((v, event) -> true);

        nameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameError.setVisibility(View.GONE);
                updateCreateButton();
            }
        });

        findViewById(R.id.layout_community_type).setOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                CommunityTypeDialog.newInstance(communityType, type -> {
                    communityType = type;
                    showType();
                }).show(getSupportFragmentManager(), "communityTypeDialog");
            }
        });

        findViewById(R.id.layout_community_game).setOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                Intent intent = GameAssociationActivityAutoBundle.createIntentBuilder()
                        .setCommunityCreationMode(true)
                        .withTitleId(mDefaultGameTitle != null ? mDefaultGameTitle.getTitleId() : null)
                        .build(this);
                startActivityForResult(intent, REQUEST_SELECT_GAME);
            }
        });

        createButton.setOnClickListener(v -> {
            if (!ClickGuard.isRapidTap()) {
                validateName();
            }
        });

        showType();
        showGame();
        updateCreateButton();
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AutoBundle.pack(this, outState);
        outState.putSerializable(KEY_TYPE, communityType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No title in the result means "do not specify".
        if (requestCode == REQUEST_SELECT_GAME && resultCode == RESULT_OK && data != null) {
            mDefaultGameTitle = (Titles.Title) data.getSerializableExtra("extra_key_selected_game_title");
            showGame();
        }
    }

    private void showType() {
        CommunityCoreDefs.CommunityType[] types = CommunityDisplayUtil.getCommunityTypes();
        String[] labels = CommunityDisplayUtil.getCommunityTypeLabels(this);
        for (int i = 0; i < types.length; i++) {
            if (types[i] == communityType) {
                typeText.setText(labels[i]);
                return;
            }
        }
    }

    private void showGame() {
        if (mDefaultGameTitle != null && StringUtils.isNotEmpty(mDefaultGameTitle.getName())) {
            gameText.setText(mDefaultGameTitle.getName());
        } else {
            gameText.setText(R.string.create_community_game_not_specified);
        }
    }

    private String getInputName() {
        return nameField.getText().toString().trim();
    }

    /** A name of blanks only can be sent, to be refused with its message in validateName. */
    private void updateCreateButton() {
        String name = nameField.getText().toString();
        createButton.setEnabled(!name.isEmpty() && name.length() <= MAX_NAME_LENGTH);
    }

    /**
     * An empty name is refused here; any other name is checked by the server before creation.
     */
    private void validateName() {
        String name = getInputName();
        if (name.isEmpty()) {
            showNameError(getString(R.string.create_community_name_empty));
            return;
        }
        pendingName = name;
        waitingView.setVisibility(View.VISIBLE);
        CommunityCoreManager.INSTANCE.validateCommunityName(REQUEST_VALIDATE_NAME, name);
    }

    private void showNameError(String message) {
        nameError.setText(message);
        nameError.setVisibility(View.VISIBLE);
    }

    /*************************************************************************/
    //  Core                                                                 //
    /*************************************************************************/

    @Subscribe(threadMode = ThreadMode.MAIN, d = REQUEST_VALIDATE_NAME)
    public void onEvent(ValidateCommunityName.Success event) {
        String titleId = mDefaultGameTitle != null ? mDefaultGameTitle.getTitleId() : null;
        CommunityCoreManager.INSTANCE.createCommunity(REQUEST_CREATE_COMMUNITY, pendingName, communityType, titleId,
                CommunityCoreDefs.KamajiEventEntryPoint.MOBILE_OTHERS);
    }

    /**
     * 400 means the server refused the name (taken or not allowed): the reason is shown under the
     * field. Other failures get the error dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = REQUEST_VALIDATE_NAME)
    public void onEvent(ValidateCommunityName.Failure event) {
        Logger.error(event);
        waitingView.setVisibility(View.GONE);
        if (event.getErrorCode() == 400) {
            int resId = ErrorHandler.getErrorResIdByCode(event.getDetailErrorCode());
            showNameError(getString(resId != 0 ? resId : R.string.create_community_name_not_available));
        } else {
            handleError(this, event.getErrorCode(), event.getDetailErrorCode(), event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = REQUEST_CREATE_COMMUNITY)
    public void onEvent(CreateCommunity.Success event) {
        waitingView.setVisibility(View.GONE);
        refreshNetworkState();
        Community community = event.getCommunity();
        if (community == null) {
            return;
        }
        AnalyticsTracker.trackCommunityAction("create");

        Intent intent = CommunityProfileActivityAutoBundle.createIntentBuilder(community.getId(), getClass().getSimpleName())
                .withCreatedCommunity(community)
                .build(this);
        startActivity(intent);

        Intent result = new Intent();
        result.putExtra("extra_key_community_id", community.getId());
        result.putExtra("extra_key_is_update", true);
        setResult(RESULT_FIRST_USER, result);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = REQUEST_CREATE_COMMUNITY)
    public void onEvent(CreateCommunity.Failure event) {
        Logger.error(event);
        waitingView.setVisibility(View.GONE);
        handleError(this, event.getErrorCode(), event.getDetailErrorCode(), event);
    }
}
