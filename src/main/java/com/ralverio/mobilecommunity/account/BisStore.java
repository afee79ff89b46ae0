package com.ralverio.mobilecommunity.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.ralverio.mobilecommunity.util.Logger;

import java.util.Date;

/**
 * Holds BIS values.
 * Using this class, values are recorded both memory cache and local storage. So when you set value, Make sure to use BisStore instance.
 */
class BisStore {
    private final static String TAG = BisStore.class.getSimpleName();
    private Date lastSendDate;
    private Context context;
    private static BisStore instance = null;

    private final static String BIS_FILE_KEY = "bis_data";
    private static final String LAST_SEND_DATE_KEY = "mLastSendDate";


    /***
     * Get BisStore instance. If a previous instance has not been created, it is created here.
     *
     * @return bis store instance
     */
    static synchronized BisStore getInstance() {
        if (instance == null) {
            instance = new BisStore();
        }
        return instance;
    }

    /***
     * reset last send date to now
     */
    private void resetSendDate() {
        lastSendDate = new Date();
    }

    /***
     * Loads the stored values and updates the app info.
     *
     * @param context cannot be null
     */
    void initialize(Context context) {
        Logger.info(TAG, "####### initialize #######");
        this.context = context;
        loadData();
        // initialize first time
        if (0 == lastSendDate.getTime()) {
            // A stored time of 0 means nothing was saved yet. Starting the clock now makes the
            // first send wait a full 24 hours.
            resetSendDate();
            saveData();
        }
        // Runs after loadData, so the stored app and device values are replaced with the current
        // ones.
        updateAppInfo();
    }

    /**
     * update app version, os, os version and model
     */
    private void updateAppInfo() {
        final PackageManager pm = context.getPackageManager();
        String version = "0.0.0";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        BisField.APP_VER.setStringValue(version);
        BisField.OS.setIntValue(0);
        BisField.OS_VER.setStringValue(Build.VERSION.RELEASE);
        BisField.MODEL.setStringValue(Build.MODEL);
    }

    /***
     * reset bis data
     */
    private void resetBisData() {
        for (BisField field : BisField.values()) {
            switch (field.getType()) {
                case BIS_INT:
                    field.setIntValue(0);
                    break;
                case BIS_STRING:
                    field.setStringValue("");
                    break;
                default:
                    Logger.warn(TAG, "unknwon BisType:" + field.getType());
                    break;
            }
        }
        // The loop above also blanked the app and device fields, so they are filled in again here.
        updateAppInfo();
    }

    /***
     * Load all value from stored file.
     */
    private void loadData() {
        // load data
        SharedPreferences pref = context.getSharedPreferences(BIS_FILE_KEY, Context.MODE_PRIVATE);
        if (pref != null) {
            for (BisField field : BisField.values()) {
                try {
                    switch (field.getType()) {
                        case BIS_INT:
                            // Keys are the enum constant names, so renaming a constant drops its
                            // stored value back to 0 or "".
                            field.setIntValue(pref.getInt(field.name(), 0));
                            break;
                        case BIS_STRING:
                            field.setStringValue(pref.getString(field.name(), ""));
                            break;
                        default:
                            Logger.warn(TAG, "unknwon BisType:" + field.getType());
                            break;
                    }
                } catch (ClassCastException e) {
                    // A key stored with another type leaves that field at its previous value.
                    Logger.error(TAG, "load error");
                }
            }

            // load last send date
            long now = new Date().getTime();
            long old = pref.getLong(LAST_SEND_DATE_KEY, 0);
            // A saved time in the future, e.g. after the clock moved back, is clamped to now. The
            // next send is then due 24 hours from now instead of later.
            if (old > now) {
                lastSendDate = new Date(now);
            } else {
                lastSendDate = new Date(old);
            }

        } else {
            lastSendDate = new Date(0);
        }
    }

    /**
     * Save all value.
     */
    private void saveData() {
        // Before initialize the context is null and nothing is written.
        if (null != context) {
            SharedPreferences pref = context.getSharedPreferences(BIS_FILE_KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            for (BisField field : BisField.values()) {
                switch (field.getType()) {
                    case BIS_INT:
                        editor.putInt(field.name(), field.getIntValue());
                        break;
                    case BIS_STRING:
                        editor.putString(field.name(), field.getStringValue());
                        break;
                }
            }

            // last send date
            editor.putLong(LAST_SEND_DATE_KEY, lastSendDate.getTime());
            editor.apply();
        }
    }

    /**
     * Checks whether or not data sending is due.
     * Send is ready after 24hours
     *
     * @return true if ready, otherwise false.
     */
    boolean isSendDue() {
        long diff = new Date().getTime() - lastSendDate.getTime();
        // 1000*60*60*24 = 86,400,000 ms, which fits in an int. Exactly 24 hours is not yet due.
        return 1000 * 60 * 60 * 24 < diff; // after 24 hours
    }

    /**
     * reset send date and all value
     */
    void resetAndSave() {
        lastSendDate = new Date();
        resetBisData();
        saveData();
    }
}
