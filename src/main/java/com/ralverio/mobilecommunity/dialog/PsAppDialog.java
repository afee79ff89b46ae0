package com.ralverio.mobilecommunity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import com.ralverio.mobilecommunity.R;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

/**
 * This class is a dialog to remind the user to download the PS app.
 */
public class PsAppDialog extends DialogFragment {

    /**
     * Create instance of dialog
     *
     * @param stringId string id of message
     * @return PsAppDialog instance
     */
    public static PsAppDialog newInstance(@StringRes int stringId) {
        // The string ID is kept in the Bundle so it survives recreation.
        PsAppDialog fragment = new PsAppDialog();
        Bundle args = new Bundle();
        args.putInt("stringId", stringId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, 2131755011);
        // storeListener is a field initializer, so it is already set during construction, before
        // this runs.
        builder.setPositiveButton(getString(2131690050), storeListener);
        Bundle args = getArguments();
        builder.setNegativeButton(getString(2131689909), null);
        // -1 is the default when no "stringId" key is stored; in that case the fallback message
        // below is used.
        final int stringId = args.getInt("stringId", -1);
        final String msgString;
        if (stringId != -1) {
            msgString = getString(stringId);
        } else {
            msgString = getString(2131690049);
        }
        // Reuses the same layout as GooglePlayDialog, but only its text view is filled.
        final View customView = activity.getLayoutInflater().inflate(2131492957, null);
        final TextView textView = customView.findViewById(R.id.text);
        textView.setText(msgString);
        builder.setView(customView);
        Dialog dialog = builder.create();
        // Back can still cancel; only outside touches are ignored.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Show dialog with activity
     *
     * @param manager the FragmentManager this fragment will be added to.
     * @param tag     the tag for this fragment.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Taps that ClickGuard flags as too quick are ignored. getActivity is read at click time.
     */
    private DialogInterface.OnClickListener storeListener = (dialog, which) -> {
        if (!ClickGuard.isRapidTap()) {
            try {
                // startActivity throws when no app can open the market URI; the catch logs it.
                Intent intent =
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.companion"));
                getActivity().startActivity(intent);
                // Reached only after a successful launch, so failed launches are never tracked.
                AnalyticsTracker.trackLinkExit(
                        "goto-appstore",
                        "googleplay:psapp",
                        null
                );
            } catch (Exception e) {
                Logger.error("Cannot link to google play.");
            }
        }
    };
}
