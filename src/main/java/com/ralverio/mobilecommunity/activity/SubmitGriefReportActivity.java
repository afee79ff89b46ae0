/*
 * Runs a multi-step report form inside one fragment container. onCreate puts the first step in
 * place on a fresh start, and showStep swaps in each later step with the reason values it needs
 * passed as fragment arguments. Every swap is put on the back stack, so Back goes back one step at
 * a time. A custom toolbar view carries an image that closes the whole form at once.
 */
package com.ralverio.mobilecommunity.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.fragment.BaseFragment;
import com.ralverio.mobilecommunity.fragment.FirstStepFragment;
import com.ralverio.mobilecommunity.fragment.GriefContentFragment;
import com.ralverio.mobilecommunity.fragment.LastStepFragment;
import com.ralverio.mobilecommunity.fragment.SecondStepFragment;
import com.ralverio.mobilecommunity.fragment.ThirdStepFragment;
import com.ralverio.mobilecommunity.common.ClickGuard;

/**
 * 送信フォームアクティビティ.
 *
 */
public class SubmitGriefReportActivity extends BaseActivity {
    /**
     * 画面を切り替えます.
     *
     * @param step          次の画面
     * @param reasonType    送信理由が入ります
     * @param postId        投稿理由が入ります
     */
    public void showStep(String step, int reasonType, int postId) {
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        // Only the step names listed below are handled. "2nd" gets no arguments, "3rd" gets only
        // reason_one, and "last" and "confirm" get both reason_one and reason_two (taken from
        // postId).
        switch (step) {
            case "2nd":
                fragment = new SecondStepFragment();
                break;
            case "3rd":
                fragment = new ThirdStepFragment();
                bundle.putInt("reason_one", reasonType);
                fragment.setArguments(bundle);
                break;
            case "last":
                fragment = new LastStepFragment();
                bundle.putInt("reason_one", reasonType);
                bundle.putInt("reason_two", postId);
                fragment.setArguments(bundle);
                break;
            case "confirm":
                fragment = new GriefContentFragment();
                bundle.putInt("reason_one", reasonType);
                bundle.putInt("reason_two", postId);
                fragment.setArguments(bundle);
                break;
            // Any other name, for example "1st", returns before a transaction is begun, so the
            // current step stays on screen.
            default:
                return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment);
        // Putting the replace on the back stack lets Back restore the previous step instead of
        // leaving the activity.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_grief_report);

        // On recreation the fragment manager restores the fragments itself, so adding again here
        // would stack a second first step on top of the restored one.
        if (savedInstanceState == null) {
            FirstStepFragment firstStepFragment = new FirstStepFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The tag "1st" lets the first step be found later through findFragmentByTag.
            transaction.add(R.id.fragment, firstStepFragment, "1st");
            transaction.commit();
        }

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, and then the custom toolbar view and its close
        // handler are skipped.
        if (ab != null) {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.layout_actionbar_grief, null);
            View backView = v.findViewById(R.id.action_bar_image);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps are ignored while ClickGuard.isRapidTap() returns true, so the
                    // screen stays open until it returns false.
                    if (!ClickGuard.isRapidTap()) {
                        SubmitGriefReportActivity.this.finish();
                    }
                }
            });
            // Clearing every display option hides the title and home items, so only the custom
            // view below is drawn.
            ab.setDisplayOptions(0);
            ab.setDisplayShowCustomEnabled(true);
            ab.setCustomView(v);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }
}
