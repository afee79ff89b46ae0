/*
 * Shows the top-level reasons and routes the pick to the next step through
 * SubmitGriefReportActivity.showStep, passing the step name and two reason ids. bindReasons is
 * shared by the three list steps: it fills the list from a string-id array and dispatches a tap to
 * the concrete step's onReasonSelected. -1 in the last argument means no second reason yet.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.SubmitGriefReportActivity;
import com.ralverio.mobilecommunity.common.ClickGuard;

/**
 * First step of the grief-report flow: the user picks the main reason. The "other reasons" entry
 * leads to the second step; any other reason goes on to the third step with its string id.
 */
public class FirstStepFragment extends BaseFragment {

    /**
     * Array order is list order. Only the last entry leads to the second step.
     */
    static final int[] REASONS = {
            R.string.grief_reason_harassment,
            R.string.grief_reason_offensive,
            R.string.grief_reason_spam,
            R.string.grief_reason_other_reasons
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_grief_step, container, false);
        ((TextView) rootView.findViewById(R.id.grief_step_title)).setText(R.string.grief_step_first_title);
        // Passing this fragment lets the shared click handler call back into onReasonSelected
        // here.
        bindReasons(this, (ListView) rootView.findViewById(R.id.grief_step_list), REASONS);
        return rootView;
    }

    /**
     * Does nothing when the fragment is detached or its activity is finishing.
     */
    void onReasonSelected(int reasonRes) {
        SubmitGriefReportActivity activity = (SubmitGriefReportActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (reasonRes == R.string.grief_reason_other_reasons) {
            // The "other reasons" id itself is passed as the first reason.
            activity.showStep("2nd", reasonRes, -1);
        } else {
            activity.showStep("3rd", reasonRes, -1);
        }
    }

    /**
     * Fills the list with the reasons' texts; a tap hands the reason's string id to the step.
     */
    static void bindReasons(final BaseFragment step, ListView list, final int[] reasons) {
        // Labels keep the array's order, so a list position indexes straight back into reasons.
        String[] labels = new String[reasons.length];
        for (int i = 0; i < reasons.length; i++) {
            labels[i] = step.getString(reasons[i]);
        }
        list.setAdapter(new ArrayAdapter<>(step.getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Taps that ClickGuard.isRapidTap flags are dropped, so a quick double tap does not
            // move ahead twice.
            if (ClickGuard.isRapidTap()) {
                return;
            }
            // The dispatch goes by the fragment's concrete type; a BaseFragment of any other type
            // gets no callback.
            if (step instanceof FirstStepFragment) {
                ((FirstStepFragment) step).onReasonSelected(reasons[position]);
            } else if (step instanceof SecondStepFragment) {
                ((SecondStepFragment) step).onReasonSelected(reasons[position]);
            } else if (step instanceof ThirdStepFragment) {
                ((ThirdStepFragment) step).onReasonSelected(reasons[position]);
            }
        });
    }
}
