/*
 * Shows the licence notices, read from a text asset, in a text view under a toolbar. onCreate sets
 * up the toolbar, tints it and the status bar if the intent passes a color, then starts
 * LicenceLoadTask. The task shows the progress bar and locks rotation, reads the asset off the
 * main thread, then appends the text and hides the progress bar, which lifts the lock. Keeping
 * rotation locked during the read avoids a rotation restart while the task runs.
 */
package com.ralverio.mobilecommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * コミュニティアプリ ライセンス表記<br>
 * コミュニティアプリ ライセンス表記の画面クラスです。<br>
 */
public class ShowLicenceActivity extends BaseActivity {
    @Bind(R.id.licence_text)
    TextView mTextView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_licence);
        ButterKnife.bind(ShowLicenceActivity.this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbarDescription(toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // A tap that ClickGuard flags as rapid is ignored; any other tap closes the screen.
        toolbar.setNavigationOnClickListener(v -> {
            if (ClickGuard.isRapidTap()) {
                return;
            }
            finish();
        });
        if (actionBar != null) {
            actionBar.setTitle(R.string.profile_other_formatted_intellectual_property);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            // A string such as "#3F51B5" tints both the action bar and the status bar; an
            // unparseable string makes Color.parseColor throw. The tint is applied only when an
            // action bar exists.
            String inheritColor = getIntent().getStringExtra("extra_key_inheritance_color");
            if (null != inheritColor) {
                int inheritColorCode = Color.parseColor(inheritColor);
                actionBar.setBackgroundDrawable(new ColorDrawable(inheritColorCode));
                setStatusBarColor(inheritColorCode);
            }
        }

        // The task starts on every onCreate, so a recreated activity reads the asset again.
        LicenceLoadTask licenceLoadTask = new LicenceLoadTask();
        licenceLoadTask.execute();
    }

    /**
     * プログレスバーの表示設定
     * @param isShow : true=表示, false=非表示
     */
    public void showProgress(final boolean isShow) {
        Logger.debug("called :" + isShow);
        View progressBar = findViewById(R.id.progress_bar);
        // If the layout has no progress_bar view, neither its visibility nor the orientation lock
        // changes.
        if (null != progressBar) {
            progressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
            if (isShow) {
                // 画面回転ロック
                lockOrientation(this);
            } else {
                // 画面回転解除
                unlockOrientation(this);
            }
        }
    }

    /**
     * アクティビティの画面回転をロック
     * @param activity ロックするアクティビティ
     */
    private static void lockOrientation(final Activity activity) {
        // From API 18, SCREEN_ORIENTATION_LOCKED keeps whatever orientation is current. Older
        // versions lack that value, so the current configuration and display rotation are mapped
        // to a fixed orientation.
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // API18(Android 4.3)以上の処理
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        } else {
            // API17(Android 4.2)以下の処理
            int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay().getRotation();
            int orientation = activity.getResources().getConfiguration().orientation;
            // This starting value is kept when the rotation matches none of the four cases.
            int tmpOrientation = 1;
            switch (orientation) {
                // デバイスの傾きを考慮して固定
                case Configuration.ORIENTATION_PORTRAIT:
                // default shares the portrait branch, so any configuration other than landscape,
                // undefined included, is handled as portrait.
                default:
                    // In portrait, ROTATION_0 and ROTATION_270 map to portrait, while ROTATION_90
                    // and ROTATION_180 map to reverse portrait.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_90:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        case Surface.ROTATION_180:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        case Surface.ROTATION_270:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        default:
                            break;
                    }
                    activity.setRequestedOrientation(tmpOrientation);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    // In landscape, ROTATION_0 and ROTATION_90 map to landscape, while
                    // ROTATION_180 and ROTATION_270 map to reverse landscape.
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_90:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_180:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        case Surface.ROTATION_270:
                            tmpOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        default:
                            break;
                    }
                    activity.setRequestedOrientation(tmpOrientation);
                    break;
            }
        }
    }

    /**
     * アクティビティの画面回転ロックを解除
     * @param activity ロック解除するアクティビティ
     */
    private static void unlockOrientation(final Activity activity) {
        // UNSPECIFIED hands orientation back to the system, undoing either branch of
        // lockOrientation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    /**
     * onPreExecute and onPostExecute run on the main thread, so the progress and text view calls
     * happen there; only the asset read runs in doInBackground.
     */
    private class LicenceLoadTask extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            ShowLicenceActivity.this.showProgress(true);
        }
        @Override
        protected String doInBackground(Void... params) {
            return readLicenceText();
        }
        @Override
        protected void onPostExecute(String text) {
            appendLicenceText(text);
        }
        /**
         * Reads the asset line by line and adds "\n" after each line, so a file without a final
         * newline gains one. Read errors are logged and the text read so far is returned, so a
         * missing asset yields an empty string rather than a failure.
         */
        protected String readLicenceText() {
            StringBuilder text = new StringBuilder();
            try{
                InputStream inputStream = null;
                BufferedReader bufferedReader = null;
                try{
                    inputStream = ShowLicenceActivity.this.getAssets().open("Intellectual_Property_Android.txt");
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    while((line = bufferedReader.readLine()) != null){
                        text.append(line + "\n");
                    }
                    // Closing both streams here and nulling the references stops the finally block
                    // from closing them again. After an exception the references are still set, so
                    // finally closes them.
                    inputStream.close();
                    inputStream = null;
                    bufferedReader.close();
                    bufferedReader = null;
                } catch (IOException e){
                    Logger.error(e);
                } finally {
                    if(inputStream != null){
                        try{
                            inputStream.close();
                        } catch (IOException e){
                            Logger.error(e);
                        }
                    }
                    if(bufferedReader != null){
                        try{
                            bufferedReader.close();
                        } catch (IOException e){
                            Logger.error(e);
                        }
                    }
                }
            }catch(Exception e){
                // Any other exception is logged, and the text gathered so far is still returned.
                Logger.error(e);
            }
            return text.toString();
        }
        protected void appendLicenceText(String text){
            // The text is appended to whatever the view already holds. Hiding the progress bar
            // afterwards also lifts the rotation lock.
            mTextView.getEditableText().append(text);
            ShowLicenceActivity.this.showProgress(false);
        }
    }
}
