package com.ralverio.mobilecommunity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.GriefReporter;

/**
 * Last step of the grief-report flow: hands the report about the player to the report service
 * (through its web page, as the rest of the app reports) and thanks the user. Closing the screen
 * returns RESULT_OK to the caller.
 */
public class LastStepFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grief_last, container, false);

        final Activity activity = getActivity();
        TextView reasonView = rootView.findViewById(R.id.grief_last_reason);
        int reasonOne = getArguments().getInt("reason_one", -1);
        int reasonTwo = getArguments().getInt("reason_two", -1);
        String reason = reasonOne > 0 ? getString(reasonOne) : "";
        if (reasonTwo > 0) {
            reason += " : " + getString(reasonTwo);
        }
        reasonView.setText(reason);

        rootView.findViewById(R.id.grief_last_close).setOnClickListener(v -> {
            if (activity != null && !activity.isFinishing()) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });

        // The report is sent only once, not again when the fragment is recreated.
        if (savedInstanceState == null && activity != null && !activity.isFinishing()) {
            Intent intent = activity.getIntent();
            String offenderOnlineId = intent.getStringExtra("extra_key_offender_online_id");
            String communityId = intent.getStringExtra("extra_key_community_id");
            if (offenderOnlineId != null) {
                GriefReporter.launchProfileReport(activity, offenderOnlineId, false, false, false, false, false, communityId);
            }
        }
        return rootView;
    }
}
