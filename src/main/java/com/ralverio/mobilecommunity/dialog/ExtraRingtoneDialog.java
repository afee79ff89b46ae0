/*
 * Preference dialog that hands both building and closing to its ExtraRingtonePreference, which it
 * finds through the preference key in its arguments.
 */
package com.ralverio.mobilecommunity.dialog;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;

public class ExtraRingtoneDialog extends PreferenceDialogFragmentCompat {

    /**
     * The empty public constructor is needed so the framework can recreate the fragment.
     */
    public ExtraRingtoneDialog() {
    }

    public static ExtraRingtoneDialog newInstance(String key) {
        final ExtraRingtoneDialog fragment = new ExtraRingtoneDialog();
        final Bundle b = new Bundle(1);
        // "key" is the argument name PreferenceDialogFragmentCompat reads to look up its
        // preference.
        b.putString("key", key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        final DialogPreference preference = getPreference();
        // Any other preference type gets the default builder with nothing added.
        if (preference instanceof ExtraRingtonePreference) {
            ((ExtraRingtonePreference) preference).prepareDialogBuilder(builder);
        }
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        final DialogPreference preference = getPreference();
        if (preference instanceof ExtraRingtonePreference) {
            ((ExtraRingtonePreference) preference).onDialogClosed(positiveResult);
        }
    }
}
