package com.ralverio.mobilecommunity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import com.ralverio.mobilecommunity.R;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

/**
 * Open Google Play dialog.
 */
public class GooglePlayDialog extends DialogFragment {

    /**
     * The Bundle is empty; it is set only so getArguments is non-null.
     */
    public static GooglePlayDialog newInstance() {
        GooglePlayDialog fragment = new GooglePlayDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131755011);
        builder.setPositiveButton(getString(2131690050),
                (dialog, which) -> {
                    // Taps that ClickGuard flags as too quick are ignored, so a double tap does
                    // not launch the store twice.
                    if (!ClickGuard.isRapidTap()) {
                        // startActivity throws when no app can handle the market URI; the catch
                        // logs it and, because tracking comes after the launch, no exit is
                        // recorded.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.example.messenger"));
                            getActivity().startActivity(intent);
                            AnalyticsTracker.trackLinkExit(
                                    "goto-appstore",
                                    "googleplay:psmsgr",
                                    null
                            );
                        } catch (Exception e) {
                            Logger.error("Cannot link to google play.");
                        }
                    }
                }
        ).setNegativeButton(getString(2131689909), null);

        // Inflated without a parent, so the views are looked up on this root before it is given to
        // the builder.
        final View customView = activity.getLayoutInflater().inflate(2131492957, null);
        final ImageView imageView = customView.findViewById(R.id.image);
        imageView.setImageResource(2131230939);
        TextView textView = customView.findViewById(R.id.text);
        textView.setText(getString(2131690248));
        builder.setView(customView);
        Dialog dialog = builder.create();
        // Outside touches do not cancel, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the dialog be shown after the host has saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
