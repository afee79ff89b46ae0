/*
 * Shared plumbing for the API clients: it builds OkHttp clients and Retrofit services, checks
 * responses, and turns a task's outcome into an event on the session's event bus. AccountIdClient
 * and UserProfileClient chain runTaskAsync, which runs init on CoreService.scheduler, then a
 * blocking call checked by checkResponseAndLog, then dispatchResult. An error status becomes a
 * CommunityCoreException whose code steers dispatchResult. While the runnable is enabled, a 401
 * saves it and asks for a new token, and any other exception type counts as a connection error and
 * is requeued once. Everything else becomes a failure event.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.core.event.ApiBase;
import com.ralverio.mobilecommunity.core.event.InvalidAccessTokenEvent;
import com.ralverio.mobilecommunity.testconfig.TestConfig;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TaskUtil;

import bolts.Task;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import lombok.SneakyThrows;

import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.f;

public abstract class BaseApiClient {

    /**
     * Supplies the event bus, certificate pinner, profile service and retry store used by every
     * method here.
     */
    private final CoreService session;
    /**
     * Built once per client from the app version, and sent on every request by the interceptor.
     */
    private final String userAgent;

    protected BaseApiClient(CoreService session) {
        this.session = session;
        userAgent = "Example Social App/"
                + AppVersions.getAppVersion(ClientApplication.getInstance().getApplicationContext());
    }

    protected OkHttpClient defaultHttpClient() {
        // Default clients send the Authorization header and allow 30 seconds to connect and 30
        // seconds to read.
        return buildHttpClient(HttpLoggingInterceptor.Level.BODY, 30, 30, true);
    }

    protected OkHttpClient httpClient(int connectTimeOutSeconds, int readTimeOutSeconds) {
        // Unlike defaultHttpClient, clients built here send no Authorization header;
        // VersionCheckClient uses this with a 5 second read timeout.
        return buildHttpClient(HttpLoggingInterceptor.Level.BODY, connectTimeOutSeconds, readTimeOutSeconds, false);
    }

    private OkHttpClient buildHttpClient(HttpLoggingInterceptor.Level httpLoggingInterceptorLevel, int connectTimeOutSeconds, int readTimeOutSeconds, boolean addAuthHeader) {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeOutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(readTimeOutSeconds, TimeUnit.SECONDS);
        // Adds language, user agent and (optionally) the bearer token to every request
        builder.addInterceptor(chain -> {
            Locale locale = Locale.getDefault();
            // Example: a default locale of en_US gives "en-US", which is listed first in the
            // header with q=1.
            String language = locale != null ? locale.getLanguage() + '-' + locale.getCountry() : "en";
            Request.Builder requestBuilder = chain.request()
                    .newBuilder()
                    .addHeader("Accept-Language", language + ";q=1, ar-US;q=0.9, en-US;q=0.8")
                    .addHeader("User-Agent", this.userAgent);
            if (addAuthHeader) {
                // session.getAccountId() is read inside the interceptor on each request, so a
                // later change in the session applies to clients that were already built.
                requestBuilder.addHeader("Authorization", "Bearer " + session.getAccountId());
            }
            return chain.proceed(requestBuilder.build());
        });

        // Certificate pinning comes from the session, so every client built here pins the same
        // rules.
        return builder.certificatePinner(session.getHttpClient()).build();
    }

    protected CertificatePinner getHttpClient() {
        return session.getHttpClient();
    }


    protected String getBaseUrl(String apiGroup) {
        // Base URLs are looked up per API group, for example the "userProfile" group that
        // UserProfileClient asks for.
        return session.getProfileService().fetchBaseUrl(apiGroup);
    }

    protected String buildUrl(String apiGroup, String path) {
        String baseUrl = "";

        // A configured mock server URL takes precedence over the real one
        if (TestConfig.isMockEnabled()) {
            final TestConfig.Config config = TestConfig.getInstance().getConfig();
            baseUrl = config.getMockServer().getMockUrl(apiGroup);
            Logger.debug("apiGroup = " + apiGroup + ", mock baseUrl = " + config.getMockServer().getMockUrl(apiGroup));
        }

        // When no mock URL is set, or it is empty, the result is the group's real base URL
        // followed by path; a non-empty mock URL is returned as is.
        return !StringUtils.isNotEmpty(baseUrl) ? session.getProfileService().fetchBaseUrl(apiGroup) + path : baseUrl;
    }

    protected <T> T createService(String baseUrl, Class<T> clz) {
        // Each service gets its own default client, so it carries the Authorization header and the
        // 30 second timeouts. Retrofit requires baseUrl to end in "/", and Jackson maps the JSON
        // bodies to the declared types.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(defaultHttpClient())
                .addConverterFactory(JacksonConverterFactory.create())
                .build().create(clz);
    }

    protected static boolean isUnauthorized(Exception e) {
        // Only a CommunityCoreException carrying 401 counts here; toErrorResult separately maps
        // UnauthorizedException to 401.
        return (e instanceof CommunityCoreException) && (((CommunityCoreException) e).getErrorCode() == HttpURLConnection.HTTP_UNAUTHORIZED);
    }

    protected static boolean isConnectionError(Exception e) {
        boolean result = false;

        // Any exception that is not a CommunityCoreException, which means it is not an HTTP error
        // status, counts as a connection error.
        if (e instanceof CommunityCoreException) {
            result = false;
        } else {
            Logger.debug("connection error occurred by " + e);
            result = true;
        }

        return result;
    }

    protected void handleUnauthorized(ConfigurableRunnable runnable) {
        // The runnable is saved before InvalidAccessTokenEvent is posted, so it is already stored
        // when any listener runs.
        session.saveRetryTask(runnable);
        session.getEventBus().post(new InvalidAccessTokenEvent());
    }

    protected void requeueTask(ConfigurableRunnable runnable) {
        // Disabling the runnable first means that a second failure skips the 401 and connection
        // branches of dispatchResult and ends as a failure event.
        runnable.setEnabled(false);
        CoreService.scheduler.execute(runnable);
    }

    protected void checkResponse(Response response) {
        // Reports the error to analytics with requeued set to false.
        checkResponseAndLog(response, false);
    }

    /**
     * When response.isSuccessful() is false, this throws CommunityCoreException with the status and body. A
     * body that cannot be read is logged and passed on as null. SneakyThrows lets the checked
     * exception escape without a throws clause.
     */
    @SneakyThrows
    protected void checkResponseAndLog(Response response, boolean requeued) {
        if (!response.isSuccessful()) {
            String responseBody = null;
            try {
                // string() consumes the error body, so this is its only read.
                responseBody = response.errorBody().string();
            } catch (IOException e) {
                Logger.debug(e);
            }
            // Tracked before the throw, so every error status is recorded even when the caller
            // later retries.
            AnalyticsTracker.trackApiResponse(response, responseBody, requeued);

            // response.code() becomes the error code that isUnauthorized and toErrorResult read.
            throw new CommunityCoreException(response.code(), responseBody);
        }
    }

    @SneakyThrows
    protected void checkOkHttpResponse(okhttp3.Response response) {
        if (response == null) {
            // A missing response is reported with error code 0, which toErrorResult passes on
            // unchanged.
            throw new CommunityCoreException(0);
        }
        if (!response.isSuccessful()) {
            throw new CommunityCoreException(response.code());
        }
    }

    protected int[] toErrorResult(Exception e) {
        // The result is {error code, status code}, and statusCode is never assigned, so the second
        // element is 0. For example, HTTP 404 gives {404, 0}, an UnauthorizedException gives {401,
        // 0}, and anything else gives {0, 0} and is logged.
        int code = 0;
        int statusCode = 0;
        if (e instanceof CommunityCoreException) {
            code = ((CommunityCoreException) e).getErrorCode();
        } else if (e instanceof UnauthorizedException) {
            code = 401;
        } else {
            code = 0;
            Logger.error(e);
        }
        return new int[]{code, statusCode};
    }

    protected Task<Void> runTaskAsync(ConfigurableRunnable runnable) {
        // init() runs on the scheduler only if the forced task succeeds, and it runs before any
        // work the caller chains on. A failure skips the onSuccessTask steps and reaches the
        // caller's continueWith.
        return TaskUtil.createForcedTask(runnable)
                .onSuccessTask(_task -> {
                    init();
                    return null;
                }, CoreService.scheduler);
    }

    /**
     * Subclasses override this for lazy setup; it is synchronized, as is UserProfileClient's
     * override, so two tasks cannot run it at the same time.
     */
    protected synchronized void init() {}


    protected void postEvent(f event) {
        session.getEventBus().post(event);
    }

    protected void dispatchResult(
            ConfigurableRunnable runnable,
            Class<? extends ApiBase> apiClass,
            ApiBase.ArgumentsBase args,
            Object data,
            Exception ex) {
        try {
            // apiClass needs a public no-argument constructor, and its getters name the argument,
            // success and failure event classes.
            ApiBase api = apiClass.newInstance();
            final Class argsClass = api.getArgumentsClass();

            f result;
            if (ex == null) {
                final Class<? extends ApiBase.SuccessBase> successClass = api.getSuccessClass();
                if (data == null) {
                    // getConstructor matches exact parameter types, so the success class needs a
                    // constructor that takes the argument class. When data is not null, that
                    // constructor must also take the runtime class of data, for example an
                    // AccountId.
                    result = (f) successClass.getConstructor(argsClass).newInstance(args);
                } else {
                    result = (f) successClass.getConstructor(argsClass, data.getClass()).newInstance(args, data);
                }
            } else if (isUnauthorized(ex) && runnable.isEnabled()) {
                // On a 401 or a connection error no event is posted from here; the task is saved
                // for retry or requeued instead, but only while the runnable is enabled.
                handleUnauthorized(runnable);
                return;
            } else if (isConnectionError(ex) && runnable.isEnabled()) {
                requeueTask(runnable);
                return;
            } else {
                // SSL and timeout failures are also sent to analytics before the failure event is
                // built.
                if (ex instanceof SSLException) {
                    AnalyticsTracker.trackException(ex);
                } else if (ex instanceof SocketTimeoutException) {
                    AnalyticsTracker.trackExceptionWithContext(ex, apiClass.getSimpleName());
                }
                // The failure class needs a constructor that takes the argument class and int[].
                result = (f) api.getFailureClass().getConstructor(argsClass, int[].class).newInstance(args, toErrorResult(ex));
            }

            postEvent(result);
        } catch (Exception e) {
            // Reflection failures end here: they are logged and no event is posted for this call.
            Logger.error(e);
        }
    }
}
