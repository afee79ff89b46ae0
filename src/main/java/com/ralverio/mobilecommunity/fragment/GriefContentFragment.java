/*
 * Shows one review step of a grief report: the reported player, the kind of item reported and the
 * chosen reason, with a button that moves on to the final step. The reason string resource ids
 * come from the fragment arguments, while the item type, the offender's id, display name and
 * verified flag come from the host activity's intent, so the host must be a
 * SubmitGriefReportActivity started with those extras. onCreateView fills the views and stores
 * offenderOnlineId, which onStart then sends with the screen-view analytics.
 */
package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.SubmitGriefReportActivity;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.analytics.AnalyticsTracker;
import com.ralverio.mobilecommunity.analytics.ScreenName;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs;
import com.ralverio.mobilecommunity.util.ReportParams;

import java.util.HashMap;

public class GriefContentFragment extends BaseFragment {

    @Bind(R.id.grief_content_target)
    TextView mTextPlayer;
    @Bind(R.id.grief_content_item_type)
    TextView mTextItemType;
    @Bind(R.id.grief_content_reason)
    TextView mTextReason;
    @Bind(R.id.grief_button_next)
    Button mButton;
    @Bind(R.id.grief_content_description_if_message)
    TextView mTextDescriptionForMessage;

    /**
     * String resource id of the reported item type, read from the intent; negative values are
     * rejected in onCreateView.
     */
    int resourceId;
    String offenderOnlineId;

    /**
     * Builds the reason text from two string resource ids; a negative second id means there is
     * only one reason, so ids A and -1 show just the first string, while two valid ids show both
     * joined with " : ".
     */
    private void showReason() {
        int reasonOne = getArguments().getInt("reason_one");
        int reasonTwo = getArguments().getInt("reason_two");
        String reason = getString(reasonOne);

        if (reasonTwo >= 0) {
            reason += " : " + getString(reasonTwo);
        }

        mTextReason.setText(reason);
    }

    /**
     * Asks the host activity to show the "last" step, passing both reason ids along; nothing
     * happens when the activity is gone or finishing.
     */
    public void submitReport() {
        SubmitGriefReportActivity submitActivity = (SubmitGriefReportActivity) getActivity();

        if (submitActivity != null && !submitActivity.isFinishing()) {
            submitActivity
                    .showStep("last", getArguments().getInt("reason_one"), getArguments().getInt("reason_two"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grief_content, container, false);
        ButterKnife.bind(this, rootView);

        final Activity activity = getActivity();
        // Without a live activity there is no intent to read, so the inflated view is returned
        // unfilled.
        if (activity == null || activity.isFinishing()) {
            return rootView;
        }
        boolean needCheckGotoTabbar = false;
        final Intent intent = activity.getIntent();
        resourceId = intent.getIntExtra("extra_key_resource_id", -1);
        // The default -1 marks a missing extra, and the item type text cannot be shown without it.
        if (resourceId < 0) {
            throw new IllegalArgumentException("GriefContentFragment must need resource id !");
        }

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped while ClickGuard blocks them, so a blocked tap never
                // advances the report.
                if (!ClickGuard.isRapidTap()) {
                    submitReport();
                }
            }
        });

        String typeName = getString(resourceId);
        mTextItemType.setText(typeName);
        showReason();
        mTextDescriptionForMessage.setVisibility(View.GONE);
        // online id
        offenderOnlineId = intent.getStringExtra("extra_key_offender_online_id");
        String displayName = intent.getStringExtra("extra_key_offender_name");
        // A missing or empty display name falls back to the online id; in that case, or when the
        // name equals the online id, the player is shown in italics.
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(displayName)) {
            if (displayName.equals(offenderOnlineId)) {
                needCheckGotoTabbar = true;
            }
        } else {
            needCheckGotoTabbar = true;
            displayName = offenderOnlineId;
        }
        if (needCheckGotoTabbar) {
            mTextPlayer.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }
        boolean isVerified = intent.getBooleanExtra("extra_key_offender_verified", false);
        if (isVerified) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(displayName)
                    // placeholder character that the verified icon replaces
                    .append("＿");
            // The placeholder is the last character, so the span covers [length - 1, length): for
            // a three-character name the text has length 4 and the icon replaces index 3.
            int length = ssb.length();
            ssb.setSpan(new ImageSpan(getContext(), R.drawable.verified_12dp, DynamicDrawableSpan.ALIGN_BASELINE),
                    length - 1, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTextPlayer.setText(ssb);
        } else {
            mTextPlayer.setText(displayName);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Activity activity = getActivity();

        CommunityCoreDefs.GriefReportType type =
                CommunityCoreDefs.GriefReportType.valueFromInt(activity.getIntent().getIntExtra(
                        "extra_key_grief_report_type", -1));

        // Screen-view parameters: the report category from the intent's report type, the offender
        // id saved by onCreateView, and a reason id built from both reasons, each extra defaulting
        // to -1 when missing.
        HashMap<String, Object> params = new HashMap<>();

        params.put("reportcategory", ReportParams.getReportCategory(type));
        params.put("onlineid", offenderOnlineId);
        params.put(
                "reasonid",
                ReportParams.getReasonId(getArguments().getInt("reason_one", -1),
                        getArguments().getInt("reason_two", -1)));
        AnalyticsTracker.INSTANCE.trackScreen(ScreenName.GRIEF_REPORT_CONSTANT, params);
    }
}
