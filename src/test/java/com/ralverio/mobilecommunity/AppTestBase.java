package com.ralverio.mobilecommunity;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against the stub servers on 127.0.0.1, where the app's host settings point.
 * Each test class runs in a JVM of its own (pom: reuseForks=false), so the app's singletons start
 * fresh per class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws IOException {
        server = new StubServer(StubServer.DEFAULT_PORT, "stubs/server/data.json");
        server.start();
        // The host trusts the stub's TLS certificate, as a device would with it installed: images are loaded as https.
        javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingSocketFactory());
    }

    @After
    public void stopServer() {
        closeActivities();
        server.stop();
    }

    /**
     * Takes each activity the test left open down to destroyed, as leaving the app does. The app's
     * singletons and buses outlive a test in this JVM, so an open screen (a wall's refresh timer, a
     * welcome screen on the bus) would otherwise act in the next test with this one's session.
     */
    private static void closeActivities() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Stage stage : Stage.values()) {
            if (stage == Stage.PRE_ON_CREATE || stage == Stage.DESTROYED) {
                continue;
            }
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                if (stage == Stage.RESUMED) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (stage != Stage.CREATED && stage != Stage.STOPPED) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until the condition holds: requests answer from background threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, 60000, condition);
    }

    protected static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
