/*
 * prepareDialogBuilder rebuilds the list of entries on each opening and checks the row of the
 * current URI. A tap only records the row and plays a preview; nothing is saved until
 * onDialogClosed gets a positive result. Then the change listener may accept the value, and the
 * summary is updated only if it does. Only one preview plays at a time, and every close stops it.
 */
package com.ralverio.mobilecommunity.dialog;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification sound picker: the app's own sound, "none", then the system's notification sounds. The
 * choice reaches the change listener as a URI string ("" for none); the summary shows its title.
 * The dialog is ExtraRingtoneDialog, which hands its builder and its close here.
 */
public class ExtraRingtonePreference extends DialogPreference {

    /**
     * Index-parallel with uris: titles.get(i) names the sound at uris.get(i). Entry 0 is always
     * the bundled sound and entry 1 is always "none".
     */
    private final List<String> titles = new ArrayList<>();
    private final List<String> uris = new ArrayList<>();
    /**
     * Null until the host sets it; a null value checks the bundled sound when the dialog opens.
     */
    private String selectedUri;
    /**
     * -1 means no row is checked, and onDialogClosed then saves nothing.
     */
    private int clickedIndex = -1;
    /**
     * The sound now playing as a preview, or null.
     */
    private Ringtone preview;

    public ExtraRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtons();
    }

    public ExtraRingtonePreference(Context context) {
        super(context);
        setButtons();
    }

    /** The dialog fragment adds these buttons with its own listener, which reports the choice. */
    private void setButtons() {
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    private String bundledUri() {
        // Built from the package name so that it equals the string stored for the app's own sound.
        return "android.resource://" + getContext().getPackageName() + "/raw/notification";
    }

    /**
     * If RingtoneManager throws, the exception is logged and the two fixed entries are still
     * offered.
     */
    private void loadRingtones() {
        titles.clear();
        uris.clear();
        titles.add(getContext().getString(R.string.res_notification));
        uris.add(bundledUri());
        titles.add(getContext().getString(R.string.none));
        uris.add("");
        try {
            RingtoneManager manager = new RingtoneManager(getContext());
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            Cursor cursor = manager.getCursor();
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        titles.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                        // The URI is looked up at the cursor's current position, so it lines up
                        // with the title just read.
                        uris.add(manager.getRingtoneUri(cursor.getPosition()).toString());
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (RuntimeException e) {
            Logger.warn(e);
        }
    }

    /** The URI the dialog shows as chosen when it opens. */
    public void setSelectedRingtoneUri(String uri) {
        selectedUri = uri;
    }

    /** Shows the title of the current sound ("" = none) as the summary. */
    public void setCurrentRingtone(String uri) {
        selectedUri = uri;
        setSummary(titleOf(uri));
    }

    /**
     * For example, "" gives the "none" text, and a URI for which RingtoneManager returns no
     * ringtone is shown as the raw URI.
     */
    private String titleOf(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return getContext().getString(R.string.none);
        }
        if (uri.equals(bundledUri()) || uri.equals(getContext().getString(R.string.res_notification))) {
            return getContext().getString(R.string.res_notification);
        }
        Ringtone ringtone = RingtoneManager.getRingtone(getContext(), Uri.parse(uri));
        return ringtone != null ? ringtone.getTitle(getContext()) : uri;
    }

    public void prepareDialogBuilder(AlertDialog.Builder builder) {
        loadRingtones();
        // The lookup is an exact string match. A stored URI that is no longer listed gives -1, so
        // no row is checked. A null URI picks the bundled sound at index 0.
        clickedIndex = uris.indexOf(selectedUri != null ? selectedUri : bundledUri());
        builder.setSingleChoiceItems(titles.toArray(new CharSequence[titles.size()]), clickedIndex, (dialog, which) -> {
            // Records the choice only; the value is committed in onDialogClosed.
            clickedIndex = which;
            playPreview(uris.get(which));
        });
    }

    private void playPreview(String uri) {
        // Stops the earlier preview first, so previews never overlap.
        stopPreview();
        // The "none" entry ("") plays nothing.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        preview = RingtoneManager.getRingtone(getContext(), Uri.parse(uri));
        if (preview != null) {
            preview.play();
        }
    }

    private void stopPreview() {
        if (preview != null) {
            preview.stop();
            preview = null;
        }
    }

    public void onDialogClosed(boolean positiveResult) {
        // Runs for both OK and cancel, so no preview keeps playing after the dialog is gone.
        stopPreview();
        // The bounds check also covers a list that was rebuilt shorter than the recorded index.
        if (positiveResult && clickedIndex >= 0 && clickedIndex < uris.size()) {
            String value = uris.get(clickedIndex);
            // If the listener returns false, the value is rejected and the summary stays as it
            // was.
            if (callChangeListener(value)) {
                setCurrentRingtone(value);
            }
        }
    }
}
