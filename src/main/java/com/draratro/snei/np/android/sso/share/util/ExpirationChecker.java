/*
 * Decides whether a fixed expiration instant has passed, judged against a server's clock rather
 * than the device's. The constructor parses the expiration text. The first isValid call fetches
 * the server's HTTP Date header and records the local time at that moment. Later calls add the
 * local time elapsed since then to that server time. The server time is cached per instance only
 * after a successful fetch, so a failing fetch leaves it null and the next isValid call tries
 * again.
 */
package com.draratro.snei.np.android.sso.share.util;

import android.content.Context;

import com.draratro.snei.np.android.sso.share.net.http.HttpClient;
import com.draratro.snei.np.android.sso.share.net.http.HttpException;
import com.draratro.snei.np.android.sso.share.net.http.HttpResponse;
import com.draratro.snei.np.android.sso.share.net.http.ResponseHandler;
import com.draratro.snei.np.android.sso.share.net.http.request.UrlRequest;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExpirationChecker {
    private static final String TAG =
            ExpirationChecker.class.getSimpleName();

    private final String url;
    private final String userAgent;
    private final Date expirationDate;

    // 服务器时间(ms)
    private Long serverDate = null;
    // 当前时间(ms)
    private long localTimeMillis = 0;

    /**
     * Constructs new instance.
     *
     * @param context        context.
     * @param expirationDate expiration date.
     * @param url            URL.
     */
    public ExpirationChecker(Context context, String expirationDate, String url) {
        // A text that does not fit the pattern is rethrown as an unchecked exception, so
        // construction fails rather than producing an instance without an expiration date.
        try {
            this.userAgent = context.getPackageName() + ".USER_AGENT";
            this.url = url;
            // yyyy/MM/dd-HH:mm:ss GMT
            SimpleDateFormat sdf =
                    new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss z", Locale.US);
            // Input is expected to look like 2030/01/31-12:00:00 GMT; the trailing z field reads a
            // zone name from the text itself.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            this.expirationDate = sdf.parse(expirationDate);
        } catch (ParseException e) {
            Logger.debug(TAG, "Invalid expirationDate format: " + expirationDate);
            throw new RuntimeException(e);
        }
    }

    /**
     * Fetches server date.
     *
     * @return server date in milliseconds.
     */
    public long fetchServerDate() throws IOException {
        // The client is declared outside the try so the finally block can close it even when
        // create's later steps or execute throw.
        HttpClient httpClient = null;
        try {
            UrlRequest request = new UrlRequest(url);
            httpClient =
                    HttpClient.create(this.userAgent);
            // 设置等待时间
            httpClient.setTimeout(30000);
            // The handler accepts any status code and only logs it. It needs a Date header:
            // getDateHeader yields the -1 default when the header is absent, and any negative
            // value becomes an HttpException.
            final Long date = httpClient.execute(request,
                    new ResponseHandler<Long>() {
                        @Override
                        public Long handleResponse(final HttpResponse response)
                                throws HttpException {
                            final int responseCode = response.getStatusCode();
                            Logger.info(TAG, "responseCode=%d", responseCode);
                            final long date =
                                    response.getDateHeader("Date", -1);
                            if (date < 0) {
                                throw new HttpException("No Date header found.");
                            }
                            return date;
                        }
                    });
            return date;
        } finally {
            if (httpClient != null) {
                httpClient.close();
            }
        }
    }

    public boolean isValid() throws IOException {
        // 缓存服务器时间和当前时间(ms)
        if (this.serverDate == null) {
            // The local time is read after the request returns, so the request's latency does not
            // count as elapsed time in later corrections.
            this.serverDate = fetchServerDate();
            this.localTimeMillis = System.currentTimeMillis();
            Logger.info(TAG, "Server date=%s", new Date(this.serverDate));
            Logger.info(TAG, "Local date=%s", new Date(this.localTimeMillis));
        }

        // Estimate the current server time from the elapsed local time,
        // so the check does not depend on the local clock setting.
        final Date correctedDate = new Date(
                this.serverDate + (System.currentTimeMillis() - this.localTimeMillis));
        // Example: with server time 1,000 ms and local time 5,000 ms at fetch, a local time of
        // 8,000 ms now gives a corrected 4,000 ms. Validity needs the corrected time to be
        // strictly before the expiration, so the exact instant counts as expired.
        if (correctedDate.before(expirationDate)) {
            return true;
        } else {
            Logger.debug(TAG, String.format(
                    "Expired: exp=\"%s\" cur=\"%s\"",
                    expirationDate,
                    correctedDate));
            return false;
        }
    }
}
