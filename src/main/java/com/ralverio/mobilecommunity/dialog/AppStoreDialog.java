/*
 * Shows a dialog that names an app and offers to open its store page. newInstance puts the package
 * and app names into the fragment arguments, and onCreateDialog reads them back to build an
 * AlertDialog with a custom view. The update button opens the store listing and sends an analytics
 * event. show adds the fragment with a commit that tolerates a saved host state.
 */
package com.ralverio.mobilecommunity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

public class AppStoreDialog extends DialogFragment {

    /**
     * The values travel in the arguments bundle, so they are still there when the fragment is
     * recreated.
     */
    public static AppStoreDialog newInstance(String packageName, String appName) {
        AppStoreDialog dialog = new AppStoreDialog();

        Bundle args = new Bundle();
        args.putString("keyPackageName", packageName);
        args.putString("keyAppName", appName);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // 引数
        Bundle args = getArguments();
        // Missing arguments fall back to an empty string rather than null.
        final String packageName = args.getString("keyPackageName", "");
        String appName = args.getString("keyAppName", "");

        Activity activity = getActivity();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_UiThemeDialogAppcompat);
        builder.setPositiveButton(getString(R.string.dialog_btn_update), (dialog, which) -> {
            // Quick repeated taps are ignored, so the store is not opened several times.
            if (!ClickGuard.isRapidTap()) {
                try {
                    // The market scheme asks the device's store app to show the listing for this
                    // package.
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getActivity().startActivity(intent);

                    // The label ends in one fixed value when the package equals the fixed browser
                    // package name, and in the other value for every other package.
                    AnalyticsTracker.sendAnswersCustomEvent("goto-appstore",
                            "googleplay:" + ("com.android.chrome".equals(packageName) ? "chrome" : "syswebview"), (String) null);
                } catch (Exception e) {
                    // Any failure is only logged, for example when no app can handle the market
                    // URI, and the dialog still closes.
                    Logger.error("Cannot link to google play.");
                }
            }
        }).setNegativeButton(getString(R.string.dialog_btn_cancel), null);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_app_store, null);

        TextView appNameView = (TextView) view.findViewById(R.id.text_app_name);
        appNameView.setText(appName);

        builder.setView(view);

        AlertDialog alertDialog = builder.create();
        // Touches outside do not close it, so only the buttons or back dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);

        return alertDialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String s) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(this, s);
        // Unlike commit, this does not throw when called after the host has saved its state, but
        // the added dialog can then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
