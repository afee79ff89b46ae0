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
 * Third step of the grief-report flow: the user says where the problem is. "None of these" sends
 * -1 as the second reason, which the confirmation step shows as no second reason.
 */
public class ThirdStepFragment extends BaseFragment {

    static final int[] REASONS = {
            R.string.grief_detail_name,
            R.string.grief_detail_message,
            R.string.grief_detail_image,
            R.string.grief_detail_none
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grief_step, container, false);
        ((TextView) rootView.findViewById(R.id.grief_step_title)).setText(R.string.grief_step_third_title);
        FirstStepFragment.bindReasons(this, (ListView) rootView.findViewById(R.id.grief_step_list), REASONS);
        return rootView;
    }

    void onReasonSelected(int reasonRes) {
        SubmitGriefReportActivity activity = (SubmitGriefReportActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            int reasonTwo = reasonRes == R.string.grief_detail_none ? -1 : reasonRes;
            activity.showStep("confirm", getArguments().getInt("reason_one"), reasonTwo);
        }
    }
}
