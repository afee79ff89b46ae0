/*
 * Generic alert built entirely from string resource IDs stored in the fragment arguments.
 * populateTexts resolves those IDs into text, treating any ID at or below zero as absent.
 * onCreateDialog then adds the title, message and each button only when its text is non-empty.
 * Every button click, and every cancel, is reported to a ButtonListener with the MESSAGE_ID
 * argument, so one listener can serve several dialogs. The listener sits in a field, not the
 * Bundle.
 */
package com.ralverio.mobilecommunity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ralverio.mobilecommunity.common.ClickGuard;

import org.apache.commons.lang3.StringUtils;

public class MessageDialog extends DialogFragment {

    /**
     * onButtonClicked receives the DialogInterface button constant (for example BUTTON_POSITIVE,
     * which is -1) and the dialog's MESSAGE_ID.
     */
    public interface ButtonListener {
        void onButtonClicked(int id, int messageId);

        void onDismissed();
    }

    /**
     * Lost if the system recreates the fragment, since only the Bundle is restored.
     */
    private ButtonListener listener;

    public void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    public static MessageDialog newInstance(
            @StringRes int titleId,
            @StringRes int messageId,
            ButtonListener listener,
            @StringRes int positiveTextId,
            @StringRes int negativeTextId) {

        MessageDialog fragment = new MessageDialog();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putInt("TITLE_ID", titleId);
        args.putInt("MESSAGE_ID", messageId);
        args.putInt("POSITIVE_TEXT_ID", positiveTextId);
        args.putInt("NEGATIVE_TEXT_ID", negativeTextId);
        // -1 fails the greater-than-zero check in populateTexts, so this variant never shows a
        // neutral button.
        args.putInt("NEUTRAL_TEXT_ID", -1);
        fragment.setArguments(args);
        return fragment;
    }

    public static MessageDialog newInstanceWithTitleArgument(
            @StringRes int titleId,
            @StringRes int messageId,
            String titleArgument,
            ButtonListener listener,
            @StringRes int positiveTextId,
            @StringRes int negativeTextId,
            @StringRes int neutralTextId) {

        MessageDialog fragment = new MessageDialog();
        fragment.setListener(listener);
        Bundle args = new Bundle();
        args.putInt("TITLE_ID", titleId);
        args.putInt("MESSAGE_ID", messageId);
        // The string stored as TITLE_ARGUMENT is used only as a format argument for the message
        // text, never for the title.
        args.putString("TITLE_ARGUMENT", titleArgument);
        args.putInt("POSITIVE_TEXT_ID", positiveTextId);
        args.putInt("NEGATIVE_TEXT_ID", negativeTextId);
        args.putInt("NEUTRAL_TEXT_ID", neutralTextId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Writes into the existing arguments, so it must follow newInstance, which sets them, and
     * precede onCreateDialog to take effect.
     */
    public void setCancelableOutsideTouch(boolean cancelable) {
        Bundle args = getArguments();
        args.putBoolean("CANCELABLE_WITH_OUTSIDE_TOUCH", cancelable);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        // These buffers are filled by populateTexts; one that stays empty means that part is left
        // out below.
        StringBuilder title = new StringBuilder();
        StringBuilder message = new StringBuilder();
        StringBuilder positiveText = new StringBuilder();
        StringBuilder negativeText = new StringBuilder();
        StringBuilder neutralText = new StringBuilder();
        populateTexts(title, message, positiveText, negativeText, neutralText);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(),
                2131755011);

        // A non-empty title uses an inflated TextView with the default typeface instead of the
        // builder's plain title.
        if (StringUtils.isNotEmpty(title.toString())) {
            final LayoutInflater inflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TextView customTitleView = (TextView) inflater.inflate(2131492989, null);
            customTitleView.setText(title);
            customTitleView.setTypeface(Typeface.DEFAULT);
            alertDialogBuilder.setCustomTitle(customTitleView);
        } else {
            // An empty title is set explicitly rather than skipped.
            alertDialogBuilder.setTitle("");
        }
        if (StringUtils.isNotEmpty(message.toString())) {
            alertDialogBuilder.setMessage(message);
        } else {
            alertDialogBuilder.setMessage("");
        }
        // A button is added only when its label passes StringUtils.isNotEmpty, so an empty label leaves that button
        // out.
        if (StringUtils.isNotEmpty(positiveText.toString())) {
            // Dismisses before notifying; rapid taps are ignored entirely. args is the Bundle
            // captured when the dialog was built.
            alertDialogBuilder.setPositiveButton(positiveText, (dialog, id) -> {
                if (!ClickGuard.isRapidTap()) {
                    dismiss();
                    if (listener != null) {
                        listener.onButtonClicked(id, args.getInt("MESSAGE_ID"));
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(negativeText.toString())) {
            alertDialogBuilder.setNegativeButton(negativeText, (dialog, id) -> {
                if (!ClickGuard.isRapidTap()) {
                    dismiss();
                    if (listener != null) {
                        listener.onButtonClicked(id, args.getInt("MESSAGE_ID"));
                    }
                }
            });
        }
        if (StringUtils.isNotEmpty(neutralText.toString())) {
            alertDialogBuilder.setNeutralButton(neutralText, (dialog, id) -> {
                if (!ClickGuard.isRapidTap()) {
                    dismiss();
                    if (listener != null) {
                        listener.onButtonClicked(id, args.getInt("MESSAGE_ID"));
                    }
                }
            });
        }
        AlertDialog alertDialog = alertDialogBuilder.create();
        // When setCancelableOutsideTouch was never called, outside touches do not cancel.
        if (getArguments().containsKey("CANCELABLE_WITH_OUTSIDE_TOUCH")) {
            alertDialog.setCanceledOnTouchOutside(getArguments().getBoolean("CANCELABLE_WITH_OUTSIDE_TOUCH"));
        } else {
            alertDialog.setCanceledOnTouchOutside(false);
        }
        return alertDialog;
    }

    /**
     * Fills the given buffers from the argument IDs. Bundle.getInt returns 0 for a missing key, so
     * a missing ID is treated like an ID of 0 and skipped.
     */
    private void populateTexts(StringBuilder title, StringBuilder message, StringBuilder positiveText,
                               StringBuilder negativeText, StringBuilder neutralText) {

        Bundle args = getArguments();
        int titleId = args.getInt("TITLE_ID");
        int messageId = args.getInt("MESSAGE_ID");
        String titleArgument = args.getString("TITLE_ARGUMENT");
        int positiveTextId = args.getInt("POSITIVE_TEXT_ID");
        int negativeTextId = args.getInt("NEGATIVE_TEXT_ID");
        int neutralTextId = args.getInt("NEUTRAL_TEXT_ID");


        if (titleId > 0) {
            title.append(getString(titleId));
        }
        if (messageId > 0) {
            // With a title argument, the message resource is formatted with it. For example, a
            // message "Delete %1$s?" with the argument "Photos" gives "Delete Photos?".
            if (StringUtils.isNotEmpty(titleArgument)) {
                message.append(getString(messageId, titleArgument));
            } else {
                message.append(getString(messageId));
            }
        }
        if (positiveTextId > 0) {
            positiveText.append(getString(positiveTextId));
        }
        if (negativeTextId > 0) {
            negativeText.append(getString(negativeTextId));
        }
        if (neutralTextId > 0) {
            neutralText.append(getString(neutralTextId));
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Committing with state loss lets the dialog be shown after the host has saved its state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * Runs after every dismissal, including those caused by button clicks, so a click produces
     * both callbacks.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * A cancel from the back key, or an outside touch when allowed, is reported as
     * BUTTON_NEGATIVE, the same as tapping the negative button.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onButtonClicked(DialogInterface.BUTTON_NEGATIVE, getArguments().getInt("MESSAGE_ID"));
        }
    }
}
