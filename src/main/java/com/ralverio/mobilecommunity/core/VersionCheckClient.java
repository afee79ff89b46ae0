/*
 * Asks a version-check endpoint whether this app must update, whether the device OS is still
 * supported and whether the service is sunset. checkVersion fetches the info synchronously on the
 * calling thread, then derives the three flags from the first item of the response. Any fetch
 * failure yields null info. Null info, an empty item list or missing fields give the permissive
 * answers: no update, OS supported and not sunset.
 */
package com.ralverio.mobilecommunity.core;

import android.content.Context;
import android.net.Uri;

import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.dao.VersionCheckInfo;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.Logger;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import java.net.SocketTimeoutException;

import org.apache.commons.lang3.StringUtils;

public class VersionCheckClient extends BaseApiClient {

    /**
     * Both URL parts are read from resources when the class loads, so the application instance
     * must exist by then.
     */
    public final static String baseUrl = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.version_check_base_url);

    public final static String versionCheckPath = ClientApplication.getInstance().getApplicationContext().getResources().getString(R.string.version_check_path);

    private final VersionCheckApi api;

    VersionCheckClient(CoreService session) {
        super(session);

        // Built with httpClient, so requests carry no Authorization header, connect within 30
        // seconds and read within 5 seconds.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient(30, 5))
                .addConverterFactory(JacksonConverterFactory.create())
                .build().create(VersionCheckApi.class);

    }

    public VersionCheckResult checkVersion() {
        // This value may be null, and all three checks below accept null.
        final VersionCheckInfo info = fetchVersionCheckInfo();
        VersionCheckResult result = new VersionCheckResult();
        result.setUpdateRequired(isForceUpdateRequired(info));
        // Negated because isOsSupported answers the opposite question.
        result.setOsNotSupported(!isOsSupported(info));
        result.setSunset(isSunset(info));
        return result;
    }

    /**
     * Blocks the caller for up to the 30 second connect timeout and the 5 second read timeout.
     */
    private VersionCheckInfo fetchVersionCheckInfo() {
        Logger.debug("in");
        VersionCheckInfo result = null;

        try {

            final Response<VersionCheckInfo> call = api.getVersionCheckInfo(versionCheckPath).execute();
            // An error status throws here, so result stays null.
            checkResponse(call);

            result = call.body();
        } catch (SocketTimeoutException e) {
            // Timeouts are tracked under this context name and are not logged.
            AnalyticsTracker.trackExceptionWithContext(e, "GetVersionCheckInfo");
        } catch (Exception e) {
            Logger.error(e);
            // checkResponse throws CommunityCoreException without declaring it: an error status is
            // only logged.
            if (!(e instanceof CommunityCoreException)) AnalyticsTracker.trackNetworkException("get", "/" + Uri.encode(versionCheckPath), e);
        }

        return result;
    }

    private static boolean isSunset(VersionCheckInfo info) {
        boolean result = false;

        if (info != null && info.getItem() != null && !info.getItem().isEmpty()) {
            // Only the first item is read, and any further items are ignored.
            result = info.getItem().get(0).isSunset();
        }
        Logger.debug("sunset status : " + result);
        return result;
    }

    private static boolean isOsSupported(VersionCheckInfo info) {
        String supportOsVersion = null;

        if (info != null && info.getItem() != null && !info.getItem().isEmpty()) {
            final VersionCheckInfo.Item item = info.getItem().get(0);
            if (StringUtils.isNotEmpty(item.getSupportAndroidSysVersion())) {
                supportOsVersion = item.getSupportAndroidSysVersion();
            }
        }

        boolean result = true;

        // Without a minimum OS version every OS counts as supported
        if (StringUtils.isEmpty(supportOsVersion)) {
            Logger.warn("supportOsVersion is empty.");
            result = true;
        } else {
            String curOsVersion = AppVersions.getAndroidVersion();
            // The OS is supported when compareVersions(minimum, current) returns zero or less.
            result = AppVersions.compareVersions(supportOsVersion, curOsVersion) <= 0;
        }

        Logger.debug("OS version check: " + (result ? "Supported" : "Unupported"));

        return result;
    }

    /**
     * Each missing input answers false: no item, an empty required version, a null context or an
     * unreadable app version. The app is therefore never forced to update on missing data.
     */
    private boolean isForceUpdateRequired(VersionCheckInfo info) {
        Logger.debug("in");
        String requiredAppVersion = null;

        if (info != null && info.getItem() != null && !info.getItem().isEmpty()) {
            final VersionCheckInfo.Item item = info.getItem().get(0);
            if (StringUtils.isNotEmpty(item.getRequiredAndroidAppVersion())) {
                requiredAppVersion = item.getRequiredAndroidAppVersion();
            }
        }

        boolean result = false;

        if (StringUtils.isEmpty(requiredAppVersion)) {
            Logger.warn("requiredAppVersion is empty.");
            result = false;
        } else {
            Context context = ClientApplication.getInstance().getApplicationContext();

            if (context == null) {
                Logger.warn("application context is null.");
                result = false;
            } else {
                // The version name is read for this fixed package name.
                String curAppVersion = AppVersions.getVersionName(context, "com.ralverio.mobilecommunity");
                if (StringUtils.isEmpty(curAppVersion)) {
                    Logger.warn("failed to get application version.");
                    result = false;
                } else if (AppVersions.compareVersions(curAppVersion, requiredAppVersion) < 0) {
                    Logger.debug("force update required ! curAppVersion=" + curAppVersion + ", requiredAppVersion=" + requiredAppVersion);
                    // Reached only when compareVersions(current, required) is negative; a result
                    // of zero or more leaves result false.
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }


    /**
     * Holds the three flags that checkVersion fills in. As an inner class, each instance keeps a
     * reference to its VersionCheckClient.
     */
    public class VersionCheckResult {
        private boolean updateRequired;
        private boolean osNotSupported;
        private boolean sunset;

        public VersionCheckResult() {
        }

        public void setUpdateRequired(boolean updateRequired) {
            this.updateRequired = updateRequired;
        }

        public void setOsNotSupported(boolean osNotSupported) {
            this.osNotSupported = osNotSupported;
        }

        public void setSunset(boolean sunset) {
            this.sunset = sunset;
        }

        @Override
        public String toString() {
            return "VersionCheckClient.VersionCheckResult(updateRequired=" + this.isUpdateRequired() + ", osNotSupported=" + this.isOsNotSupported() + ", sunset=" + this.isSunset() + ")";
        }

        public boolean isUpdateRequired() {
            return this.updateRequired;
        }

        public boolean isOsNotSupported() {
            return this.osNotSupported;
        }

        public boolean isSunset() {
            return this.sunset;
        }
    }
}
