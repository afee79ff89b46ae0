/*
 * Builds its list with FirstStepFragment.bindReasons, which calls back onReasonSelected here. The
 * picked reason then goes to the third step as the first reason.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.SubmitGriefReportActivity;

/**
 * Second step of the grief-report flow, reached from "other reasons": the user picks one of the
 * less common reasons, which then goes on to the third step.
 */
public class SecondStepFragment extends BaseFragment {

    /**
     * Listed in array order. Every entry, "other" included, leads to the third step.
     */
    static final int[] REASONS = {
            R.string.grief_reason_cheating,
            R.string.grief_reason_impersonation,
            R.string.grief_reason_personal_information,
            R.string.grief_reason_other
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grief_step, container, false);
        ((TextView) rootView.findViewById(R.id.grief_step_title)).setText(R.string.grief_step_second_title);
        // Reuses the shared list binding, so taps get the same rapid-tap filtering.
        FirstStepFragment.bindReasons(this, (ListView) rootView.findViewById(R.id.grief_step_list), REASONS);
        return rootView;
    }

    void onReasonSelected(int reasonRes) {
        SubmitGriefReportActivity activity = (SubmitGriefReportActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            // The pick from this list replaces the "other reasons" id as reason one, and -1 marks
            // that no second reason is set yet.
            activity.showStep("3rd", reasonRes, -1);
        }
    }
}
