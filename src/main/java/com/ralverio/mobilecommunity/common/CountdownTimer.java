/*
 * Shows in a TextView, once a second, how long it has been since a target time, as hours, minutes
 * and seconds filled into the R.string.duration resource. start parses the target with Joda-Time,
 * seeds the count with the current time and schedules a task every 1000 ms, starting at once. Each
 * run posts to the Handler, which adds one second and redraws, so the view is touched only on the
 * Handler's thread.
 */
package com.ralverio.mobilecommunity.common;

import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.ralverio.mobilecommunity.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.joda.time.DateTime;

public class CountdownTimer extends Timer {

    private Context context;
    private TextView textView;
    private String targetTime;
    private Handler handler;
    private long elapsedMillis;

    public CountdownTimer(Context context, TextView textView, String targetTime, Handler handler) {
        this.context = context;
        this.textView = textView;
        this.targetTime = targetTime;
        this.handler = handler;
    }

    public void start() {

        DateTime now = new DateTime();
        DateTime target = new DateTime(this.targetTime);

        elapsedMillis = now.getMillis();

        schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    elapsedMillis += 1000;
                    CountdownTimer.this.textView.setText(formatElapsed(target.getMillis(), elapsedMillis));
                });

            }
        }, 0, 1000);
    }

    public CountdownTimer stop() {
        // A cancelled java.util.Timer refuses new tasks, so start can't be called again after
        // stop.
        cancel();
        return null;
    }

    private String formatElapsed(long targetMillis, long currentMillis) {

        String result;
        int elapsedInSeconds = (int) ((currentMillis - targetMillis) / 1000);
        // 359999 s is 99:59:59, the cap. Below it, 3725 s gives minutes 62 and seconds 5, then
        // hours 1 and minutes 2, shown as 01, 02, 05.
        if (elapsedInSeconds > 359999) {
            result = context.getString(R.string.duration, String.valueOf(99), String.valueOf(59), String.valueOf(59));
        } else {
            int minutes = elapsedInSeconds / 60;
            int seconds = elapsedInSeconds % 60;
            int hours = minutes / 60;
            minutes = minutes % 60;

            result = context.getString(R.string.duration, String.format(Locale.US, "%02d", hours),
                    String.format(Locale.US, "%02d", minutes),
                    String.format(Locale.US, "%02d", seconds));
        }

        return result;
    }

}
